/*
 * Runs the first step of changing the store's phone number: it pre-fills the current number from
 * the stored store info, requests an SMS code for it, and submits that code. When the server
 * accepts the code, it opens ShopUserInfoUpdatePhone2Activity with the code in the "code" extra
 * and closes itself. A successful SMS request starts a CheckCodeThread with this class's handler,
 * and the handler's messages drive the countdown text on checkCodeBtn. initListener registers on
 * checkCodeBtn, so initView must have assigned it first.
 */
package com.wellano.app.ddservice.activity.home;

import com.wellano.app.ddservice.base.API;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.wellano.app.ddservice.R;
import com.wellano.app.ddservice.base.BaseActivity;
import com.wellano.app.ddservice.custom.CheckCodeThread;
import com.wellano.app.ddservice.entity.StoreInfo;
import com.wellano.app.ddservice.utils.AlertUtil;
import com.wellano.app.ddservice.utils.CommonUtil;
import com.wellano.app.ddservice.utils.HttpUtil;
import com.wellano.app.ddservice.utils.ValidateUtil;
import com.wellano.app.ddservice.utils.ViewUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 修改电话号码(老号码验证)
 *
 */
public class ShopUserInfoUpdatePhone1Activity extends BaseActivity {

	
	//获取验证码按钮
	TextView checkCodeBtn;
	//手机号码
	EditText phoneText;
	//验证码
	EditText yzmText;
	ImageView visibleView,
		cancelView;

	//是否获取到验证码
	boolean isGetCode = false;
	
	//用于更新倒计时
	private Handler handler = new Handler(){
		// Runs on the main thread, so CheckCodeThread can update the button only by posting
		// messages here. Only what == 1000 is handled, and the remaining seconds come from the
		// "second" Bundle key.
		public void handleMessage(Message msg) {
			
			switch(msg.what)
			{
			case 1000:
					// A missing "second" key defaults to 0, which is treated the same as the end
					// of the countdown.
					int second = msg.getData().getInt("second", 0);
					// At 0 the button becomes clickable again and gets back its normal background,
					// undoing what sendSMS set. Any other value, such as 42, shows "重新获取(42)".
					if(second == 0)
					{
						//点亮开始获取
						checkCodeBtn.setText("重新获取");
						checkCodeBtn.setClickable(true);
						checkCodeBtn.setBackgroundResource(R.drawable.bg_register_check_number_nor);
					}else{
						checkCodeBtn.setText("重新获取("+second+")");
					}
				break;
				default:
					break;
			}
			
		};
	};
	 
	@Override
	protected void initView() {
		//布局设置
		setContentView( R.layout.activity_shop_userinfo_update_phone1);
		
		ViewUtil.setHead(this, "修改手机号");
		
		//设置后退按钮
		ViewUtil.setBackBtn(this);
		
		//手机号码
		phoneText = (EditText)findViewById(R.id.register_text_phone);
		//验证码
		yzmText = (EditText)findViewById(R.id.register_text_checkNumber);
	
		//获取验证码
		checkCodeBtn = (TextView)findViewById(R.id.register_btn_checkNumber);
	}

	@Override
	protected void initListener() {
		//获取验证码
		checkCodeBtn.setOnClickListener(this);
		//提交
		findViewById(R.id.register_text_submit).setOnClickListener(this);
		ViewUtil.colseSoftInput(this, R.id.register_main_layout);
	}

	@Override
	protected void initData() {

		// If no store info is cached, the phone field stays empty, and both actions will then stop
		// at the empty-number check.
		StoreInfo shopInfo = CommonUtil.getStoreInfo();
		if(shopInfo!=null)
		{
			phoneText.setText(shopInfo.getTel());
		}
		
	}


