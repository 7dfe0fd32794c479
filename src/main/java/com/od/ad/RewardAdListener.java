/*
 * Handles the Baidu reward video callbacks for one cached load, identified by requestId and adKey
 * rather than by the sortBean's own ids. The load outcome comes from onAdFailed or from the video
 * download result, not from onAdLoaded. Success wraps the loader's rewardVideoAd in a CacheData
 * for the cache listener, and failure calls onFail and then removeListener; both are skipped once
 * loader.timedOut is set. Playback events are posted on the loader's mainHandler to the shared
 * videoListener, with close, reward and end carrying md5Signed(requestId). Shows, skips and
 * verified rewards also send server posts through AdTrackUtils.
 */
package com.od.ad;

import android.content.Context;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.kc.openset.ad.AdLoadCacheListener;
import com.kc.openset.ad.CacheData;
import com.kc.openset.ad.SortBean;
import com.kc.openset.sdk.BaseSdk;
import com.od.contentpage.AdConstants;
import com.od.log.Logger;
import com.od.crypto.AdTrackUtils;

public class RewardAdListener implements RewardVideoAd.RewardVideoAdListener {

    public final BaiduAdLoader loader;
    public final Context context;
    public final String slotId;
    public final SortBean sortBean;
    /**
     * Read only in onAdShow, where it decides whether the init request is sent.
     */
    public final boolean serverVerify;
    /**
     * Used in every onFail, in the CacheData, in all server posts and forwards, and in signed form
     * as the app callback argument.
     */
    public final String requestId;
    public final AdLoadCacheListener cacheListener;
    /**
     * Key reported with onFail and in CacheData, and passed to the skip and reward event forwards.
     */
    public final String adKey;

    public RewardAdListener(BaiduAdLoader loader, Context context, String slotId, SortBean sortBean, boolean serverVerify, String requestId, AdLoadCacheListener cacheListener, String adKey) {
        this.loader = loader;
        this.context = context;
        this.slotId = slotId;
        this.sortBean = sortBean;
        this.serverVerify = serverVerify;
        this.requestId = requestId;
        this.cacheListener = cacheListener;
        this.adKey = adKey;
    }

