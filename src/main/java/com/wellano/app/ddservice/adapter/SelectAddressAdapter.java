/*
 * Shows nearby places as rows of name and address from a list of PoiInfo that its owner replaces
 * through setmList. getCount reports zero while no list is set. getItem and getView index the list
 * directly, so they only work after a list has been given.
 */
package com.wellano.app.ddservice.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.wellano.app.ddservice.R;

import java.util.List;

/**
 * Nearby places of the map centre; the list may be null until the first result.
 */
@SuppressLint("InflateParams")
public class SelectAddressAdapter extends BaseAdapter {
	private List<PoiInfo> mList;
	private String cityId;

	Context mContext;

	public SelectAddressAdapter(Context context) {
		this.mContext = context;
	}

	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_home_poi_search, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// getView is only asked for positions below getCount, so mList is set here, and row order
		// follows the list's order.
		PoiInfo info = mList.get(position);
		holder.poi_name.setText(info.name);
		holder.poi_address.setText(info.address);

		return convertView;
	}

	static class ViewHolder {
		TextView poi_name, poi_address;

		public ViewHolder(View view) {
			poi_name = (TextView) view.findViewById(R.id.poi_name);
			poi_address = (TextView) view.findViewById(R.id.poi_address);
		}
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public List<PoiInfo> getmList() {
		return mList;
	}

	/**
	 * Keeps the given list itself. The rows only redraw after the caller also calls
	 * notifyDataSetChanged.
	 */
	public void setmList(List<PoiInfo> mList) {
		this.mList = mList;
	}

}
