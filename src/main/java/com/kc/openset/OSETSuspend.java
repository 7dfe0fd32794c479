/*
 * Loads a floating ad in two steps: loadSuspend posts a signed request for an ordered list of
 * sources, reports a request_all event, and loadAd then walks that list, starting the first "hdxf"
 * entry that has both key and token. If that source fails, itemLoadListener makes the handler
 * resume the walk at the next entry; when none is left the listener gets S70002. Replies arrive on
 * OkHttp's thread and reach the listener through the main-thread handler, which reports S70070
 * instead once the activity is gone. Callbacks and handler share state through the public fields,
 * which each loadSuspend call overwrites.
 */
package com.kc.openset;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.kc.openset.ad.SortBean;
import com.kc.openset.listener.OSETSuspendListener;
import com.kc.openset.listener.SDKItemLoadListener;
import com.od.ad.ResponseCallback;
import com.od.ad.SuspendAdSdk;
import com.od.contentpage.AdConstants;
import com.od.crypto.AdTrackUtils;
import com.od.model.AdRecord;
import com.od.log.Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OSETSuspend {
    public String advertId;
    public OSETSuspendListener listener;
    public Activity activity;
    public String userId;
    public ViewGroup adContainer;
    public SuspendAdSdk suspendAd;
    public JSONArray adArray;
    /**
     * Set to one past the entry being tried before it is tried, so a resume skips a failed entry:
     * with entries 0 to 2 and entry 0 failing, adIndex is 1 and the walk restarts there.
     */
    public int adIndex;
    /**
     * Filled by the request callbacks and read by handler message 2, which prefixes S: 70001
     * becomes S70001.
     */
    public int errorCode;
    public String errorMessage;
    /**
     * Price in hundredths, rounded: 0.456 gives 45.6, stored as 46; a missing price reads as NaN,
     * which Math.round turns into 0.
     */
    public int price;
    public String requestId;
    /**
     * 该次请求的id
     */
    public String parentRequestId;


    /**
     * A null list returns with no listener call; otherwise entries are tried from index onward and
     * the first usable one ends the loop.
     */
    public final void loadAd(JSONArray adArray, int index) {
        if (adArray == null) {
            return;
        }
        int length = adArray.length();

        for (int i = index; i < length; i++) {
            adIndex = i + 1;
            JSONObject jsonObject = adArray.optJSONObject(i);
            String advertisingAgency = jsonObject.optString("advertisingAgency");//广告商
            String key = jsonObject.optString("key");//appkey
            String token = jsonObject.optString("token");
            requestId = jsonObject.optString("requestId");//自己的请求

            price = (int) Math.round(jsonObject.optDouble("price") * 100);
            // Only "hdxf" is handled; other agencies, and hdxf entries lacking key or token, fall
            // through and the loop moves on.
            switch (advertisingAgency) {
                case "hdxf":
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(token)) {
                        suspendAd = new SuspendAdSdk();
                        SortBean sortBean = new SortBean();
                        sortBean.setPrice(price);
                        sortBean.setRequestId(requestId);
                        sortBean.setParentRequestId(parentRequestId);
                        // The token, not the key, becomes the SortBean key. suspendAd.sourceId then
                        // carries it and sends it as advertId.
                        sortBean.setKey(token);

                        suspendAd.activity = activity;
                        suspendAd.container = adContainer;
                        suspendAd.suspendListener = listener;
                        suspendAd.loadListener = itemLoadListener;
                        suspendAd.posId = advertId;
                        suspendAd.userId = userId;
                        suspendAd.requestId = sortBean.getRequestId();
                        suspendAd.sourceId = sortBean.getKey();
                        suspendAd.sortBean = sortBean;
                        Logger.info("httpresponse", "调用悬浮广告-内:" + suspendAd.sourceId);
                        Map<String, Object> params = new HashMap<>();
                        params.put("appKey", AdConstants.appKey);
                        params.put("advertId", suspendAd.sourceId);
                        // The request is logged before the link request is posted, and
                        // ResponseCallback is built around suspendAd for the reply.
                        suspendAd.requestTrackLogUpLoad(activity, advertId, suspendAd.channelCode, suspendAd.userId, sortBean, suspendAd.getSuspendAdType());
                        AdTrackUtils.postSignedJson(activity, "https://api.adplatform.example/ad/link/direct", params, new ResponseCallback(suspendAd));
                        // Returning stops the walk; it restarts only if itemLoadListener.onerror
                        // fires for this source.
                        return;
                    }
                    break;


            }
        }
        // Reached once every entry from index to the end is skipped, including when index is
        // already past the end.
        listener.onError("S70002", "未能匹配到合适的广告");

    }

    /**
     * onerror posts message 1 so the walk resumes on the main thread; onLoad takes no action here.
     */
    public SDKItemLoadListener itemLoadListener = new SDKItemLoadListener() {
        @Override
        public void onerror() {
            handler.sendEmptyMessage(1);
        }

        @Override
        public void onLoad(String sdkName) {

        }


    };

    /**
     * After this, a pending handler message reports S70070 and goes no further.
     */
    public void destory() {
        activity = null;
        adArray = null;
    }


    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // isDestroyed exists only from JELLY_BEAN_MR1, hence the version guard; a null
            // activity, which destory leaves, also ends here.
            if (activity == null || activity.isFinishing() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
                listener.onError("S70070", "activity已经被关闭");
                return;
            }
            switch (msg.what) {
                case 1:
                    //继续加载下一个广告
                    loadAd(adArray, adIndex);
                    break;
                case 2:
                    listener.onError("S" + errorCode, errorMessage);
                    break;
            }
        }
    };

    /**
     * Resets adIndex to 0 and stores the arguments before the request is sent, since the callbacks
     * and loadAd read those fields.
     */
    public synchronized void loadSuspend(Activity activity, ViewGroup adContainer, String advertId, OSETSuspendListener suspendListener) {
        this.activity = activity;
        this.listener = suspendListener;
        this.adContainer = adContainer;
        this.advertId = advertId;
        adIndex = 0;

        Logger.info("httpresponse", "调用悬浮广告-外:" + advertId);
        String url = "https://api.adplatform.example/ad/sdk/sequence/v4/";
        final Map<String, Object> params = new HashMap<>();
        params.put("appKey", AdConstants.appKey);
        params.put("advertId", advertId);
        AdTrackUtils.postSignedJson(activity, url, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request becomes S70001 through handler message 2.
                errorCode = 70001;
                errorMessage = "网络请求失败";
                handler.sendEmptyMessage(2);
                Logger.info("httpresponse", "网络错误-外:" + e.getMessage());

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {

                    String result = response.body().string();
                    response.close();
                    Logger.info("httpresponse", result);
                    JSONObject json = new JSONObject(result);
                    // The server's code and message are kept so any code other than 1 reaches the
                    // listener as S plus that code.
                    errorCode = json.optInt("code");
                    errorMessage = json.optString("message");
                    if (errorCode == 1) {
                        // getJSONArray throws when data is missing or not an array, which the
                        // catch below reports as S71000.
                        adArray = json.getJSONArray("data");
                        parentRequestId = json.optString("requestId");
                        int requestTimeOut = json.optInt("request_time_out");
                        int requestGroupNumber = json.optInt("request_group_number");
                        int requestGroupType = json.optInt("request_group_type");
                        int requestAdCacheNumber = json.optInt("request_ad_cache_number");
                        // The request_all event is sent before the list is checked, so even an
                        // empty list is reported.
                        AdRecord adRecord = new AdRecord();
                        adRecord.setRequestId(parentRequestId);
                        adRecord.setAdSpotId(advertId);
                        adRecord.setAdType(7);
                        adRecord.setUserId(userId);
                        adRecord.setRequestAdCacheNumber(requestAdCacheNumber);
                        adRecord.setRequestGroupType(requestGroupType);
                        adRecord.setRequestGroupNumber(requestGroupNumber);
                        adRecord.setRequestTimeOut(requestTimeOut);
                        adRecord.setUrl("https://track.adplatform.example/track/event/request_all");
                        AdTrackUtils.reportEvent(activity.getApplicationContext(), adRecord);
                        // An empty list goes to message 2 with errorCode still 1, so the listener
                        // receives S1 with the server's message.
                        if (adArray == null || adArray.length() == 0) {
                            handler.sendEmptyMessage(2);
                            return;
                        }
                        handler.sendEmptyMessage(1);
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                    errorCode = 71000;
                    errorMessage = "解析失败";
                    handler.sendEmptyMessage(2);
                }
            }
        });
    }

    /**
     * 设置userId
     *
     * @param userId 编号
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }
}
