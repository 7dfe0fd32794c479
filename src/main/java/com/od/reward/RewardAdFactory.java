/*
 * Builds and starts one rewarded-video load per ad network for a given SortBean. Each load method
 * except loadAdScope follows the same steps: create a fresh network loader in a field of the base
 * factory, attach the shared OSET listener, and copy the user id, verify flag, position id and
 * load listener from the factory getters. It then calls requestTrackLogUpLoad and issues the
 * network request with a network-specific callback built from those values. Six of the networks
 * also attach a payload of app key, request id, position id, user id, device id and encrypted
 * request id to the request. Failures the factory detects itself (AdScope, an unusable Activity
 * for GroMore, a non-numeric Kuaishou key) go straight to the load listener's onFail with the
 * request id and key.
 */
package com.od.reward;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.kc.openset.ad.AdLoadCacheListener;
import com.kc.openset.ad.BaseAdFactory;
import com.kc.openset.ad.SortBean;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsScene;
import com.od.ad.BaiduAdLoader;
import com.od.ad.RewardAdListener;
import com.od.ad.ChuanshanjiaRewardVideoListener;
import com.od.ad.FpRewardVideoListener;
import com.od.ad.FpSdk;
import com.od.ad.GroMoreAdLoader;
import com.od.ad.GroMoreRewardLoadCallback;
import com.od.ad.KsAdLoader;
import com.od.ad.RewardVideoLoadCallback;
import com.od.ad.SigMobAdLoader;
import com.od.ad.SigmobRewardVideoListener;
import com.od.ad.TencentRewardVideoListener;
import com.od.ad.TencentSdk;
import com.od.ad.TtAdLoader;
import com.od.contentpage.AdConstants;
import com.od.crypto.AdTrackUtils;
import com.od.mat.CallbackWrapper;
import com.od.mat.MatAdInfo;
import com.od.log.LogStringBuilder;
import com.od.util.DownloadConfirm;
import com.od.log.Logger;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.sigmob.windad.rewardVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardVideo.WindRewardVideoAd;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 激励工厂
 */
public class RewardAdFactory extends BaseAdFactory {

    /**
     * 激励的请求类
     *
     * @param sortBean 请求类的信息
     * @param activity 当前请求页面
     * @param context      上下文
     *                     广点通（QQ）
     */
    @Override
    public void loadGdt(SortBean sortBean, Activity activity, Context context) {
        ///////////////////////////广点通（腾讯）//////////////////////////
        tencent = new TencentSdk();
        // The loader is recreated on every call and stored in the inherited tencent field, so a
        // later call replaces the reference to an earlier one.
        tencent.setOnSetVideoListener(getOSetBaseListener());
        Logger.e("RewardAdFactory", "loadQQ: " + " mIsServiceReward=" + isServiceReward() + "" + getUserId() + " mIsVerify=" + isVerify() + " requestId=" + sortBean.getRequestId() + ""
                + sortBean.getKey() + "" + getPosId());
        tencent.userId = getUserId();
        boolean verify = isVerify();
        String posId = getPosId();
        AdLoadCacheListener adLoadListener = getAdLoadListener();
        String key = sortBean.getKey();
        String requestId = sortBean.getRequestId();
        // A one-element array lets TencentRewardVideoListener hold a flag it can change by
        // reference; nothing else in this method reads it.
        boolean[] callbackFlag = {false};
        // The listener receives the values copied above, so its callbacks carry this request's id,
        // key, position id and verify flag.
        tencent.rewardVideoAd = new RewardVideoAD(context, key,
                new TencentRewardVideoListener(tencent, sortBean, context, posId, callbackFlag, requestId, key, adLoadListener, verify));
        tencent.requestTrackLogUpLoad(context, posId, "guangdiantong", tencent.userId, sortBean, tencent.getRewardAdType());
        tencent.rewardVideoAd.setDownloadConfirmListener(new DownloadConfirm());
        // Server-side verification payload: app key, request id, position id, user id, device id
        // and an encrypted form of the request id, serialized to JSON as the custom data.
        HashMap<String, Object> map = new HashMap<>();
        map.put("app_key", AdConstants.appKey);
        map.put("request_id", requestId);
        map.put("ad_key", posId);
        map.put("user_id", tencent.userId);
        map.put("device_id", AdConstants.getDeviceId(context.getApplicationContext()));
        map.put("encrypt_req_id", AdTrackUtils.encryptRequestId(requestId));
        JSONObject object = new JSONObject(map);
        ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder().setUserId(tencent.userId)
                .setCustomData(object.toString()).build();
        Logger.e("TencentSDK", LogStringBuilder.newBuilder("").append(tencent.userId).append(" body=").append(object).toString());
        tencent.rewardVideoAd.setServerSideVerificationOptions(options);
        // Runs last, after the download-confirm listener and the verification options are already
        // attached to the ad object.
        tencent.rewardVideoAd.loadAD();
    }

