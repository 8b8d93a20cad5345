/*
 * Sends user feedback text to the server. The send button is the header's right-hand text button,
 * created in initView with this activity as its listener, which is why initListener is empty.
 * onClick first requires a logged-in user and non-empty text, then posts the text and closes the
 * screen when the server accepts it.
 */
package com.wellano.app.ddservice.activity.home;

import com.wellano.app.ddservice.base.API;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.wellano.app.ddservice.R;
import com.wellano.app.ddservice.activity.user.LoginActivity;
import com.wellano.app.ddservice.base.BaseActivity;
import com.wellano.app.ddservice.base.MyApplication;
import com.wellano.app.ddservice.utils.AlertUtil;
import com.wellano.app.ddservice.utils.CommonUtil;
import com.wellano.app.ddservice.utils.HttpUtil;
import com.wellano.app.ddservice.utils.ViewUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 在线反馈
 */
public class SystemFeedbackActivity extends BaseActivity {
	
	EditText commentView;
	
	@Override
	protected void initView() {
		setContentView(R.layout.activity_system_feedback);
        ViewUtil.setHead(this, "在线反馈");
		ViewUtil.setBackBtn(this);
		// Registering this activity here routes the send button's taps to onClick, which does not
		// check which view was tapped.
		ViewUtil.setRightTextBtn(this, "发送", this);
		
		commentView = (EditText) findViewById(R.id.comment_value);
	}

	@Override
	protected void initListener() {}


	@Override
	protected void initData() {}


	@Override
	public void onClick(View v) {
		
		//检测是否登录
		if(MyApplication.getApplication().getUserInfo() == null)
		{
			Toast.makeText(this, "用户未登陆", Toast.LENGTH_SHORT).show();
			
			startActivity(new Intent(this,LoginActivity.class));
			
			return;
		}
		
		String value = commentView.getText().toString();
		
		// Only an exactly empty string is rejected. Whitespace-only text is still sent.
		if("".equals(value))
		{
			Toast.makeText(this, "反馈意见不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		
		RequestParams params = new RequestParams();
		// The text goes under "content" in a POST body.
		params.put("content", value);
		
		AlertUtil.showLoadingMessage(this);
		
		HttpUtil.asyncPost(API.URL_STORE_FEED_BACK, params, new JsonHttpResponseHandler(){
					
					@Override
					public void onFinish() {
						// onFinish runs after success or failure, so the dialog is closed whatever
						// the outcome.
						super.onFinish();
						
						AlertUtil.dismiss(ctx);
					}
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
						
						if(CommonUtil.checkStatus(response))
						{
							AlertUtil.dismiss(SystemFeedbackActivity.this);
							
							Toast.makeText(SystemFeedbackActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
							// The activity closes only on an accepted reply. A rejected one shows
							// the server's "msg" and keeps the text for another try.
							finish();
						}else{
							
							Toast.makeText(ctx, response.optString("msg"), Toast.LENGTH_SHORT).show();
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) 
					{
						AlertUtil.showErrorMessage(SystemFeedbackActivity.this,"提交失败");
					}
				});
	}
}
