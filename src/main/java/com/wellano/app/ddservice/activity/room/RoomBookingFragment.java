/*
 * Shows the same pull-to-refresh room list and layout as the "all" tab, but builds its
 * RoomAllListDataSource with 2. MVCUltraHelper joins the refresh layout, the data source and a
 * RoomListAdapter, loading once on creation and again on each resume.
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

public class RoomBookingFragment extends Fragment{
    private MVCHelper<List<Map<String, Object>>> listViewHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root=inflater.inflate(R.layout.fragment_room_all,null);
        initData(root);
        return root;
    }

    /**
     * The helper is stored in a field so that onResume can refresh it later.
     */
    private void initData(View root) {
        PtrClassicFrameLayout mPtrFrameLayout = (PtrClassicFrameLayout)root. findViewById(R.id.pcf_refresh_layout);
        listViewHelper = new MVCUltraHelper<List<Map<String, Object>>>(mPtrFrameLayout);

        // 设置数据源
        listViewHelper.setDataSource(new RoomAllListDataSource(getActivity(),2));
        // 设置适配器

        RoomListAdapter mAdapter=new RoomListAdapter(getActivity(),listViewHelper);
        listViewHelper.setAdapter(mAdapter);
        // 加载数据
        listViewHelper.refresh();

        // The ListView is looked up inside the refresh layout, so the item click handler attaches
        // to the list the helper fills.
        ListView mListView=(ListView)mPtrFrameLayout. findViewById(R.id.pcf_listview);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // The null check guards a resume that comes before onCreateView has built the helper;
        // otherwise the list is refetched, for example after returning from another screen.
        if (listViewHelper != null) {
            listViewHelper.refresh();
        }
    }
}