    /**
     * MAT 广告
     */
    @Override
    public void loadFp(SortBean sortBean, Activity activity, Context context) {
        fpsdk = new FpSdk();
        fpsdk.setOnSetVideoListener(getOSetBaseListener());
        Logger.e("RewardAdFactory", "loadFP: " + " mIsServiceReward=" + isServiceReward() + "" + getUserId() + " mIsVerify=" + isVerify() + " requestId=" + sortBean.getRequestId() + "" + getPosId());
        fpsdk.userId = getUserId();
        boolean verify = isVerify();
        String posId = getPosId();
        AdLoadCacheListener adLoadListener = getAdLoadListener();
        // MatAdInfo links the HTTP request to FpRewardVideoListener: the listener is stored on it,
        // and the same object is wrapped by CallbackWrapper for the post.
        MatAdInfo matAdInfo = new MatAdInfo();
        String requestId = sortBean.getRequestId();
        // Unlike the other networks, the requestTrackLogUpLoad call here passes an empty network
        // name.
        fpsdk.requestTrackLogUpLoad(context, posId, "", fpsdk.userId, sortBean, fpsdk.getRewardAdType());
        matAdInfo.listener = new FpRewardVideoListener(fpsdk, context, posId, sortBean, verify, requestId, adLoadListener, matAdInfo);
        // Request body asks for one ad (count 1) for this app key and position id; it carries no
        // user or device fields, unlike the payloads of the other networks.
        Map<String, Object> map = new HashMap<>();
        map.put("appKey", AdConstants.appKey);
        map.put("advertId", posId);
        map.put("count", 1);
        map.put("advertType", 4);
        map.put("system", "android");
        Logger.e("MATAD", "" + map);
        // This load is an HTTP post rather than a network SDK call; the result is handed to
        // CallbackWrapper.
        AdTrackUtils.post(context, "https://api.example/ad/mat/v2", map, new CallbackWrapper(matAdInfo));
    }

    /**
     * AdScope（激励广告不支持）
     */
    @Override
    public void loadAdScope(SortBean sortBean, Activity activity, Context context) {
        Logger.e("RewardAdFactory", "激励广告不支持AdScope");
        // Fails at once with this request's id and key; no loader is created and no
        // requestTrackLogUpLoad call is made.
        getAdLoadListener().onFail(sortBean.getRequestId(), sortBean.getKey());
    }


