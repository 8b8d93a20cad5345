/*
 * Collects a new user's full name, login account and password, then posts them to the store-user
 * add endpoint. Tapping a row opens a one-field editor through startActivityForResult, passing the
 * row's current text as the "value" extra. The editor sends back the edited text, and
 * onActivityResult picks the row by result code: 1 for name, 2 for account, 3 for password. The
 * header's right-hand button runs add(), which checks the three rows and shows a loading alert
 * during the async POST. Once the success dialog is tapped, it finishes with result PAGE_USER_ADD.
 */
package com.wellano.app.ddservice.activity.home;

import com.wellano.app.ddservice.base.API;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.wellano.app.ddservice.R;
import com.wellano.app.ddservice.base.BaseActivity;
import com.wellano.app.ddservice.utils.AlertUtil;
import com.wellano.app.ddservice.utils.CommonUtil;
import com.wellano.app.ddservice.utils.HttpUtil;
import com.wellano.app.ddservice.utils.ViewUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 添加用户信息
 */
public class UserInfoAddActivity extends BaseActivity {

    /**
     * PAGE_USER_ADD also serves as the result code returned to the caller after a successful add.
     */
    public static final int PAGE_ACCOUNTS = 0;      // 账号信息
    public static final int PAGE_USER_ADD = 1;      // 添加用户
    public static final int PAGE_USER_UPDATE = 2;   // 修改

    /**
     * Display rows for the three fields; in this class their text changes only when an editor
     * result arrives in onActivityResult.
     */
    TextView nameView, phoneView, pwdView;

    int pageType = PAGE_ACCOUNTS;

    @Override
    protected void initView() {
        // The layout must be set before the findViewById calls below, or those lookups return
        // null.
        setContentView(R.layout.activity_manager_accounts);
        ViewUtil.setBackBtn(this);
        ViewUtil.setHead(this, "账号信息");
        ViewUtil.setRightTextBtn(this, "添加", this);

        nameView = (TextView) findViewById(R.id.tv_name);
        phoneView = (TextView) findViewById(R.id.tv_phone);
        pwdView = (TextView) findViewById(R.id.tv_pwd);

        pageType = getIntent().getIntExtra("pageType", PAGE_ACCOUNTS);
    }

    @Override
    protected void initListener() {
        // The activity itself is the listener, so every row tap lands in onClick and is dispatched
        // by view id.
        nameView.setOnClickListener(this);
        phoneView.setOnClickListener(this);
        pwdView.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_name:
                // All three editors use request code 0, so onActivityResult tells their results
                // apart only by result code.
                Intent intent = new Intent(this, UserUpdateNameActivity.class);
                intent.putExtra("value", nameView.getText().toString());
                startActivityForResult(intent, 0);
                break;
            case R.id.tv_phone:
                intent = new Intent(this, UserUpdatePhoneActivity.class);
                intent.putExtra("value", phoneView.getText().toString());
                startActivityForResult(intent, 0);
                break;
            case R.id.tv_pwd:
                intent = new Intent(this, UserUpdatePwdActivity.class);
                intent.putExtra("value", pwdView.getText().toString());
                startActivityForResult(intent, 0);
                break;
            // This is the "添加" text button that initView registered on the header.
            case R.id.head_right_text:
                add();
                break;
        }
    }

    /**
     * 添加
     */
    public void add() {

        // The checks run in the order name, account, password and stop at the first empty field,
        // so one tap shows at most one toast; text made only of spaces passes.
        String name = nameView.getText().toString();
        if ("".equals(name)) {
            Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        final String phone = phoneView.getText().toString();
        if ("".equals(phone)) {
            Toast.makeText(this, "帐号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        String pwd = pwdView.getText().toString();
        if ("".equals(pwd)) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // The account row is sent as loginName, so the phone row's text becomes the login account.
        RequestParams params = new RequestParams();
        params.put("fullName", name);
        params.put("loginName", phone);
        params.put("loginPwd", pwd);

        // The handler's onFinish dismisses this alert after success or failure alike.
        AlertUtil.showLoadingMessage(this);
        HttpUtil.asyncPost(API.URL_STORE_USER_ADD, params, new JsonHttpResponseHandler() {

            public void onFinish() {
                super.onFinish();
                AlertUtil.dismiss(ctx);
            }

            // CommonUtil.checkStatus judges the response body, so a reply that arrives but reports
            // a failure shows the server's "msg" text instead.
            public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
                if (CommonUtil.checkStatus(jsonObject)) {
                    AlertUtil.showSuccessMessage(ctx, "新增成功", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            // The caller gets PAGE_USER_ADD (1) with an empty intent, and only
                            // after the user taps the success dialog.
                            setResult(PAGE_USER_ADD, intent);
                            finish();
                        }
                    });
                } else {
                    Toast.makeText(ctx, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                }
            }

            // HTTP failures show a generic save-failed alert, and the entered values stay on
            // screen for a retry.
            public void onFailure(int i, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                AlertUtil.showErrorMessage(UserInfoAddActivity.this, "保存失败");
            }

        });


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled editor returns null data, so value stays empty. Its result code, 0
        // (RESULT_CANCELED), matches no branch below, and the rows stay unchanged.
        String value = "";
        if (data != null) {
            value = data.getStringExtra("value");
        }
        // Code 1 comes from UserUpdateNameActivity, 2 from UserUpdatePhoneActivity and 3 from
        // UserUpdatePwdActivity.
        if (resultCode == 1) {
            nameView.setText(value);
        } else if (resultCode == 2) {
            phoneView.setText(value);
        } else if (resultCode == 3) {
            pwdView.setText(value);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

}
