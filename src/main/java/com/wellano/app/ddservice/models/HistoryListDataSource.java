/*
 * Loads store history records page by page for the list framework, with refresh restarting at
 * offset zero and loadMore continuing from the rows already received. loading sends the running
 * row count as "i" and turns each returned object into a map of string fields. It updates page,
 * maxPage and totalCount, which hasMore reads. A status the server rejects becomes a
 * ServerException, and a transport failure becomes a wrapped Exception; either is thrown after the
 * request.
 */
package com.wellano.app.ddservice.models;

import com.wellano.app.ddservice.base.API;
import android.app.Activity;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.wellano.app.ddservice.custom.ServerException;
import com.wellano.app.ddservice.utils.CommonUtil;
import com.wellano.app.ddservice.utils.HttpUtil;
import com.shizhefei.mvc.IDataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryListDataSource implements IDataSource<List<Map<String,Object>>> {

    Activity mContext;
    private int page = 1;
    private int maxPage = Integer.MAX_VALUE;
    Exception exception;
    /**
     * Rows received since the last refresh; it doubles as the request offset.
     */
    int totalCount=0;
    public HistoryListDataSource(Activity mContext){
        this.mContext = mContext;
    }

    @Override
    public List<Map<String,Object>> refresh() throws Exception {
        return loading(1);
    }

    @Override
    public List<Map<String,Object>> loadMore() throws Exception {
        return loading(page + 1);
    }


    private List<Map<String,Object>> loading(final int pageNo) throws Exception {
        exception = null;
        // A refresh resets the offset and lifts the page cap, so a list that had ended can load
        // again.
        if(pageNo==1){
            totalCount=0;
            maxPage=Integer.MAX_VALUE;
        }

        RequestParams params = new RequestParams();
        // Offset, not page number: after pages of 10 and 7 rows the next request sends i=17.
        params.put("i", totalCount);
        final List<Map<String,Object>> list = new ArrayList<Map<String, Object>>();
        // exception, list, page and maxPage are set inside the handler and checked right after
        // this call, so the handler must have finished when syncGet returns.
        HttpUtil.syncGet(API.URL_STORE_HISTORY, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (!CommonUtil.checkStatus(response)) {
                    exception = new ServerException(response.optString("msg"));
                } else {
                    JSONArray company = response.optJSONArray("data");
                    // An empty reply sets maxPage to the unchanged page, which ends hasMore.
                    if (null != company && company.length() > 0) {
                        for (int i = 0; i < company.length(); i++) {
                            JSONObject jb = company.optJSONObject(i);
                            HashMap<String,Object> map0 = new HashMap<String,Object>();
                            map0.put("id",jb.optString("id"));
                            // Every value is read with optString, so a missing key becomes ""
                            // rather than an error, and each map has all eleven keys.
                            map0.put("amount",jb.optString("amount"));
                            map0.put("refundAmount",jb.optString("refundAmount"));
                            map0.put("tip",jb.optString("tip"));
                            map0.put("outAmount",jb.optString("outAmount"));
                            map0.put("state",jb.optString("state"));
                            map0.put("stateName",jb.optString("stateName"));

                            map0.put("finishedTrade",jb.optString("finishedTrade"));
                            map0.put("refundTrade",jb.optString("refundTrade"));
                            map0.put("startTime",jb.optString("startTime"));
                            map0.put("endTime",jb.optString("endTime"));
                            list.add(map0);
                        }
                        // Recorded only for a non-empty reply, so loadMore keeps asking for the
                        // same next page after an empty or failed one.
                        page = pageNo;
                    } else {
                        maxPage = page;
                    }

                }

            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                exception = new Exception(throwable);
            }


        });

        if (exception != null) {
            // On failure totalCount is left as it was, so a retry sends the same offset.
            throw exception;
        }
        totalCount+=list.size();
        return list;
    }

    @Override
    public boolean hasMore() {
        // Example: after pages 1 and 2, an empty third reply sets maxPage=2 while page stays 2, so
        // this returns false.
        return page < maxPage;
    }
}
