/*
 * Edits the store manager's full name. The field is pre-filled from the cached StoreInfo, typing
 * is limited to 6 characters, and update requires 2 to 6 characters before posting fullName to the
 * store edit endpoint. initView sets valueText and mContext, so it must run before initData and
 * update. On a success status the cached name is updated and a store-info refresh broadcast lets
 * an open ShopUserInfoActivity redraw its name. This screen then closes.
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
import com.wellano.app.ddservice.utils.ValidateUtil;
import com.wellano.app.ddservice.utils.ViewUtil;

import org.apache.http.Header;
import org.json.JSONObject;

public class ShopUserInfoUpdateNameActivity extends BaseActivity {

    Activity mContext;
    EditText valueText;
    String hint = null;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_user_update_name);
        ViewUtil.setHead(this, "     编辑您的负责人姓名");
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
        // The hint is also the validation message shown by update, so changing its wording changes
        // both.
        hint = "只能输入2-6位字符";
        valueText.setHint(hint);
        // The watcher limit of 6 matches the upper bound of the 2 to 6 range checked in update.
        valueText.addTextChangedListener(new MaxLengthWatcher(6, valueText));
        StoreInfo storeInfo = CommonUtil.getStoreInfo();
        if (storeInfo != null) {
            String name = storeInfo.getFullName();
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
        if ("".equals(value)) {
            Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
        } else if (!ValidateUtil.checkLength(value,2,6)) {
            Toast.makeText(this, hint, Toast.LENGTH_SHORT).show();
        } else {
            RequestParams params = new RequestParams();
            params.put("fullName", value);
            // The loading dialog is closed in onFinish, which runs after either outcome.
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
                    // When the body reports a failure status, the server's msg is shown and the
                    // screen stays open for another try.
                    if (!CommonUtil.checkStatus(response)) {
                        Toast.makeText(ctx, response.optString("msg"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();
                        StoreInfo storeInfo = CommonUtil.getStoreInfo();
                        // The cached StoreInfo is changed in place, and the broadcast goes out
                        // only when that cache exists, but the activity finishes either way.
                        if (storeInfo != null) {
                            storeInfo.setFullName(value);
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
                    AlertUtil.showErrorMessage(mContext, "保存失败");
                }

                // This overload handles failures whose body is plain text instead of JSON, so both
                // kinds of failure show the same save-failed message.
                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      String responseString, Throwable throwable) {
                    AlertUtil.showErrorMessage(mContext, "保存失败");
                }
            });
        }
    }

}
