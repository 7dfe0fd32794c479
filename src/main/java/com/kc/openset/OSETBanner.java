/*
 * Loads one banner ad for a slot. It first posts signed JSON holding the app key and slot id to a
 * sequence endpoint, then walks the returned candidates in order until it finds one with a
 * recognised agency, a non-empty key and its AdSwitches flag on, and hands that loader a SortBean
 * with price, request ids and key. A loader failure reaches itemLoadListener.onerror, which posts
 * to the main-thread handler, and the handler resumes loadSequence from the stored index. Because
 * of this, the network callback, the handler and the loaders all share index, adArray, requestId
 * and the weak activity and container references. If nothing matches, one fallback load through
 * OpenDspAdLoader runs when full_padding is 1, and otherwise the listener gets onError. show must
 * run before anything else, and destroy clears the loaders, the container, pending messages and
 * the shared instance.
 */
package com.kc.openset;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.kc.openset.ad.SortBean;
import com.kc.openset.listener.SDKItemLoadListener;
import com.kc.openset.sdk.dsp.banner.ODBannerView;
import com.od.ad.OpenDspAdLoader;
import com.od.ad.BannerAdListener;
import com.od.ad.GroMoreAdLoader;
import com.od.ad.KsAdLoader;
import com.od.ad.TencentSdk;
import com.od.ad.TtAdLoader;
import com.od.log.LogStringBuilder;
import com.od.contentpage.AdConstants;
import com.od.contentpage.BannerCallback;
import com.od.crypto.AdTrackUtils;
import com.od.model.AdRecord;
import com.od.util.AdSwitches;
import com.od.log.Logger;
import com.qq.e.ads.banner2.UnifiedBannerView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OSETBanner {

    /**
     * Shared instance; destroy sets it to null so the next getInstance builds a fresh object.
     */
    public static OSETBanner instance;
    /**
     * 广告位Id
     */
    public String posId;
    public String requestId;//云控返回初始请求id
    public String currentRequestId;//广告商返回的竞价请求id
    public String userId;
    /**
     * Width-to-height ratio copied into most SortBeans; the first agency case ignores it and uses
     * fixed sizes.
     */
    public double scale;
    /**
     * show keeps the previous listener when it is passed null, so an earlier caller can still
     * receive callbacks.
     */
    public OSETListener listener;
    /**
     * Weak so the banner does not keep the activity or container alive; loaders receive get(),
     * which may be null once they are collected.
     */
    public WeakReference<Activity> activityRef;
    public WeakReference<ViewGroup> containerRef;
    public String responseBody;
    // 记录当次轮询到第几个广告
    public List<Integer> adIndexes = new ArrayList<>();
    /**
     * Position just after the candidate last tried; the handler resumes from here. If candidate 0
     * fails, loading resumes at 1.
     */
    public int index = 0;
    /**
     * Added to the array length to form the loop bound; with 0 each position from the start index
     * to the end is tried once.
     */
    public int offset = 0;

    public KsAdLoader kuaishouSdk;
    public TtAdLoader chuanshanjiaSdk;
    public TencentSdk guangdiantongSdk;
    public GroMoreAdLoader gromoreSdk;
    public JSONArray adArray;
    public OpenDspAdLoader openDspLoader;
    /**
     * Candidate price in hundredths, rounded rather than truncated: 0.57 * 100 evaluates to
     * 56.999..., which rounds to 57 where a cast would give 56.
     */
    public int price;
    // 兜底
    public boolean retried;
    /**
     * Copied from full_padding; 1 enables the fallback load when no candidate is usable.
     */
    public int fullPadding;


    /**
     * Runs on the main looper, so loaders are always started on the UI thread whichever thread
     * posted the message.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Any message resumes the walk, since the message code is never checked.
            super.handleMessage(msg);
            WeakReference<Activity> ref = activityRef;
            // isDestroyed exists only from API 17, so older devices are checked only with
            // isFinishing; a dead or finishing activity ends loading with an error instead.
            if (ref != null && ref.get() != null
                    && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activityRef.get().isDestroyed())
                    && !activityRef.get().isFinishing()) {
                loadSequence(adArray, index);
                return;
            }
            if (listener != null) {
                listener.onError("", "");
            }
        }
    };

    public static OSETBanner getInstance() {
        if (instance == null) {
            instance = new OSETBanner();
        }
        return instance;
    }

    /**
     * 设置用户id,参与该sdk所有计价的广告都将使用
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * 设置广告宽高比
     */
    public void setWHScale(double whScale) {
        scale = whScale;
    }

    /**
     * The request is asynchronous; every listener call from the okhttp callbacks is posted with
     * runOnUiThread because those callbacks run off the main thread.
     */
    public void show(Activity activity, String osetPosId, ViewGroup view, OSETListener listener) {
        Logger.debug("OSETBanner","");
        if (listener!=null){
            this.listener = listener;
        }
        activityRef = new WeakReference<>(activity);
        containerRef = new WeakReference<>(view);
        posId = osetPosId;

        // Resets per-request progress so a new show starts at the first candidate and may use the
        // fallback again.
        retried = false;
        adIndexes.clear();
        index = 0;

        Logger.info("httpresponse", ""+osetPosId);

        // Only the app key and slot id are sent; AdTrackUtils signs and posts them.
        Map<String, Object> params = new HashMap<>();
        params.put("appKey", AdConstants.appKey);
        params.put("advertId", osetPosId);
        AdTrackUtils.postSignedJson(activity, "https://sdk-api.adsdk.example/ad/sdk/sequence/v4/", params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (OSETBanner.this.listener != null) {
                            OSETBanner.this.listener.onError("", "");
                        }
                    }
                });
                Logger.info("httpresponse", "" + e.getMessage());
            }

            // 调用广告平台
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body can be read only once, so it is kept in responseBody before the
                    // response is closed.
                    responseBody = response.body().string();
                    response.close();
                    Logger.info("httpresponse", responseBody);
                    JSONObject object = new JSONObject(responseBody);
                    int code = object.optInt("code");
                    String message = object.optString("message");
                    // Only code 1 counts as success; for any other code the code and message go to
                    // onError, e.g. code 0 becomes onError("0", message).
                    if (code == 1) {
                        adArray = object.optJSONArray("data");
                        requestId = object.optString("requestId");
                        fullPadding = object.optInt("full_padding");
                        //这四个是统计信息
                        int requestTimeOut = object.optInt("request_time_out");
                        int requestGroupNumber = object.optInt("request_group_number");
                        int requestGroupType = object.optInt("request_group_type");
                        int requestAdCacheNumber = object.optInt("request_ad_cache_number");

                        // The request event is reported before data is checked, so it is sent even
                        // when no candidates came back.
                        AdRecord adRecord = new AdRecord();
                        adRecord.setRequestId(requestId);
                        adRecord.setAdSpotId(posId);
                        adRecord.setAdType(1);
                        adRecord.setUserId(userId);
                        adRecord.setRequestAdCacheNumber(requestAdCacheNumber);
                        adRecord.setRequestGroupType(requestGroupType);
                        adRecord.setRequestGroupNumber(requestGroupNumber);
                        adRecord.setRequestTimeOut(requestTimeOut);
                        adRecord.setUrl("https://track.adsdk.example/track/event/request_all");

                        AdTrackUtils.reportEvent(activity.getApplicationContext(),adRecord);

                        // A missing or empty data array either goes straight to the fallback when
                        // full_padding is 1 or reports the server code and message.
                        if (adArray == null || adArray.length() == 0) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (fullPadding == 1) {
                                        retried = true;
                                        loadOpenDsp("fp");
                                    } else {
                                        if (OSETBanner.this.listener != null) {
                                            OSETBanner.this.listener.onError(LogStringBuilder.newBuilder("").append(code).toString(), message);
                                        }
                                    }
                                }
                            });
                            return;
                        }
                        // Hands the walk over to the handler on the main thread, starting at index
                        // 0 as reset above.
                        handler.sendEmptyMessage(1);
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (OSETBanner.this.listener != null) {
                                    OSETBanner.this.listener.onError(LogStringBuilder.newBuilder("").append(code).toString(), message);
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (OSETBanner.this.listener != null) {
                                OSETBanner.this.listener.onError("", "");
                            }
                        }
                    });
                }
            }
        });
    }

    //轮询广告平台加载
    public SDKItemLoadListener itemLoadListener = new SDKItemLoadListener() {
        @Override
        public void onLoad(String sdkName) {
        }

        @Override
        public void onerror() {
            handler.sendEmptyMessage(1);
        }
    };

    /**
     * Tries candidates from position i, taking them modulo the array length. With 3 entries,
     * offset 0 and i = 1, positions 1 and 2 are tried. An empty or null array skips the loop, so
     * the modulo never runs with a zero length.
     */
    public final void loadSequence(JSONArray array, int i) {
        int length = array == null ? 0 : array.length();
        while (i < offset + length) {
            // 取一个广告，通过index顺序遍历
            JSONObject object = array.optJSONObject(i % length);
            // Set before dispatch, so a later failure callback continues after this candidate
            // rather than retrying it.
            index = i+1;

            String advertisingAgency = object.optString("advertisingAgency");
            String key = object.optString("key");
            String token = object.optString("token");//快手独有，且可能会没有
            currentRequestId = object.optString("requestId");
            // optDouble yields NaN for a missing price, and rounding NaN to an int gives 0.
            price = (int) Math.round(object.optDouble("price") * 100);


            // An unknown agency, a disabled switch or an empty key all fall through to the
            // increment and the next candidate.
            switch (advertisingAgency) {
                case "kuaishou":
                    if (!TextUtils.isEmpty(key) && AdSwitches.kuaishouEnabled) {
                        if (kuaishouSdk == null) {
                            kuaishouSdk = new KsAdLoader();
                        }
                        kuaishouSdk.userId = userId;
                        SortBean bean =  new SortBean();
                        //这里目前默认快手广告宽度全屏，高度200
                        bean.setCount(1);
                        bean.setWidth(0);
                        bean.setHeight(200);
                        bean.setPrice(price);
                        bean.setRequestId(currentRequestId);
                        bean.setParentRequestId(requestId);
                        bean.setKey(key);
                        LogStringBuilder.record(AdRecord.AdCategory.DATA,bean);

                        // Only this loader receives the candidate token, which may be empty.
                        kuaishouSdk.token = token;
                        // Receives a BannerCallback wrapping this object instead of the container
                        // and listener.
                        kuaishouSdk.loadBanner(activityRef.get(), posId, bean, new BannerCallback(this), itemLoadListener);
                        // Returning ends the walk; further progress happens only through
                        // itemLoadListener.
                        return;
                    }
                    break;
                case "chuanshanjia":
                    if (!TextUtils.isEmpty(key) && AdSwitches.chuanshanjiaEnabled) {
                        if (chuanshanjiaSdk == null) {
                            chuanshanjiaSdk = new TtAdLoader();
                        }
                        chuanshanjiaSdk.userId = userId;
                        Logger.debug("OSETBanner", String.format("",
                                posId, requestId, key, scale));

                        SortBean bean = new SortBean();
                        bean.setPrice(price);
                        bean.setRequestId(currentRequestId);
                        bean.setParentRequestId(requestId);
                        bean.setKey(key);
                        bean.setScale(scale);
                        LogStringBuilder.record(AdRecord.AdCategory.DATA, bean);

                        // Receives the container and the caller's listener directly, so success is
                        // reported by the loader itself.
                        chuanshanjiaSdk.loadBanner(activityRef.get(), posId, bean, containerRef.get(), listener, itemLoadListener);
                        // 退出循环
                        return;
                    }
                    break;
                case "guangdiantong":
                    if (!TextUtils.isEmpty(key) && AdSwitches.guangdiantongEnabled) {
                        if (guangdiantongSdk == null) {
                            guangdiantongSdk = new TencentSdk();
                        }
                        guangdiantongSdk.userId = userId;
                        SortBean bean = new SortBean();
                        bean.setPrice(price);
                        bean.setRequestId(currentRequestId);
                        bean.setParentRequestId(requestId);
                        bean.setKey(key);
                        bean.setScale(scale);
                        LogStringBuilder.record(AdRecord.AdCategory.DATA, bean);
                        Logger.debug("OSETBanner", String.format("",
                                posId, requestId, key));

                        guangdiantongSdk.loadBanner(activityRef.get(), posId, bean, containerRef.get(), listener, itemLoadListener);
                        return;
                    }
                    break;
                case "gromore":
                    if (!TextUtils.isEmpty(key) && AdSwitches.gromoreEnabled) {
                        if (gromoreSdk == null) {
                            gromoreSdk = new GroMoreAdLoader();
                        }
                        gromoreSdk.userId = userId;
                        SortBean bean = new SortBean();
                        bean.setPrice(price);
                        bean.setRequestId(currentRequestId);
                        bean.setParentRequestId(requestId);
                        bean.setKey(key);
                        bean.setScale(scale);
                        LogStringBuilder.record(AdRecord.AdCategory.DATA, bean);

                        gromoreSdk.loadBanner(activityRef.get(), posId, bean, containerRef.get(), listener, itemLoadListener);
                        return;
                    }
                    break;
                // Does not set retried, so if this load fails and the rest of the sequence is
                // exhausted, the fallback can still run once.
                case "opendsp":
                    if (!TextUtils.isEmpty(key)
                            && AdSwitches.opendspEnabled) {
                        loadOpenDsp("opendsp");
                        return;
                    }
                    break;

            }
            i++;
        }

        // 如仍未匹配
        // 是否启用兜底调用
        if (fullPadding == 1 && !retried) {
            retried = true;
            loadOpenDsp("fp");
            return;
        }

        // 不加载，直接返回
        if (listener != null) {
            listener.onError("", "未能匹配到合适的广告");
        }
        Logger.error("OSETBanner", "S70002 未能匹配到合适的广告");
    }

    /**
     * Loads through OpenDspAdLoader, tagging the load with sdkName: "fp" for the fallback and
     * "opendsp" for a sequence entry.
     */
    public final void loadOpenDsp(String sdkName) {
        if (openDspLoader == null) {
            openDspLoader = new OpenDspAdLoader();
        }

        // String concatenation turns a null requestId into the text "null" rather than throwing.
        currentRequestId = requestId + "";
        openDspLoader.userId = userId;
        Logger.debug("OSETBanner", String.format("showOpenDsp 加载openDsp广告 osetPosId=%s requestId=%s", posId, requestId));

        SortBean bean = new SortBean();
        // Reuses the price left by the last candidate walked, since this path has no price of its
        // own.
        bean.setPrice(price);
        bean.setRequestId(currentRequestId);
        bean.setParentRequestId(requestId);
        // The slot id serves as the key, converted to text the same way.
        bean.setKey(posId + "");
        bean.setScale(scale);
        LogStringBuilder.record(AdRecord.AdCategory.FP, bean);

        openDspLoader.sdkName = sdkName;

        Activity activity = activityRef.get();
        ViewGroup container = containerRef.get();
        String key = bean.getKey();

        // 上报广告请求
        AdTrackUtils.reportCallbackForward("https://track.adsdk.example/track/event/request", key, activity, bean.getRequestId(), posId,
                openDspLoader.getBannerAdType(), openDspLoader.sdkName, openDspLoader.userId);

        // BannerAdListener receives itemLoadListener, so a failure here also resumes the sequence
        // at the stored index.
        ODBannerView.getInstance().showBanner(activity, container, posId, new BannerAdListener(openDspLoader, activity, posId, bean, listener, key, itemLoadListener));
    }

    /**
     * After this, getInstance returns a new object; the listener is dropped and queued resume
     * messages are removed, so no further callbacks reach the caller.
     */
    public void destroy(){
        if (guangdiantongSdk!=null && guangdiantongSdk.bannerView!=null){
            // Only this loader's banner view is destroyed explicitly; the container's views are
            // removed below.
            guangdiantongSdk.bannerView.destroy();
        }
        chuanshanjiaSdk = null;
        guangdiantongSdk = null;
        openDspLoader = null;
        instance = null;

        if (containerRef!=null&&containerRef.get()!=null){
            containerRef.get().removeAllViews();
        }
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }

}
