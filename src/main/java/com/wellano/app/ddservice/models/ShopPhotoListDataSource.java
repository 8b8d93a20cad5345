/*
 * Fetches the store's photo list with a blocking GET and returns it as maps holding each photo's
 * id and imgUrl strings. Both refresh and loadMore go through loading. loading clears the
 * exception field, sends the params held in the field, and then returns the list the success
 * callback filled or rethrows the failure the error callback recorded.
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

public class ShopPhotoListDataSource implements IDataSource<List<Map<String, Object>>> {
    private int page = 1;
    private int maxPage = 100;
    RequestParams params = new RequestParams();
    public Handler handler = new Handler();
    Activity mContext;
    Exception exception;

    public ShopPhotoListDataSource(Activity _context) {
        this.mContext = _context;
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
        // The field outlives each call, so it is cleared first; otherwise a previous failure would
        // be thrown again.
        exception = null;
        final List<Map<String, Object>> list = new ArrayList<>();
        String url = API.URL_GET_STORE_PHOTO;
        HttpUtil.syncGet(url, params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        // A failed status check only shows the server's msg. Nothing is thrown, so
                        // the caller receives an empty list.
                        if (!CommonUtil.checkStatus(response)) {
                            AlertUtil.alertMainMessage(mContext, response.optString("msg"));
                        } else {
                            JSONArray arr = response.optJSONArray("data");
                            if (arr != null && arr.length() > 0) {
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject jb = arr.optJSONObject(i);
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("id", jb.optString("id"));
                                    // optString turns a missing key into an empty string, so both
                                    // entries are always present.
                                    map.put("imgUrl", jb.optString("imgUrl"));
                                    list.add(map);
                                }
                                // The page only advances after a non-empty reply. For example,
                                // loadMore from page 1 sets page to 2 on success, but an empty
                                // reply keeps page at 1.
                                page = mPage;
                            } else {
                                maxPage = page;
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        // The cause is wrapped so loading can rethrow it as a checked Exception.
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
        // Returns false regardless of page.
        return false;
    }
}
