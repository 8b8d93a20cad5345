/*
 * Fetches the store's room list for one state value with a blocking GET and turns the JSON reply
 * into a list of maps, one per room, each holding nested lists of price periods and photos. Both
 * refresh and loadMore go through loading. loading clears the exception field, sends the request,
 * and then either returns the list the success callback filled or rethrows what the failure
 * callback recorded. The params, page and exception fields live on the instance, so overlapping
 * calls would share them.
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

public class RoomAllListDataSource implements IDataSource<List<Map<String, Object>>> {
    /**
     * This is the last page that returned rows. loadMore asks for page + 1, and the value only
     * moves forward when a reply carries a non-empty data array.
     */
    private int page = 1;
    private int maxPage = 10;
    int state = 0;
    RequestParams params = new RequestParams();
    /**
     * The no-argument Handler binds to the Looper of the thread that builds it, so the constructor
     * has to run on a thread that has a Looper.
     */
    public Handler handler = new Handler();
    Activity mContext;
    /**
     * The failure callback sets this field and loading reads it once the request returns; this is
     * how a network error inside the callback reaches the caller.
     */
    Exception exception;

    public RoomAllListDataSource(Activity _context, int _state) {
        this.mContext = _context;
        this.state = _state;
    }

    @Override
    public List<Map<String, Object>> refresh() throws Exception {
        return loading(1);
    }

    @Override
    public List<Map<String, Object>> loadMore() throws Exception {
        return loading(page + 1);
    }

    private List<Map<String, Object>> loading(final int mPage) throws Exception {
        // This is cleared first because the field outlives each call; otherwise an earlier failure
        // would be thrown again after a later successful load.
        exception = null;
        params.put("state", state);
        final List<Map<String, Object>> list = new ArrayList<>();
        String url = API.URL_GET_STORE_ROOM_LIST;
        HttpUtil.syncGet(url, params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        // A failed status check only shows the server's msg and throws nothing, so
                        // the caller gets an empty list.
                        if (!CommonUtil.checkStatus(response)) {
                            AlertUtil.alertMainMessage(mContext, response.optString("msg"));
                        } else {
                            JSONArray arr = response.optJSONArray("data");
                            if (arr != null && arr.length() > 0) {
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject jb = arr.optJSONObject(i);
                                    Map<String, Object> map = new HashMap<>();
                                    // optString gives an empty string for a missing key, so each
                                    // room map holds these strings plus the price and photo lists,
                                    // even when those lists are empty.
                                    map.put("id", jb.optString("id"));
                                    map.put("imgUrl", jb.optString("imgUrl"));
                                    map.put("roomName", jb.optString("roomName"));
                                    map.put("description", jb.optString("description"));
                                    List<Map<String, Object>> priceList = new ArrayList<>();
                                    JSONArray priceArr = jb.optJSONArray("price");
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
                                    list.add(map);
                                }
                                // Example: with page at 1, loadMore calls loading(2). A non-empty
                                // reply moves page to 2, so the next loadMore asks for 3. An empty
                                // reply leaves page at 1, so the next loadMore asks for 2 again.
                                page = mPage;
                            } else {
                                maxPage = page;
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        // The cause is wrapped so loading can rethrow it as a checked Exception
                        // after the call.
                        exception = new Exception(throwable);
                    }

                }
        );
        // the request is synchronous, so the callbacks have already run here
        if (exception != null) {
            throw exception;
        }
        return list;
    }

    @Override
    public boolean hasMore() {
        // Returns false whatever page holds.
        return false;
    }
}
