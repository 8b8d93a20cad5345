/*
 * Fetches the store user's account details in one request and returns them as a small map with
 * "fullName" and "loginName". The result is fresh on every call, and there is never a next page. A
 * rejected status is shown as an alert and yields an empty map, while a transport failure is
 * thrown.
 */
package com.wellano.app.ddservice.models;

import com.wellano.app.ddservice.base.API;
import android.app.Activity;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.wellano.app.ddservice.utils.AlertUtil;
import com.wellano.app.ddservice.utils.CommonUtil;
import com.wellano.app.ddservice.utils.HttpUtil;
import com.shizhefei.mvc.IDataSource;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class ManagerAccountDataSource implements IDataSource<Map<String,String>> {

    Activity mContext;
    private int page = 1;
    private int maxPage = 10;
    Exception exception;
    public ManagerAccountDataSource(Activity mContext){
        this.mContext = mContext;
    }

    @Override
    public Map<String,String> refresh() throws Exception {
        return loading(1);
    }

    @Override
    public Map<String,String> loadMore() throws Exception {
        return loading(page+1);
    }


    private Map<String,String> loading(final int pageNo) throws  Exception{
        exception = null;
        RequestParams params = new RequestParams();
        // New for each call, so nothing from an earlier load carries over into this result.
        final Map<String,String> mData = new HashMap<String,String>();
        HttpUtil.syncGet(API.URL_GET_STORE_USER_INFO,params,new JsonHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if(!CommonUtil.checkStatus(response)){
                    // Only alerts, so the caller gets the still-empty map rather than an
                    // exception.
                    AlertUtil.alertMainMessage(mContext, response.optString("msg"));
                }else
                {
                    JSONObject data = response.optJSONObject("data");
                    if(data!=null){
                        // optString turns missing keys into "", so when "data" is present both
                        // keys are always set.
                        mData.put("fullName",data.optString("fullName"));
                        mData.put("loginName",data.optString("loginName"));
                    }
                }

            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                exception = new Exception(throwable);
            }
        });

        if (exception != null) {
            // exception is cleared at the start of loading, so only this request's failure is
            // thrown.
            throw exception;
        }
        return mData;
    }


    @Override
    public boolean hasMore() {
        // A single record, so the framework never calls loadMore for more.
        return false;
    }
}
