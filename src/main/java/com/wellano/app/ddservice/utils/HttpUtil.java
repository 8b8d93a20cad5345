package com.wellano.app.ddservice.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.SyncHttpClient;

/**
 * Every request carries the login token as header "token", read when the request is made.
 */
public class HttpUtil {
    // Shared, so settings such as setTimeout stay for later requests.
    private static AsyncHttpClient client = new AsyncHttpClient();

    public static AsyncHttpClient getAsyncClient() {
        return client;
    }

    public static void setHeader(AsyncHttpClient client) {
        // addHeader keeps one value per name, so the latest token replaces the earlier one.
        client.addHeader("token", CommonUtil.getUserToken());
    }

    public static void asyncGet(String url, RequestParams params, ResponseHandlerInterface handler) {
        // Set on every call, so a login or logout between requests takes effect.
        setHeader(client);
        client.get(url, params, handler);
    }

    public static void asyncPost(String url, RequestParams params, ResponseHandlerInterface handler) {
        setHeader(client);
        client.post(url, params, handler);
    }

    /**
     * Blocks until the handler's callbacks, JSON parsing included, have run. A client per call,
     * since loaders call it from several threads.
     */
    public static void syncGet(String url, RequestParams params, ResponseHandlerInterface handler) {
        SyncHttpClient syncClient = new SyncHttpClient();
        setHeader(syncClient);
        syncClient.get(url, params, handler);
    }

    public static void syncPost(String url, RequestParams params, ResponseHandlerInterface handler) {
        // Blocks like syncGet, with a client of its own per call.
        SyncHttpClient syncClient = new SyncHttpClient();
        setHeader(syncClient);
        syncClient.post(url, params, handler);
    }
}
