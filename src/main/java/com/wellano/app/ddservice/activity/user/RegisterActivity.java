/*
 * Creates an account from a responsible person's name, phone number, password and an SMS
 * verification code. sendSMS checks the phone and requests a code by GET. It keeps checkCodeBtn
 * unclickable until the request fails or the countdown thread, given the shared handler, reports
 * zero seconds. register checks all four fields in order and POSTs them as fullName, loginName,
 * loginPwd and code, and a passing server status finishes the screen. The handler is created on
 * the main thread and drives the button's label, clickability and background during the countdown.
 */
package com.wellano.app.ddservice.activity.user;

import com.wellano.app.ddservice.base.API;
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
import com.wellano.app.ddservice.utils.AlertUtil;
import com.wellano.app.ddservice.utils.CommonUtil;
import com.wellano.app.ddservice.utils.HttpUtil;
import com.wellano.app.ddservice.utils.ValidateUtil;
import com.wellano.app.ddservice.utils.ViewUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity {

    boolean isGetCode = false;
    // 名字、手机号码、验证码
    EditText nameText, phoneText, yzmText;
    EditText pwdText;
    ImageView cancelView, visibleView;
    TextView checkCodeBtn;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_user_register);
        ViewUtil.setHead(this, "注册");
        ViewUtil.setBackBtn(this);

        nameText = (EditText) findViewById(R.id.register_text_name);
        phoneText = (EditText) findViewById(R.id.register_text_phone);
        pwdText = (EditText) findViewById(R.id.register_text_pwd);
        yzmText = (EditText) findViewById(R.id.register_text_checkNumber);

        // checkCodeBtn is a field because sendSMS, its network callbacks and the handler all
        // change its state.
        checkCodeBtn = (TextView)findViewById(R.id.register_btn_checkNumber);

    }

    @Override
    protected void initListener() {
        // 发送验证码
        checkCodeBtn.setOnClickListener(this);
        // 提交
        findViewById(R.id.register_text_submit).setOnClickListener(this);
        // 关闭键盘
        ViewUtil.colseSoftInput(this, R.id.register_main_layout);
        // 清空姓名
        ViewUtil.setEditTextDeleteListener(this, R.id.register_text_name, R.id.register_text_name_cancel);
        // 清空手机号码
        ViewUtil.setEditTextDeleteListener(this, R.id.register_text_phone, R.id.register_text_phone_cancel);
        // 显示密码
        ViewUtil.setShowPwdTextListener(this, R.id.register_text_pwd, R.id.register_text_name_visible);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Only the code button and the submit button match a case; any other id does nothing after
        // the keyboard is closed.
        ViewUtil.colseSoftInput(this);
        switch (v.getId()) {
            case R.id.register_btn_checkNumber:
                sendSMS();
                break;
            case R.id.register_text_submit:
                register();
                break;
        }
    }

    /**
     * 注册
     */
    public void register(){
        // 负责人姓名
        String name = nameText.getText().toString();
        // Checks stop at the first failure: name, then phone presence and format, then password,
        // then code. For example an empty name together with a bad phone shows only the name
        // message.
        if("".equals(name)){
            AlertUtil.showInfoMessage(this, "负责人姓名不能为空");
            return;
        }
        // 手机号码
        String phone = phoneText.getText().toString();
        if("".equals(phone)){
            AlertUtil.showInfoMessage(this, "手机号码不能为空");
            return;
        }
        if(!ValidateUtil.checkMobileNumber(phone)){
            AlertUtil.showInfoMessage(this, "手机号码格式不正确");
            return;
        }
        // 密码
        String pwd = pwdText.getText().toString();
        if("".equals(pwd)){
            AlertUtil.showInfoMessage(this, "密码不能为空");
            return;
        }
        // The password rule here is checkPwd, not the plain 6 to 16 length check used on the reset
        // screen; the message still speaks of 6 to 16 characters.
        if(!ValidateUtil.checkPwd(pwd)){
            AlertUtil.showInfoMessage(this, "只能输入6-16位字符");
            return;
        }
        // 验证码
        String yzm = yzmText.getText().toString();
        if("".equals(yzm)){
            AlertUtil.showInfoMessage(this, "验证码不能为空");
            return;
        }
        AlertUtil.showInfoMessage(this, "");

        // 请求参数
        RequestParams params = new RequestParams();
        // These are the keys the register endpoint reads; the phone is sent as loginName, the same
        // key the login screen sends.
        params.put("fullName", name);
        params.put("loginName", phone);
        params.put("loginPwd", pwd);
        params.put("code", yzm);

        AlertUtil.showLoadingMessage(this);
        HttpUtil.asyncPost(API.URL_USER_REGISTER, params, new JsonHttpResponseHandler() {
            @Override
            public void onFinish() {
                // onFinish follows success and every failure, so the loading dialog always closes.
                super.onFinish();
                AlertUtil.dismiss(ctx);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // A failed status shows the server's msg and keeps the entered fields, so the user
                // can correct them and submit again.
                if(!CommonUtil.checkStatus(response)){
                    Toast.makeText(ctx, response.optString("msg"), Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                // Finishing only closes this screen and returns to the one below it; nothing here
                // signs the user in.
                finish();
            }

            // Each onFailure overload matches a different error body type; all show the same
            // generic message.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                AlertUtil.showErrorMessage(RegisterActivity.this, "注册失败");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                AlertUtil.showErrorMessage(RegisterActivity.this, "注册失败");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                AlertUtil.showErrorMessage(RegisterActivity.this, "注册失败");
            }
        });
    }

    /**
     * 发送验证码
     */
    public void sendSMS() {
        // Empty or malformed numbers return before the button is disabled, so it stays usable.
        String phone = phoneText.getText().toString();
        if("".equals(phone)){
            Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if(!ValidateUtil.checkMobileNumber(phone)){
            Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
            return;
        }
        AlertUtil.showInfoMessage(this, "获取中..");
        RequestParams params = new RequestParams();
        params.put("tel", phone);
        // 设置成不可点
        checkCodeBtn.setClickable(false);


        // The button is disabled before the GET so repeated taps cannot queue more requests; each
        // failure path re-enables it.
        HttpUtil.asyncGet(API.URL_GET_CODE, params, new JsonHttpResponseHandler() {
            @Override
            public void onFinish() {
                super.onFinish();
                AlertUtil.dismiss(ctx);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if(!CommonUtil.checkStatus(response)){
                    Toast.makeText(ctx, response.optString("msg"), Toast.LENGTH_SHORT).show();
                    // No countdown starts on a failed status, so clickability is restored at once.
                    checkCodeBtn.setClickable(true);
                    return;
                }
                AlertUtil.showInfoMessage(RegisterActivity.this, "验证码已发送");

                // After a successful send the button stays unclickable until the handler sees zero
                // seconds. Each successful send starts a new thread that shares the same handler.
                CheckCodeThread ccThread = new CheckCodeThread(handler);
                ccThread.start();

                checkCodeBtn.setBackgroundResource(R.drawable.bg_register_check_number);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                AlertUtil.showErrorMessage(RegisterActivity.this, "验证码获取失败");

                checkCodeBtn.setClickable(true);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                AlertUtil.showErrorMessage(RegisterActivity.this, "验证码获取失败");

                checkCodeBtn.setClickable(true);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                AlertUtil.showErrorMessage(RegisterActivity.this, "验证码获取失败");

                checkCodeBtn.setClickable(true);
            }
        });


    }
    /*
    接收消息
     */
    private Handler handler = new Handler(){
        // Handles only what 1000. The second value defaults to 0 when absent, which ends the
        // countdown. For example second 30 sets the retry label with (30); second 0 sets the plain
        // retry label, re-enables the button and restores the normal background.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 验证码倒计时
                case 1000:
                    // 剩余秒数
                    int second = msg.getData().getInt("second", 0);

                    if(second == 0){
                        checkCodeBtn.setText("重新获取");
                        // 设置成可点
                        checkCodeBtn.setClickable(true);
                        checkCodeBtn.setBackgroundResource(R.drawable.bg_register_check_number_nor);
                    }else{
                        checkCodeBtn.setText("重新获取("+second+")");
                    }
                    break;
            }
        }
    };
}
