/*
 * Shows the current store's record, loaded by ManagerShopDataSource through an MVCNormalHelper,
 * and turns the screen into a menu. When data arrives, the adapter stores it through
 * CommonUtil.setStoreInfo, styles the submit button from the approval code, and wires each child
 * row of ll_main to IClick by its index. The submit button, for managers only, sends a
 * store-approval GET. On success it switches the button to its pending look.
 */
package com.wellano.app.ddservice.activity.home;

import com.wellano.app.ddservice.base.API;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.wellano.app.ddservice.R;
import com.wellano.app.ddservice.base.BaseActivity;
import com.wellano.app.ddservice.custom.MyLoadViewFactory;
import com.wellano.app.ddservice.entity.StoreInfo;
import com.wellano.app.ddservice.models.ManagerShopDataSource;
import com.wellano.app.ddservice.utils.AlertUtil;
import com.wellano.app.ddservice.utils.CommonUtil;
import com.wellano.app.ddservice.utils.HttpUtil;
import com.wellano.app.ddservice.utils.ViewUtil;
import com.shizhefei.mvc.IDataAdapter;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCNormalHelper;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class ManagerShopActivity extends BaseActivity {

	EditText commentView;
	private MVCHelper<StoreInfo> listViewHelper;
	ViewGroup ll_main;
	ViewGroup ll_main_layout;
	@Override
	protected void initView() {
		setContentView(R.layout.activity_manager_shop);
		ViewUtil.setHead(this, "我的店铺");
		ViewUtil.setBackBtn(this);

		this.ll_main_layout=(ViewGroup) findViewById(R.id.ll_main_layout);
		// The load-view factory is set on the helper class before the helper is built, so this
		// helper's loading, empty and error views come from MyLoadViewFactory.
		MVCNormalHelper.setLoadViewFractory(new MyLoadViewFactory(this));
		listViewHelper = new MVCNormalHelper<StoreInfo>(this.ll_main_layout);
		listViewHelper.setDataSource(new ManagerShopDataSource(this));
		listViewHelper.setAdapter(dataAdapter);

		// Starts the first load; the result arrives in dataAdapter.notifyDataChanged, which builds
		// the rest of the screen.
		listViewHelper.refresh();

	}


	/**
	 * Holds a single StoreInfo rather than a list; isEmpty is true only while no result has been
	 * stored.
	 */
	private IDataAdapter<StoreInfo> dataAdapter = new IDataAdapter<StoreInfo>() {

		private StoreInfo data;
		@Override
		public boolean isEmpty() {
			return data == null ? true : false;
		}
		@Override
		public void notifyDataChanged(StoreInfo data, boolean isRefresh) {
			this.data = data;
			CommonUtil.setStoreInfo(data);
			TextView submitView=(TextView) ll_main_layout.findViewById(R.id.tv_submit);
			// The approve code picks the button state: "1" shows the clickable submit label, "2"
			// the gray pending label, and "3" the gray approved label. Any other value leaves the
			// button as it was.
			if("1".equals(data.getApprove())){
				submitView.setText("提交审核");
				submitView.setBackgroundResource(R.drawable.border_login_submit);
			}else if("2".equals(data.getApprove())){
				submitView.setText("待审核");
				submitView.setBackgroundResource(R.drawable.border_login_submit_gray);
			}else if("3".equals(data.getApprove())){
				submitView.setText("已审核");
				submitView.setBackgroundResource(R.drawable.border_login_submit_gray);
			}

			ll_main=(ViewGroup) ll_main_layout.findViewById(R.id.ll_main);
			// Each child's index becomes its menu position for IClick, so the order of children in
			// the layout decides which screen opens. The listeners are set again on every refresh
			// and replace the earlier ones.
			for(int i=0;i<ll_main.getChildCount();i++){
				View view= ll_main.getChildAt(i);
				final int j=i;
				view.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
		            	IClick(j);
		            }
		        });
			}
			ll_main_layout.findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//审核
					if(CommonUtil.userIsManager()){
						RequestParams params = new RequestParams();
						HttpUtil.asyncGet(API.URL_STORE_APPROVE, params, new JsonHttpResponseHandler() {

							@Override
							public void onFinish() {
								super.onFinish();
								AlertUtil.dismiss(ctx);
							}
							@Override
							public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
								// A false checkStatus means the server refused, and its msg is
								// toasted. On success the button is switched locally to the
								// pending state without reloading the store.
								if (!CommonUtil.checkStatus(response)){
									Toast.makeText(ctx, response.optString("msg"), Toast.LENGTH_SHORT).show();
								}else{
									AlertUtil.alertMainMessage(ManagerShopActivity.this,"提交审核成功");
									TextView submitView=(TextView)findViewById(R.id.tv_submit);
									submitView.setText("待审核");
									submitView.setBackgroundResource(R.drawable.border_login_submit_gray);
								}
							}
							@Override
							public void onFailure(int statusCode, Header[] headers,	Throwable throwable, JSONObject errorResponse) {
								super.onFailure(statusCode, headers, throwable, errorResponse);
								AlertUtil.alertMainMessage(ManagerShopActivity.this,"提交审核失败");
							}
							@Override
							public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
								super.onFailure(statusCode, headers, responseString,throwable);
								AlertUtil.alertMainMessage(ManagerShopActivity.this,"提交审核失败");
							}
							@Override
							public void onFailure(int statusCode, Header[] headers,	Throwable throwable, JSONArray errorResponse) {
								super.onFailure(statusCode, headers, throwable, errorResponse);
								AlertUtil.alertMainMessage(ManagerShopActivity.this,"提交审核失败");
							}
						});
					}
				}
			});

		}
		@Override
		public StoreInfo getData() {
			return data;
		}
	};



	@Override
	protected void initListener() {
	}

	@Override
	protected void initData() {
	}


    /**
     * Maps a row index to a screen: 0 opens store info, 1 the photo list, 2 user info, 3 user
     * accounts. Any other index, such as a fifth child, does nothing.
     */
    public void IClick(int i){
    	switch (i) {
		case 0:
			startActivity(new Intent(this,ShopInfoActivity.class));
			break;
		case 1:
			startActivity(new Intent(this,ShopPhotoListActivity.class));
			break;
		case 2:
			startActivity(new Intent(this,ShopUserInfoActivity.class));
			break;
		case 3:
			startActivity(new Intent(this,ShopUserAccountsActivity.class));
			break;
		}
    }
}
