/*
 * Single-field editor for a user's password. It shows the incoming "value" extra, and when the
 * header save button is tapped it requires non-empty text that passes ValidateUtil.checkPwd. It
 * then returns that text as "value" with result code 3, which UserInfoAddActivity writes into its
 * password row.
 */
package com.wellano.app.ddservice.activity.home;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.wellano.app.ddservice.R;
import com.wellano.app.ddservice.base.BaseActivity;
import com.wellano.app.ddservice.utils.ValidateUtil;
import com.wellano.app.ddservice.utils.ViewUtil;

public class UserUpdatePwdActivity extends BaseActivity {

    String action = "";

    EditText valueText;

    protected void initView() {

        // The layout is set before findViewById so that valueText is found; the save button sends
        // its taps to onClick.
        setContentView(R.layout.activity_user_update_pwd);
        ViewUtil.setHead(this, "修改密码");
        ViewUtil.setBackBtn(this);
        ViewUtil.setRightTextBtn(this, "保存", this);

        valueText = (EditText) findViewById(R.id.update_value);
    }

    protected void initListener() {
        ViewUtil.setEditTextDeleteListener(this, R.id.update_value, R.id.update_cancel);
        ViewUtil.colseSoftInput(this, R.id.activity_main_layout);
    }

    protected void initData() {

        // A missing extra gives null, which the field shows as empty.
        String name = getIntent().getStringExtra("value");
        valueText.setText(name);

    }

    public void onClick(View view) {

        // The keyboard is closed before the click is dispatched.
        ViewUtil.colseSoftInput(this);

        switch (view.getId()) {
            case R.id.head_right_text:
                update();
                break;
        }
    }

    public void update() {
        String value = valueText.getText().toString();
        // The empty check runs first, so an empty entry gets its own message rather than the
        // length rule's.
        if ("".equals(value)) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // If checkPwd fails, the toast states a 6 to 16 character rule and the screen stays open
        // with the text kept.
        if (!ValidateUtil.checkPwd(value)) {
            Toast.makeText(this, "只能输入6-16位字符", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("value", value);
        // result code 3: password changed
        setResult(3, intent);
        finish();
    }

}
