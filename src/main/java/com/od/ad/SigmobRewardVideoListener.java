/*
 * Drives one Sigmob reward video ad from load through play, reward and close, turning each network
 * callback into tracking uploads and calls on the SigMobAdLoader's shared videoListener or on the
 * cache listener. Load success and load error reach cacheListener unless the loader's timedOut
 * flag is set. Every play-phase call to videoListener is posted to sdk.mainHandler. The loaded ad
 * is read from sdk.rewardVideoAd rather than passed in, and load error, play error and close each
 * end with removeListener.
 */
package com.od.ad;

import android.content.Context;

import com.kc.openset.ad.AdLoadCacheListener;
import com.kc.openset.ad.CacheData;
import com.kc.openset.ad.SortBean;
import com.kc.openset.sdk.BaseSdk;
import com.od.log.LogStringBuilder;
import com.od.contentpage.AdConstants;
import com.od.crypto.AdTrackUtils;
import com.od.log.Logger;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.rewardVideo.WindRewardInfo;
import com.sigmob.windad.rewardVideo.WindRewardVideoAdListener;

public class SigmobRewardVideoListener implements WindRewardVideoAdListener {
    public final Context context;
    public final String rewardKey;
    public final String posId;
    public final boolean serviceVerify;
    public final AdLoadCacheListener cacheListener;

    /**
     * Network-side id that is reported to the cache and to the reward event forward, while posId
     * tags the tracking uploads.
     */
    public final String adId;

    public final SortBean sortBean;

    public final SigMobAdLoader sdk;

    public SigmobRewardVideoListener(SigMobAdLoader sdk, SortBean sortBean, Context context, String posId, String rewardKey, String adId,
                     AdLoadCacheListener cacheListener, boolean serviceVerify) {
        this.sdk = sdk;
        this.sortBean = sortBean;
        this.context = context;
        this.posId = posId;
        this.rewardKey = rewardKey;
        this.adId = adId;
        this.cacheListener = cacheListener;
        this.serviceVerify = serviceVerify;
    }

