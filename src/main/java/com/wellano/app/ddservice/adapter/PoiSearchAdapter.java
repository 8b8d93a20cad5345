package com.wellano.app.ddservice.adapter;

import android.content.Context;
import android.widget.Filter;
import android.widget.Filterable;

/**
 * Suggestions of the search box, shown as the nearby list. The list comes from the POI search, so
 * the filter keeps every item in its order: a suggestion's position indexes the activity's own list.
 */
public class PoiSearchAdapter extends SelectAddressAdapter implements Filterable {

	public PoiSearchAdapter(Context context) {
		super(context);
	}

	/**
	 * The POI name, which the search box takes as the completed text.
	 */
	public Object getItem(int position) {
		return getmList().get(position).name;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				// Nothing is filtered out: the result is the current list itself, whatever was
				// typed.
				results.values = getmList();
				results.count = getCount();
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Zero results invalidate the data set; any other count only refreshes the rows.
				if (results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}
		};
	}

}
