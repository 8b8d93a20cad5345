/*
 * Binds profit history rows to a list view. Each row is a map with total, out and tip amounts, a
 * state name, finished and refunded trade values, and a start and end time. Rows arrive through
 * notifyDataChanged, which replaces the list on refresh and appends otherwise, and getView fills a
 * recycled ViewHolder from the map at each position.
 */
package com.wellano.app.ddservice.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellano.app.ddservice.R;
import com.wellano.app.ddservice.utils.CommonUtil;
import com.shizhefei.mvc.IDataAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams")
public class HistoryListAdapter extends BaseAdapter implements IDataAdapter<List<Map<String, Object>>> {
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	Activity mActivity;

	public HistoryListAdapter(Activity context) {
		this.mActivity = context;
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

	/**
	 * Reuses the holder stored in the view's tag when convertView is given; every text field is
	 * overwritten on each call, so nothing from a recycled row stays on screen.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// 创建一个ViewHolder
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profit_history_list, parent, false);
			holder = new ViewHolder(convertView);
			// 设置这ViewHolder
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Map<String, Object> map = list.get(position);
		// The three amounts are formatted by CommonUtil and suffixed with 元, and the time span
		// below joins startTime and endTime with a tilde.
		holder.tv_total_price.setText(CommonUtil.getMapDouble2ValueStr(map, "amount") + "元");
		holder.tv_price.setText(CommonUtil.getMapDouble2ValueStr(map, "outAmount") + "元");
		holder.tv_tip_price.setText(CommonUtil.getMapDouble2ValueStr(map, "tip") + "元");
		holder.tv_state_name.setText(CommonUtil.getMapStringValue(map, "stateName"));
		holder.tv_finish.setText(CommonUtil.getMapStringValue(map, "finishedTrade"));
		holder.tv_close.setText(CommonUtil.getMapStringValue(map, "refundTrade"));
		holder.tv_time.setText(CommonUtil.getMapStringValue(map, "startTime") + "~" + CommonUtil.getMapStringValue(map, "endTime"));

		return convertView;
	}

	/**
	 * 自定义一个ViewHolder，在不用每次都 去在xml文件找View控件
	 */
	static class ViewHolder {
		TextView tv_total_price, tv_price, tv_tip_price, tv_finish, tv_close, tv_time,tv_state_name;

		public ViewHolder(View view) {
			tv_total_price = (TextView) view.findViewById(R.id.tv_total_price);
			tv_price = (TextView) view.findViewById(R.id.tv_price);
			tv_tip_price = (TextView) view.findViewById(R.id.tv_tip_price);
			tv_state_name = (TextView) view.findViewById(R.id.tv_state_name);
			tv_finish = (TextView) view.findViewById(R.id.tv_finish);
			tv_close = (TextView) view.findViewById(R.id.tv_close);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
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

}
