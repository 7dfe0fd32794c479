/*
 * Loads feed ads for a placement. show() posts a signed request for an ordered list of ad-source
 * entries, then walks that list one entry at a time and hands each usable entry to the loader for
 * its source. Network and parse results reach the main-looper handler as message 1 (try the next
 * entry) or message 2 (report the stored code and message). Each loader gets itemLoadListener,
 * whose onerror posts message 1, so a failed source resumes the walk from the saved index. When
 * the list runs out, one fallback through loadOpenDsp may run before onError is reported, and all
 * of this state lives in fields of one shared instance.
 */
package com.kc.openset;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kc.openset.ad.SortBean;
import com.kc.openset.listener.SDKItemLoadListener;
import com.kc.openset.sdk.dsp.information.ODInformation;
import com.od.ad.BaiduAdLoader;
import com.od.ad.OpenDspAdLoader;
import com.od.ad.GroMoreAdLoader;
import com.od.ad.KsAdLoader;
import com.od.ad.InformationAdListener;
import com.od.ad.TencentSdk;
import com.od.ad.TtAdLoader;
import com.od.contentpage.AdConstants;
import com.od.crypto.AdTrackUtils;
import com.od.log.LogStringBuilder;
import com.od.model.AdRecord;
import com.od.util.AdSwitches;
import com.od.log.Logger;
import com.qq.e.ads.nativ.NativeExpressADView;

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

/**
 * 信息流广告
 */
public class OSETInformation {
    /**
     * Shared instance from getInstance; each show call overwrites the request state held in the
     * fields below.
     */
    public static OSETInformation instance;

    /**
     * Held weakly so the long-lived shared instance does not keep the activity alive; the handler
     * reports an error instead of loading once it is gone.
     */
    public WeakReference<Activity> activityRef;
    public OSETInformationListener informationListener;
    public int width;
    public int height;
    public String osetPosId;
    /**
     * Ads requested per source, capped at 10 by show.
     */
    public int count;
    /**
     * Position of the next list entry to try; loadAds moves it past an entry before dispatching
     * it, so a retry continues after the entry that failed.
     */
    public int index = 0;
    public int startIndex = 0;
    /**
     * Current entry's price in hundredths, rounded from the entry's price times 100.
     */
    public int price;
    /**
     * Id of the whole sequence response, passed to every loader as the parent request id.
     */
    public String requestId;
    /**
     * Id of the entry currently being tried.
     */
    public String itemRequestId;
    public String responseText;
    /**
     * Ordered source entries from the response's data array; null before a successful response and
     * after destroy.
     */
    public JSONArray ads;
    /**
     * Server result code, or a local failure code, reported by message 2 together with message.
     */
    public int code;
    public String message;

    public TencentSdk gdtLoader;

    public OpenDspAdLoader openDspLoader;

    public TtAdLoader csjLoader;

    public BaiduAdLoader baiduLoader;

    public KsAdLoader ksLoader;
    public GroMoreAdLoader gromoreLoader;
    public String userId;
    /**
     * When 1, a fallback load through loadOpenDsp is made if no list entry fills.
     */
    public int fullPadding;
    /**
     * Limits the end-of-list fallback to one attempt per show call.
     */
    public boolean fallbackTried;

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static OSETInformation getInstance() {
        if (instance == null) {
            instance = new OSETInformation();
        }
        return instance;
    }

