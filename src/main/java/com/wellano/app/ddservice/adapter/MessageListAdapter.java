/*
 * Binds server message maps to rows showing type name, content, creation time and an unread mark.
 * notifyDataChanged fills the one list that getCount, getItem and getView read, so a row's
 * position is always the index of its map in that list.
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

/**
 * Message rows; taps and long presses are handled by MessageListActivity by position.
 */
@SuppressLint("InflateParams")
public class MessageListAdapter extends BaseAdapter implements IDataAdapter<List<Map<String, Object>>> {
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	Activity mActivity;

	public MessageListAdapter(Activity context) {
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
		// A new row is inflated with the parent but not attached, so it gets the list's layout
		// params. A recycled row comes back with its holder in the tag, and findViewById runs only
		// once per row view.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_list, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Map<String, Object> map = list.get(position);
		holder.tv_name.setText(CommonUtil.getMapStringValue(map, "typeName"));
		holder.tv_info.setText(CommonUtil.getMapStringValue(map, "content"));
		holder.tv_time.setText(CommonUtil.getMapStringValue(map, "createTime"));
		// "view" 0 means unread: the red mark shows.
		if ("0".equals(CommonUtil.getMapStringValue(map, "view"))) {
			holder.tv_mask.setVisibility(View.VISIBLE);
		} else {
			// The mark must be set in both branches, because a recycled row would otherwise keep
			// the mark of the message it showed before. INVISIBLE keeps the mark's space, so the
			// text does not shift between read and unread rows.
			holder.tv_mask.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	static class ViewHolder {
		TextView tv_name, tv_info, tv_time;
		View tv_mask;

		public ViewHolder(View view) {
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_info = (TextView) view.findViewById(R.id.tv_info);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			tv_mask = view.findViewById(R.id.tv_mask);
		}
	}

	@Override
	public void notifyDataChanged(List<Map<String, Object>> data, boolean isRefresh) {
		// A refresh drops the old rows first. Otherwise the new page is appended: 20 shown plus 20
		// loaded gives getCount 40, and positions of the first 20 stay the same.
		if (isRefresh) {
			list.clear();
		}
		list.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public List<Map<String, Object>> getData() {
		// Returns the list itself, not a copy, so a caller's change to it shows after the next
		// notifyDataSetChanged.
		return list;
	}

}
