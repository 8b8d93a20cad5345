/*
 * Loads pages of store trades for the list framework, filtered by a state code and optional intent
 * extras, and posts the query with syncPost. The state code picks either a list of states or a
 * single state. The offset "i" is the count of rows already received. Each trade object becomes a
 * map of string fields. page, maxPage and totalCount are updated as in the other list sources, so
 * hasMore turns false after the first empty reply.
 */
package com.wellano.app.ddservice.models;

import com.wellano.app.ddservice.base.API;
import android.app.Activity;
import android.os.Handler;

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

public class OrderAllListDataSource implements IDataSource<List<Map<String,Object>>> {

    Activity mContext;
    private int page = 1;
    private int maxPage = Integer.MAX_VALUE;
    Exception exception;
    /**
     * Chosen at construction: 0, 7 and 9 map to fixed lists of states, and any other value is sent
     * as a single "state".
     */
    int state=0;
    int totalCount=0;
    /**
     * A field shared by every call, so each loading call puts its date or accountId, state and i
     * into the same object instead of a fresh one.
     */
    RequestParams params = new RequestParams();
    /**
     * Created with the no-argument Handler constructor, which binds it to the constructing
     * thread's Looper, so construction needs a thread that has one.
     */
    public Handler handler = new Handler();
    public OrderAllListDataSource(Activity mContext,int state){
        this.mContext = mContext;
        this.state = state;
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
        if (pageNo == 1) {
            totalCount = 0;
            maxPage = Integer.MAX_VALUE;
        }

        // The intent's "type" extra decides the extra filter: 0 or absent adds none, 1 sends
        // "data" as "date", and any other value sends it as "accountId".
        if(mContext.getIntent()!=null) {
            int type = mContext.getIntent().getIntExtra("type", 0);
            if (type != 0) {
                String data = mContext.getIntent().getStringExtra("data");
                if (type == 1) {
                    params.put("date", data);
                } else {
                    params.put("accountId", data);
                }
            }
        }
        // Example: state 7 sends state[]="7,8", state 9 sends "4,5,6", and state 3 sends state=3.
        if(state==0) {
            params.put("state[]", "2,3,4,5,6,7,8");
        }else if(state==7) {
            params.put("state[]", "7,8");
        }else if(state==9) {
            params.put("state[]", "4,5,6");
        }else{
            params.put("state", state);
        }
        // Offset in rows: after pages of 10 and 6 the next request sends i=16.
        params.put("i", totalCount);
        final List<Map<String,Object>> list = new ArrayList<Map<String, Object>>();


        // The handler fills list and may set exception, page or maxPage; all are read right after
        // this call returns.
        HttpUtil.syncPost(API.URL_STORE_TRADE, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (!CommonUtil.checkStatus(response)) {
                    exception = new ServerException(response.optString("msg"));
                } else {
                    JSONArray data = response.optJSONArray("data");
                    if (null != data && data.length() > 0) {
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject jb = data.optJSONObject(i);
                            HashMap<String,Object> map0 = new HashMap<String,Object>();
                            map0.put("id",jb.optString("id"));
                            map0.put("roomName",jb.optString("roomName"));
                            map0.put("beginTime",jb.optString("beginTime"));
                            map0.put("endTime",jb.optString("endTime"));
                            map0.put("tip",jb.optString("tip"));
                            map0.put("amount",jb.optString("amount"));
                            map0.put("faceUrl",jb.optString("faceUrl"));
                            map0.put("fullName",jb.optString("fullName"));
                            map0.put("sex",jb.optString("sex"));
                            map0.put("sexName",jb.optString("sexName"));
                            map0.put("tel",jb.optString("tel"));
                            map0.put("createTime",jb.optString("createTime"));
                            map0.put("companyUser",jb.optString("companyUser"));
                            // optString stores every value as a string, so state arrives as text
                            // even if the server sends a number.
                            map0.put("state",jb.optString("state"));
                            map0.put("stateName",jb.optString("stateName"));
                            list.add(map0);
                        }
                        // Advanced only when rows arrive, so a failed or empty reply leaves
                        // loadMore aiming at the same page.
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
            throw exception;
        }
        // Skipped when an exception is thrown above, so a failed request does not move the offset.
        totalCount += list.size();
        return list;
    }

    @Override
    public boolean hasMore() {
        return page < maxPage;
    }
}