	@Override
	public void onClick(View v) {
		//隐藏键盘
		ViewUtil.colseSoftInput(this);
		
		// Both the code button and the submit view share this handler, because each was registered
		// with this activity as the listener.
		switch(v.getId())
		{
			//GET验证码
			case R.id.register_btn_checkNumber:
				sendSMS();
				break;
			//提交
			case R.id.register_text_submit:
				register();
				break;
		}
	}
	
	
	/**
	 * 提交老号码验证码
	 */
	public void register() {
		
		String phone = phoneText.getText().toString();
		
		if("".equals(phone))
		{
			AlertUtil.showInfoMessage(this, "手机号码不能为空");
			return;
		}
		
		// The number is checked locally even though register sends only the code.
		if(!ValidateUtil.checkMobileNumber(phone))
		{
			AlertUtil.showInfoMessage(this, "手机号码格式不正确");
			return;
		}
		
		String yzm = yzmText.getText().toString();
		
		if("".equals(yzm))
		{
			AlertUtil.showInfoMessage(this, "验证码不能为空");
			return;
		}
		
		AlertUtil.showInfoMessage(this, "");
		
		RequestParams params = new RequestParams();
		// Only the code goes into the request. The phone number typed or pre-filled in the field
		// is not part of it.
		params.put("code", yzm);
		
		AlertUtil.showLoadingMessage(this);
		//提交修改
		HttpUtil.asyncGet(API.URL_UPDATE_STORE_CHGTEL1, params, new JsonHttpResponseHandler(){
					
					@Override
					public void onFinish() {
						// The library calls onFinish after success and after failure, so the
						// loading dialog closes in every case.
						super.onFinish();
						
						//关闭加载框
						AlertUtil.dismiss(ctx);
					}
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
						if(CommonUtil.checkStatus(response))
						{
							// Step two sends this value back as "code1" together with the new
							// number's own code.
							Intent intent = new Intent(ShopUserInfoUpdatePhone1Activity.this,ShopUserInfoUpdatePhone2Activity.class);
							intent.putExtra("code", yzm);
							startActivity(intent);
							
							// The activity finishes, so pressing back in step two does not return
							// to this screen.
							finish();
						}else{
							
							// A reply that is not accepted shows the server's "msg" text, or an
							// empty toast if that key is absent.
							Toast.makeText(ctx, response.optString("msg"), Toast.LENGTH_SHORT).show();
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) 
					{
						// Three failure overloads cover JSON object, plain string and JSON array
						// error bodies, and each shows the same message.
						AlertUtil.showErrorMessage(ShopUserInfoUpdatePhone1Activity.this,"请求失败");
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) 
					{
						AlertUtil.showErrorMessage(ShopUserInfoUpdatePhone1Activity.this,"请求失败");
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONArray errorResponse) 
					{
						AlertUtil.showErrorMessage(ShopUserInfoUpdatePhone1Activity.this,"请求失败");
					}
				});
	}


	/**
	 * 发送短信获取验证码
	 */
	public void sendSMS() {
		
		String phone = phoneText.getText().toString();
		
		//检测手机号码不能为空
		if("".equals(phone))
		{
			Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		
		//检测手机号码
		if(!ValidateUtil.checkMobileNumber(phone))
		{
			Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
			return;
		}
		
		AlertUtil.showInfoMessage(this, "获取中..");
		RequestParams params = new RequestParams();
		
		params.put("tel", phone);
		
		// The button is disabled before the request to block repeated taps. It becomes clickable
		// again only on a failed or rejected request, or when the countdown reaches 0.
		checkCodeBtn.setClickable(false);
		//表单提交
		HttpUtil.asyncGet(API.URL_GET_CODE, params, new JsonHttpResponseHandler(){
					
					@Override
					public void onFinish() {
						super.onFinish();
						
						//关闭提示框
						AlertUtil.dismiss(ctx);
					}
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
						// A rejected request re-enables the button right away because no countdown
						// was started.
						if(!CommonUtil.checkStatus(response))
						{
							Toast.makeText(ctx, response.optString("msg"), Toast.LENGTH_SHORT).show();
							checkCodeBtn.setClickable(true);
							return;
						}
						AlertUtil.showInfoMessage(ShopUserInfoUpdatePhone1Activity.this, "验证码已发送");
						
						// The countdown starts only after the server confirms the send, so a
						// failed send can be retried at once.
						CheckCodeThread ccThread = new CheckCodeThread(handler);
						ccThread.start();
						
						// This swaps in the countdown-state background. The handler restores the
						// normal one at 0.
						checkCodeBtn.setBackgroundResource(R.drawable.bg_register_check_number);
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) 
					{
						AlertUtil.showErrorMessage(ShopUserInfoUpdatePhone1Activity.this,"验证码获取失败");
						checkCodeBtn.setClickable(true);
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) 
					{
						AlertUtil.showErrorMessage(ShopUserInfoUpdatePhone1Activity.this,"验证码获取失败");
						checkCodeBtn.setClickable(true);
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONArray errorResponse) 
					{
						AlertUtil.showErrorMessage(ShopUserInfoUpdatePhone1Activity.this,"验证码获取失败");
						checkCodeBtn.setClickable(true);
					}
				});
	}
}
