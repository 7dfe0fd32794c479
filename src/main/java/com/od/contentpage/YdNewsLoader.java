/*
 * Fetches one channel's feed with a signed POST, turns each row into a YDNewsData, and delivers
 * the list on the main thread. The caller sets titleArray, isFragment and maxDownCount before
 * load. load picks the channel when it is called, but reads the other fields only when the reply
 * arrives. request is static, so it can be used without a loader, and load wraps its callback in a
 * post to a main-looper Handler.
 */
package com.od.contentpage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.kc.openset.news.OsetNewsActivity;
import com.kc.openset.ydnews.OSETNewsYDListener;
import com.kc.openset.ydnews.YDNewsData;
import com.kc.openset.ydnews.YdNewsFragment;
import com.od.crypto.AdTrackUtils;
import com.od.log.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 第二新闻源: loads the first tab's feed for the user, then opens the news page with it
 * (OsetNewsActivity, counting times seconds down up to maxDownCount times), or in fragment mode
 * hands a YdNewsFragment to the listener. A failed load reaches the listener's onError.
 */
public class YdNewsLoader {
    public static final String FEED_URL = "https://api.adplatform.example/content/ydnews";
    public int maxDownCount;
    public ArrayList<String> titleArray;
    public boolean isShare, isFragment;

    public void load(final Activity activity, final boolean isVerify, final String userId, final String insertId,
                     final String bannerId, final int times, final OSETNewsYDListener listener) {
        Logger.info("YdNewsLoader", "load userId=" + userId + " times=" + times + " isFragment=" + isFragment);
        final Handler handler = new Handler(Looper.getMainLooper());
        // The channel is the first title, or "" when titleArray is null or empty: titles ["A",
        // "B"] ask for "A".
        request(activity, userId, titleArray == null || titleArray.isEmpty() ? "" : titleArray.get(0), new FeedCallback() {
            @Override
            public void onFeed(final ArrayList<YDNewsData> items, final String code, final String message) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Null items means failure; an empty list is a success and still opens the
                        // page with no rows.
                        if (items == null) {
                            // listener must not be null, since it is called without a check.
                            listener.onError(code, message);
                        } else if (isFragment) {
                            listener.loadSuccess(new YdNewsFragment().setData(userId, titleArray, insertId, bannerId, items));
                        } else {
                            // An Intent cannot carry the listener, so it is left in a static
                            // field, replacing any earlier one.
                            AdConstants.newsListener = listener;
                            Intent intent = new Intent(activity, OsetNewsActivity.class);
                            intent.putExtra("yd", true);
                            intent.putExtra("userId", userId);
                            intent.putStringArrayListExtra("titleArray", titleArray);
                            // The list goes through the Serializable overload of putExtra.
                            intent.putExtra("data", items);
                            intent.putExtra("maxTime", times);
                            intent.putExtra("maxDownCount", maxDownCount);
                            intent.putExtra("isVerify", isVerify);
                            intent.putExtra("insertId", insertId);
                            intent.putExtra("bannerId", bannerId);
                            activity.startActivity(intent);
                        }
                    }
                });
            }
        });
    }

    /**
     * The feed of one channel (tab title; "" for the first), answered on OkHttp's thread: the rows,
     * or null with the error's code and message.
     */
    public static void request(Context context, String userId, String channel, final FeedCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("appKey", AdConstants.appKey);
        params.put("userId", userId);
        params.put("channel", channel);
        AdTrackUtils.postSignedJson(context, FEED_URL, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure never reaches JSON parsing; items are null and the code and
                // message are fixed.
                callback.onFeed(null, "70001", "网络请求失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body().string();
                response.close();
                try {
                    JSONObject json = new JSONObject(text);
                    // Only code 1 succeeds; a missing code reads as 0 and fails, with "0" as the
                    // code.
                    if (json.optInt("code") != 1) {
                        callback.onFeed(null, json.optInt("code") + "", json.optString("message"));
                        return;
                    }
                    // getJSONArray and getJSONObject throw when data is missing or a row is not an
                    // object, so one bad row fails the whole feed instead of being skipped.
                    JSONArray data = json.getJSONArray("data");
                    ArrayList<YDNewsData> items = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        items.add(new YDNewsData(data.getJSONObject(i)));
                    }
                    callback.onFeed(items, "", "");
                } catch (JSONException e) {
                    callback.onFeed(null, "71000", "解析数据失败");
                }
            }
        });
    }

    /**
     * Success gives a list with empty code and message; failure gives null items.
     */
    public interface FeedCallback {
        void onFeed(ArrayList<YDNewsData> items, String code, String message);
    }
}
