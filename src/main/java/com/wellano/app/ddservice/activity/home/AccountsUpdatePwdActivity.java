/*
 * Sets a new login password of 6 to 16 characters and posts it to the server. Unlike the name and
 * phone editors, it starts with an empty field. On a successful save it closes without setting a
 * result, so the caller receives RESULT_CANCELED and leaves its masked password text unchanged.
 */
package com.wellano.app.ddservice.activity.home;

import com.wellano.app.ddservice.base.API;
import android.app.Activity;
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

public class AccountsUpdatePwdActivity extends BaseActivity {

	EditText valueText;
	Activity mContext;
	String hint = null;
	
	@Override
	protected void initView() {
		// Uses its own layout, which must still define update_value and update_cancel for the
		// lookups below.
		setContentView(R.layout.activity_user_update_pwd);
		ViewUtil.setHead(this, "编辑您的登录密码");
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
		hint = "只能输入6-16位字符";
		valueText.setHint(hint);
		// The field is never filled from an extra, so the masked text that ManagerAccountsActivity
		// passes as "value" is neither shown nor sent.
		valueText.addTextChangedListener(new MaxLengthWatcher(16, valueText));
		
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
		}else if(!ValidateUtil.checkLength(value, 6, 16)){
			Toast.makeText(this, hint, Toast.LENGTH_SHORT).show();
		}else{
			RequestParams params = new RequestParams();
			String id = getIntent().getStringExtra("id");
			if(id != null && !"".equals(id)){
				params.put("id", id);
			}else{
				params.put("id", CommonUtil.getUserId());
			}
			// The entered password is posted as loginPwd alongside the resolved id.
			params.put("loginPwd", value);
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
						// There is no setResult before finish, so the caller's onActivityResult
						// matches neither of its branches.
						finish();
					}else{
						Toast.makeText(ctx, response.optString("msg"), Toast.LENGTH_SHORT).show();					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					// Network or HTTP errors show a fixed save-failed message instead of the
					// server's msg field.
					AlertUtil.showErrorMessage(mContext, "保存失败");
				}
				
			});
		}
	}

}
