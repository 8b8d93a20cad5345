/*
 * Loads pages of store comments for the list framework's IDataSource contract: refresh starts over
 * and loadMore asks for the next page, both through loading. Paging is by offset, since the
 * request's "i" is totalCount, the number of rows already received. page counts pages that
 * returned rows, and maxPage is fixed once an empty page comes back. Each row becomes a map of
 * string fields plus a "photo" list of strings. A rejected or failed request is thrown to the
 * caller.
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

public class EvaluateListDataSource implements IDataSource<List<Map<String,Object>>> {

    Activity mContext;
    private int page = 1;
    private int maxPage = Integer.MAX_VALUE;
    Exception exception;
    /**
     * Offset sent as "i"; it grows only by rows actually returned, so a short page moves the next
     * offset by its own row count.
     */
    int totalCount=0;
    public EvaluateListDataSource(Activity mContext){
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

    /**
     * Example: refresh gets 10 rows, giving page=1 and totalCount=10. loadMore then sends i=10
     * with pageNo 2 and gets 4 rows, giving page=2 and totalCount=14. The next loadMore sends
     * i=14, gets none, and maxPage becomes 2.
     */
    private List<Map<String,Object>> loading(final int pageNo) throws Exception {
        exception = null;
        if(pageNo==1){
            totalCount=0;
            maxPage=Integer.MAX_VALUE;
        }

        RequestParams params = new RequestParams();
        params.put("i", totalCount);
        // Comments are filtered by the "id" extra of the hosting activity's intent; without it no
        // tradeId is sent.
        String id = mContext.getIntent().getStringExtra("id");
        if(id!=null){
            params.put("tradeId", id);
        }
        final List<Map<String,Object>> list = new ArrayList<Map<String, Object>>();
        // The handler writes into list, exception, page and maxPage, which are read right after
        // this call returns, so the code depends on the handler having run by then.
        HttpUtil.syncGet(API.URL_STORE_COMMENT, params, new JsonHttpResponseHandler() {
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
                            map0.put("faceUrl",jb.optString("faceUrl"));
                            map0.put("nickName",jb.optString("nickName"));
                            map0.put("star",jb.optString("star"));
                            map0.put("content",jb.optString("content"));
                            map0.put("createTime",jb.optString("createTime"));
                            // A missing or empty "photo" array still yields an empty list, so each
                            // row map holds a List under that key.
                            List<String> photoList = new ArrayList<String>();
                            JSONArray photo = jb.optJSONArray("photo");
                            if(photo!=null && photo.length()>0){
                                for (int j = 0; j < photo.length(); j++) {
                                    photoList.add(photo.optString(j));
                                }
                            }
                            map0.put("photo",photoList);
                            list.add(map0);
                        }
                        // page advances only when rows arrive, so a failed or empty request leaves
                        // loadMore aiming at the same next page.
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
            // Throwing here skips the totalCount update, so a failed request does not move the
            // offset.
            throw exception;
        }
        totalCount+=list.size();
        return list;
    }

    @Override
    public boolean hasMore() {
        // An empty page set maxPage to the last page with rows, so the list stops asking.
        return page < maxPage;
    }
}
