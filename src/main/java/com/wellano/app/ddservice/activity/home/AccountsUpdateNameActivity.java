/*
 * Edits a user's full name and posts it to the server. initData fills the field from the "value"
 * extra. Tapping the header's right text button runs update, which rejects empty or out-of-range
 * input with a toast before any request is sent. On a successful status it returns the new name to
 * the caller with RESULT_FIRST_USER, which ManagerAccountsActivity maps to its name view, and then
 * closes.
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

public class AccountsUpdateNameActivity extends BaseActivity {

	EditText valueText;
	Activity mContext;
	/**
	 * Length rule text, set in initData and reused as the toast message when the length check in
	 * update fails.
	 */
	String hint = null;
	
	@Override
	protected void initView() {
		setContentView(R.layout.activity_user_update_name);
		ViewUtil.setHead(this, "编辑您的姓名");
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
		hint = "只能输入2-6个字符";
		valueText.setHint(hint);
		// Uses the same upper bound of 6 that update enforces through checkLength.
		valueText.addTextChangedListener(new MaxLengthWatcher(6, valueText));
		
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
		// Empty input is caught first, so it gets its own message instead of the length hint.
		if("".equals(value)){
			Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
		}else if(!ValidateUtil.checkLength(value, 2, 6)){
			Toast.makeText(this, hint, Toast.LENGTH_SHORT).show();
		}else{
			RequestParams params = new RequestParams();
			// An "id" extra targets that account. If it is absent or empty, the request falls back
			// to the current user's id, which is what happens when ManagerAccountsActivity starts
			// this screen, since it puts no id.
			String id = getIntent().getStringExtra("id");
			if(id != null && !"".equals(id)){
				params.put("id", id);
			}else{
				params.put("id", CommonUtil.getUserId());
			}
			params.put("fullName", value);
			AlertUtil.showLoadingMessage(mContext);
			HttpUtil.asyncPost(API.URL_STORE_EDIT_USER, params, new JsonHttpResponseHandler(){
				@Override
				public void onFinish() {
					super.onFinish();
					// The library calls onFinish after both success and failure, so the loading
					// message shown before the post is dismissed on either path.
					AlertUtil.dismiss(ctx);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					if(CommonUtil.checkStatus(response)){
						Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						intent.putExtra("value", value);
						setResult(RESULT_FIRST_USER, intent);
						finish();
					}else{
						Toast.makeText(ctx, response.optString("msg"), Toast.LENGTH_SHORT).show();					}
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
