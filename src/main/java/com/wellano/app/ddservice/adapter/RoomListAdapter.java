/*
 * Feeds a list view of rooms, where each row shows a photo, a name, a description and a
 * collapsible set of time-slot price rows. Each slot's button can lock or unlock that slot on the
 * server. Rows are maps added through notifyDataChanged, and getView binds one map per row through
 * a reused view holder. A lock or unlock tap sends a GET request, and on a successful reply the
 * adapter asks the MVC helper to refresh, so new slot states come back from the server and are
 * never patched locally. Each row keeps its own expanded flag inside its map under "isOpen".
 */
package com.wellano.app.ddservice.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.joooonho.SelectableRoundedImageView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.wellano.app.ddservice.R;
import com.wellano.app.ddservice.activity.ViewPagerActivity;
import com.wellano.app.ddservice.activity.room.RoomAddActivity;
import com.wellano.app.ddservice.base.API;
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

/**
 * 茶楼预订列表adapter
 */
@SuppressLint("InflateParams")
public class RoomListAdapter extends BaseAdapter implements IDataAdapter<List<Map<String, Object>>> {

	/**
	 * Activity used to inflate slot rows, show toasts and dialogs, load drawables and start other
	 * screens.
	 */
	Activity context;
	/**
	 * Helper whose refresh() reloads the whole list after a lock or unlock succeeds.
	 */
	MVCHelper<List<Map<String, Object>>> listViewHelper;
	public RoomListAdapter(Activity context, MVCHelper<List<Map<String, Object>>> listViewHelper){
		this.context = context;
		this.listViewHelper = listViewHelper;
	}
	
