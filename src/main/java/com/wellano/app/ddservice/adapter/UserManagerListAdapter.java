/*
 * Shows staff as rows of full name and login name, the login name going into the phone view. This
 * adapter has no notifyDataChanged. The owner hands it a list through setList and calls
 * notifyDataSetChanged itself. getList and getData both return that same list.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Staff rows. setList keeps the given list, and getData/getList return that same list, so a row
 * removed from it disappears after notifyDataSetChanged.
 */
@SuppressLint("InflateParams")
public class UserManagerListAdapter extends BaseAdapter {
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	Activity mActivity;

	public UserManagerListAdapter(Activity context) {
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
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_manager_list, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The row's map is read by position, so the list must not shrink between
		// notifyDataSetChanged and the ListView's next layout.
		final Map<String, Object> map = list.get(position);
		holder.tv_name.setText(CommonUtil.getMapStringValue(map, "fullName"));
		// The loginName key fills the phone field of the row.
		holder.tv_phone.setText(CommonUtil.getMapStringValue(map, "loginName"));

		return convertView;
	}

	static class ViewHolder {
		TextView tv_name, tv_phone;

		public ViewHolder(View view) {
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_phone = (TextView) view.findViewById(R.id.tv_phone);
		}
	}

	/**
	 * getCount calls size on this list, so it must not be null. Later changes to the caller's list
	 * show here after notifyDataSetChanged, since no copy is made.
	 */
	public void setList(List<Map<String, Object>> list) {
		this.list = list;
	}

	public List<Map<String, Object>> getList() {
		return list;
	}

	/**
	 * Same list as getList, so a row removed through either one disappears from the view.
	 */
	public List<Map<String, Object>> getData() {
		return list;
	}

}
