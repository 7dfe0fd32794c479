/*
 * Loads a draw-feed ad for one ad position by first fetching an ordered list of ad sources from
 * the server and then trying them one at a time. show() stores the request settings and posts a
 * signed JSON request. On a successful reply it saves the source list, parent request id and
 * price, reports a request event, then posts message 1 to the main-thread handler. The handler
 * calls loadAd from position, which starts the first usable source and returns. When that source's
 * loader reports failure through loadListener, another message 1 resumes the walk after it; when
 * no source is left, the listener gets an error.
 */
package com.kc.openset;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.kc.openset.ad.SortBean;
import com.kc.openset.listener.SDKItemLoadListener;
import com.od.ad.GroMoreAdLoader;
import com.od.ad.KsAdLoader;
import com.od.ad.TencentSdk;
import com.od.ad.TtAdLoader;
import com.od.log.LogStringBuilder;
import com.od.contentpage.AdConstants;
import com.od.crypto.AdTrackUtils;
import com.od.model.AdRecord;
import com.od.util.AdSwitches;
import com.od.log.Logger;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OSETDrawInformation {

    /**
     * Runs on the main looper so loadAd and the loaders start on the UI thread, even though show()
     * gets its reply on a network thread. Every message, whatever its code, means "try the next
     * source". It stops silently when no listener is set, and reports an error instead of loading
     * when the activity was collected, destroyed or is finishing; isDestroyed is only called from
     * API 17 up because it doesn't exist below that.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (listener == null) {
                return;
            }
            if (activityRef == null || activityRef.get() == null || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activityRef.get().isDestroyed()) || activityRef.get().isFinishing()) {
                listener.onError("", "");
                return;
            }
            // position already points one past the source last tried, so a retry after a failure
            // skips that source.
            loadAd(dataArray, position);
        }
    };
    /**
     * Held weakly so a pending retry does not keep a closed activity alive; each load step reads
     * it again.
     */
    public WeakReference<Activity> activityRef;
    public OSETDrawInformationListener listener;
    /**
     * Index of the next source to try in dataArray; show() resets it to 0 and loadAd sets it to i
     * + 1 before each attempt.
     */
    public int position = 0;
    /**
     * Extra iterations added to the loop bound in loadAd; it stays 0 in this class, so by default
     * each source from position to the end is tried once with no wrap-around.
     */
    public int offset = 0;
    public JSONArray dataArray;
    public String advertId;
    public int count;
    public int width;
    public int height;

    public TtAdLoader csjLoader;
    public TencentSdk gdtLoader;
    public KsAdLoader kuaishouLoader;
    public GroMoreAdLoader gromoreLoader;
    public String userId;

    public String parentRequestId;
    public String requestId;
    /**
     * Price from the sequence reply multiplied by 100 and rounded, passed to every SortBean; for
     * example 1.234 becomes 123.
     */
    public int price;

    /**
     * Shared by all loaders started from loadAd; only onerror acts, queuing a message so the
     * handler moves on to the next source.
     */
    public SDKItemLoadListener loadListener = new SDKItemLoadListener() {
        @Override
        public void onLoad(String sdkName) {

        }

        @Override
        public void onerror() {
            handler.sendEmptyMessage(1);
        }
    };

    /**
     * Returns a new object on every call, so each caller holds its own position, loaders and
     * state.
     */
    public static OSETDrawInformation getInstance() {
        return new OSETDrawInformation();
    }

    /**
     * Walks list from start and hands the first usable source to its loader, then returns without
     * waiting; success or failure is reported later through listener and loadListener. A source is
     * usable when its key is non-empty and the matching switch in AdSwitches is on; unknown agents
     * and disabled ones fall through to the next item. Example: with 3 sources, start 1 and offset
     * 0, i runs 1 and 2 only; with offset 2 it would run 1, 2, 0, 1 because i % size wraps.
     */
    public final void loadAd(JSONArray list, int start) {
        int size = list.length();
        // 从给定位置起依次尝试各广告渠道，有一个可用即发起请求并返回
        for (int i = start; i < size + this.offset; i++) {
            JSONObject item = list.optJSONObject(i % size);
            // Set before the attempt so a failure callback resumes at the following item.
            position = i + 1;
            String agent = item.optString("advertisingAgency");
            String key = item.optString("key");
            String token = item.optString("token");
            // Each source carries its own request id, while parentRequestId comes from the whole
            // sequence reply.
            requestId = item.optString("requestId");

            switch (agent) {
                case "gromore":
                    if (!TextUtils.isEmpty(key) && AdSwitches.gromoreEnabled) {
                        // Loaders are created lazily and reused across retries and later show()
                        // calls on this object.
                        if (gromoreLoader == null) {
                            gromoreLoader = new GroMoreAdLoader();
                        }
                        SortBean sortBean = new SortBean();
                        sortBean.setPrice(price);
                        sortBean.setRequestId(requestId);
                        sortBean.setParentRequestId(parentRequestId);
                        sortBean.setKey(key);
                        sortBean.setCount(count);
                        sortBean.setWidth(width);
                        sortBean.setHeight(height);
                        // The SortBean is recorded before the loader is called, so a record exists
                        // even if the load fails at once.
                        LogStringBuilder.record(AdRecord.AdCategory.DATA, sortBean);
                        gromoreLoader.userId = userId;
                        // The loader gets both the caller's listener and loadListener, so results
                        // go straight to the caller while failures come back into this walk.
                        gromoreLoader.loadDrawFeed(activityRef.get(), advertId, sortBean, listener, loadListener);
                        return;
                    }
                    break;
                case "kuaishou":
                    if (!TextUtils.isEmpty(key) && AdSwitches.kuaishouEnabled) {
                        if (kuaishouLoader == null) {
                            kuaishouLoader = new KsAdLoader();
                        }
                        Logger.info("OSETDrawInformation", String.format("", key, parentRequestId, advertId, count, token));
                        SortBean sortBean = new SortBean();
                        sortBean.setPrice(price);
                        sortBean.setRequestId(requestId);
                        sortBean.setParentRequestId(parentRequestId);
                        sortBean.setKey(key);
                        sortBean.setCount(count);
                        LogStringBuilder.record(AdRecord.AdCategory.DATA, sortBean);
                        // Unlike the other branches, this one also passes the source's token to
                        // its loader, and its SortBean carries no width or height.
                        kuaishouLoader.token = token;
                        kuaishouLoader.userId = userId;
                        kuaishouLoader.loadDrawFeed(activityRef.get(), advertId, sortBean, listener, loadListener);
                        return;
                    }
                    break;
                case "chuanshanjia":
                    if (!TextUtils.isEmpty(key) && AdSwitches.chuanshanjiaEnabled) {
                        if (csjLoader == null) {
                            csjLoader = new TtAdLoader();
                        }
                        SortBean sortBean = new SortBean();
                        sortBean.setPrice(price);
                        sortBean.setRequestId(requestId);
                        sortBean.setParentRequestId(parentRequestId);
                        sortBean.setKey(key);
                        sortBean.setCount(count);
                        sortBean.setWidth(width);
                        sortBean.setHeight(height);
                        LogStringBuilder.record(AdRecord.AdCategory.DATA, sortBean);
                        Logger.info("OSETDrawInformation", String.format("", key, parentRequestId, advertId, count, width, height));
                        csjLoader.userId = userId;
                        csjLoader.loadDrawFeed(activityRef.get(), advertId, sortBean, listener, loadListener);
                        return;
                    }
                    break;
                case "guangdiantong":
                    if (!TextUtils.isEmpty(key) && AdSwitches.guangdiantongEnabled) {
                        if (gdtLoader == null) {
                            gdtLoader = new TencentSdk();
                        }
                        SortBean sortBean = new SortBean();
                        sortBean.setPrice(price);
                        sortBean.setRequestId(requestId);
                        sortBean.setParentRequestId(parentRequestId);
                        sortBean.setKey(key);
                        sortBean.setCount(count);
                        LogStringBuilder.record(AdRecord.AdCategory.DATA, sortBean);
                        Logger.info("OSETDrawInformation", String.format("", key, parentRequestId, advertId, count));
                        gdtLoader.userId = userId;
                        // This branch calls loadDrawInformation rather than loadDrawFeed and sets
                        // no width or height on the bean.
                        gdtLoader.loadDrawInformation(activityRef.get(), advertId, sortBean, listener, loadListener);
                        return;
                    }
                    break;
            }
        }
        // Reached when every item from start to the loop bound was skipped, or start was already
        // past the bound, as on a retry after the last source failed.
        listener.onError("", "未能匹配到合适的广告");

        Logger.warn("OSETDrawInformation", "S70002 未能匹配到合适的广告");
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Starts a new load: saves the settings used by the loaders, resets position so the walk
     * begins at the first source, and asks the server for the source sequence of advertId. The
     * callbacks use the listener passed here, not the field, and post to the activity's UI thread
     * because the HTTP callbacks run off it.
     */
    public void show(Activity activity, String advertId, int count, int width, int height, OSETDrawInformationListener listener) {
        Logger.warn("OSETDrawInformation", "");
        this.listener = listener;
        this.activityRef = new WeakReference<>(activity);
        this.advertId = advertId;
        this.count = count;
        this.width = width;
        this.height = height;
        position = 0;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("appKey", AdConstants.appKey);
        params.put("advertId", advertId);

        AdTrackUtils.postSignedJson(activity, "https://api.adserver.example/ad/sdk/sequence/v4/", params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failure is reported on the UI thread, and no source is tried.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError("", "");
                        Logger.warn("OSETDrawInformation", "");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body is read fully into a string before the response is closed, since it
                    // can't be read after close.
                    String httpresponse = response.body().string();
                    response.close();
                    Logger.debug("OSETDrawInformation", "show-onResponse httpresponse" + httpresponse);

                    JSONObject object = new JSONObject(httpresponse);
                    int errcode = object.optInt("code");
                    String message = object.optString("message");
                    // Only code 1 counts as success; any other code is passed to the listener
                    // together with the server's message.
                    if (errcode == 1) {
                        // getJSONArray throws when data is missing or not an array, which lands in
                        // the JSONException branch below.
                        dataArray = object.getJSONArray("data");
                        parentRequestId = object.optString("requestId");

                        int request_time_out = object.optInt("request_time_out");
                        int request_group_number = object.optInt("request_group_number");
                        int request_group_type = object.optInt("request_group_type");
                        int request_ad_cache_number = object.optInt("request_ad_cache_number");

                        // optDouble gives NaN when price is missing, and Math.round(NaN) is 0, so
                        // an absent price becomes 0.
                        price = (int) Math.round(object.optDouble("price") * 100);

                        //S请求事件 记录
                        AdRecord adRecord = new AdRecord();
                        adRecord.setRequestId(parentRequestId);
                        adRecord.setAdSpotId(OSETDrawInformation.this.advertId);
                        adRecord.setAdType(6);
                        adRecord.setUserId(userId);
                        adRecord.setRequestAdCacheNumber(request_ad_cache_number);
                        adRecord.setRequestGroupType(request_group_type);
                        adRecord.setRequestGroupNumber(request_group_number);
                        adRecord.setRequestTimeOut(request_time_out);
                        adRecord.setUrl("https://track.adserver.example/track/event/request_all");
                        // The request event is reported before the data check, so it is sent even
                        // when the list turns out empty.
                        AdTrackUtils.reportEvent(activity.getApplicationContext(), adRecord);

                        if (dataArray == null || dataArray.length() == 0) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onError(LogStringBuilder.newBuilder("").append(errcode).toString(), message);
                                    Logger.debug("OSETDrawInformation", "show-onResponse httpresponse data为空 S" + errcode + " message=" + message);
                                }
                            });

                            return;
                        }

                        // Hands control to the handler, which runs loadAd on the main thread
                        // starting at position 0.
                        handler.sendEmptyMessage(1);
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(LogStringBuilder.newBuilder("").append(errcode).toString(), message);
                                Logger.debug("OSETDrawInformation", "show-onResponse httpresponse S" + errcode + " message=" + message);
                            }
                        });

                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing data array ends the load with an error on the UI
                    // thread.
                    e.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError("", "");
                            Logger.debug("OSETDrawInformation", "show-onResponse httpresponse S71000：解析失败");
                        }
                    });

                }
            }
        });
    }
}
