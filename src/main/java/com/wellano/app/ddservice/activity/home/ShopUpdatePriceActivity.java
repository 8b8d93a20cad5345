/*
 * Edits the store's average price, sent as averagePrice to API.URL_STORE_EDIT_INFO. The field is
 * prefilled with the stored price after CommonUtil.getDouble2ValueStr converts it. On save, the
 * text must be non-empty and pass ValidateUtil.isNumber and ValidateUtil.checkLength with bounds 1
 * and 3; if a check fails, the hint is shown as the error. An accepted reply writes the typed text
 * into the held StoreInfo, sends API.BROADCAST_REFRESH_STORE_INFO and closes the screen. A
 * rejected or failed request leaves it open.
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
import com.wellano.app.ddservice.utils.ValidateUtil;
import com.wellano.app.ddservice.utils.ViewUtil;

import org.apache.http.Header;
import org.json.JSONObject;

public class ShopUpdatePriceActivity extends BaseActivity {

	EditText valueText;
	Activity mContext;
	String hint = null;

	@Override
	protected void initView() {
		// This reuses the name editor's layout, so the ids looked up here and in initListener must
		// exist in it.
		setContentView(R.layout.activity_user_update_name);
		ViewUtil.setHead(this, "编辑您的均价");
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
		// The hint is stored in a field because update() reuses it as the validation message.
		hint = "只能输入1-3位整数";
		valueText.setHint(hint);
		// The cap of 3 matches the upper bound passed to checkLength in update().
		valueText.addTextChangedListener(new MaxLengthWatcher(3, valueText));
		StoreInfo storeInfo = CommonUtil.getStoreInfo();
		if (storeInfo != null) {
			String name = storeInfo.getAveragePrice();
			if(name != null && !"".equals(name)) {
				// The stored price goes through getDouble2ValueStr for display, but update()
				// stores the typed text without that conversion.
				valueText.setText(CommonUtil.getDouble2ValueStr(name));
			}
		}
	}

	@Override
	public void onClick(View v) {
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
		final String value = valueText.getText().toString();
		// An empty field is reported separately, before the numeric and length checks run.
		if ("".equals(value)) {
			Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
		} else if (!ValidateUtil.isNumber(value)
				|| !ValidateUtil.checkLength(value, 1, 3)) {
			// Either failed check, number or length, shows the same hint text.
			Toast.makeText(this, hint, Toast.LENGTH_SHORT).show();
		} else {
			RequestParams params = new RequestParams();
			params.put("averagePrice", value);
			AlertUtil.showLoadingMessage(mContext);
			HttpUtil.asyncPost(API.URL_STORE_EDIT_INFO, params,
					new JsonHttpResponseHandler() {
						@Override
						public void onFinish() {
							super.onFinish();
							// onFinish runs after success or failure alike, so the loading dialog
							// opened before the post is always dismissed.
							AlertUtil.dismiss(ctx);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							if (!CommonUtil.checkStatus(response)) {
								// A server-side rejection shows the reply's msg (empty if the key
								// is missing) and does not finish, so the user can correct and
								// retry.
								Toast.makeText(ctx,
										response.optString("msg"),
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(mContext, "保存成功",
										Toast.LENGTH_SHORT).show();
								StoreInfo storeInfo = CommonUtil
										.getStoreInfo();
								if (storeInfo != null) {
									// The typed integer text itself becomes the local average
									// price, and the broadcast below tells listeners to reread it.
									storeInfo.setAveragePrice(value);
									Intent intent = new Intent();
									intent.setAction(API.BROADCAST_REFRESH_STORE_INFO);
									sendBroadcast(intent);
								}
								finish();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							AlertUtil.showErrorMessage(mContext, "保存失败");
						}
					});
		}
	}
}
