/*
 * Shows a pull-to-refresh list of evaluations. initView builds the screen, binds an MVCUltraHelper
 * to the refresh layout with an EvaluateListDataSource and an EvaluateListAdapter, and starts the
 * first load; initListener and initData add nothing.
 */
package com.wellano.app.ddservice.activity.order;

import com.wellano.app.ddservice.R;
import com.wellano.app.ddservice.adapter.EvaluateListAdapter;
import com.wellano.app.ddservice.base.BaseActivity;
import com.wellano.app.ddservice.models.EvaluateListDataSource;
import com.wellano.app.ddservice.utils.ViewUtil;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCUltraHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.List;
import java.util.Map;

/**
 *
 * 标题：评价列表 <br/>
 * 功能：展示订单评价列表 <br/>
 */

public class EvaluateListActivity extends BaseActivity {
    private MVCHelper<List<Map<String, Object>>> listViewHelper;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_evaluate_list);
        ViewUtil.setHead(this,"评论");
        ViewUtil.setBackBtn(this);
        PtrClassicFrameLayout mPtrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.pcf_refresh_layout);
        // The helper drives pull-to-refresh on this layout. The data source and adapter are set
        // before refresh, so the first load can both fetch rows and show them.
        listViewHelper= new MVCUltraHelper<List<Map<String, Object>>>(mPtrFrameLayout);
        listViewHelper.setDataSource(new EvaluateListDataSource(this));
        listViewHelper.setAdapter(new EvaluateListAdapter(this));
        listViewHelper.refresh();
    }

    @Override
    protected void initListener() {}
    @Override
    protected void initData() {}
}
