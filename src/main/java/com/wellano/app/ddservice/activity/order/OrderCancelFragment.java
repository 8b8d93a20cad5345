/*
 * Shows one order list page inside a ViewPager. onCreateView inflates fragment_order_all, and
 * initData hooks an MVCUltraHelper to its pull-to-refresh layout, giving it an
 * OrderAllListDataSource created with 9 and an OrderListAdapter before the first load. The helper
 * stays in a field so the host activity can reload the list through refreshUI.
 */
package com.wellano.app.ddservice.activity.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.wellano.app.ddservice.R;
import com.wellano.app.ddservice.adapter.OrderListAdapter;
import com.wellano.app.ddservice.models.OrderAllListDataSource;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCUltraHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.List;
import java.util.Map;

public class OrderCancelFragment extends Fragment{
    private MVCHelper<List<Map<String, Object>>> listViewHelper;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fragment_order_all,null);
        initData(view);
        return view;
    }
    private void initData(View v) {
        PtrClassicFrameLayout mPtrFrameLayout = (PtrClassicFrameLayout) v.findViewById(R.id.pcf_refresh_layout);
        listViewHelper= new MVCUltraHelper<List<Map<String, Object>>>(mPtrFrameLayout);
        listViewHelper.setDataSource(new OrderAllListDataSource(getActivity(), 9));
        // The adapter is given the helper it is attached to; data source and adapter are both set
        // before refresh so the first load fetches and shows rows.
        OrderListAdapter mAdapter = new OrderListAdapter(getActivity(), listViewHelper);
        listViewHelper.setAdapter(mAdapter);
        listViewHelper.refresh();
        ListView mListView = (ListView) mPtrFrameLayout.findViewById(R.id.pcf_listview);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {}
        });
    }

    /**
     * A no-op before onCreateView, because only initData assigns the helper; once it is set, each
     * call reloads the list.
     */
    public void refreshUI(){
        if(listViewHelper != null)
            listViewHelper.refresh();
    }


}
