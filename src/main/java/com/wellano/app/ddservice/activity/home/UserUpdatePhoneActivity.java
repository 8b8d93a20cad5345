/*
 * Single-field editor for a user's login account. It shows the incoming "value" extra, and when
 * the header save button is tapped it returns the non-empty text as "value" with result code 2,
 * which UserInfoAddActivity writes into its account row.
 */
package com.wellano.app.ddservice.activity.home;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.wellano.app.ddservice.R;
import com.wellano.app.ddservice.base.BaseActivity;
import com.wellano.app.ddservice.utils.ViewUtil;

public class UserUpdatePhoneActivity extends BaseActivity {

    String action = "";

    EditText valueText;

    protected void initView() {

        // The layout is set before findViewById so that valueText is found; the save button sends
        // its taps to onClick.
        setContentView(R.layout.activity_user_update_phone);
        ViewUtil.setHead(this, "修改账号");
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
        // Only the empty string is rejected; no format check is applied to the account here.
        if ("".equals(value)) {
            Toast.makeText(this, "账号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("value", value);
        // result code 2: account changed
        setResult(2, intent);
        finish();
    }

}
