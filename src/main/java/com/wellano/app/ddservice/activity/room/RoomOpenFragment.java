/*
 * Shows a pull-to-refresh list of rooms from a RoomAllListDataSource built with the argument 1.
 * MVCUltraHelper ties the refresh layout, the data source and a RoomListAdapter together, and the
 * first load starts in initData. The list is loaded again each time the fragment resumes.
 */
package com.wellano.app.ddservice.activity.room;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.wellano.app.ddservice.R;
import com.wellano.app.ddservice.adapter.RoomListAdapter;
import com.wellano.app.ddservice.models.RoomAllListDataSource;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCUltraHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.List;
import java.util.Map;

public class RoomOpenFragment extends Fragment {

	private MVCHelper<List<Map<String,Object>>> listViewHelper;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_room_all, null);
		initData(view);
		return view;
	}

	private void initData(View view) {
		// The refresh layout comes from fragment_room_all, the same layout RoomLockFragment uses;
		// the ListView is then looked up inside this layout.
		PtrClassicFrameLayout mPtrFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.pcf_refresh_layout);
		listViewHelper = new MVCUltraHelper<List<Map<String,Object>>>(mPtrFrameLayout);//ptrFrameLayout是你下拉刷新view
		// The 1 is the only difference from RoomLockFragment, which passes 3; it is handed to the
		// data source unchanged.
		listViewHelper.setDataSource(new RoomAllListDataSource(getActivity(), 1));//传入你的数据源
		// The adapter gets the helper itself as well as the activity, so it is built after the
		// data source is set.
		RoomListAdapter mAdapter = new RoomListAdapter(getActivity(), listViewHelper);

		listViewHelper.setAdapter(mAdapter);
		listViewHelper.refresh();

		ListView mListView = (ListView) mPtrFrameLayout.findViewById(R.id.pcf_listview);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}


	@Override
	public void onResume() {
		super.onResume();
		// onResume runs after onCreateView, so on first display this is a second load after the
		// one in initData; the null check covers a resume without a created view.
		if (listViewHelper != null) { // 刷新数据
			listViewHelper.refresh();
		}
	}

}
