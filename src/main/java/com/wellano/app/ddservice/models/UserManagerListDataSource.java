/*
 * Fetches the store's user list with a blocking GET and returns one map per user, holding the id,
 * fullName and loginName strings. Both refresh and loadMore go through loading. loading resets the
 * exception field, sends the request, and then rethrows a failure recorded by the error callback
 * or returns the rows the success callback collected.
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

public class UserManagerListDataSource implements IDataSource<List<Map<String, Object>>> {
    private int page = 1;
    private int maxPage = 10;
    RequestParams params = new RequestParams();
    public Handler handler = new Handler();
    Activity mContext;
    Exception exception;

    public UserManagerListDataSource(Activity _context) {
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
        // This is reset because the field survives between loads; a stale failure would otherwise
        // be rethrown after a good reply.
        exception = null;
        final List<Map<String, Object>> list = new ArrayList<>();
        String url = API.URL_STORE_USER_LIST;
        HttpUtil.syncGet(url, params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        // A failed status check only shows the server's msg and returns an empty
                        // list without throwing.
                        if (!CommonUtil.checkStatus(response)) {
                            AlertUtil.alertMainMessage(mContext, response.optString("msg"));
                        } else {
                            JSONArray arr = response.optJSONArray("data");
                            if (arr != null && arr.length() > 0) {
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject jb = arr.optJSONObject(i);
                                    Map<String, Object> map = new HashMap<>();
                                    // optString turns missing keys into empty strings, so each
                                    // user map always has all three entries.
                                    map.put("id", jb.optString("id"));
                                    map.put("fullName", jb.optString("fullName"));
                                    map.put("loginName", jb.optString("loginName"));
                                    list.add(map);
                                }
                                // The page only moves after rows arrive. For example, loadMore
                                // from page 1 makes page 2 on a non-empty reply and leaves it at 1
                                // on an empty one.
                                page = mPage;
                            } else {
                                maxPage = page;
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        // The cause is wrapped so loading can throw it after the request returns.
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
