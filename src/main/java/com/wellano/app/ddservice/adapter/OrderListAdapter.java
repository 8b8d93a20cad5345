/*
 * Binds order rows to a list view and lets the user act on each order from its row. getView fills
 * a recycled ViewHolder from the row map and styles one action button by the order state: state 2
 * offers check-in, state 8 opens the evaluation list, and any other state shows its name with no
 * action. Check-in sends a GET request and, on success, asks the MVCHelper passed to the
 * constructor to refresh, which feeds rows back through notifyDataChanged. Tapping the phone field
 * asks for confirmation before placing a call.
 */
package com.wellano.app.ddservice.adapter;

import com.wellano.app.ddservice.base.API;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.wellano.app.ddservice.R;
import com.wellano.app.ddservice.activity.order.EvaluateListActivity;
import com.wellano.app.ddservice.utils.AlertUtil;
import com.wellano.app.ddservice.utils.CommonUtil;
import com.wellano.app.ddservice.utils.DensityUtil;
import com.wellano.app.ddservice.utils.HttpUtil;
import com.wellano.app.ddservice.utils.ImageLoadUtil;
import com.shizhefei.mvc.IDataAdapter;
import com.shizhefei.mvc.MVCHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class OrderListAdapter extends BaseAdapter implements IDataAdapter<List<Map<String, Object>>> {
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	Activity mActivity;

	/**
	 * Held so that a successful check-in can trigger a refresh of the list.
	 */
	MVCHelper<List<Map<String, Object>>> listViewHelper;

	public OrderListAdapter(Activity context, MVCHelper<List<Map<String, Object>>> listViewHelper) {
		this.mActivity = context;
		this.listViewHelper = listViewHelper;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// 创建一个ViewHolder
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_list, parent, false);
			holder = new ViewHolder(convertView);
			// 设置这ViewHolder
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Map<String, Object> map = list.get(position);
		ImageLoadUtil.displayImage(CommonUtil.getMapStringValue(map, "faceUrl"), holder.iv_image);
		holder.tv_room_name.setText(CommonUtil.getMapStringValue(map, "roomName"));
		holder.tv_price.setText("总价：￥" + CommonUtil.getMapDouble2ValueStr(map, "amount"));
		holder.tv_time.setText(CommonUtil.getMapStringValue(map, "beginTime") + "~" + CommonUtil.getMapStringValue(map, "endTime"));
		holder.tv_tip_price.setText("服务费：￥" + CommonUtil.getMapDouble2ValueStr(map, "tip"));
		holder.tv_user_name.setText("姓名：" + CommonUtil.getMapStringValue(map, "fullName"));
		holder.tv_user_sex.setText("性别：" + CommonUtil.getMapStringValue(map, "sexName"));
		holder.tv_order_time.setText("下单时间：" + CommonUtil.getMapStringValue(map, "createTime"));

		// The state is read once and captured by the click listener below, so the action taken
		// matches the button style shown at bind time.
		final int state = CommonUtil.getMapIntValue(map, "state");
		String stateName = CommonUtil.getMapStringValue(map, "stateName");
		if (state == 2) {
			holder.tv_btn.setText("签到");
			holder.tv_btn.setTextColor(mActivity.getResources().getColor(R.color.white));
			holder.tv_btn.setCompoundDrawables(getDrawableById(R.drawable.ic_signto_icon), null, null, null);
			holder.tv_btn.setBackgroundResource(R.drawable.border_login_submit);
		} else if (state == 8) {
			holder.tv_btn.setText("查看评论");
			holder.tv_btn.setTextColor(mActivity.getResources().getColor(R.color.white));
			holder.tv_btn.setCompoundDrawables(getDrawableById(R.drawable.ic_comment_icon), null, null, null);
			holder.tv_btn.setBackgroundResource(R.drawable.border_login_submit);
		} else {
			holder.tv_btn.setText(stateName);
			holder.tv_btn.setTextColor(mActivity.getResources().getColor(R.color.text_hint));
			holder.tv_btn.setCompoundDrawables(null, null, null, null);
			holder.tv_btn.setBackgroundColor(this.mActivity.getResources().getColor(R.color.white));

		}
		// Padding is set after the background because setting a background resource can replace
		// the view's padding with the drawable's own.
		holder.tv_btn.setPadding(DensityUtil.dip2px(mActivity, 10), DensityUtil.dip2px(mActivity, 5), DensityUtil.dip2px(mActivity, 10),
				DensityUtil.dip2px(mActivity, 5));

		final String id = CommonUtil.getMapStringValue(map, "id");

		// A new listener replaces the previous one on every bind; for states other than 2 and 8
		// the click does nothing.
		holder.tv_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (state == 2) {
					sign(id);
				} else if (state == 8) {
					comment(id);
				}
			}
		});

		final String phone = CommonUtil.getMapStringValue(map, "tel");
		holder.tv_user_tel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The call is placed only after the user confirms; the number is the row's tel
				// value as captured when this row was bound.
				AlertUtil.AlertDialog(mActivity, "拨打电话", "确定拨打 " + phone, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
						mActivity.startActivity(intent);
					}
				});
			}
		});

		return convertView;
	}

	/**
	 * 自定义一个ViewHolder，在不用每次都 去在xml文件找View控件
	 */
	static class ViewHolder {
		ImageView iv_image;
		TextView tv_room_name, tv_price, tv_time, tv_tip_price, tv_user_name, tv_user_sex, tv_user_tel, tv_order_time;
		TextView tv_btn;

		public ViewHolder(View view) {
			iv_image = (ImageView) view.findViewById(R.id.iv_image);
			tv_room_name = (TextView) view.findViewById(R.id.tv_room_name);
			tv_price = (TextView) view.findViewById(R.id.tv_price);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			tv_tip_price = (TextView) view.findViewById(R.id.tv_tip_price);
			tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
			tv_user_sex = (TextView) view.findViewById(R.id.tv_user_sex);
			tv_user_tel = (TextView) view.findViewById(R.id.tv_user_tel);
			tv_order_time = (TextView) view.findViewById(R.id.tv_order_time);
			tv_btn = (TextView) view.findViewById(R.id.tv_btn);
		}
	}

	@Override
	public void notifyDataChanged(List<Map<String, Object>> data, boolean isRefresh) {
		if (isRefresh) {
			list.clear();
		}
		list.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public List<Map<String, Object>> getData() {
		return list;
	}

	/**
	 * setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set here
	 * to the drawable's minimum size.
	 */
	private Drawable getDrawableById(int resId) {
		Drawable drawable = mActivity.getResources().getDrawable(resId);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		return drawable;
	}

	// 签到
	private void sign(String id) {
		AlertUtil.showLoadingMessage(mActivity);
		RequestParams params = new RequestParams();
		params.put("id", id);
		HttpUtil.asyncGet(API.URL_STORE_CHECKIN, params, new JsonHttpResponseHandler() {
			@Override
			public void onFinish() {
				AlertUtil.dismiss(mActivity);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// A response that fails CommonUtil.checkStatus shows the server's msg text; a
				// passing one refreshes the list through the helper and then shows a success
				// message.
				if (!CommonUtil.checkStatus(response)) {
					Toast.makeText(mActivity, response.optString("msg"), Toast.LENGTH_SHORT).show();
				} else {
					listViewHelper.refresh();
					AlertUtil.alertMainMessage(mActivity, "操作成功");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				AlertUtil.showErrorMessage(mActivity, "操作失败");
			}
		});
	}

	// 评论列表
	private void comment(String id) {
		Intent it = new Intent(mActivity, EvaluateListActivity.class);
		it.putExtra("id", id);
		mActivity.startActivity(it);
	}
}
