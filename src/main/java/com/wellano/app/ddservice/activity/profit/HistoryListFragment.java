/*
 * Shows a pull-to-refresh list of history rows and opens the order list for a tapped row. An
 * MVCUltraHelper ties the refresh layout, a HistoryListDataSource and a HistoryListAdapter
 * together, and then starts the first load. Each tap reads the row's "id" and sends it, with type
 * 2, to OrderListActivity.
 */
package com.wellano.app.ddservice.activity.profit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.wellano.app.ddservice.R;
import com.wellano.app.ddservice.activity.order.OrderListActivity;
import com.wellano.app.ddservice.adapter.HistoryListAdapter;
import com.wellano.app.ddservice.models.HistoryListDataSource;
import com.wellano.app.ddservice.utils.CommonUtil;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCUltraHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.List;
import java.util.Map;

public class HistoryListFragment extends Fragment {
	/**
	 * Kept as a field so the helper lives as long as the fragment.
	 */
	private MVCHelper<List<Map<String, Object>>> listViewHelper;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_profit_history, null);

		initData(view);

		return view;
	}

	private void initData(View view) {

		PtrClassicFrameLayout mPtrFrameLayout = (PtrClassicFrameLayout) view
				.findViewById(R.id.pcf_refresh_layout);
		// The helper drives the refresh gesture of this layout; the data source and adapter must
		// be set before refresh() is called.
		listViewHelper = new MVCUltraHelper<>(mPtrFrameLayout);

		listViewHelper.setDataSource(new HistoryListDataSource(getActivity()));

		final HistoryListAdapter mAdapter = new HistoryListAdapter(getActivity());
		listViewHelper.setAdapter(mAdapter);

		// 下拉刷新

		listViewHelper.refresh();
		// The list is looked up inside the refresh layout, so it must be a child of that layout.
		ListView mListView = (ListView) mPtrFrameLayout
				.findViewById(R.id.pcf_listview);
		mListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						try {
							// The adapter holds the rows the helper has loaded, so a list position
							// indexes straight into them.
							List<Map<String, Object>> list=mAdapter.getData();
							
							Intent intent=new Intent(getActivity(),OrderListActivity.class);
							intent.putExtra("type", 2);
							// For example, tapping the third row sends the "id" of
							// getData().get(2). If that lookup or the activity start throws, the
							// catch below ends the tap without opening anything.
							intent.putExtra("data", CommonUtil.getMapStringValue(list.get(position), "id"));
							getActivity().startActivity(intent);
						} catch (Exception e) {
							
						}
					}
				});
	}
}
