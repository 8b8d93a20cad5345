/*
 * Signs the user in with phone number and password and, on success, stores the session and opens
 * the main screen. On creation it stops push, shows any msg passed in the intent and hands itself
 * to the application's finishAllActivity. initData prefills the phone saved by the last successful
 * login. login checks the fields and POSTs loginName and loginPwd. A passing status saves the
 * phone, builds a UserInfo from the response, keeps it in the application and in a file, then
 * starts MainActivity and finishes.
 */
package com.wellano.app.ddservice.activity.user;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.wellano.app.ddservice.R;
import com.wellano.app.ddservice.activity.MainActivity;
import com.wellano.app.ddservice.base.API;
import com.wellano.app.ddservice.base.BaseActivity;
import com.wellano.app.ddservice.base.MyApplication;
import com.wellano.app.ddservice.entity.UserInfo;
import com.wellano.app.ddservice.utils.AlertUtil;
import com.wellano.app.ddservice.utils.CommonUtil;
import com.wellano.app.ddservice.utils.HttpUtil;
import com.wellano.app.ddservice.utils.ValidateUtil;
import com.wellano.app.ddservice.utils.ViewUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {

    boolean isShowPwd = false;
    EditText nameText;
    EditText pwdText;
    TextView submitText;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_user_login);
        ViewUtil.setHead(this, "登录");
        // This activity is passed as the header button's listener; in onClick the id
        // head_right_text is the case that opens RegisterActivity.
        ViewUtil.setRightTextBtn(this, "注册", this);

        nameText = (EditText) findViewById(R.id.login_text_name);
        pwdText = (EditText) findViewById(R.id.login_text_pwd);
        submitText = (TextView) findViewById(R.id.login_text_submit);

        // 关闭推送
        CommonUtil.stopPush();
        // 如果传入了提示信息，显示出来
        if (getIntent().getStringExtra("msg") != null){
            Toast.makeText(this, getIntent().getStringExtra("msg"), Toast.LENGTH_LONG).show();
        }

        // 删除所有的Activity
        MyApplication.getApplication().finishAllActivity(this);
    }

    @Override
    protected void initListener() {
        submitText.setOnClickListener(this);
        // 关闭键盘
        ViewUtil.colseSoftInput(this, R.id.login_main_layout);
        // 忘记密码
        findViewById(R.id.login_text_forget_password).setOnClickListener(this);

        // 清空手机号码
        ViewUtil.setEditTextDeleteListener(this, R.id.login_text_name, R.id.login_text_name_cancel);
        // 显示密码
        ViewUtil.setShowPwdTextListener(this, R.id.login_text_pwd, R.id.login_text_name_visible);

    }

    @Override
    protected void initData() {
        // 取出手机号码
        String phone = mAppConfig.getString("phone", "");
        // The value is the one written in the login success callback, so after signing in with a
        // number the field reopens already filled with it.
        nameText.setText(phone);
    }

    @Override
    public void onClick(View v) {
        ViewUtil.colseSoftInput(this);
        switch (v.getId()) {
            case R.id.login_text_submit:
                login();
                break;
            case R.id.login_text_forget_password:
                startActivity(new Intent(this, FindPwdActivity.class));
                break;
            case R.id.head_right_text:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
        }
    }

    public void login(){
        // 手机号码
        String phone = nameText.getText().toString();
        // As on the other screens, the first failing check shows its message and returns; here the
        // password is only checked for being non-empty, with no length rule.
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
        AlertUtil.showInfoMessage(this, "");

        RequestParams params = new RequestParams();
        params.put("loginName", phone);
        params.put("loginPwd", pwd);

        AlertUtil.showLoadingMessage(this);

        HttpUtil.asyncPost(API.URL_USER_LOGIN, params, new JsonHttpResponseHandler() {

            @Override
            public void onFinish() {
                super.onFinish();
                AlertUtil.dismiss(ctx);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // A failed status shows the server's msg and leaves the user on this screen with
                // the entered fields intact.
                if(!CommonUtil.checkStatus(response)){
                    Toast.makeText(ctx, response.optString("msg"), Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                // The phone is saved so initData can prefill it next time. The UserInfo is stored
                // in the application object and written to API.FILE_USER_INFO before MainActivity
                // is started.
                mAppConfig.saveString("phone", phone);
                // 保存用户信息
                UserInfo userInfo = new UserInfo(response);
                MyApplication.getApplication().setUserInfo(userInfo);
                CommonUtil.saveFileData(LoginActivity.this, userInfo, API.FILE_USER_INFO);

                // 跳回首页
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                // Finishing takes the login screen off the back stack, so back from MainActivity
                // does not land here again.
                finish();
            }

            // Every failure shape shows one generic error; the loading dialog is still closed by
            // onFinish.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                AlertUtil.showErrorMessage(LoginActivity.this, "登录失败");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                AlertUtil.showErrorMessage(LoginActivity.this, "登录失败");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                AlertUtil.showErrorMessage(LoginActivity.this, "登录失败");
            }
        });
    }

    /**
     * super is not called, so the system back action is swallowed and this screen cannot be left
     * with back.
     */
    @Override
    public void onBackPressed() {
        // 不让退出
    }
}
