/*
 * Follows one rewarded-video ad held in adSdk.rewardVideoAd from load to close. Loading ends
 * either in onADLoad, which sets loadedFlag and delivers a CacheData to loadListener, or in
 * onError. Once adSdk.timedOut is set, both of them stop after their log upload. After display,
 * the exposure, reward, click, completion and close events are uploaded or tracked and forwarded
 * to adSdk.videoListener when it is non-null, mostly through adSdk.mainHandler. loadedFlag decides
 * whether a later error counts as a load failure or a playback failure.
 */
package com.od.ad;

import android.content.Context;

import com.kc.openset.ad.AdLoadCacheListener;
import com.kc.openset.ad.CacheData;
import com.kc.openset.ad.SortBean;
import com.kc.openset.sdk.BaseSdk;
import com.od.contentpage.AdConstants;
import com.od.crypto.AdTrackUtils;
import com.od.log.Logger;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

public class TencentRewardVideoListener implements RewardVideoADListener {
    /**
     * A one-element array shared by reference with the constructor's caller, so a write here is
     * visible through the caller's reference too; only element 0 is used.
     */
    public final boolean[] loadedFlag;
    public final TencentSdk adSdk;
    public final SortBean sortBean;
    public final Context context;
    public final String posId;
    public final String requestId;
    public final String adKey;
    public final AdLoadCacheListener loadListener;
    /**
     * When true, each exposure also sends a reward-init report before onVideoStart.
     */
    public final boolean needInitReport;

    public TencentRewardVideoListener(TencentSdk tencentSdk, SortBean sortBean, Context context, String posId, boolean[] loadedFlag, String requestId, String adKey, AdLoadCacheListener loadListener, boolean needInitReport) {
        this.adSdk = tencentSdk;
        this.sortBean = sortBean;
        this.context = context;
        this.posId = posId;
        this.loadedFlag = loadedFlag;
        this.requestId = requestId;
        this.adKey = adKey;
        this.loadListener = loadListener;
        this.needInitReport = needInitReport;
    }

