/*
 * Shows a list of time slots, each encoded as one string of underscore-separated fields, with a
 * struck-through first price and a second price. getView splits the string at each position and
 * fills a recycled holder. setData replaces the backing list that getCount and getView read.
 */
package com.wellano.app.ddservice.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellano.app.ddservice.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class RoomAddTimeListAdapter extends BaseAdapter {

	private Context context;
	private List<String> data = new ArrayList<String>();
	int mSelect = 0; // 初始化状态

	public RoomAddTimeListAdapter(Context context, List<String> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		viewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_room_add_time_list, null);
			holder = new viewHolder();
			holder.initView(convertView);
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}

		// Each entry needs at least four fields. For "a_b_30_25" the row shows a~b, a
		// struck-through ￥30 and ￥25; an entry with fewer than four fields throws
		// ArrayIndexOutOfBoundsException.
		String[] arr = data.get(position).split("_");
		holder.tv_time.setText(arr[0]+"~"+arr[1]);
		holder.tv_price_start.setText("￥"+arr[2]);
		holder.tv_price_end.setText("￥"+arr[3]);
		// setFlags replaces all paint flags with strike-through plus anti-alias, and it is
		// reapplied on every bind.
		holder.tv_price_start.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//添加中划线
        holder.tv_price_start.getPaint().setAntiAlias(true);// 设置画笔的锯齿效果
		
		// tv_line is hidden only on the first row and shown on every other row; both branches are
		// needed because a recycled view may come from any row.
		if(position==0){
			holder.tv_line.setVisibility(View.GONE);
		}else{
			holder.tv_line.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class viewHolder {
		TextView tv_time,tv_price_start,tv_price_end,tv_line;

		private void initView(View convertView) {
			tv_line = (TextView) convertView.findViewById(R.id.tv_line);
			tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			tv_price_start = (TextView) convertView.findViewById(R.id.tv_price_start);
			tv_price_end = (TextView) convertView.findViewById(R.id.tv_price_end);
		}
	}
	
	public List<String> getData() {
		return data;
	}

	public void setData(List<String> data) {
		this.data = data;
	}
}
