/*
 * Shows a pull-to-refresh list of rooms, built from a RoomAllListDataSource created with 0, where
 * the booking tab passes 2. MVCUltraHelper ties the PtrClassicFrameLayout, that data source and a
 * RoomListAdapter together, and loads once when the view is created.
 */
package com.wellano.app.ddservice.activity.room;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellano.app.ddservice.R;
import com.wellano.app.ddservice.adapter.RoomListAdapter;
import com.wellano.app.ddservice.models.RoomAllListDataSource;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCUltraHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.List;
import java.util.Map;

public class RoomAllFragment extends Fragment{
    private MVCHelper<List<Map<String, Object>>> listViewHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root=inflater.inflate(R.layout.fragment_room_all,null);
        initData(root);
        return root;
    }

    /**
     * The helper must exist before onResume runs, because onResume reloads through it.
     */
    private void initData(View root) {
        PtrClassicFrameLayout mPtrFrameLayout = (PtrClassicFrameLayout)root. findViewById(R.id.pcf_refresh_layout);
        listViewHelper = new MVCUltraHelper<List<Map<String, Object>>>(mPtrFrameLayout);

        // 设置数据源
        listViewHelper.setDataSource(new RoomAllListDataSource(getActivity(),0));
        // 设置适配器

        RoomListAdapter mAdapter=new RoomListAdapter(getActivity(),listViewHelper);
        listViewHelper.setAdapter(mAdapter);
        // 加载数据
        listViewHelper.refresh();
    }
    @Override
    public void onResume() {
        super.onResume();
        // The fragment reloads every time it resumes, so the list is refetched on return from
        // RoomAddActivity. On first display this triggers a second load right after the one in
        // initData.
        if (listViewHelper != null) {
            listViewHelper.refresh();
        }
    }
}