	/**
	 * Backing rows; notifyDataChanged replaces them on refresh and appends to them otherwise.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view carries its holder in its tag, so the id lookups run once per inflated
		// row.
		if (view == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_room_list, parent, false);
			holder = new ViewHolder(view);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		
		final View layoutView = holder.ll_teahouse_booking_layout;
		final Map<String, Object> map = list.get(position);
		// Rows start open unless the map says otherwise; the flag is read from the map and not the
		// view, because a recycled view may have been collapsed for another row.
		boolean isOpen = true;
		if(map.containsKey("isOpen")){
			isOpen = (Boolean) map.get("isOpen");
		}
		setLayoutView(layoutView, holder.iv_teahouse_layout_switch, isOpen);
		ImageLoadUtil.displayImage(CommonUtil.getMapStringValue(map, "imgUrl"), holder.iv_teahouse_image);
		holder.tv_teahouse_name.setText("名称：" + CommonUtil.getMapStringValue(map, "roomName"));
		holder.tv_teahouse_info.setText("描述：" + CommonUtil.getMapStringValue(map, "description"));
		
		// A recycled row still holds the price rows of the item it showed before, so they are
		// cleared before the new ones are added.
		holder.ll_teahouse_booking_layout.removeAllViews();
		// The map must carry a "price" list, since size() is called on it without a check.
		final List<Map<String, Object>> priceList = (List<Map<String, Object>>) map.get("price");
		for(int i=0; i<priceList.size(); i++){//create center layout
			final Map<String, Object> dataMap = priceList.get(i);
			View itemView = LayoutInflater.from(context).inflate(R.layout.item_room_list_center, null);
			TextView tv_teahouse_booking_time = (TextView) itemView.findViewById(R.id.tv_teahouse_booking_time);
			TextView tv_teahouse_booking_oldprice = (TextView) itemView.findViewById(R.id.tv_teahouse_booking_oldprice);
			TextView tv_teahouse_booking_price = (TextView) itemView.findViewById(R.id.tv_teahouse_booking_price);
			TextView tv_teahouse_booking_btn = (TextView) itemView.findViewById(R.id.tv_teahouse_booking_btn);
			holder.ll_teahouse_booking_layout.addView(itemView);
			// setFlags replaces every paint flag with strike-through plus anti-aliasing, so the
			// offline price shows crossed out.
			tv_teahouse_booking_oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); 
			tv_teahouse_booking_oldprice.getPaint().setAntiAlias(true);
			tv_teahouse_booking_time.setText(CommonUtil.getMapStringValue(dataMap, "beginTime") + "~" + CommonUtil.getMapStringValue(dataMap, "endTime"));
			tv_teahouse_booking_oldprice.setText("￥" + CommonUtil.getMapDouble2ValueStr(dataMap, "offlinePrice"));//线下价格
			tv_teahouse_booking_price.setText("￥" + CommonUtil.getMapDouble2ValueStr(dataMap, "onlinePrice"));//线上价格
			final int state = CommonUtil.getMapIntValue(dataMap, "state");//1 锁定 2 已预约 3 解锁
			if(state == 1){//1 锁定
				tv_teahouse_booking_btn.setText("锁定");
				// Compound drawables only draw once they have bounds, which getDrawableById sets.
				tv_teahouse_booking_btn.setCompoundDrawables(getDrawableById(R.drawable.ic_ulock_icon_white), null, null, null);
				tv_teahouse_booking_btn.setBackgroundResource(R.drawable.border_login_submit);
			}else if(state == 2){//2 预约
				tv_teahouse_booking_btn.setText("已预约");
				tv_teahouse_booking_btn.setCompoundDrawables(getDrawableById(R.drawable.ic_lock_icon_white), null, null, null);
				tv_teahouse_booking_btn.setBackgroundResource(R.drawable.border_login_submit);
			}else if(state == 3){//3 解锁 
				tv_teahouse_booking_btn.setText("解锁");
				tv_teahouse_booking_btn.setCompoundDrawables(getDrawableById(R.drawable.ic_lock_icon_white), null, null, null);
				tv_teahouse_booking_btn.setBackgroundResource(R.drawable.border_login_submit);
			}
			// Padding is applied after the background because setting a background resource can
			// replace the view's padding with the drawable's own.
			tv_teahouse_booking_btn.setPadding(DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 5), DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 5));
			// state and id are captured per slot, so each button's listener acts on its own slot.
			final int id = CommonUtil.getMapIntValue(dataMap, "id");
			tv_teahouse_booking_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Booked slots ignore taps; the other states go to changeState, which picks a
					// URL only for 1 and 3.
					if(state != 2){//锁定，解锁(状态不是2的)
						changeState(id, state);
					}
				}
			});
			// The empty listener makes each slot row clickable, so a tap on it is taken there and
			// not passed to an enclosing clickable view.
			itemView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
		}
		
		holder.iv_teahouse_layout_switch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag is read again from the map at click time instead of using the value
				// captured at bind time, so taps keep toggling: open to closed on the first tap,
				// closed to open on the second.
				boolean isOpen = true;
				if(map.containsKey("isOpen")){
					isOpen = (Boolean) map.get("isOpen");
				}
				setLayoutView(layoutView, (ImageView)v, !isOpen);
				map.put("isOpen", !isOpen);
			}
		});
		//get the images list
		final ArrayList<String> list = new ArrayList<>();
		// The local list above shadows the adapter's field, so the image listener sees only this
		// row's photo URLs; the map must carry a "photo" list.
		List<Map<String, Object>> photoList = (List<Map<String, Object>>) map.get("photo");
		for(int i=0; i<photoList.size(); i++){
			list.add(CommonUtil.getMapStringValue(photoList.get(i), "imgFullUrl"));
		}
		holder.iv_teahouse_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A room without photos opens nothing; otherwise the viewer starts at the first
				// photo.
				if(list.size() > 0){
					Intent intent = new Intent(context, ViewPagerActivity.class);
					intent.putExtra("index", 0);
					intent.putExtra("type", 1);
					intent.putStringArrayListExtra("urlList", list);
					context.startActivity(intent);
				}
			}
		});
		// Read as a string here, unlike the slot ids, and passed to RoomAddActivity together with
		// pageType 1.
		String id = CommonUtil.getMapStringValue(map, "id");
		holder.rl_main.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, RoomAddActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("pageType", 1);
				context.startActivity(intent);
			}
		});
		return view;
	}
	
	class ViewHolder {  
    	SelectableRoundedImageView iv_teahouse_image;
    	ImageView iv_teahouse_layout_switch;
    	TextView tv_teahouse_name;
    	TextView tv_teahouse_info;
    	ViewGroup rl_main;
    	ViewGroup ll_teahouse_booking_layout;
        public ViewHolder(View view) {  
        	iv_teahouse_image = (SelectableRoundedImageView) view.findViewById(R.id.iv_teahouse_image);
        	iv_teahouse_layout_switch = (ImageView) view.findViewById(R.id.iv_teahouse_layout_switch);
        	tv_teahouse_name = (TextView) view.findViewById(R.id.tv_teahouse_name);
        	tv_teahouse_info = (TextView) view.findViewById(R.id.tv_teahouse_info);
        	rl_main = (ViewGroup) view.findViewById(R.id.rl_main);
        	ll_teahouse_booking_layout = (ViewGroup) view.findViewById(R.id.ll_teahouse_booking_layout);
        }  
    }

	@Override
	public void notifyDataChanged(List<Map<String, Object>> iteams,
			boolean isRefresh) {
		// Example: with 10 rows shown, a load-more of 10 leaves 20 rows, while a refresh of 10
		// leaves 10.
		if(isRefresh)
			list.clear();
		list.addAll(iteams);
		notifyDataSetChanged();
	}

	@Override
	public List<Map<String, Object>> getData() {
		// Returns the backing list itself and not a copy, so changes the caller makes appear at
		// the next redraw.
		return list;
	}
	
	/**
	 * Expanded shows the slot list with an up arrow; collapsed removes it from layout with GONE
	 * and shows a down arrow.
	 */
	private void setLayoutView(View layoutView, ImageView iv, boolean isOpen){
		if(isOpen){
			layoutView.setVisibility(View.VISIBLE);
			iv.setImageResource(R.drawable.ic_double_arrow_up);
		}else{
			layoutView.setVisibility(View.GONE);
			iv.setImageResource(R.drawable.ic_double_arrow_down);
		}
	}
	
