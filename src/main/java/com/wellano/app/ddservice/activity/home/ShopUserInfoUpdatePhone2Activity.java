/*
 * Runs the second step of the phone change: the user requests an SMS code for the new number and
 * submits it. The submit request also carries the step-one code taken from the launching intent.
 * On success, the new number is written into the cached store info, a refresh broadcast is sent,
 * and the activity closes. The countdown works as in step one: a CheckCodeThread posts messages
 * with what == 1000 to the handler, and the handler updates checkCodeBtn. The phone field starts
 * empty because initData does nothing.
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
 * 新电话号码添加
 *
 */
public class ShopUserInfoUpdatePhone2Activity extends BaseActivity {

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
		// Called on the main thread with the remaining seconds in the "second" Bundle key. For
		// example, 30 shows "重新获取(30)".
		public void handleMessage(Message msg) {
			
			switch(msg.what)
			{
			case 1000:
					// A missing key reads as 0, which ends the countdown and re-enables the
					// button.
					int second = msg.getData().getInt("second", 0);
					if(second == 0)
					{
						//点亮开始获取
						checkCodeBtn.setText("重新获取");
						// Clickability and the normal background come back together, undoing the
						// state that sendSMS set.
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
		setContentView( R.layout.activity_shop_userinfo_update_phone2);
		
		ViewUtil.setHead(this, "绑定手机号");
		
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
		// The root layout id is passed along with this activity. How it is used is decided inside
		// ViewUtil.
		ViewUtil.colseSoftInput(this, R.id.register_main_layout);
	}

	@Override
	protected void initData() {
		
	}


	@Override
	public void onClick(View v) {
		//隐藏键盘
		ViewUtil.colseSoftInput(this);
		
		// Dispatches the two views that were registered with this activity as their listener.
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
	 * 绑定新手机号
	 */
	public void register() {
		
		// This is final because the success callback stores it into the cached store info.
		final String phone = phoneText.getText().toString();
		
		if("".equals(phone))
		{
			AlertUtil.showInfoMessage(this, "手机号码不能为空");
			return;
		}
		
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
		
		// "code1" is the old-number code that step one forwarded in the "code" extra. If this
		// activity was started without that extra, the value is null.
		params.put("code1", getIntent().getStringExtra("code"));
		params.put("code2", yzm);
		// The new number travels with its own code, so the server can match the two.
		params.put("tel", phone);
		
		AlertUtil.showLoadingMessage(this);
		//表单提交
		HttpUtil.asyncGet(API.URL_UPDATE_STORE_CHGTEL2, params, new JsonHttpResponseHandler(){
					
					@Override
					public void onFinish() {
						// The loading dialog is closed after both success and failure.
						super.onFinish();
						
						//关闭加载框
						AlertUtil.dismiss(ctx);
					}
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
						if(CommonUtil.checkStatus(response))
						{
							Toast.makeText(ShopUserInfoUpdatePhone2Activity.this, "绑定成功", Toast.LENGTH_SHORT).show();
							
							//修改本地
							StoreInfo shopInfo = CommonUtil.getStoreInfo();
							
							// The local copy is changed only when store info is cached. The
							// broadcast lets other screens listening for
							// BROADCAST_REFRESH_STORE_INFO reload it.
							if(shopInfo!=null)
							{
								shopInfo.setTel(phone);
								
								//发送广播
								Intent intent = new Intent();
								intent.setAction(API.BROADCAST_REFRESH_STORE_INFO);
								sendBroadcast(intent);
							}
							
							// The activity closes after any accepted reply, whether or not local
							// store info existed.
							finish();
							
						}else{
							
							// A rejected reply keeps the screen open so the user can fix the
							// input, and shows the server's "msg".
							Toast.makeText(ctx, response.optString("msg"), Toast.LENGTH_SHORT).show();
						}
						
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) 
					{
						// Each of the three failure overloads shows the same message, whatever the
						// form of the error body.
						AlertUtil.showErrorMessage(ShopUserInfoUpdatePhone2Activity.this,"绑定失败");
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) 
					{
						AlertUtil.showErrorMessage(ShopUserInfoUpdatePhone2Activity.this,"绑定失败");
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONArray errorResponse) 
					{
						AlertUtil.showErrorMessage(ShopUserInfoUpdatePhone2Activity.this,"绑定失败");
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
		
		// The info message and the loading dialog are both shown here, and onFinish dismisses
		// through ctx once the request ends.
		AlertUtil.showLoadingMessage(this);
		
		// The button is disabled to stop repeated sends. Failure paths and the countdown's end
		// make it clickable again.
		checkCodeBtn.setClickable(false);
		//表单提交
		HttpUtil.asyncGet(API.URL_GET_CODE, params, new JsonHttpResponseHandler(){
					
					@Override
					public void onFinish() {
						super.onFinish();
						
						//关闭加载框
						AlertUtil.dismiss(ctx);
					}
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
						// A rejected send re-enables the button at once, since no countdown thread
						// is started in that case.
						if(!CommonUtil.checkStatus(response))
						{
							Toast.makeText(ctx, response.optString("msg"), Toast.LENGTH_SHORT).show();
							checkCodeBtn.setClickable(true);
							return;
						}
						AlertUtil.showInfoMessage(ShopUserInfoUpdatePhone2Activity.this, "验证码已发送");
						
						// The countdown begins only after the server confirms the send.
						CheckCodeThread ccThread = new CheckCodeThread(handler);
						ccThread.start();
						
						// Switches to the countdown background. The handler swaps back to
						// bg_register_check_number_nor at 0.
						checkCodeBtn.setBackgroundResource(R.drawable.bg_register_check_number);
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) 
					{
						AlertUtil.showErrorMessage(ShopUserInfoUpdatePhone2Activity.this,"验证码获取失败");
						// Each failure overload re-enables the button so the user can retry
						// without waiting.
						checkCodeBtn.setClickable(true);
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) 
					{
						AlertUtil.showErrorMessage(ShopUserInfoUpdatePhone2Activity.this,"验证码获取失败");
						checkCodeBtn.setClickable(true);
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONArray errorResponse) 
					{
						AlertUtil.showErrorMessage(ShopUserInfoUpdatePhone2Activity.this,"验证码获取失败");
						checkCodeBtn.setClickable(true);
					}
				});
	}
}
