/*
 * Loads and later shows a full-screen video ad for one ad position through a single shared
 * instance. load() stores the caller's settings and posts a signed request whose reply is handled
 * by AdResponseHandler; the main-thread handler drives loadAd, which tries the sources in
 * dataArray one by one until a loader accepts one. A loader that succeeds reports its name through
 * loadListener.onLoad, which is kept in status, and showAd later uses status to pick which loader
 * displays the ad. destroy() tears the shared instance down and blocks further status updates.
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
import com.kc.openset.sdk.dsp.reward.ODFullScreenVideo;
import com.od.ad.OpenDspAdLoader;
import com.od.ad.BaiduAdLoader;
import com.od.ad.FullScreenAdListener;
import com.od.ad.GroMoreAdLoader;
import com.od.ad.KsAdLoader;
import com.od.ad.SigMobAdLoader;
import com.od.ad.TencentSdk;
import com.od.ad.TtAdLoader;
import com.od.log.LogStringBuilder;
import com.od.contentpage.AdConstants;
import com.od.contentpage.AdResponseHandler;
import com.od.crypto.AdTrackUtils;
import com.od.model.AdRecord;
import com.od.util.AdSwitches;
import com.od.log.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OSETFullVideo {

    /**
     * Each message means "try the next source": it resumes loadAd at offset, which points past the
     * source that failed. It does nothing once listener is null, as after destroy(), and reports
     * an error when the activity is gone, destroyed or finishing; isDestroyed is guarded to API 17
     * and up.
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
            loadAd(dataArray, offset);
        }
    };
    /**
     * Weak so the shared instance doesn't hold on to a closed activity.
     */
    public WeakReference<Activity> activityRef;
    public OSETVideoListener listener;

    public TtAdLoader csjLoader;
    public TencentSdk gdtLoader;
    public KsAdLoader kuaishouLoader;
    public SigMobAdLoader sigmobLoader;
    public GroMoreAdLoader gromoreLoader;
    public BaiduAdLoader baiduLoader;
    public OpenDspAdLoader opendspLoader;

    /**
     * Cleared on each load(); nothing else in this class reads or writes it.
     */
    public List<Integer> idList = new ArrayList<>();

    public String parentRequestId;
    public String requestId;
    /**
     * Index of the next source to try; loadAd sets it to i + 1 before each attempt.
     */
    public int offset = 0;
    /**
     * Extra loop iterations beyond the list length in loadAd; it stays 0 in this class, so there
     * is no wrap-around unless it is set from outside.
     */
    public int count = 0;
    public int price;

    public String osetPosId;
    public JSONArray dataArray;
    /**
     * Read only by loadAd's fallback, where 1 allows one extra attempt through loadOpenDsp after
     * all sources fail; it isn't assigned in this class.
     */
    public int requestType;
    public String userId;

    /**
     * Empty means nothing is ready to show, "destory" means the object was destroyed, and any
     * other value is the name a loader passed to onLoad, which showAd dispatches on.
     */
    public String status = "";

    public String adKey;
    /**
     * Keeps the fallback in loadAd to at most one run per load() call.
     */
    public boolean retried;

    /**
     * Once destroy() sets status to "destory", onLoad leaves it there, so a late load result can't
     * make showAd treat an ad as ready.
     */
    public SDKItemLoadListener loadListener = new SDKItemLoadListener() {
        @Override
        public void onLoad(String status) {
            if ("destory".equals(OSETFullVideo.this.status)) {
                return;
            }
            OSETFullVideo.this.status = status;
        }

        @Override
        public void onerror() {
            handler.sendEmptyMessage(1);
        }
    };

    public static OSETFullVideo instance;

    /**
     * Lazily creates the shared instance; after destroy() clears it, the next call builds a fresh
     * object.
     */
    public static OSETFullVideo getInstance() {
        if (instance == null) {
            instance = new OSETFullVideo();
        }
        return instance;
    }

    /**
     * Frees the ad objects this class knows how to release, drops four loaders, clears the shared
     * instance, and removes pending handler messages so no retry runs afterward. The status value
     * and null listener then make later onLoad calls ignored, showAd log an error, and the handler
     * return early.
     */
    public void destroy() {
        if (sigmobLoader != null && sigmobLoader.interstitialAd != null) {
            sigmobLoader.interstitialAd.destroy();
            sigmobLoader.interstitialAd = null;
        }
        if (csjLoader != null && csjLoader.fullScreenAd != null) {
            csjLoader.fullScreenAd = null;
        }
        if (gdtLoader != null && gdtLoader.interstitialAd != null) {
            gdtLoader.interstitialAd.destroy();
            gdtLoader.interstitialAd = null;
        }
        if (kuaishouLoader != null && kuaishouLoader.fullScreenAd != null) {
            kuaishouLoader.fullScreenAd = null;
        }
        sigmobLoader = null;
        kuaishouLoader = null;
        csjLoader = null;
        gdtLoader = null;
        instance = null;
        handler.removeCallbacksAndMessages(null);
        status = "destory";
        listener = null;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Tries list from start and passes the first usable source to its loader, then returns; the
     * result arrives later via listener and loadListener. A source is usable when its key is
     * non-empty and its switch in AdSwitches is on. Example: with 4 sources and start 2, i runs 2
     * and 3; if both are skipped, the fallback below runs.
     */
    public final void loadAd(JSONArray list, int start) {
        int size = list.length();
        // 从给定位置起依次尝试各广告渠道，有一个可用即发起请求并返回
        for (int i = start; i < size + count; i++) {
            JSONObject item = list.optJSONObject(i % size);
            this.offset = i + 1;
            String agent = item.optString("advertisingAgency");
            String key = item.optString("key");
            String token = item.optString("token");
            requestId = item.optString("requestId");
            // Price is per source here; optDouble returns NaN when it is missing and
            // Math.round(NaN) is 0, while 2.5 gives 250.
            price = (int) Math.round(item.optDouble("price") * 100);

            switch (agent) {
                case "opendsp":
                    if (!TextUtils.isEmpty(key) && AdSwitches.opendspEnabled) {
                        // The agent name becomes the loader's sdkName, which later decides the
                        // showAd branch.
                        loadOpenDsp(key, agent);
                        return;
                    }
                    break;
                case "sigmob":
                    if (!TextUtils.isEmpty(key) && AdSwitches.sigmobEnabled) {
                        if (sigmobLoader == null) {
                            sigmobLoader = new SigMobAdLoader();
                        }
                        sigmobLoader.userId = userId;
                        SortBean sortBean = new SortBean();
                        sortBean.setPrice(price);
                        sortBean.setRequestId(requestId);
                        sortBean.setParentRequestId(parentRequestId);
                        sortBean.setKey(key);
                        LogStringBuilder.record(AdRecord.AdCategory.DATA, sortBean);
                        Logger.info("OSETFullVideo", String.format("", parentRequestId, key, osetPosId));
                        sigmobLoader.loadFullVideo(activityRef.get(), osetPosId, sortBean, listener, loadListener);
                        return;
                    }
                    break;
                case "baidu":
                    if (!TextUtils.isEmpty(key) && AdSwitches.baiduEnabled) {
                        if (baiduLoader == null) {
                            baiduLoader = new BaiduAdLoader();
                        }
                        baiduLoader.userId = userId;
                        SortBean sortBean = new SortBean();
                        sortBean.setPrice(price);
                        sortBean.setRequestId(requestId);
                        sortBean.setParentRequestId(parentRequestId);
                        sortBean.setKey(key);
                        LogStringBuilder.record(AdRecord.AdCategory.DATA, sortBean);
                        Logger.info("OSETFullVideo", String.format("", parentRequestId, key, osetPosId));
                        baiduLoader.loadFullScreen(activityRef.get(), osetPosId, sortBean, listener, loadListener);
                        return;
                    }
                    break;
                case "kuaishou":
                    if (!TextUtils.isEmpty(key) && AdSwitches.kuaishouEnabled) {
                        if (kuaishouLoader == null) {
                            kuaishouLoader = new KsAdLoader();
                        }
                        kuaishouLoader.userId = userId;
                        Logger.info("OSETFullVideo", String.format("showKS 加载快手广告 requestId=%s posId=%s osetPosId=%s", parentRequestId, key, osetPosId));
                        SortBean sortBean = new SortBean();
                        sortBean.setPrice(price);
                        sortBean.setRequestId(requestId);
                        sortBean.setParentRequestId(parentRequestId);
                        sortBean.setKey(key);
                        LogStringBuilder.record(AdRecord.AdCategory.DATA, sortBean);
                        // Only this branch passes the source's token to its loader.
                        kuaishouLoader.token = token;
                        kuaishouLoader.loadFullVideo(activityRef.get(), osetPosId, sortBean, listener, loadListener);
                        return;
                    }
                    break;
                case "chuanshanjia":
                    if (!TextUtils.isEmpty(key) && AdSwitches.chuanshanjiaEnabled) {
                        Activity activity = activityRef.get();
                        if (csjLoader == null) {
                            csjLoader = new TtAdLoader();
                        }
                        csjLoader.userId = userId;
                        SortBean sortBean = new SortBean();
                        sortBean.setPrice(price);
                        sortBean.setRequestId(requestId);
                        sortBean.setParentRequestId(parentRequestId);
                        sortBean.setKey(key);
                        LogStringBuilder.record(AdRecord.AdCategory.DATA, sortBean);
                        Logger.info("OSETFullVideo", String.format("", parentRequestId, key, osetPosId));
                        csjLoader.loadFullVideo(activity, osetPosId, sortBean, listener, loadListener);
                        return;
                    }
                    break;
                case "guangdiantong":
                    if (!TextUtils.isEmpty(key) && AdSwitches.guangdiantongEnabled) {
                        Activity activity = activityRef.get();
                        if (gdtLoader == null) {
                            gdtLoader = new TencentSdk();
                        }
                        gdtLoader.userId = userId;
                        SortBean sortBean = new SortBean();
                        sortBean.setPrice(price);
                        sortBean.setRequestId(requestId);
                        sortBean.setParentRequestId(parentRequestId);
                        sortBean.setKey(key);
                        LogStringBuilder.record(AdRecord.AdCategory.DATA, sortBean);
                        Logger.info("OSETFullVideo", String.format("", parentRequestId, key, osetPosId));
                        gdtLoader.loadFullScreen(activity, osetPosId, sortBean, listener, loadListener);
                        return;
                    }
                    break;
            }
        }

        // 所有渠道都未能加载时，若请求类型为1且尚未回退过，则改为加载自有(OpenDsp)广告
        if (requestType == 1 && !retried) {
            retried = true;
            loadOpenDsp("","fp");
            return;
        }

        // Checked because destroy() may already have cleared the listener.
        if (listener != null) {
            listener.onError("", "未能匹配到合适的广告");
        }
        Logger.warn("OSETFullVideo", "S70002: 未能匹配到合适的广告");
    }

    /**
     * Loads through the OpenDsp loader, which is keyed by the ad position rather than by a source
     * key; the key argument only appears in the log. sdkName is either the agent name from loadAd
     * or "fp" from the fallback, and showAd treats both the same.
     */
    public final void loadOpenDsp(String key,String sdkName) {
        if (opendspLoader == null) {
            opendspLoader = new OpenDspAdLoader();
        }
        // String concatenation copies the parent id as a string, turning null into "null".
        requestId = parentRequestId + "";
        opendspLoader.userId = userId;
        SortBean sortBean = new SortBean();
        sortBean.setPrice(price);
        sortBean.setRequestId(requestId);
        sortBean.setParentRequestId(parentRequestId);
        // The ad position is used as the key, again through concatenation, so a null position
        // becomes "null".
        sortBean.setKey(osetPosId + "");
        LogStringBuilder.record(AdRecord.AdCategory.FP, sortBean);
        Logger.info("OSETFullVideo", String.format("showOpenDsp 加载OpenDsp广告 requestId=%s key=%s osetPosId=%s", parentRequestId, key, osetPosId));
        opendspLoader.sdkName = sdkName;
        Activity activity = activityRef.get();
        String beanKey = sortBean.getKey();
        // A track log is uploaded before the video object is created and asked to load.
        opendspLoader.requestTrackLogUpLoad(activity, osetPosId, opendspLoader.sdkName, opendspLoader.userId, sortBean, opendspLoader.getFullVideoAdType());
        // Stored on the loader so showFullScreenAd can later display this video.
        ODFullScreenVideo fullScreenVideo = opendspLoader.fullScreenVideo = new ODFullScreenVideo();
        // The adapter listener gets the loader, caller listener and loadListener, so results reach
        // both the caller and the source walk.
        FullScreenAdListener adListener = new FullScreenAdListener(opendspLoader, activity, listener, osetPosId, sortBean, loadListener, beanKey);
        fullScreenVideo.showFullScreenVideo(osetPosId, adListener);
    }

    /**
     * Starts a new load for osetPosId: stores the settings, clears idList and re-arms the
     * fallback, then posts the sequence request. The reply goes to AdResponseHandler, which
     * receives this object.
     */
    public void load(Activity activity, String osetPosId, OSETVideoListener listener) {
        Logger.info("OSETFullVideo", "");

        this.listener = listener;
        this.activityRef = new WeakReference<>(activity);
        this.osetPosId = osetPosId;
        idList.clear();
        retried = false;

        Logger.debug("OSETFullVideo", "httpresponse 调用全屏视频广告:" + osetPosId);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("appKey", AdConstants.appKey);
        params.put("advertId", osetPosId);

        AdTrackUtils.postSignedJson(activity, "https://api.adserver.example/ad/sdk/sequence/v4/", params, new AdResponseHandler(this, activity, listener));
    }

    /**
     * Shows the ad of whichever loader last reported through onLoad; a status name with no
     * matching case shows nothing.
     */
    public void showAd(Activity activity) {
        if ("destory".equals(status)) {
            Logger.error("showRewardError", "该广告对象已经销毁");
        } else if ("".equals(status)) {
            Logger.error("showFullError", "请先保证load成功");
        } else {
            switch (status) {
                case "opendsp":
                case "fp":
                    if (opendspLoader != null) {
                        opendspLoader.showFullScreenAd(activity);
                    }
                    break;
                case "sigmob":
                    if (sigmobLoader != null) {
                        sigmobLoader.showFullAd();
                    }
                    break;
                case "baidu":
                    if (baiduLoader != null) {
                        baiduLoader.showFullScreen();
                    }
                    break;
                case "kuaishou":
                    if (kuaishouLoader != null) {
                        kuaishouLoader.showFullAd(activity);
                    }
                    break;
                case "chuanshanjia":
                    if (csjLoader != null) {
                        csjLoader.showFullAd(activity);
                    }
                    break;
                case "guangdiantong":
                    if (gdtLoader != null) {
                        gdtLoader.showFullAd(activity);
                    }
                    break;

                case "gromore":
                    // Only this branch checks readiness before showing; when the ad isn't ready
                    // nothing is shown, yet status is still cleared below.
                    if (gromoreLoader != null && gromoreLoader.fullVideoAd != null && gromoreLoader.fullVideoAd.isReady()) {
                        gromoreLoader.fullVideoAd.showFullAd(activity);
                    }
                    break;
            }
            // Reset after every show attempt, even when the matching loader is null, so each
            // successful load supports one showAd call and a second call logs the not-loaded
            // error.
            status = "";
        }
    }
}
