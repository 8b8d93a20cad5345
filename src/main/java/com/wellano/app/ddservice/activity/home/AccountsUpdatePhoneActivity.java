/*
 * Edits the account's login name, which must be an 11-digit number, and posts it to the server.
 * The flow matches the name editor: the field is filled from the "value" extra, the header's right
 * text button triggers update, and invalid input stops at a toast. A successful save returns the
 * value with result code 2, which ManagerAccountsActivity maps to its phone view, and then closes.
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
import com.wellano.app.ddservice.utils.AlertUtil;
import com.wellano.app.ddservice.utils.CommonUtil;
import com.wellano.app.ddservice.utils.HttpUtil;
import com.wellano.app.ddservice.utils.ValidateUtil;
import com.wellano.app.ddservice.utils.ViewUtil;

import org.apache.http.Header;
import org.json.JSONObject;

public class AccountsUpdatePhoneActivity extends BaseActivity {

	EditText valueText;
	Activity mContext;
	String hint = null;
	
	@Override
	protected void initView() {
		// Reuses the name editor's layout, so the same update_value and update_cancel ids are
		// found here.
		setContentView(R.layout.activity_user_update_name);
		ViewUtil.setHead(this, "编辑您的登录账号");
		ViewUtil.setBackBtn(this);
		ViewUtil.setRightTextBtn(this, "保存", this);

		valueText = (EditText)findViewById(R.id.update_value);
		
		mContext = this;
	}

	@Override
	protected void initListener() {
		ViewUtil.setEditTextDeleteListener(this, R.id.update_value,R.id.update_cancel);
		ViewUtil.colseSoftInput(this, R.id.activity_main_layout);
	}

	@Override
	protected void initData() {
		hint = "只能输入11位有效手机号码";
		valueText.setHint(hint);
		valueText.addTextChangedListener(new MaxLengthWatcher(11, valueText));
		
		String name = getIntent().getStringExtra("value");
		valueText.setText(name);
	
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
		if("".equals(value)){
			Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
		}else if(!ValidateUtil.isNumber(value) || !ValidateUtil.checkLength(value, 11, 11)){
			Toast.makeText(this, hint, Toast.LENGTH_SHORT).show();
		}else{
			RequestParams params = new RequestParams();
			// An "id" extra picks the account to edit. If it is absent or empty,
			// CommonUtil.getUserId() is used instead.
			String id = getIntent().getStringExtra("id");
			if(id != null && !"".equals(id)){
				params.put("id", id);
			}else{
				params.put("id", CommonUtil.getUserId());
			}
			// The checked value is sent as loginName, the same key ManagerAccountsActivity reads
			// back into its phone view.
			params.put("loginName", value);
			AlertUtil.showLoadingMessage(mContext);
			HttpUtil.asyncPost(API.URL_STORE_EDIT_USER, params, new JsonHttpResponseHandler(){
				@Override
				public void onFinish() {
					super.onFinish();
					AlertUtil.dismiss(ctx);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					if(CommonUtil.checkStatus(response)){
						Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						intent.putExtra("value", value);
						// Result code 2 must stay in step with the branch in
						// ManagerAccountsActivity.onActivityResult that updates the phone view.
						setResult(2, intent);
						finish();
					}else{
						Toast.makeText(ctx, response.optString("msg"), Toast.LENGTH_SHORT).show();									}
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
