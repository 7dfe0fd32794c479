/*
 * Posts ad requests to the platform through one lazily created OkHttpClient that all callers
 * share. Each post builds a JSON body from AppState's app key, the position id, the count and
 * advertType, logs it, and enqueues the call, so the callback runs on OkHttp's thread rather than
 * the caller's.
 */
package com.od.net;

import com.od.crypto.AdTrackUtils;
import com.od.log.Logger;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Asks the platform for its own ads (/ad/mat/v2).
 */
public class HttpClient {
    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");
    private static final HttpClient instance = new HttpClient();
    private OkHttpClient client;

    public static HttpClient getInstance() {
        return instance;
    }

    /**
     * Synchronized so that first calls racing on different threads still create only one client;
     * later calls return at once.
     */
    public synchronized void init() {
        if (client == null) {
            client = AdTrackUtils.createHttpClient();
        }
    }

    public void postAdRequest(String url, String posId, int advertType, Callback callback) {
        // A single ad is the default count.
        postAdRequest(url, posId, advertType, 1, callback);
    }

    /**
     * @param advertType 0 splash, 1 banner, 2 insert, 3 full-screen video, 4 reward video, 5 feed
     */
    public void postAdRequest(String url, String posId, int advertType, int count, Callback callback) {
        // Runs before every post, so a caller never has to call init first.
        init();
        Map<String, Object> map = new HashMap<>();
        map.put("appKey", AppState.appKey);
        map.put("advertId", posId);
        map.put("count", count);
        map.put("advertType", advertType);
        map.put("system", "android");
        // The whole body, app key included, goes to the log.
        Logger.e("MATAD", "" + map);
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(JSON, new JSONObject(map).toString())).build();
        client.newCall(request).enqueue(callback);
    }
}
