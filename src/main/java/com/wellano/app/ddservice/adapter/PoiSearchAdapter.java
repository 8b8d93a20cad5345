package com.wellano.app.ddservice.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.wellano.app.ddservice.R;

import java.util.List;

/**
 * Suggestions of the search box. The list comes from the POI search, so the filter keeps every
 * item in its order: a suggestion's position indexes the activity's own list.
 */
@SuppressLint("InflateParams")
public class PoiSearchAdapter extends BaseAdapter implements Filterable {
	private List<PoiInfo> mList;

	Context mContext;

	public PoiSearchAdapter(Context context) {
		this.mContext = context;
	}

	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	/**
	 * The POI name, which the search box takes as the completed text.
	 */
	public Object getItem(int position) {
		return mList.get(position).name;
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

	public void setmList(List<PoiInfo> mList) {
		this.mList = mList;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				results.values = mList;
				results.count = getCount();
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				if (results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}
		};
	}

}
