/*
 * Edits the store's withdrawal account, posting the typed text as outAccount to
 * API.URL_STORE_EDIT_INFO. initData prefills the field from the held StoreInfo. update() rejects
 * only empty text and then shows a loading dialog until the request ends. An accepted reply writes
 * the value into StoreInfo and sends API.BROADCAST_REFRESH_STORE_INFO, so
 * ShopUserAccountsActivity's receiver reloads its views, and then closes the screen. A rejected
 * reply shows the server's msg, and a failed request shows an error.
 */
package com.wellano.app.ddservice.activity.home;

import com.wellano.app.ddservice.base.API;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.wellano.app.ddservice.R;
import com.wellano.app.ddservice.base.BaseActivity;
import com.wellano.app.ddservice.entity.MaxLengthWatcher;
import com.wellano.app.ddservice.entity.StoreInfo;
import com.wellano.app.ddservice.utils.AlertUtil;
import com.wellano.app.ddservice.utils.CommonUtil;
import com.wellano.app.ddservice.utils.HttpUtil;
import com.wellano.app.ddservice.utils.ViewUtil;

import org.apache.http.Header;
import org.json.JSONObject;

public class ShopUserAccountsUpdateAccountActivity extends BaseActivity {

	EditText valueText;
	Activity mContext;
	String hint = null;

	@Override
	protected void initView() {
		// The shared name-editor layout supplies update_value, update_cancel and
		// activity_main_layout used by this class.
		setContentView(R.layout.activity_user_update_name);
		ViewUtil.setHead(this, "编辑您的提现帐号");
		ViewUtil.setBackBtn(this);
		ViewUtil.setRightTextBtn(this, "保存", this);
		valueText = (EditText) findViewById(R.id.update_value);
		mContext = this;
	}

	@Override
	protected void initListener() {
		ViewUtil.setEditTextDeleteListener(this, R.id.update_value,
				R.id.update_cancel);

		ViewUtil.colseSoftInput(this, R.id.activity_main_layout);
	}

	@Override
	protected void initData() {
		hint = "请输入提现帐号";
		valueText.setHint(hint);
		// The watcher is given 20. update() makes no length or format check of its own beyond
		// rejecting empty text.
		valueText.addTextChangedListener(new MaxLengthWatcher(20, valueText));
		StoreInfo storeInfo = CommonUtil.getStoreInfo();
		if (storeInfo != null) {
			String name = storeInfo.getOutAccount();
			// Only a non-null, non-empty stored account is put in the field; otherwise the hint
			// shows.
			if(name != null && !"".equals(name)) {
				valueText.setText(name);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden on every click, before the id is matched.
		ViewUtil.colseSoftInput(this);
		switch (v.getId()) {
		case R.id.head_right_text:
			update();
			break;
		default:
			break;
		}
	}

	public void update() {
		// The value is final so the response handler can capture it and store the exact text the
		// server accepted.
		final String value = valueText.getText().toString();
		if ("".equals(value)) {
			Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
		} else {
			RequestParams params = new RequestParams();
			params.put("outAccount", value);
			AlertUtil.showLoadingMessage(mContext);
			HttpUtil.asyncPost(API.URL_STORE_EDIT_INFO, params,
					new JsonHttpResponseHandler() {
						@Override
						public void onFinish() {
							super.onFinish();
							// onFinish follows both onSuccess and onFailure, so the loading dialog
							// is closed whatever the outcome.
							AlertUtil.dismiss(ctx);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							if (!CommonUtil.checkStatus(response)) {
								// When CommonUtil.checkStatus rejects the reply, its msg is shown
								// (an empty string if absent) and the screen stays open.
								Toast.makeText(ctx,
										response.optString("msg"),
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(mContext, "保存成功",
										Toast.LENGTH_SHORT).show();
								StoreInfo storeInfo = CommonUtil
										.getStoreInfo();
								if (storeInfo != null) {
									// The broadcast that follows lets ShopUserAccountsActivity's
									// RefreshReceiver reread StoreInfo and show this account.
									storeInfo.setOutAccount(value);
									Intent intent = new Intent();
									intent.setAction(API.BROADCAST_REFRESH_STORE_INFO);
									sendBroadcast(intent);
								}
								// finish() runs even when no StoreInfo was held, once the server
								// has accepted the change.
								finish();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							// A transport or HTTP failure shows the error message and keeps the
							// screen open with the typed text.
							AlertUtil.showErrorMessage(mContext, "保存失败");
						}
					});
		}
	}
}
