/*
 * Binds user evaluation rows to a list view. Each row is a map carrying an avatar URL, nickname,
 * content, creation time, star rating and an optional list of photo URLs. The paging helper feeds
 * rows through notifyDataChanged, which either replaces or appends to the internal list, and
 * getView reads that list by position into a recycled ViewHolder. Tapping a shown photo opens
 * ViewPagerActivity with the row's full URL list and the tapped index.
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
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;
import com.wellano.app.ddservice.R;
import com.wellano.app.ddservice.activity.ViewPagerActivity;
import com.wellano.app.ddservice.utils.CommonUtil;
import com.wellano.app.ddservice.utils.ImageLoadUtil;
import com.shizhefei.mvc.IDataAdapter;

import io.techery.properratingbar.ProperRatingBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams")
public class EvaluateListAdapter extends BaseAdapter implements IDataAdapter<List<Map<String, Object>>> {
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	/**
	 * Kept so the photo click listeners can start the viewer activity.
	 */
	Activity context;

	public EvaluateListAdapter(Activity context) {
		this.context = context;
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
	 * Reuses the holder stored in the tag of a recycled convertView, so every value bound below
	 * must be reset on each call, including photo visibility and click listeners.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// 创建一个ViewHolder
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_teahouse_evaluate_list, parent, false);
			holder = new ViewHolder(convertView);
			// 设置这ViewHolder
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Map<String, Object> map = list.get(position);
		ImageLoadUtil.displayImageHead(CommonUtil.getMapStringValue(map, "faceUrl"), holder.iv_image);
		holder.tv_user_name.setText(CommonUtil.getMapStringValue(map, "nickName"));
		holder.tv_user_evaluate.setText(CommonUtil.getMapStringValue(map, "content"));
		holder.tv_time.setText(CommonUtil.getMapStringValue(map, "createTime"));
		// A null or empty star string shows zero stars; otherwise the text is parsed as a whole
		// number, so "4" gives four stars.
		String star = CommonUtil.getMapStringValue(map, "star");
		if (star != null && !"".equals(star)) {
			holder.rb_star.setRating(Integer.parseInt(star));
		} else {
			holder.rb_star.setRating(0);
		}
		
		// A fresh per-row list that shadows the adapter's field; each click listener below
		// captures this one, so it keeps the URLs of the row it was bound to.
		final ArrayList<String> list =new ArrayList<String>();
		if(map.containsKey("photo")){
			list.addAll((List<String>) map.get("photo"));
		}
		// The number of photo slots comes from the layout's children, not from the data: with two
		// photos and three slots, slots 0 and 1 show images and slot 2 goes invisible, while
		// photos beyond the slot count are not shown.
		for(int i=0;i<holder.ll_photo.getChildCount();i++){
			final ImageView iv=(ImageView) holder.ll_photo.getChildAt(i);
			iv.setOnClickListener(null);
			if(list.size()>i){
				ImageLoadUtil.displayMyImage(list.get(i), iv);
				iv.setVisibility(View.VISIBLE);
				final int j=i;
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent it=new Intent(context, ViewPagerActivity.class);
						it.putExtra("index", j);
						it.putExtra("type", 1);
						it.putStringArrayListExtra("urlList", list);
						context.startActivity(it);
					}
				});
			}else{
				// INVISIBLE rather than GONE keeps the empty slot's space in the layout.
				iv.setVisibility(View.INVISIBLE);
			}
		}
		

		return convertView;
	}

	/**
	 * 自定义一个ViewHolder，在不用每次都 去在xml文件找View控件
	 */
	static class ViewHolder {
		SelectableRoundedImageView iv_image;
		ProperRatingBar rb_star;
		TextView tv_user_name, tv_user_evaluate, tv_time;
		ViewGroup ll_photo;

		public ViewHolder(View view) {
			iv_image = (SelectableRoundedImageView) view.findViewById(R.id.iv_image);
			rb_star = (ProperRatingBar) view.findViewById(R.id.rb_star);
			tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
			tv_user_evaluate = (TextView) view.findViewById(R.id.tv_user_evaluate);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			ll_photo = (ViewGroup) view.findViewById(R.id.ll_photo);
		}
	}

	/**
	 * With isRefresh the list is cleared first, so data replaces it; otherwise data is appended,
	 * as for a next page, and the view is then told to redraw.
	 */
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
