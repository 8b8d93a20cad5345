/*
 * Loads the store's messages page by page for the list framework, using the same offset scheme as
 * the other list sources. The count of rows already received goes out as "i", and each message
 * object becomes a map of its string fields. page, maxPage and totalCount are shared by refresh,
 * loadMore and hasMore, so they must change together. A rejected status becomes a ServerException,
 * and a transport failure a wrapped Exception.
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

public class MessageListDataSource implements IDataSource<List<Map<String,Object>>> {

    Activity mContext;
    private int page = 1;
    private int maxPage = Integer.MAX_VALUE;
    Exception exception;
    /**
     * Rows received since the last refresh, sent as the "i" offset.
     */
    int totalCount=0;

    public MessageListDataSource(Activity mContext) {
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
        // Only a refresh clears the offset and the last page; loadMore continues from totalCount.
        if (pageNo == 1) {
            totalCount = 0;
            maxPage = Integer.MAX_VALUE;
        }
        RequestParams params = new RequestParams();
        // Example: two pages of 20 rows give totalCount=40, so the third request sends i=40.
        params.put("i", totalCount);
        final List<Map<String,Object>> list = new ArrayList<Map<String, Object>>();
        // The handler's writes to list and exception are read straight after this call, so they
        // must be complete when syncGet returns.
        HttpUtil.syncGet(API.URL_STORE_MSG, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (!CommonUtil.checkStatus(response)) {
                   exception = new ServerException(response.optString("msg"));
                } else {
                    JSONArray company = response.optJSONArray("data");
                    if (null != company && company.length() > 0) {
                        for (int i = 0; i < company.length(); i++) {
                            JSONObject jb = company.optJSONObject(i);
                            HashMap<String,Object> map0 = new HashMap<String,Object>();
                            map0.put("id",jb.optString("id"));
                            map0.put("type",jb.optString("type"));
                            map0.put("typeName",jb.optString("typeName"));
                            map0.put("content",jb.optString("content"));
                            map0.put("refId",jb.optString("refId"));
                            map0.put("createTime",jb.optString("createTime"));
                            // "view" is copied as a string, like every other field; optString
                            // gives "" when it is absent.
                            map0.put("view",jb.optString("view"));
                            list.add(map0);
                        }
                        // Set only when rows arrive, so loadMore after an empty or failed reply
                        // targets the same page number again.
                        page = pageNo;
                    } else {
                        // No rows leaves page unchanged and makes it the last page, ending hasMore.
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
            // Thrown before totalCount grows, so a failed page leaves the offset unchanged.
            throw exception;
        }
        // Counted only after a successful reply, keeping the next "i" equal to the rows the caller
        // has received.
        totalCount += list.size();
        return list;
    }

    @Override
    public boolean hasMore() {
        // Stays true while pages keep returning rows, because maxPage is Integer.MAX_VALUE until
        // an empty reply.
        return page < maxPage;
    }
}
