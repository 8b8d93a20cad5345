/*
 * Edits the store description. The field is prefilled from the cached record and capped at 50
 * while typing by MaxLengthWatcher; on save the value must be non-empty and pass
 * ValidateUtil.checkLength with bounds 10 and 50. A valid value is posted to URL_STORE_EDIT_INFO,
 * and on success it is written into the cached record, a refresh broadcast updates open screens
 * such as ShopInfoActivity, and this screen closes.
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

/**
 * 修改描述
 * 
 */
public class ShopUpdateInfoActivity extends BaseActivity {

	Activity mContext;
	EditText valueText;
	
	/**
	 * Set in initData and reused as the rejection toast in update, so hint and error text always
	 * match.
	 */
	String hint = null;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_shop_update_info);

		ViewUtil.setHead(this, "编辑您的描述");
		ViewUtil.setBackBtn(this);
		ViewUtil.setRightTextBtn(this, "保存", this);

		valueText = (EditText) findViewById(R.id.update_value);

		mContext = this;
	}

	@Override
	protected void initListener() {
		ViewUtil.colseSoftInput(this, R.id.activity_main_layout);
	}

	@Override
	protected void initData() {
		hint = "只能输入10-50个字符";
		
		valueText.setHint(hint);
		// Only the upper bound is enforced while typing; the lower bound of 10 is checked only in
		// update.
		valueText.addTextChangedListener(new MaxLengthWatcher(50,
				valueText));
		
		StoreInfo storeInfo = CommonUtil.getStoreInfo();
		if (storeInfo != null) {
			String name = storeInfo
					.getDescription();
			// A null or empty description leaves the field blank so the hint shows.
			if (name != null && !"".equals(name)) {
				valueText.setText(name);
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
		}
	}

	public void update() {
		final String value = valueText.getText().toString();

		// An empty value gets its own message before the length check; any other value failing
		// checkLength(value, 10, 50) gets the hint text.
		if ("".equals(value)) {
			Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT)
					.show();
		} else if(!ValidateUtil.checkLength(value, 10, 50)){
			Toast.makeText(this, hint, Toast.LENGTH_SHORT)
			.show();
		} else {

		
		RequestParams params = new RequestParams();
		params.put("description", value);

		AlertUtil.showLoadingMessage(mContext);
		// Uses HttpUtil.asyncPost rather than building a client, as the image uploads do.
		HttpUtil.asyncPost(
				API.URL_STORE_EDIT_INFO, params,
				new JsonHttpResponseHandler() {

					@Override
					public void onFinish() {
						super.onFinish();
						AlertUtil.dismiss(ctx);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						if (CommonUtil.checkStatus(response)) {
							Toast.makeText(mContext,
									"保存成功", Toast.LENGTH_SHORT)
									.show();

							StoreInfo storeInfo = CommonUtil
									.getStoreInfo();
							// The cached record is changed in place and then announced, so
							// receivers that re-read it show the new description.
							if (storeInfo != null) {
								storeInfo.setDescription(value);
								
								Intent intent = new Intent();
								intent.setAction(API.BROADCAST_REFRESH_STORE_INFO);
								sendBroadcast(intent);
							}
							// The screen closes only on success; after a server-reported or
							// network failure it stays open with the text so the user can retry.
							finish();
						} else {
							Toast.makeText(ctx,
									response.optString("msg"), Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// Every network failure shows the same save-failed message, with no check
						// of its cause.
						AlertUtil.showErrorMessage(mContext,
								"保存失败");
					}

				});
		}
	}
}
