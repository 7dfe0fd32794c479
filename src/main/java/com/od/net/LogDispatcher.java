/*
 * Uploads batches of test-log lines to the platform's error log through its own lazily created
 * OkHttpClient. send uses the client without a null check, so LogQueue checks isReady first.
 * Replies and failures are dropped without a trace.
 */
package com.od.net;

import com.od.crypto.AdTrackUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the lines of LogQueue to the platform's error log. Its answers are not logged, so that
 * sending never queues more lines.
 */
public class LogDispatcher {
    private static final String URL = "https://track.adserver.example/error/log";
    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");
    private static final LogDispatcher instance = new LogDispatcher();
    private OkHttpClient client;

    public static LogDispatcher getInstance() {
        return instance;
    }

    public synchronized void init() {
        if (client == null) {
            client = AdTrackUtils.createHttpClient();
        }
    }

    /**
     * Synchronized like init, so a client created on another thread is seen here.
     */
    synchronized boolean isReady() {
        return client != null;
    }

    void send(List<String> lines) {
        Map<String, Object> map = new HashMap<>();
        map.put("appKey", AppState.appKey);
        // The batch goes as a JSON array under "logs", next to the app key.
        map.put("logs", new JSONArray(lines));
        Request request = new Request.Builder().url(URL)
                .post(RequestBody.create(JSON, new JSONObject(map).toString())).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Closing releases the connection; the body is never read.
                response.close();
            }
        });
    }
}