    @Override
    public void onAdClick() {
        Logger.e("BDSDK", "loadRewardVideo-onAdClick-cache");
        // The click upload is immediate; only the app callback is posted, with its null check
        // inside the task.
        loader.clickTrackLogUpLoad(context, slotId, "baidu", loader.userId, sortBean, loader.getRewardAdType());
        loader.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loader.videoListener != null) {
                    loader.videoListener.onClick();
                }
            }
        });
    }

    @Override
    public void onAdClose(final float v) {
        Logger.e("BDSDK", "loadRewardVideo-onAdClose-cache v=" + v);
        loader.closeTrackLogUpLoad(context, slotId, "baidu", loader.userId, sortBean, loader.getRewardAdType());
        loader.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loader.videoListener != null) {
                    // The close, reward and video-end callbacks pass md5Signed(requestId) rather than
                    // the raw id.
                    loader.videoListener.onClose(AdTrackUtils.md5Signed(requestId));
                }
                // removeListener runs whether or not a videoListener is set.
                loader.removeListener();
            }
        });
    }

    @Override
    public void onAdFailed(String s) {
        Logger.log("BDSDK", "loadRewardVideo-onAdFailed-cache code:" + "BD" + s);
        // The failure message string itself is uploaded as the error code.
        loader.requestErrorLogUpLoad(context, slotId, "baidu", loader.userId, sortBean, loader.getRewardAdType(), s);
        if(loader.timedOut){
            Logger.e("BDSDK", "loadRewardVideo-onAdLoaded 百度广告已超时");
            return;
        }
        loader.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // cacheListener is called with no null check, so a non-null one is needed for any
                // failure that arrives before the timeout.
                cacheListener.onFail(requestId, adKey);
                loader.removeListener();
            }
        });
    }

    @Override
    public void onAdLoaded() {
        // Only logged; the ad is not reported ready until onVideoDownloadSuccess.
        Logger.e("BDSDK", "loadRewardVideo-onAdLoaded-cache");

    }

    @Override
    public void onAdShow() {
        Logger.e("BDSDK", "loadRewardVideo-onAdShow-cache");
        // This onShow is called directly on the delivering thread, ahead of the posted task, so
        // the app sees onShow before the impression upload and onVideoStart.
        if (loader.videoListener != null) {
            loader.videoListener.onShow();
        }
        loader.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Inside the posted task the order is impression upload, then the optional init
                // post, then onVideoStart.
                loader.impTrackLogUpLoad(context, slotId, "baidu", loader.userId, sortBean, loader.getRewardAdType());

                // When serverVerify is set, the init request is sent on every show with the request id,
                // app key, slot id and user id.
                if (serverVerify) {
                    String url;
                    if (loader.userId != null && !loader.userId.equals("")) {
                        url = requestId + "?" + "userId=" + loader.userId;
                    } else {
                        url = requestId;
                    }
                    AdTrackUtils.postCallbackToUrl(context.getApplicationContext(), "https://api.adsvendor.example/reward/ad/init",requestId,AdConstants.appKey,slotId,loader.userId);
                }
                if (loader.videoListener != null) {
                    loader.videoListener.onVideoStart();
                }

            }
        });
    }

    @Override
    public void onAdSkip(float v) {

        Logger.e("BDSDK", "loadRewardVideo-onAdSkip-cache" + " v=" + v);
        // A skip is forwarded to a tracking endpoint with adKey, requestId, slotId, ad type,
        // network name and userId; no listener is notified and nothing is uploaded through the
        // loader.
        AdTrackUtils.reportCallbackForward("https://track.adsvendor.example/track/event/skip", adKey, context, requestId, slotId, loader.getRewardAdType(), "baidu", loader.userId);
    }

    @Override
    public void onRewardVerify(boolean rewarded) {
        Logger.e("BDSDK", "loadRewardVideo-onRewardVerify-cache b=" + rewarded);
        // The server reward callback depends on the static BaseSdk.isServiceReward, not on this
        // listener's serverVerify. It is sent before onReward is posted; a reward that the network
        // did not verify (rewarded false) is neither sent nor forwarded.
        if (!rewarded) {
            return;
        }
        if (BaseSdk.isServiceReward) {
            Logger.e("BDSDK", "loadRewardVideo-onRewardVerify-cache" + " 服务器验证");
            AdTrackUtils.postRewardCallback(context.getApplicationContext(), loader.userId, requestId, AdConstants.appKey,slotId);
        }


        loader.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loader.videoListener != null) {
                    loader.videoListener.onReward(AdTrackUtils.md5Signed(requestId));
                }
                // The reward event forward runs after the app's onReward, and runs even when no
                // videoListener is set.
                AdTrackUtils.reportCallbackForward("https://track.adsvendor.example/track/event/reward", adKey, context, requestId, slotId, loader.getRewardAdType(), "baidu", loader.userId);
            }
        });
    }

    @Override
    public void onVideoDownloadFailed() {
        Logger.e("BDSDK", "loadRewardVideo-onVideoDownloadFailed-cache");
        // A failed download is uploaded as a request error with code "-1" and then handled as a
        // load failure, the same as onAdFailed.
        loader.requestErrorLogUpLoad(context, slotId, "baidu", loader.userId, sortBean, loader.getRewardAdType(), "-1");
        if(loader.timedOut){

            Logger.e("BDSDK", "loadRewardVideo-onVideoDownloadFailed 百度广告已超时");
            return;
        }
        loader.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                cacheListener.onFail(requestId, adKey);
                loader.removeListener();
            }
        });
    }

    @Override
    public void onVideoDownloadSuccess() {
        Logger.e("BDSDK", "loadRewardVideo-onVideoDownloadSuccess-cache");
        // A download success counts as the request success, so it is uploaded here, before the
        // timeout check.
        loader.requestSuccessLogUpLoad(context, slotId, "baidu", loader.userId, sortBean, loader.getRewardAdType());
        if (loader.timedOut){
            Logger.e("BDSDK", "loadRewardVideo-onVideoDownloadSuccess 百度广告已超时");
            return;
        }
        loader.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The cache entry uses requestId and adKey in place of sortBean's request id and
                // key, and the loader's rewardVideoAd as the ad object.
                CacheData cacheData = new CacheData(loader, loader.rewardVideoAd, "baidu", requestId, adKey, sortBean.getPrice(), sortBean.isBidding());
                // Only the cache listener is told; the videoListener hears nothing until the ad is
                // shown.
                cacheListener.onSuccess(cacheData);

            }
        });

    }

    @Override
    public void playCompletion() {
        Logger.e("BDSDK", "loadRewardVideo-playCompletion-cache");
        loader.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loader.videoListener != null) {
                    // The end of playback is forwarded only as onVideoEnd; no upload or server
                    // post happens here.
                    loader.videoListener.onVideoEnd(AdTrackUtils.md5Signed(requestId));
                }
            }
        });

    }
}
