/*
 * Lets the user edit the store's withdrawal account holder name and save it to the server.
 * initView sets valueText and mContext, so it must run before initData and update, which both use
 * them. initData pre-fills the field from the cached StoreInfo and caps input at 20 characters.
 * Tapping the header's right text calls update, which posts the value as outFullName to the store
 * edit endpoint. On a success status the cached StoreInfo is updated, a store-info refresh
 * broadcast is sent so other screens can re-read it, and the activity closes.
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
import com.wellano.app.ddservice.entity.StoreInfo;
import com.wellano.app.ddservice.utils.AlertUtil;
import com.wellano.app.ddservice.utils.CommonUtil;
import com.wellano.app.ddservice.utils.HttpUtil;
import com.wellano.app.ddservice.utils.ViewUtil;

import org.apache.http.Header;
import org.json.JSONObject;

public class ShopUserAccountsUpdateNameActivity extends BaseActivity {

    EditText valueText;
    Activity mContext;
    String hint = null;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_user_update_name);
        ViewUtil.setHead(this, "编辑您的提现户名");
        ViewUtil.setBackBtn(this);
        ViewUtil.setRightTextBtn(this, "保存", this);
        valueText = (EditText) findViewById(R.id.update_value);
        mContext = this;
    }

    @Override
    protected void initListener() {
        ViewUtil.setEditTextDeleteListener(this, R.id.update_value,
                R.id.update_cancel);
        ViewUtil.colseSoftInput(this, R.id.activity_main_layout);
    }

    @Override
    protected void initData() {
        hint = "请输入提现户名";
        valueText.setHint(hint);
        // The watcher is set to a limit of 20 characters, so update itself only checks for an
        // empty value.
        valueText.addTextChangedListener(new MaxLengthWatcher(20, valueText));
        StoreInfo storeInfo = CommonUtil.getStoreInfo();
        if (storeInfo != null) {
            String name = storeInfo.getOutFullName();
            // Only a non-empty stored name replaces the field; otherwise the hint stays visible.
            if (name != null && !"".equals(name)) {
                valueText.setText(name);
            }
        }

    }

    @Override
    public void onClick(View v) {
        ViewUtil.colseSoftInput(this);
        switch (v.getId()) {
            case R.id.head_right_text:
                update();
                break;
        }
    }

    public void update() {
        final String value = valueText.getText().toString();
        // Only the exact empty string is rejected; a value made only of spaces is still posted.
        if ("".equals(value)) {
            Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
        } else {

            RequestParams params = new RequestParams();
            params.put("outFullName", value);
            // The loading dialog shown here is closed in onFinish, which runs after either success
            // or failure.
            AlertUtil.showLoadingMessage(mContext);
            String url = API.URL_STORE_EDIT_INFO;
            HttpUtil.asyncPost(url, params, new JsonHttpResponseHandler() {

                @Override
                public void onFinish() {
                    super.onFinish();
                    AlertUtil.dismiss(ctx);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      JSONObject response) {
                    // A successful HTTP response can still carry a failure status in its body;
                    // then the server's msg is shown and the screen stays open so the user can
                    // retry.
                    if (!CommonUtil.checkStatus(response)) {
                        Toast.makeText(ctx, response.optString("msg"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();
                        StoreInfo storeInfo = CommonUtil.getStoreInfo();
                        // The cached StoreInfo is changed in place with the saved value, and the
                        // refresh broadcast goes out only when that cache exists, but the activity
                        // finishes either way.
                        if (storeInfo != null) {
                            storeInfo.setOutFullName(value);
                            Intent intent = new Intent();
                            intent.setAction(API.BROADCAST_REFRESH_STORE_INFO);
                            sendBroadcast(intent);
                        }
                        finish();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      Throwable throwable, JSONObject errorResponse) {
                    // On a failed request nothing is written to the cache and the screen stays
                    // open with the entered value, so saving can be tried again.
                    AlertUtil.showErrorMessage(mContext, "保存失败");
                }
            });
        }
    }

}
