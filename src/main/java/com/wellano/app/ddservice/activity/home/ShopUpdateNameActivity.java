/*
 * Edits the store's company name. initData fills the field from CommonUtil.getStoreInfo(), and the
 * header's save button posts the typed text as companyName to API.URL_STORE_EDIT_INFO. A loading
 * dialog stays up until the request ends. When the server accepts the change, the held StoreInfo
 * is updated, API.BROADCAST_REFRESH_STORE_INFO is sent so listening screens can reread it, and the
 * activity closes. A rejected reply shows the server's msg, and a transport failure shows an
 * error; both leave the screen open for another try.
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

public class ShopUpdateNameActivity extends BaseActivity {

	EditText valueText;
	Activity mContext;
	String hint = null;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_user_update_name);
		ViewUtil.setHead(this, "茶馆名称");
		ViewUtil.setBackBtn(this);
		// Passing this as the listener sends the save button's clicks to onClick below, which
		// matches them by R.id.head_right_text.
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
		hint = "请输入6位字符做为名称";
		valueText.setHint(hint);
		// The watcher is given 6, the same count the hint text states, so a change to one should
		// be made to both.
		valueText.addTextChangedListener(new MaxLengthWatcher(6, valueText));
		StoreInfo storeInfo = CommonUtil.getStoreInfo();
		if (storeInfo != null) {
			String name = storeInfo.getCompanyName();
			// Only a non-null, non-empty stored name is shown; otherwise the field stays empty and
			// the hint is visible.
			if(name != null && !"".equals(name)) {
				valueText.setText(name);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The keyboard is closed on every click, before the view id is checked.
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
		// The value is final so the anonymous response handler can capture it and write the same
		// text into StoreInfo once the server accepts it.
		final String value = valueText.getText().toString();
		// Only the exact empty string is rejected; any other text, including spaces only, is sent
		// as typed.
		if ("".equals(value)) {
			Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
		} else {
			RequestParams params = new RequestParams();
			params.put("companyName", value);
			AlertUtil.showLoadingMessage(mContext);
			HttpUtil.asyncPost(API.URL_STORE_EDIT_INFO, params,
					new JsonHttpResponseHandler() {
						@Override
						public void onFinish() {
							super.onFinish();
							// In async-http, onFinish runs after either onSuccess or onFailure, so
							// the loading dialog opened above is closed on both paths.
							AlertUtil.dismiss(ctx);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							if (!CommonUtil.checkStatus(response)) {
								// optString returns an empty string when the reply has no msg key,
								// so the toast may be blank but does not throw.
								Toast.makeText(ctx,
										response.optString("msg"),
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(mContext, "保存成功",
										Toast.LENGTH_SHORT).show();
								StoreInfo storeInfo = CommonUtil
										.getStoreInfo();
								// With no StoreInfo held, the local update and the broadcast are
								// skipped, but the activity still finishes.
								if (storeInfo != null) {
									storeInfo.setCompanyName(value);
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