    /**
     * SigMob
     */
    @Override
    public void loadSigMob(SortBean sortBean, Activity activity, Context context) {
        sigMob = new SigMobAdLoader();
        sigMob.setOnSetVideoListener(getOSetBaseListener());
        Logger.e("RewardAdFactory", "loadSigMob: " + " mIsServiceReward=" + isServiceReward() + "" + getUserId() + " mIsVerify=" + isVerify() + " requestId=" + sortBean.getRequestId() + ""
                + sortBean.getKey() + "" + getPosId());
        sigMob.userId = getUserId();
        boolean verify = isVerify();
        String posId = getPosId();
        AdLoadCacheListener adLoadListener = getAdLoadListener();
        String key = sortBean.getKey();
        String requestId = sortBean.getRequestId();
        // The same six payload fields as the other networks, but passed to WindRewardAdRequest as
        // a raw map, not JSON, together with the key and user id.
        HashMap<String, Object> map = new HashMap<>();
        map.put("app_key", AdConstants.appKey);
        map.put("request_id", requestId);
        map.put("ad_key", posId);
        map.put("user_id", sigMob.userId);
        map.put("device_id", AdConstants.getDeviceId(context.getApplicationContext()));
        map.put("encrypt_req_id", AdTrackUtils.encryptRequestId(requestId));
        WindRewardAdRequest request = new WindRewardAdRequest(key, sigMob.userId, map);
        sigMob.rewardVideoAd = new WindRewardVideoAd(request);
        // The listener is attached before loadAd issues the request.
        sigMob.rewardVideoAd.setWindRewardVideoAdListener(new SigmobRewardVideoListener(sigMob, sortBean, context, posId, requestId, key, adLoadListener, verify));
        sigMob.requestTrackLogUpLoad(context, posId, "sigmob", sigMob.userId, sortBean, sigMob.getRewardAdType());
        sigMob.rewardVideoAd.loadAd();
    }

    /**
     * 穿山甲sdk
     */
    @Override
    public void loadTouTiao(SortBean sortBean, Activity activity, Context context) {
        ttsdk = new TtAdLoader();
        ttsdk.setOnSetVideoListener(getOSetBaseListener());
        Logger.e("RewardAdFactory", "loadTT: " + " mIsServiceReward=" + isServiceReward() +
                "" + getUserId() + " mIsVerify=" + isVerify() + " requestId=" + sortBean.getRequestId() +
                "" + sortBean.getKey() + "" + getPosId());
        ttsdk.userId = getUserId();
        boolean verify = isVerify();
        String posId = getPosId();
        AdLoadCacheListener adLoadListener = getAdLoadListener();
        String key = sortBean.getKey();
        String requestId = sortBean.getRequestId();
        // Config is updated with the context first; a new TTAdNative is then made from the global
        // ad manager on every call.
        ttsdk.updateConfig(context);
        ttsdk.requestTrackLogUpLoad(context, posId, "chuanshanjia", ttsdk.userId, sortBean, ttsdk.getRewardAdType());
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(context);
        String userId = ttsdk.userId;
        HashMap<String, Object> map = new HashMap<>();
        map.put("app_key", AdConstants.appKey);
        map.put("request_id", requestId);
        map.put("ad_key", posId);
        map.put("user_id", userId);
        map.put("device_id", AdConstants.getDeviceId(context.getApplicationContext()));
        map.put("encrypt_req_id", AdTrackUtils.encryptRequestId(requestId));
        // This JSON goes out as the slot's media extra string, while the user id is also set on
        // the slot itself.
        JSONObject object = new JSONObject(map);
        Logger.e("", "" + object + " userId=" + userId);
        // Slot size is the AdConstants screen width and height passed through px2dp; orientation 1
        // and the PRELOAD load type are fixed.
        ttAdNative.loadRewardVideoAd(new AdSlot.Builder().setCodeId(key)
                        .setExpressViewAcceptedSize(AdTrackUtils.px2dp(context, AdConstants.screenWidth),
                                AdTrackUtils.px2dp(context, AdConstants.screenHeight)).setAdLoadType(TTAdLoadType.PRELOAD).setOrientation(1)
                        .setUserID(userId).setMediaExtra(object.toString()).build(),
                new ChuanshanjiaRewardVideoListener(ttsdk, key, context, posId, sortBean, adLoadListener, requestId, verify));
    }