    @Override
    public void onADLoad() {
        Logger.info("TencentSDK", "loadRewardVideo-onADLoad");
        // The eCPM read from rewardVideoAd overwrites the price that the CacheData below carries.
        if (sortBean.isBidding()) {
            //竞价广告获取ecpm
            int ecpm = adSdk.rewardVideoAd.getECPM();
            sortBean.setPrice(ecpm);
        }
        adSdk.requestSuccessLogUpLoad(context, posId,
                "guangdiantong", adSdk.userId,
                sortBean, adSdk.getRewardAdType());
        if (adSdk.timedOut) {
            Logger.info("TencentSDK", "loadRewardVideo-onADLoad 广点通广告超时 sortBean=" + sortBean);
        } else {
            // Set only when the load is delivered; after a timeout the flag stays false and
            // onError drops its own result as well.
            loadedFlag[0] = true;
            // Request id and key come from the constructor arguments, the same values onError
            // passes to onFail.
            final CacheData cacheData = new CacheData(adSdk, adSdk.rewardVideoAd,
                    "guangdiantong", requestId, adKey, sortBean.getPrice(),
                    sortBean.isBidding());

            adSdk.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadListener.onSuccess(cacheData);
                }
            });
        }
    }

    @Override
    public void onVideoCached() {
        Logger.info("TencentSDK", "loadRewardVideo-onVideoCached");
    }

    @Override
    public void onADShow() {
        Logger.info("TencentSDK", "loadRewardVideo-onADShow");
        // This forwarding is not posted to mainHandler, so onShow runs on whichever thread the SDK
        // uses for this callback.
        if (adSdk.videoListener != null) {
            Logger.info("TencentSDK", "loadRewardVideo-onADShow 回调给下游");
            adSdk.videoListener.onShow();
        }
    }

    @Override
    public void onADExpose() {
        Logger.info("TencentSDK", "loadRewardVideo-onADExpose");
        adSdk.impTrackLogUpLoad(context, posId,
                "guangdiantong", adSdk.userId, sortBean,
                adSdk.getRewardAdType());
        adSdk.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The init report and onVideoStart run in that order on the main thread, after the
                // impression upload has been made on the callback thread.
                if (needInitReport) {
                    AdTrackUtils.reportRewardInit(context.getApplicationContext(),
                            "https://api.example/reward/ad/init",
                            requestId, AdConstants.appKey, posId,
                            adSdk.userId);
                }
                if (adSdk.videoListener != null) {
                    Logger.info("TencentSDK", "loadRewardVideo-onADExpose 回调给下游");
                    adSdk.videoListener.onVideoStart();
                }
            }
        });
    }

    @Override
    public void onReward(Map<String, Object> map) {
        Logger.info("TencentSDK", "loadRewardVideo-onReward key=" + AdTrackUtils.getRewardKey(requestId));
        //服务端激励时上报奖励
        if (BaseSdk.isServiceReward) {
            AdTrackUtils.reportServiceReward(context.getApplicationContext(),
                    adSdk.userId, requestId, AdConstants.appKey, posId);
        }
        adSdk.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adSdk.videoListener != null) {
                    Logger.info("TencentSDK", "loadRewardVideo-onReward 回调给下游 key=" + AdTrackUtils.getRewardKey(requestId));
                    // The key derived from requestId is also passed to onVideoEnd and onClose, so
                    // all three calls receive the same key for one request.
                    adSdk.videoListener.onReward(AdTrackUtils.getRewardKey(requestId));
                }
                // The reward event is tracked even when videoListener is null.
                AdTrackUtils.trackEvent("https://track.example/track/event/reward",
                        adKey, context,
                        requestId, posId, adSdk.getRewardAdType(),
                        "guangdiantong", adSdk.userId);
            }
        });

    }

    @Override
    public void onADClick() {
        Logger.info("TencentSDK", "loadRewardVideo-onADClick");
        adSdk.clickTrackLogUpLoad(context, posId,
                "guangdiantong", adSdk.userId, sortBean,
                adSdk.getRewardAdType());
        adSdk.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adSdk.videoListener != null) {
                    Logger.info("TencentSDK", "loadRewardVideo-onADClick 回调给下游");
                    adSdk.videoListener.onClick();
                }
            }
        });
    }

    @Override
    public void onVideoComplete() {
        Logger.info("TencentSDK", "loadRewardVideo-onVideoComplete");
        adSdk.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adSdk.videoListener != null) {
                    Logger.info("TencentSDK", "loadRewardVideo-onVideoComplete 回调给下游");
                    adSdk.videoListener.onVideoEnd(AdTrackUtils.getRewardKey(requestId));
                }
            }
        });
    }

    @Override
    public void onADClose() {
        Logger.info("TencentSDK", "loadRewardVideo-onADClose");
        adSdk.closeTrackLogUpLoad(context, posId,
                "guangdiantong", adSdk.userId, sortBean,
                adSdk.getRewardAdType());
        // onClose is delivered before removeListener, and both run on the main thread.
        adSdk.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adSdk.videoListener != null) {
                    Logger.info("TencentSDK", "loadRewardVideo-onADClose 回调给下游");
                    adSdk.videoListener.onClose(AdTrackUtils.getRewardKey(requestId));
                }
                adSdk.removeListener();
            }
        });
    }

    @Override
    public void onError(AdError adError) {
        Logger.error("TencentSDK", "loadRewardVideo-onError广告位id=" + adKey +
                "---code:A " + adError.getErrorCode() + "---message:" +
                adError.getErrorMsg());
        adSdk.requestErrorLogUpLoad(context, posId,
                "guangdiantong", adSdk.userId, sortBean,
                adSdk.getRewardAdType(), String.valueOf(adError.getErrorCode()));
        // The error upload above happens in every case; after a timeout nothing more is done, and
        // removeListener is not called.
        if (adSdk.timedOut) {
            Logger.info("TencentSDK", "loadRewardVideo-onError 广点通广告超时 sortBean=" + sortBean);
        } else {
            adSdk.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // loadedFlag is read when the posted task runs, not when the error arrives.
                    Logger.info("TencentSDK",
                            "loadRewardVideo-onErroridLoad=" + loadedFlag[0]
                                    + " osetVideoListener=" + adSdk.videoListener
                                    + " loadListener=" + loadListener);
                    //已加载成功则为播放失败，否则为加载失败
                    if (loadedFlag[0]) {
                        if (adSdk.videoListener != null) {
                            Logger.info("TencentSDK", "loadRewardVideo-onError 广点通广告播放失败");
                            // The message has the form "<fixed prefix> code=<SDK code>
                            // message=<SDK message>", filled by the three %s slots in order.
                            adSdk.videoListener.onError("S70004",
                                    String.format("%s code=%s message=%s", "视频播放错误",
                                            adError.getErrorCode(), adError.getErrorMsg()));
                        }
                    } else {
                        Logger.info("TencentSDK", "loadRewardVideo-onError 广点通广告加载失败");
                        loadListener.onFail(requestId, adKey);
                    }
                    // Called after either branch, so every error that arrives before the timeout
                    // ends with removeListener.
                    adSdk.removeListener();
                }
            });
        }
    }
}