    /**
     * For bidding entries, the network's eCPM string replaces the ranking price before the request
     * log and the CacheData use it. For example, "350" sets the price to 350, while a null or
     * non-integer value such as "12.5" throws, is caught, and leaves the previous price in place.
     */
    @Override
    public void onRewardAdLoadSuccess(String placementId) {
        Logger.info("SigMobSDK", "loadRewardVideo-onRewardAdLoadSuccess-cache placementId=" + placementId);
        if (sortBean.isBidding()) {
            String ecpm = sdk.rewardVideoAd.getEcpm();
            try {
                sortBean.setPrice(Integer.parseInt(ecpm));
            } catch (Exception e) {
            }
        }
        sdk.requestSuccessLogUpLoad(context, posId, "sigmob", sdk.userId, sortBean, sdk.getRewardAdType());
        // Once sdk.timedOut is set, the result is only logged and cacheListener never hears
        // about this load.
        if (sdk.timedOut) {
            LogStringBuilder.appendAndLog(new StringBuilder("loadRewardVideo-onRewardAdLoadSuccess sigMob广告超时 sortBean="), sortBean, "SigMobSDK");
            return;
        }
        sdk.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Price and bidding flag are read here on the main thread, after any eCPM update
                // above has been applied.
                CacheData data = new CacheData(sdk, sdk.rewardVideoAd, "sigmob", rewardKey, adId, sortBean.getPrice(), sortBean.isBidding());
                cacheListener.onSuccess(data);
            }
        });
    }

    /**
     * The failure is logged and uploaded before the timeout check, so it is counted even when the
     * cache is no longer waiting.
     */
    @Override
    public void onRewardAdLoadError(final WindAdError error, String placementId) {
        Logger.error("SigMobSDK", "loadRewardVideo-onRewardAdLoadError" + "广告位id=" + adId + "---code:E " + error.getErrorCode() +
                "---message:" + error.getMessage());
        sdk.requestErrorLogUpLoad(context, posId, "sigmob", sdk.userId, sortBean, sdk.getRewardAdType(), error.getErrorCode() + "");
        if (sdk.timedOut) {
            LogStringBuilder.appendAndLog(new StringBuilder("loadRewardVideo-onRewardAdLoadError sigMob广告超时 sortBean="), sortBean, "SigMobSDK");
            return;
        }
        sdk.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Logger.error("SigMobSDK", "loadRewardVideo-onRewardAdLoadError 回调给下游");
                cacheListener.onFail(rewardKey, adId);
                sdk.removeListener();
            }
        });
    }

    /**
     * The impression is uploaded on the network's thread. The verification post and then onShow
     * and onVideoStart follow on the main handler, in that order.
     */
    @Override
    public void onRewardAdPlayStart(String placementId) {
        Logger.info("SigMobSDK", "loadRewardVideo-onRewardAdPlayStart-cache placementId=" + placementId);
        sdk.impTrackLogUpLoad(context, posId, "sigmob", sdk.userId, sortBean, sdk.getRewardAdType());
        sdk.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // serviceVerify is fixed per listener at construction, unlike the static
                // BaseSdk.isServiceReward checked at reward time.
                if (serviceVerify) {
                    AdTrackUtils.postCallbackToUrl(context.getApplicationContext(), "https://api.adserver.example/reward/ad/init", rewardKey, AdConstants.appKey, posId, sdk.userId);
                }
                if (sdk.videoListener != null) {
                    Logger.info("SigMobSDK", "loadRewardVideo-onRewardAdPlayStart 回调给下游");
                    sdk.videoListener.onShow();
                    sdk.videoListener.onVideoStart();
                }
            }
        });
    }

    /**
     * Preload results are only logged; they reach neither the cache nor the publisher.
     */
    @Override
    public void onRewardAdPreLoadSuccess(String placementId) {
        Logger.info("SigMobSDK", "loadRewardVideo-onRewardAdPreLoadSuccess-cache placementId=" + placementId);
    }

    @Override
    public void onRewardAdPreLoadFail(String placementId) {
        Logger.info("SigMobSDK", "loadRewardVideo-onRewardAdPreLoadFail-cache placementId=" + placementId);
    }

    /**
     * A null windRewardInfo is treated as a granted reward; only an explicit false from isReward
     * stops processing.
     */
    @Override
    public void onRewardAdRewarded(WindRewardInfo windRewardInfo, String placementId) {
        String logStr = "loadRewardVideo-onRewardAdRewarded + isReward = ";
        if (windRewardInfo != null) {
            logStr = logStr + windRewardInfo.isReward();
        }
        logStr = logStr + " placementId=" + placementId + " key=" + AdTrackUtils.md5Signed(rewardKey);
        Logger.info("SigMobSDK", logStr);
        // A reward that the network did not verify is neither sent nor forwarded.
        if (windRewardInfo != null && !windRewardInfo.isReward()) {
            return;
        }
        // The server reward callback is sent right away on the calling thread, before the
        // listener's onReward is posted.
        if (BaseSdk.isServiceReward) {
            Logger.info("SigMobSDK", "loadRewardVideo-onRewardAdRewarded 服务器验证");
            AdTrackUtils.postRewardCallback(context.getApplicationContext(), sdk.userId, rewardKey, AdConstants.appKey, posId);
        }

        sdk.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sdk.videoListener != null) {
                    Logger.info("SigMobSDK", "loadRewardVideo-onRewardAdRewarded 回调给下游");
                    sdk.videoListener.onReward(AdTrackUtils.md5Signed(rewardKey));
                }
                AdTrackUtils.reportCallbackForward("https://track.adserver.example/track/event/reward", adId, context, rewardKey, posId, sdk.getRewardAdType(), "sigmob", sdk.userId);
            }
        });
    }

    /**
     * Logging and the error upload happen inside the posted runnable, so they wait until the main
     * handler runs it. The publisher receives a fixed error code and message rather than the
     * network's own, and the listener is detached after that call.
     */
    @Override
    public void onRewardAdPlayError(final WindAdError error, String placementId) {
        sdk.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Logger.error("SigMobSDK", "loadRewardVideo-onRewardAdPlayError" + "广告位id=" + adId + "---code:E " + error.getErrorCode() +
                        "---message:" + error.getMessage());
                Logger.error("SigMobSDK", "loadRewardVideo-onRewardAdPlayError 加载失败的广告信息=" + sortBean);
                sdk.requestErrorLogUpLoad(context, posId, "sigmob", sdk.userId, sortBean, sdk.getRewardAdType(), error.getErrorCode() + "");
                if (sdk.videoListener != null) {
                    Logger.error("SigMobSDK", "loadRewardVideo-onRewardAdPlayError回调给下游");
                    sdk.videoListener.onError("S70004", "视频播放错误");
                }
                sdk.removeListener();
            }
        });
    }

    /**
     * Play end carries the md5Signed reward key, like onReward and onClose, so the publisher sees
     * one key form per ad.
     */
    @Override
    public void onRewardAdPlayEnd(String placementId) {
        Logger.info("SigMobSDK", "loadRewardVideo-onRewardAdPlayEnd s=" + placementId);
        sdk.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sdk.videoListener != null) {
                    Logger.info("SigMobSDK", "loadRewardVideo-onRewardAdPlayEnd 回调给下游");
                    sdk.videoListener.onVideoEnd(AdTrackUtils.md5Signed(rewardKey));
                }
            }
        });
    }

    @Override
    public void onRewardAdClicked(String placementId) {
        Logger.info("SigMobSDK", "loadRewardVideo-onRewardAdClicked placementId=" + placementId);
        sdk.clickTrackLogUpLoad(context, posId, "sigmob", sdk.userId, sortBean, sdk.getRewardAdType());
        sdk.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sdk.videoListener != null) {
                    Logger.info("SigMobSDK", "loadRewardVideo-onRewardAdClicked 回调给下游");
                    sdk.videoListener.onClick();
                }
            }
        });
    }

    /**
     * The close is tracked immediately, while notifying the publisher and removing the listener
     * share one runnable on the main handler, so removeListener always follows the onClose call.
     */
    @Override
    public void onRewardAdClosed(String placementId) {
        Logger.info("SigMobSDK", "loadRewardVideo-onRewardAdClosed s=" + placementId);
        sdk.closeTrackLogUpLoad(context, posId, "sigmob", sdk.userId, sortBean, sdk.getRewardAdType());
        sdk.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sdk.videoListener != null) {
                    Logger.info("SigMobSDK", "loadRewardVideo-onRewardAdClosed 回调给下游");
                    sdk.videoListener.onClose(AdTrackUtils.md5Signed(rewardKey));
                }
                sdk.removeListener();
            }
        });
    }
}