    /**
     * 百度sdk
     */
    @Override
    public void loadBaidu(SortBean sortBean, Activity activity, Context context) {
        bdsdk = new BaiduAdLoader();
        bdsdk.setOnSetVideoListener(getOSetBaseListener());
        Logger.e("RewardAdFactory", "loadFP: " + " mIsServiceReward=" + isServiceReward() + "" + getUserId() + " mIsVerify=" + isVerify() + " requestId=" + sortBean.getRequestId() + "" + getPosId() + " key" + sortBean.getKey());
        bdsdk.userId = getUserId();
        boolean verify = isVerify();
        String posId = getPosId();
        AdLoadCacheListener adLoadListener = getAdLoadListener();
        String key = sortBean.getKey();
        String requestId = sortBean.getRequestId();
        bdsdk.requestTrackLogUpLoad(context, posId, "baidu", bdsdk.userId, sortBean, bdsdk.getRewardAdType());
        // The listener is built before RewardVideoAd because the ad object takes it in its
        // constructor.
        RewardAdListener listener = new RewardAdListener(bdsdk, context, posId, sortBean, verify, requestId, adLoadListener, key);
        bdsdk.rewardVideoAd = new RewardVideoAd(context, key, listener);
        HashMap<String, Object> map = new HashMap<>();
        map.put("app_key", AdConstants.appKey);
        map.put("request_id", requestId);
        map.put("ad_key", posId);
        map.put("user_id", bdsdk.userId);
        map.put("device_id", AdConstants.getDeviceId(context.getApplicationContext()));
        map.put("encrypt_req_id", AdTrackUtils.encryptRequestId(requestId));
        JSONObject object = new JSONObject(map);
        // User id and the JSON payload (the same six fields as the other networks) are set on the
        // ad before load() starts the request.
        bdsdk.rewardVideoAd.setUserId(bdsdk.userId);
        bdsdk.rewardVideoAd.setExtraInfo(object.toString());
        bdsdk.rewardVideoAd.load();
    }

