/*
 * Shows dated rows of an amount and two trade counts from server maps. notifyDataChanged appends a
 * loaded page or, on refresh, replaces all rows first. getCount, getItem and getView all read that
 * one list, and getData hands the same list back to the caller.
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
public class WeekListAdapter extends BaseAdapter implements IDataAdapter<List<Map<String, Object>>> {
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	Activity mActivity;

	public WeekListAdapter(Activity context) {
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

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profit_week_list, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Map<String, Object> map = list.get(position);
		holder.tv_time.setText(CommonUtil.getMapStringValue(map, "date"));
		// The amount string from getMapDouble2ValueStr gets the currency sign 元 appended, so the
		// text view always ends with it.
		holder.tv_total_price.setText(CommonUtil.getMapDouble2ValueStr(map, "amount") + "元");
		// finishedTrade and refundTrade are shown as the server sends them, with no conversion.
		holder.tv_finish.setText(CommonUtil.getMapStringValue(map, "finishedTrade"));
		holder.tv_close.setText(CommonUtil.getMapStringValue(map, "refundTrade"));

		return convertView;
	}

	static class ViewHolder {
		TextView tv_time, tv_total_price, tv_finish, tv_close;

		public ViewHolder(View view) {
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			tv_total_price = (TextView) view.findViewById(R.id.tv_total_price);
			tv_finish = (TextView) view.findViewById(R.id.tv_finish);
			tv_close = (TextView) view.findViewById(R.id.tv_close);
		}
	}

	@Override
	public void notifyDataChanged(List<Map<String, Object>> data, boolean isRefresh) {
		// A refresh clears the old rows; otherwise 7 shown plus 7 loaded gives getCount 14.
		if (isRefresh) {
			list.clear();
		}
		list.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public List<Map<String, Object>> getData() {
		// Returns the live list, not a copy.
		return list;
	}

}