	//锁定和解锁
	private void changeState(int id, final int state){
		// The loading message opened here is dismissed in onFinish, which the handler runs after
		// either success or failure.
		AlertUtil.showLoadingMessage(context);
		RequestParams params = new RequestParams();
		params.put("id", id);
		String url = "";
		// State 1 maps to the lock endpoint and state 3 to the open endpoint; the slot id is the
		// only request parameter.
		if(state == 1){//锁定
			url = API.URL_STORE_ROOM_LOCK;
		}else if(state == 3){//解锁
			url = API.URL_STORE_ROOM_OPEN;
		}
		HttpUtil.asyncGet(url, params, new JsonHttpResponseHandler(){

			@Override
			public void onFinish() {
				AlertUtil.dismiss(context);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// A reply can arrive as HTTP success yet fail the status check; then the server's
				// "msg" is shown and the list is not refreshed.
				if(!CommonUtil.checkStatus(response)){
					Toast.makeText(context, response.optString("msg"), Toast.LENGTH_SHORT).show();
				}else{
					if(state == 1){
						Toast.makeText(context, "锁定成功", Toast.LENGTH_SHORT).show();
					}else if(state == 3){
						Toast.makeText(context, "解锁成功", Toast.LENGTH_SHORT).show();
					}
					// Reloading pulls fresh slot states, so the buttons change only after the
					// server confirms.
					listViewHelper.refresh();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,	Throwable throwable, JSONObject errorResponse) {
				AlertUtil.showErrorMessage(context, "操作失败");
			}
		});
	}
	
	private Drawable getDrawableById(int drawableId){
		Drawable drawable = context.getResources().getDrawable(drawableId);
		// Bounds come from the drawable's minimum size; for example, a 24 by 24 icon gets bounds
		// (0, 0, 24, 24).
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		return drawable;
	}
}