    /**
     * Bound to the main looper, so messages posted from network callbacks and loader failures are
     * handled on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // No listener means nothing to report, for example after destroy; message 1 also needs
            // the ad list.
            if (informationListener == null || (msg.what == 1 && null == ads)) {
                return;
            }
            // A missing, destroyed or finishing activity ends the request with an empty error;
            // isDestroyed exists only from API 17, hence the version check.
            if (activityRef == null || activityRef.get() == null || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activityRef.get().isDestroyed()) || activityRef.get().isFinishing()) {
                informationListener.onError("", "");
                return;
            }
            switch (msg.what) {
                case 1:
                    loadAds(ads, index);
                    break;
                case 2:
                    // The numeric code is passed as its string form along with the stored message.
                    informationListener.onError(LogStringBuilder.create("").append(code).toString(), message);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Given to every source loader; a failure posts message 1 so the next entry is tried on the
     * main thread.
     */
    public SDKItemLoadListener itemLoadListener = new SDKItemLoadListener() {
        @Override
        public void onLoad(String sdkName) {

        }

        @Override
        public void onerror() {
            handler.sendEmptyMessage(1);
        }
    };

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Resets the per-call state and fetches the source list; every result comes back through the
     * handler or loadOpenDsp. The activity's application context is used for the tracking event,
     * so it must be live here.
     */
    public synchronized void show(final Activity activity, final int width, final int height, String osetPosId, int count, OSETInformationListener informationListener) {
        Logger.e("OSETInformation", "");
        activityRef = new WeakReference<>(activity);
        this.informationListener = informationListener;
        this.width = width;
        this.height = height;
        this.osetPosId = osetPosId;
        // Reset so a new call starts at the first entry and may use the fallback again.
        this.fallbackTried = false;
        this.index = 0;
        // Clamps to at most 10, e.g. 15 becomes 10; smaller values pass through unchanged.
        this.count = count > 10 ? 10 : count;
        Logger.debug("OSETInformation", "show httpresponse 调用信息流广告:" + osetPosId);
        Map<String, Object> params = new HashMap<>();
        params.put("appKey", AdConstants.appKey);
        params.put("advertId", osetPosId);

        AdTrackUtils.postSignedJson(activity, "https://api.sdkvendor.example/ad/sdk/sequence/v4/", params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failure is reported through message 2 with this local code and an empty
                // message.
                code = 70001;
                message = "";
                handler.sendEmptyMessage(2);
                Logger.debug("OSETInformation", "show httpresponse 网络错误:" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Reads the body once and closes the response before parsing.
                    responseText = response.body().string();
                    response.close();
                    Logger.debug("OSETInformation", "show httpresponse " + responseText);
                    JSONObject json = new JSONObject(responseText);
                    code = json.optInt("code");
                    message = json.optString("message");
                    // Only code 1 reads the ad list; any other code falls through to message 2
                    // with the server's code and message.
                    if (code == 1) {
                        ads = json.getJSONArray("data");
                        requestId = json.optString("requestId");
                        fullPadding = json.optInt("full_padding");
                        int requestTimeOut = json.optInt("request_time_out");
                        int requestGroupNumber = json.optInt("request_group_number");
                        int requestGroupType = json.optInt("request_group_type");
                        int requestAdCacheNumber = json.optInt("request_ad_cache_number");
                        // Records the whole sequence request as a tracking event before any source
                        // is tried.
                        AdRecord adRecord = new AdRecord();
                        adRecord.setRequestId(requestId);
                        adRecord.setAdSpotId(OSETInformation.this.osetPosId);
                        adRecord.setAdType(5);
                        adRecord.setUserId(userId);
                        adRecord.setRequestAdCacheNumber(requestAdCacheNumber);
                        adRecord.setRequestGroupType(requestGroupType);
                        adRecord.setRequestGroupNumber(requestGroupNumber);
                        adRecord.setRequestTimeOut(requestTimeOut);
                        adRecord.setUrl("https://track.sdkvendor.example/track/event/request_all");
                        AdTrackUtils.reportEvent(activity.getApplicationContext(), adRecord);
                        // Empty list: with full padding on, loadOpenDsp runs at once; otherwise
                        // control falls through to message 2, which reports code 1 as an error.
                        if (ads == null || ads.length() == 0) {
                            if (fullPadding == 1) {
                                loadOpenDsp(null, "fp");
                                return;
                            }
                        } else {
                            // A non-empty list starts the walk on the main thread.
                            handler.sendEmptyMessage(1);
                            return;
                        }
                    }
                    handler.sendEmptyMessage(2);
                } catch (JSONException e) {
                    e.printStackTrace();
                    code = 71000;
                    message = "";
                    handler.sendEmptyMessage(2);
                    Logger.debug("OSETInformation", "");
                }
            }
        });
    }

    /**
     * Tries entries from index onward and returns as soon as one is handed to a loader. An entry
     * is skipped when its key is empty, its source switch is off or its agency string matches no
     * case. Example: with three entries and index 1, entries 1 and then 2 are checked, and if both
     * are skipped the end-of-list handling runs.
     */
    public final void loadAds(JSONArray ads, int index) {
        if (ads == null) {
            return;
        }

        int adsLength = ads.length();
        // With startIndex at 0 the bound is the list length, so i never wraps and the modulo
        // leaves it unchanged.
        for (int i = index; i < startIndex + adsLength; i++) {
            JSONObject ad = ads.optJSONObject(i % adsLength);
            index = i + 1;
            // Saving the next position before dispatch means a later failure through
            // itemLoadListener resumes after this entry instead of repeating it.
            this.index = index;

            String advertisingAgency = ad.optString("advertisingAgency");
            String key = ad.optString("key");
            String token = ad.optString("token");
            itemRequestId = ad.optString("requestId");
            // Converts to whole hundredths, e.g. 2.5 becomes 250; a missing price gives NaN, which
            // Math.round turns into 0.
            price = (int) Math.round(ad.optDouble("price") * 100);


            switch (advertisingAgency) {
                case "gromore":
                    // The loader is created once and reused; the SortBean carries count, size,
                    // price, key and both request ids to it.
                    if (!TextUtils.isEmpty(key) && AdSwitches.gromoreEnabled) {
                        if (gromoreLoader == null) {
                            gromoreLoader = new GroMoreAdLoader();
                        }
                        SortBean sortBean = new SortBean();
                        sortBean.setCount(count);
                        sortBean.setWidth(width);
                        sortBean.setHeight(height);
                        sortBean.setPrice(price);
                        sortBean.setRequestId(itemRequestId);
                        sortBean.setParentRequestId(requestId);
                        sortBean.setKey(key);
                        LogStringBuilder.record(AdRecord.AdCategory.DATA, sortBean);
                        gromoreLoader.userId = userId;
                        // Hands off to the loader and stops the walk; a failure reported through
                        // itemLoadListener resumes it.
                        gromoreLoader.loadInformation(activityRef.get(), osetPosId, sortBean, informationListener, itemLoadListener);
                        return;
                    }
                    break;
                case "guangdiantong":
                    if (!TextUtils.isEmpty(key) && AdSwitches.guangdiantongEnabled) {
                        if (gdtLoader == null) {
                            gdtLoader = new TencentSdk();
                        }
                        loadGuangdiantong(key);
                        return;
                    }
                    break;
                case "kuaishou":
                    if (!TextUtils.isEmpty(key) && AdSwitches.kuaishouEnabled) {
                        if (ksLoader == null) {
                            ksLoader = new KsAdLoader();
                        }
                        // This source also receives the entry's token.
                        ksLoader.token = token;
                        Logger.e("OSETInformation", String.format("加载快手广告 osetPosId=%s requestId=%s width=%s height=%s count=%s posId=%s",
                                osetPosId, requestId, width, height, count, key));
                        SortBean sortBean = new SortBean();
                        sortBean.setCount(count);
                        sortBean.setWidth(width);
                        sortBean.setHeight(height);
                        sortBean.setPrice(price);
                        sortBean.setRequestId(itemRequestId);
                        sortBean.setParentRequestId(requestId);
                        sortBean.setKey(key);
                        LogStringBuilder.record(AdRecord.AdCategory.DATA, sortBean);
                        ksLoader.userId = userId;
                        ksLoader.loadInformation(activityRef.get(), osetPosId, sortBean, informationListener, itemLoadListener);
                        return;
                    }
                    break;
                case "opendsp":
                    if (!TextUtils.isEmpty(key) && AdSwitches.opendspEnabled) {
                        // This source goes through loadOpenDsp, which builds its own SortBean.
                        loadOpenDsp(key, "opendsp");
                        return;
                    }
                    break;
                case "chuanshanjia":
                    if (!TextUtils.isEmpty(key) && AdSwitches.chuanshanjiaEnabled) {
                        if (csjLoader == null) {
                            csjLoader = new TtAdLoader();
                        }
                        Logger.e("OSETInformation", String.format("",
                                osetPosId, requestId, width, height, count, key));
                        SortBean sortBean = new SortBean();
                        sortBean.setCount(count);
                        sortBean.setWidth(width);
                        sortBean.setHeight(height);
                        sortBean.setPrice(price);
                        sortBean.setRequestId(itemRequestId);
                        sortBean.setParentRequestId(requestId);
                        sortBean.setKey(key);
                        LogStringBuilder.record(AdRecord.AdCategory.DATA, sortBean);
                        csjLoader.userId = userId;
                        csjLoader.loadInformation(activityRef.get(), osetPosId, sortBean, informationListener, itemLoadListener);
                        return;
                    }
                    break;
                case "baidu":
                    if (!TextUtils.isEmpty(key) && AdSwitches.baiduEnabled) {
                        if (baiduLoader == null) {
                            baiduLoader = new BaiduAdLoader();
                        }
                        Logger.e("OSETInformation", String.format("",
                                osetPosId, requestId, width, height, count, key));
                        SortBean sortBean = new SortBean();
                        sortBean.setCount(count);
                        sortBean.setWidth(width);
                        sortBean.setHeight(height);
                        sortBean.setPrice(price);
                        sortBean.setRequestId(itemRequestId);
                        sortBean.setParentRequestId(requestId);
                        sortBean.setKey(key);
                        LogStringBuilder.record(AdRecord.AdCategory.DATA, sortBean);
                        baiduLoader.userId = userId;
                        baiduLoader.loadInformation(activityRef.get(), osetPosId, sortBean, informationListener, itemLoadListener);
                        return;
                    }
                    break;
                default:
                    break;
            }
        }

        // List exhausted: with full padding on, one fallback is made. If it then fails through
        // itemLoadListener, loadAds runs again with index past the end, the loop does nothing, and
        // the error below is reported.
        if (fullPadding == 1 && !fallbackTried) {
            fallbackTried = true;
            loadOpenDsp("", "fp");
            return;
        }
        // Reached when no entry was dispatched and the fallback is off or already used.
        informationListener.onError("", "未能匹配到合适的广告");
        Logger.error("OSETInformation", "S70002 未能匹配到合适的广告");
    }


    /**
     * Builds the bean from the current entry's fields, so it must run after loadAds has set price
     * and itemRequestId and created gdtLoader.
     */
    public final void loadGuangdiantong(String key) {
        Logger.e("OSETInformation", String.format("",
                osetPosId, requestId, width, height, count, key));
        SortBean sortBean = new SortBean();
        sortBean.setCount(count);
        sortBean.setWidth(width);
        sortBean.setHeight(height);
        sortBean.setPrice(price);
        sortBean.setRequestId(itemRequestId);
        sortBean.setParentRequestId(requestId);
        sortBean.setKey(key);
        LogStringBuilder.record(AdRecord.AdCategory.DATA, sortBean);
        gdtLoader.userId = userId;
        gdtLoader.loadInformation(activityRef.get(), osetPosId, sortBean, informationListener, itemLoadListener);
    }

    /**
     * Loads through the shared DSP loader; type becomes the loader's sdkName, for example "fp" for
     * the fallback. The bean's key is the placement id, and key is used only in the log line.
     */
    public final void loadOpenDsp(String key, String type) {
        if (openDspLoader == null) {
            openDspLoader = new OpenDspAdLoader();
        }
        // The entry id is the parent request id as a string; a null requestId becomes "null"
        // through concatenation.
        itemRequestId = requestId + "";
        Logger.e("OSETInformation", String.format("加载OpenDsp广告 osetPosId=%s requestId=%s width=%s count=%s posId=%s",
                osetPosId, requestId, width, count, key));
        SortBean sortBean = new SortBean();
        sortBean.setCount(count);
        sortBean.setWidth(width);
        sortBean.setHeight(height);
        sortBean.setPrice(price);
        sortBean.setRequestId(itemRequestId);
        sortBean.setParentRequestId(requestId);
        sortBean.setKey(osetPosId + "");
        LogStringBuilder.record(AdRecord.AdCategory.FP, sortBean);
        OpenDspAdLoader loader = openDspLoader;
        loader.userId = userId;
        loader.sdkName = type;
        Activity activity = activityRef.get();
        String beanKey = sortBean.getKey();
        String beanRequestId = sortBean.getRequestId();
        int beanWidth = sortBean.getWidth();
        int beanCount = sortBean.getCount();
        // The tracking log is posted before the ad request is made.
        loader.requestTrackLogUpLoad(activity, osetPosId, loader.sdkName, loader.userId, sortBean, loader.getInformationAdType());
        // InformationAdListener receives the loader, both listeners and the bean values read
        // above.
        ODInformation.getInstance().showInformation(activity, beanWidth, osetPosId, beanCount,
                new InformationAdListener(loader, activity, osetPosId, sortBean, informationListener, beanKey, itemLoadListener, beanRequestId));
    }

    /**
     * Releases held ad views and loaders and clears the callback state; afterwards the handler
     * returns early because the listener is null, and show must be called again before reuse.
     */
    public void destroy() {
        if (gdtLoader != null) {
            for (NativeExpressADView ad : gdtLoader.nativeAds) {
                ad.destroy();
            }
            gdtLoader.nativeAds.clear();
        }
        if (csjLoader != null) {
            for (TTNativeExpressAd ad : csjLoader.expressAds) {
                ad.destroy();
            }
            csjLoader.expressAds.clear();
        }
        if (gromoreLoader != null) {
            gromoreLoader.destroy();
        }
        gdtLoader = null;
        csjLoader = null;
        gromoreLoader = null;
        // Drops queued retry and error messages so none reach a released listener.
        handler.removeCallbacksAndMessages(null);
        activityRef = null;
        openDspLoader = null;
        informationListener = null;
        ads = null;
    }
}
