/*
 * Shows an existing user's name, account and password, read from the "name", "phone" and "pwd"
 * intent extras, and lets each one be edited on its own screen. Tapping a row starts the matching
 * Accounts*Activity with two extras: the user "id", copied from this activity's own launching
 * intent, and the row's current text as "value". When an editor returns, onActivityResult writes
 * the returned "value" into the row chosen by result code 1, 2 or 3.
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
 * 修改用户信息
 */
public class UserInfoUpdateActivity extends BaseActivity {

    /**
     * These hold the same mode values as in UserInfoAddActivity.
     */
    public static final int PAGE_ACCOUNTS = 0;      // 账号信息
    public static final int PAGE_USER_ADD = 1;      // 添加用户
    public static final int PAGE_USER_UPDATE = 2;   // 修改用户信息

    TextView nameView, phoneView, pwdView;

    int pageType = PAGE_ACCOUNTS;

    @Override
    protected void initView() {
        // Uses the same layout as the add screen. No right-hand header button is registered here,
        // so onClick reacts only to the three rows.
        setContentView(R.layout.activity_manager_accounts);
        ViewUtil.setBackBtn(this);

        nameView = (TextView) findViewById(R.id.tv_name);
        phoneView = (TextView) findViewById(R.id.tv_phone);
        pwdView = (TextView) findViewById(R.id.tv_pwd);

        // A missing extra comes back as null, and setText(null) leaves that row blank.
        String name = getIntent().getStringExtra("name");
        String phone = getIntent().getStringExtra("phone");
        String pwd = getIntent().getStringExtra("pwd");

        ViewUtil.setHead(this, "账号信息");

        nameView.setText(name);
        phoneView.setText(phone);
        pwdView.setText(pwd);
    }

    @Override
    protected void initListener() {
        // Row taps reach onClick because the activity itself is the listener.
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
                // The id is read again from the launching intent on each tap, so a missing id is
                // forwarded as null.
                Intent intent = new Intent(this, AccountsUpdateNameActivity.class);
                intent.putExtra("id", getIntent().getStringExtra("id"));
                // The editor starts from the row's current text, which includes any edit already
                // returned to this screen.
                intent.putExtra("value", nameView.getText().toString());
                // All three editors share request code 0, so only the result code tells their
                // results apart below.
                startActivityForResult(intent, 0);
                break;
            case R.id.tv_phone:
                intent = new Intent(this, AccountsUpdatePhoneActivity.class);
                intent.putExtra("id", getIntent().getStringExtra("id"));
                intent.putExtra("value", phoneView.getText().toString());
                startActivityForResult(intent, 0);
                break;
            case R.id.tv_pwd:
                intent = new Intent(this, AccountsUpdatePwdActivity.class);
                intent.putExtra("id", getIntent().getStringExtra("id"));
                intent.putExtra("value", pwdView.getText().toString());
                startActivityForResult(intent, 0);
                break;
        }
    }

    /**
     * 添加
     */
    public void add() {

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

        RequestParams params = new RequestParams();
        params.put("fullName", name);
        params.put("loginName", phone);
        params.put("loginPwd", pwd);

        AlertUtil.showLoadingMessage(this);
        HttpUtil.asyncPost(API.URL_STORE_USER_ADD, params, new JsonHttpResponseHandler() {

            public void onFinish() {
                super.onFinish();
                AlertUtil.dismiss(ctx);
            }

            public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
                if (CommonUtil.checkStatus(jsonObject)) {
                    Toast.makeText(UserInfoUpdateActivity.this, "新增成功", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    setResult(PAGE_USER_ADD, intent);
                    finish();
                } else {
                    Toast.makeText(ctx, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                }
            }

            public void onFailure(int i, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                AlertUtil.showErrorMessage(UserInfoUpdateActivity.this, "保存失败");
            }

        });


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // After a back press the data is null, so value stays empty. Any result code other than 1
        // to 3, such as 0 for cancel, leaves every row as it is.
        String value = "";
        if (data != null) {
            value = data.getStringExtra("value");
        }
        // Codes 1, 2 and 3 select the name, account and password rows.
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
