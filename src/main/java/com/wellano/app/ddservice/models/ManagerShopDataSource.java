/*
 * Loads the store's details in one request and returns them as a StoreInfo built by Gson from the
 * reply's "data" object. The result lives in a field between calls and is replaced only when a
 * reply carries data. A rejected status is alerted rather than thrown, and a transport failure is
 * thrown. hasMore is always false.
 */
package com.wellano.app.ddservice.models;

import com.wellano.app.ddservice.base.API;
import android.app.Activity;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.wellano.app.ddservice.entity.StoreInfo;
import com.wellano.app.ddservice.utils.AlertUtil;
import com.wellano.app.ddservice.utils.CommonUtil;
import com.wellano.app.ddservice.utils.HttpUtil;
import com.shizhefei.mvc.IDataSource;

import org.apache.http.Header;
import org.json.JSONObject;

public class ManagerShopDataSource implements IDataSource<StoreInfo> {

    Activity mContext;
    private int page = 1;
    private int maxPage = 10;
    Exception exception;
    /**
     * Starts as null, so a first load whose status is rejected or whose reply lacks "data" returns
     * null.
     */
    StoreInfo mData = null;
    public ManagerShopDataSource(Activity mContext){
        this.mContext = mContext;
    }

    @Override
    public StoreInfo refresh() throws Exception {
        return loading(1);
    }

    @Override
    public StoreInfo loadMore() throws Exception {
        return loading(page + 1);
    }

    @Override
    public boolean hasMore() {
        return false;
    }


    private StoreInfo loading(final int pageNo) throws  Exception{
        exception = null;
        RequestParams params = new RequestParams();

        HttpUtil.syncGet(API.URL_GET_STORE_INFO,params,new JsonHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if(!CommonUtil.checkStatus(response)){
                    // No exception is set here, so loading goes on to return whatever mData held
                    // before.
                    AlertUtil.alertMainMessage(mContext, response.optString("msg"));
                }else
                {
                    JSONObject data = response.optJSONObject("data");
                    if(data!=null){
                        Gson gson = new Gson();
                        // Replaced only on success, so a later bad reply returns the StoreInfo
                        // from the last good one.
                        mData = gson.fromJson(data.toString(),StoreInfo.class);
                    }
                }

            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                exception = new Exception(throwable);
            }
        });

        if (exception != null) {
            throw exception;
        }
        // May be null; callers need to handle that before the first successful load.
        return mData;
    }
}
