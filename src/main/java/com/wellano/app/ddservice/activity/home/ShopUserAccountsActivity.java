/*
 * Shows the store's withdrawal account and account holder name from CommonUtil.getStoreInfo(). For
 * manager users only, tapping a field opens its editor. A RefreshReceiver listens for
 * API.BROADCAST_REFRESH_STORE_INFO, which edit screens such as
 * ShopUserAccountsUpdateAccountActivity send after a successful save. It rereads StoreInfo into
 * both views, so the new values appear on return. The receiver lives from initListener until
 * onDestroy.
 */
package com.wellano.app.ddservice.activity.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import com.wellano.app.ddservice.R;
import com.wellano.app.ddservice.base.API;
import com.wellano.app.ddservice.base.BaseActivity;
import com.wellano.app.ddservice.entity.StoreInfo;
import com.wellano.app.ddservice.utils.CommonUtil;
import com.wellano.app.ddservice.utils.ViewUtil;

public class ShopUserAccountsActivity extends BaseActivity {

	TextView accountView;
	TextView nameView;
	RefreshReceiver receiver;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_shop_user_accounts);
		ViewUtil.setBackBtn(this);
		ViewUtil.setHead(this, "绑定提现账号");
		accountView = (TextView) findViewById(R.id.tv_account);
		nameView = (TextView) findViewById(R.id.tv_name);
	}

	@Override
	protected void initListener() {
		// Non-managers get no click listeners, so onClick never fires for them and both fields are
		// read-only.
		if(CommonUtil.userIsManager()) {
			accountView.setOnClickListener(this);
			nameView.setOnClickListener(this);
		}
		
		// The null check keeps the receiver from being registered twice; onDestroy sets it back to
		// null after unregistering.
		if(receiver == null) {
			receiver = new RefreshReceiver();
			IntentFilter mFilter = new IntentFilter();
	        mFilter.setPriority(1000);
			mFilter.addAction(API.BROADCAST_REFRESH_STORE_INFO);
			registerReceiver(receiver, mFilter);
		}
	}
	
	/**
	 * This inner class refreshes the views of the enclosing activity, so it must not outlive it;
	 * onDestroy unregisters it for that reason.
	 */
	private class RefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			StoreInfo storeInfo = CommonUtil.getStoreInfo();
			// A null StoreInfo leaves the views showing their previous text.
			if(storeInfo != null) {
				accountView.setText(storeInfo.getOutAccount());
		        nameView.setText(storeInfo.getOutFullName());
			}
		}

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering only a receiver that was registered avoids the exception
		// unregisterReceiver throws for an unknown receiver.
		if(receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
	}

	@Override
	protected void initData() {
		StoreInfo storeInfo = CommonUtil.getStoreInfo();
		if(storeInfo != null) {
	        accountView.setText(storeInfo.getOutAccount());
	        nameView.setText(storeInfo.getOutFullName());
		}
	}

	@Override
	public void onClick(View v) {
		// The ids handled here match the two views that get this listener in initListener.
		switch (v.getId()) {
		case R.id.tv_name:
			startActivity(new Intent(this, ShopUserAccountsUpdateNameActivity.class));
			break;
		case R.id.tv_account:
			startActivity(new Intent(this, ShopUserAccountsUpdateAccountActivity.class));
			break;
		default:
			break;

		}
	}
}