    /**
     * GroMoreSdk（聚合）
     */
    @Override
    public void loadGroMore(SortBean sortBean, Activity activity, Context context) {
        groMoreSDK = new GroMoreAdLoader();
        groMoreSDK.setOnSetVideoListener(getOSetBaseListener());
        // Proceeds only with a usable Activity: null fails, and Activity.isDestroyed exists only
        // from API 17 (JELLY_BEAN_MR1), so below that only isFinishing is checked; e.g. on API 16
        // a finishing activity fails and any other proceeds.
        if (activity != null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed()) && !activity.isFinishing()) {
            groMoreSDK.userId = getUserId();
            boolean verify = isVerify();
            String posId = getPosId();
            AdLoadCacheListener adLoadListener = getAdLoadListener();
            String key = sortBean.getKey();
            String requestId = sortBean.getRequestId();
            // The Pangle config is rebuilt from this activity and pushed to the mediation SDK
            // before the GMRewardAd is created.
            GMMediationAdSdk.updatePangleConfig(groMoreSDK.buildPangleConfig(activity));
            groMoreSDK.requestTrackLogUpLoad(activity, posId, "gromore", groMoreSDK.userId, sortBean,
                    groMoreSDK.getRewardAdType());
            groMoreSDK.gmRewardAd = new GMRewardAd(activity, key);
            // Here the six payload fields are attached one by one as extra objects instead of as a
            // JSON string; volume 1.0 and orientation 1 are fixed.
            GMAdSlotRewardVideo video = new GMAdSlotRewardVideo.Builder().setVolume(1.0F).setOrientation(1)
                    .setUserID(groMoreSDK.userId).setExtraObject("app_key", AdConstants.appKey)
                    .setExtraObject("request_id", requestId).setExtraObject("ad_key", posId)
                    .setExtraObject("user_id", groMoreSDK.userId)
                    .setExtraObject("device_id", AdConstants.getDeviceId(activity.getApplicationContext()))
                    .setExtraObject("encrypt_req_id", AdTrackUtils.encryptRequestId(requestId)).build();
            groMoreSDK.gmRewardAd.loadAd(video, new GroMoreRewardLoadCallback(groMoreSDK, key, activity, posId, sortBean, adLoadListener, requestId, verify));
        } else {
            // On this path the loader has been created and given the listener, but
            // requestTrackLogUpLoad is skipped and only onFail is sent.
            getAdLoadListener().onFail(sortBean.getRequestId(), sortBean.getKey());
        }
    }

    /**
     * 快手sdk
     */
    @Override
    public void loadKuaishou(SortBean sortBean, Activity activity, Context context) {
        kssdk = new KsAdLoader();
        kssdk.setOnSetVideoListener(getOSetBaseListener());
        Logger.e("RewardAdFactory", "loadKS: " + " mIsServiceReward=" + isServiceReward() + "" + getUserId() + " mIsVerify=" + isVerify() + " requestId=" + sortBean.getRequestId() + ""
                + sortBean.getKey() + "" + getPosId() + " token=" + sortBean.getToken());
        // The token from SortBean is stored on the loader; no other load method here sets a token.
        this.kssdk.token = sortBean.getToken();
        kssdk.userId = getUserId();
        boolean verify = isVerify();
        String posId = getPosId();
        AdLoadCacheListener adLoadListener = getAdLoadListener();
        String key = sortBean.getKey();
        String requestId = sortBean.getRequestId();
        // init runs on every call with the app id and name from AdConstants, before
        // requestTrackLogUpLoad and the request.
        kssdk.init(context, AdConstants.ksAppId, AdConstants.ksAppName);
        kssdk.requestTrackLogUpLoad(context, posId, "kuaishou", kssdk.userId, sortBean, kssdk.getRewardAdType());
        KsScene.Builder builder;
        // Long.parseLong needs a plain decimal key, e.g. "12345" gives 12345L;
        // requestTrackLogUpLoad above has already run even when parsing fails.
        try {
            builder = new KsScene.Builder(Long.parseLong(key));
        } catch (Exception e) {
            // 广告位 key 不是数字时直接失败
            adLoadListener.onFail(sortBean.getRequestId(), sortBean.getKey());
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("app_key", AdConstants.appKey);
        map.put("request_id", requestId);
        map.put("ad_key", posId);
        map.put("user_id", kssdk.userId);
        map.put("device_id", AdConstants.getDeviceId(context.getApplicationContext()));
        map.put("encrypt_req_id", AdTrackUtils.encryptRequestId(requestId));
        JSONObject object = new JSONObject(map);
        // The user id goes in as thirdUserId and the whole JSON payload as a string under
        // extraData, attached to the scene as reward callback data.
        Map<String, String> extraData = new HashMap<>();
        extraData.put("thirdUserId", kssdk.userId);
        extraData.put("extraData", object.toString());
        builder.rewardCallbackExtraData(extraData);
        KsScene scene = builder.build();
        KsAdSDK.getLoadManager()
                .loadRewardVideoAd(scene, new RewardVideoLoadCallback(kssdk, key, context, posId, sortBean, adLoadListener, requestId, verify));
    }

    /**
     * The only way to create this factory: build() calls the private constructor with this
     * builder, whose fields RewardCacheManager.createAdFactory fills in.
     */
    public static class RewardAdFactoryBuilder extends BaseAdFactory.Builder {

        @Override
        public BaseAdFactory build() {
            return new RewardAdFactory(this);
        }
    }

    /**
     * Private, so construction goes through RewardAdFactoryBuilder; the builder is handed
     * unchanged to the base class.
     */
    private RewardAdFactory(BaseAdFactory.Builder adFactoryBuilder) {
        super(adFactoryBuilder);
    }
}
