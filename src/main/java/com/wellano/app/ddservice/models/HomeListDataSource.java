/*
 * Fetches the home summary in a single request and hands it to the list framework as one HomeData,
 * with no further pages. The "data" object of the reply is mapped onto HomeData by Gson. A status
 * the server rejects is shown as an alert instead of being thrown; only a transport failure is
 * thrown.
 */
package com.wellano.app.ddservice.models;

import com.wellano.app.ddservice.base.API;
import android.app.Activity;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.wellano.app.ddservice.entity.HomeData;
import com.wellano.app.ddservice.utils.AlertUtil;
import com.wellano.app.ddservice.utils.CommonUtil;
import com.wellano.app.ddservice.utils.HttpUtil;
import com.shizhefei.mvc.IDataSource;

import org.apache.http.Header;
import org.json.JSONObject;

public class HomeListDataSource implements IDataSource<HomeData> {

    Activity mContext;
    private int page = 1;
    private int maxPage = 10;
    Exception exception;
    /**
     * Kept across calls, so a rejected or data-less reply returns the previous result, or an empty
     * HomeData before any success.
     */
    HomeData mData = new HomeData();
     public HomeListDataSource(Activity mContext){
         this.mContext = mContext;
     }

    @Override
    public HomeData refresh() throws Exception {
        return loading(1);
    }

    @Override
    public HomeData loadMore() throws Exception {
        return loading(page+1);
    }

    @Override
    public boolean hasMore() {
        // Always false, so the framework treats each refresh as the whole content.
        return false;
    }

    private HomeData loading(final int pageNo) throws  Exception{
        exception = null;
        RequestParams params = new RequestParams();

        HttpUtil.syncGet(API.URL_GET_HOME_INFO,params,new JsonHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if(!CommonUtil.checkStatus(response)){
                    // The message is shown to the user and no exception is set, so the caller
                    // still receives mData.
                    AlertUtil.alertMainMessage(mContext, response.optString("msg"));
                }else
                {
                    JSONObject data = response.optJSONObject("data");
                    if(data!=null){
                        Gson gson = new Gson();
                        // Replaces mData with a new object each time; JSON keys without a matching
                        // field are dropped.
                        mData = gson.fromJson(data.toString(),HomeData.class);
                    }
                }

            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                exception = new Exception(throwable);
            }
        });

        if (exception != null) {
            // Only onFailure sets exception, so this throws just for transport errors.
            throw exception;
        }
        return mData;
    }
}
