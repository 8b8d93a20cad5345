/*
 * Binds a store's photo maps to image cells, loading each "imgUrl" through ImageLoadUtil.
 * notifyDataChanged fills the list, clearing it first on a refresh. A tap on any cell builds
 * matching url and id lists from every loaded photo. It then opens ViewPagerActivity at the tapped
 * position, passing a type chosen by CommonUtil.userIsManager.
 */
package com.wellano.app.ddservice.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.wellano.app.ddservice.R;
import com.wellano.app.ddservice.activity.ViewPagerActivity;
import com.wellano.app.ddservice.utils.CommonUtil;
import com.wellano.app.ddservice.utils.ImageLoadUtil;
import com.shizhefei.mvc.IDataAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Store photo grid; a tap opens the viewer on all photos, with delete for managers (type 0).
 */
@SuppressLint("InflateParams")
public class ShopPhotoListAdapter extends BaseAdapter implements IDataAdapter<List<Map<String, Object>>> {
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	Activity mActivity;

	public ShopPhotoListAdapter(Activity context) {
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
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_photo_list, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Map<String, Object> map = list.get(position);
		ImageLoadUtil.displayImage(CommonUtil.getMapStringValue(map, "imgUrl"), holder.iv_image);
		// The listener is set again on every bind, so a recycled cell opens the viewer at the
		// position it now shows, not the one it was built for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Urls and ids in the same order, so the viewer deletes the photo it shows.
				ArrayList<String> urlList = new ArrayList<String>();
				ArrayList<String> idList = new ArrayList<String>();
				// The lists are built when the tap happens, from the whole list, so photos
				// appended by later pages are included. With three photos and a tap on the second,
				// index 1 points to the second url and the second id.
				for (Map<String, Object> m : list) {
					urlList.add(CommonUtil.getMapStringValue(m, "imgUrl"));
					idList.add(CommonUtil.getMapStringValue(m, "id"));
				}
				Intent it = new Intent(mActivity, ViewPagerActivity.class);
				it.putStringArrayListExtra("urlList", urlList);
				it.putStringArrayListExtra("idList", idList);
				it.putExtra("index", position);
				// The viewer reads this int: 0 when the user is a manager, 1 otherwise.
				it.putExtra("type", CommonUtil.userIsManager() ? 0 : 1);
				mActivity.startActivity(it);
			}
		});

		return convertView;
	}

	static class ViewHolder {
		ImageView iv_image;

		public ViewHolder(View view) {
			iv_image = (ImageView) view.findViewById(R.id.iv_image);
		}
	}

	@Override
	public void notifyDataChanged(List<Map<String, Object>> data, boolean isRefresh) {
		// A refresh replaces all cells; otherwise the page is appended after the photos already
		// shown.
		if (isRefresh) {
			list.clear();
		}
		list.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public List<Map<String, Object>> getData() {
		// Returns the live list, which the tap handler also reads.
		return list;
	}

}
