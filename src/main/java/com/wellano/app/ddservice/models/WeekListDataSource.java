/*
 * Loads the store's weekly figures with a blocking GET and returns one map per entry, holding the
 * amount, finishedTrade, refundTrade and date strings. A failed status check becomes a
 * ServerException that loading throws, rather than an alert with an empty result. totalCount keeps
 * a running count of rows returned since the last refresh.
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

public class WeekListDataSource implements IDataSource<List<Map<String, Object>>> {
    private int page = 1;
    private int maxPage = 10;
    /**
     * This is the number of rows returned since the last refresh. It is reset when page 1 is
     * requested and only grows after a load that did not throw.
     */
    int totalCount = 0;
    Activity mContext;
    Exception exception;

    public WeekListDataSource(Activity _context) {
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
        exception = null;
        // Only refresh passes 1, so this restarts the count, while loadMore carries it forward.
        if (mPage == 1) {
            totalCount = 0;
        }
        // The params are built fresh for each call and left empty, so no page number or filter
        // reaches the server.
        RequestParams params = new RequestParams();
        final List<Map<String, Object>> list = new ArrayList<>();
        String url = API.URL_STORE_WEEK;
        HttpUtil.syncGet(url, params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        if (!CommonUtil.checkStatus(response)) {
                            // Storing the server's msg as an exception makes loading throw it once
                            // the request returns.
                            exception = new ServerException(response.optString("msg"));
                        } else {
                            JSONArray company = response.optJSONArray("data");
                            if (company != null && company.length() > 0) {
                                for (int j = 0; j < company.length(); j++) {
                                    JSONObject jb = company.optJSONObject(j);
                                    Map<String, Object> map0 = new HashMap<>();
                                    map0.put("amount", jb.optString("amount"));
                                    map0.put("finishedTrade", jb.optString("finishedTrade"));
                                    map0.put("refundTrade", jb.optString("refundTrade"));
                                    map0.put("date", jb.optString("date"));
                                    list.add(map0);
                                }
                                // The page only advances when the reply has rows, so an empty
                                // reply makes the next loadMore ask for the same page again.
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
        // Example: a refresh returning 7 rows sets totalCount to 7. A following loadMore returning
        // 5 makes it 12. A load that throws leaves it unchanged.
        totalCount += list.size();
        return list;
    }

    @Override
    public boolean hasMore() {
        // Returns false regardless of page or totalCount.
        return false;
    }
}
