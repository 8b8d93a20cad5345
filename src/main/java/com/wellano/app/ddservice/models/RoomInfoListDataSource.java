/*
 * Loads the detail of one room, picked by the "id" extra of the hosting activity's intent, through
 * a blocking GET, and returns it as a single map with nested price and photo lists. Both refresh
 * and loadMore funnel into loading. loading resets the exception field, sends the request, and
 * after it returns either rethrows a recorded failure or hands back the map that the success
 * callback filled.
 */
package com.wellano.app.ddservice.models;

import com.wellano.app.ddservice.base.API;
import android.app.Activity;
import android.os.Handler;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.wellano.app.ddservice.utils.AlertUtil;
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

public class RoomInfoListDataSource implements IDataSource<Map<String, Object>> {
    private int page = 1;
    private int maxPage = 10;
    RequestParams params = new RequestParams();
    public Handler handler = new Handler();
    /**
     * This must be the activity that was opened with an "id" string extra, because both the
     * request and the returned map read that extra.
     */
    Activity mContext;
    Exception exception;

    public RoomInfoListDataSource(Activity _context) {
        this.mContext = _context;
    }

    @Override
    public Map<String, Object> refresh() throws Exception {
        return loading(1);
    }

    @Override
    public Map<String, Object> loadMore() throws Exception {
        return loading(page + 1);
    }

    private Map<String, Object> loading(int mPage) throws Exception {
        // The field persists between loads, so it is reset here to stop an old failure from being
        // rethrown.
        exception = null;
        // The id comes from the launching intent rather than from an argument, so every load on
        // this instance asks for the same room.
        params.put("id", mContext.getIntent().getStringExtra("id"));
        // The map stays empty when the status check fails or the reply has no data object.
        final Map<String, Object> map = new HashMap<>();
        String url = API.URL_GET_STORE_ROOM_INFO;
        HttpUtil.syncGet(url, params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        // A failed status check only shows the server's msg and returns the empty
                        // map without throwing.
                        if (!CommonUtil.checkStatus(response)) {
                            AlertUtil.alertMainMessage(mContext, response.optString("msg"));
                        } else {
                            JSONObject jb = response.optJSONObject("data");
                            if (jb != null) {
                                // The id stored in the result is the intent extra, not a value
                                // read from the reply.
                                map.put("id", mContext.getIntent().getStringExtra("id"));
                                map.put("imgUrl", jb.optString("imgUrl"));
                                map.put("roomName", jb.optString("roomName"));
                                map.put("description", jb.optString("description"));
                                List<Map<String, Object>> priceList = new ArrayList<>();
                                JSONArray priceArr = jb.optJSONArray("price");
                                // Each price entry becomes a map of six strings. A missing or
                                // empty array leaves an empty list under "price".
                                if (priceArr != null && priceArr.length() > 0) {
                                    for (int j = 0; j < priceArr.length(); j++) {
                                        JSONObject priceJB = priceArr.optJSONObject(j);
                                        Map<String, Object> priceMap = new HashMap<>();
                                        priceMap.put("id", priceJB.optString("id"));
                                        priceMap.put("beginTime", priceJB.optString("beginTime"));
                                        priceMap.put("endTime", priceJB.optString("endTime"));
                                        priceMap.put("onlinePrice", priceJB.optString("onlinePrice"));
                                        priceMap.put("offlinePrice", priceJB.optString("offlinePrice"));
                                        priceMap.put("state", priceJB.optString("state"));
                                        priceList.add(priceMap);
                                    }
                                }
                                map.put("price", priceList);
                                List<Map<String, Object>> photoList = new ArrayList<>();
                                JSONArray photoArr = jb.optJSONArray("photo");
                                // Photos keep both the imgUrl and imgFullUrl strings as sent; an
                                // absent array yields an empty list.
                                if (photoArr != null && photoArr.length() > 0) {
                                    for (int j = 0; j < photoArr.length(); j++) {
                                        JSONObject photoJB = photoArr.optJSONObject(j);
                                        Map<String, Object> photoMap = new HashMap<>();
                                        photoMap.put("imgUrl", photoJB.optString("imgUrl"));
                                        photoMap.put("imgFullUrl", photoJB.optString("imgFullUrl"));
                                        photoList.add(photoMap);
                                    }
                                }
                                map.put("photo", photoList);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        // The cause is wrapped so loading can rethrow it after the request
                        // returns.
                        exception = new Exception(throwable);
                    }

                }
        );
        // the request is synchronous, so the callbacks have already run here
        if (exception != null) {
            throw exception;
        }
        return map;
    }

    @Override
    public boolean hasMore() {
        // Always reports that there are no further pages.
        return false;
    }
}
