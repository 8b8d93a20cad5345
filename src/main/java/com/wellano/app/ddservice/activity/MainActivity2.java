/*
 * Message-list screen set up like the home page: a pull-to-refresh helper with the custom loading
 * view loads through MessageListDataSource into an inline adapter.
 */
package com.wellano.app.ddservice.activity;

import android.widget.TextView;

import com.wellano.app.ddservice.R;
import com.wellano.app.ddservice.base.BaseActivity;
import com.wellano.app.ddservice.custom.MyLoadViewFactory;
import com.wellano.app.ddservice.models.MessageListDataSource;
import com.wellano.app.ddservice.utils.ViewUtil;
import com.shizhefei.mvc.IDataAdapter;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCUltraHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.List;
import java.util.Map;

public class MainActivity2 extends BaseActivity {

	private MVCHelper<List<Map<String, Object>>> listViewHelper;
	@Override
	protected void initView() {
		setContentView(R.layout.activity_main2);
		ViewUtil.setHead(this, "滴滴茶楼");




		TextView view1 = (TextView) findViewById(R.id.aaa);


		MVCUltraHelper.setLoadViewFractory(new MyLoadViewFactory(this));//自定义加载中效果





		PtrClassicFrameLayout mPtrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.pcf_refresh_layout);
		listViewHelper = new MVCUltraHelper<List<Map<String, Object>>>(mPtrFrameLayout);



		// The source and adapter are set before refresh so the first load has somewhere to deliver
		// its result; dataAdapter is a field initializer, so it already exists by this point.
		listViewHelper.setDataSource(new MessageListDataSource(this));
		listViewHelper.setAdapter(dataAdapter);
		listViewHelper.refresh();

	}



	@Override
	protected void initListener() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	/**
	 * Only stores each delivered list for the helper and renders nothing. isEmpty is true only for
	 * null, so an empty list still counts as data.
	 */
	private IDataAdapter<List<Map<String, Object>>> dataAdapter=new IDataAdapter<List<Map<String, Object>>>() {

		private List<Map<String, Object>> data;


		@Override
		public void notifyDataChanged(List<Map<String, Object>> data, boolean isRefresh) {
			this.data=data;

		}

		@Override
		public boolean isEmpty() {
			return data==null;
		}

		@Override
		public List<Map<String, Object>> getData() {
			return data;
		}

	};




}
