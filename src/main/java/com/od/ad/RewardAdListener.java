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

/**
 * Handles Baidu reward video callbacks for one load. The ad is handed to the cache listener only
 * on video download success, not on onAdLoaded.
 */
public class RewardAdListener implements RewardVideoAd.RewardVideoAdListener {

    public final BaiduAdLoader adSlot;
    public final Context context;
    public final String slotId;
    public final SortBean sortBean;
    public final boolean serverVerify;
    public final String adId;
    public final AdLoadCacheListener cacheListener;
    public final String trackKey;

    public RewardAdListener(BaiduAdLoader adSlot, Context context, String slotId, SortBean sortBean, boolean serverVerify, String adId, AdLoadCacheListener cacheListener, String trackKey) {
        this.adSlot = adSlot;
        this.context = context;
        this.slotId = slotId;
        this.sortBean = sortBean;
        this.serverVerify = serverVerify;
        this.adId = adId;
        this.cacheListener = cacheListener;
        this.trackKey = trackKey;
    }

    @Override
    public void onAdClick() {
        Logger.e("BDSDK", "loadRewardVideo-onAdClick-cache");
        adSlot.clickTrackLogUpLoad(context, slotId, "baidu", adSlot.userId, sortBean, adSlot.getRewardAdType());
        adSlot.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adSlot.videoListener != null) {
                    adSlot.videoListener.onClick();
                }
            }
        });
    }

    @Override
    public void onAdClose(final float v) {
        Logger.e("BDSDK", "loadRewardVideo-onAdClose-cache v=" + v);
        adSlot.closeTrackLogUpLoad(context, slotId, "baidu", adSlot.userId, sortBean, adSlot.getRewardAdType());
        adSlot.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adSlot.videoListener != null) {
                    // The close, reward and video-end callbacks pass md5Signed(adId) rather than
                    // the raw id.
                    adSlot.videoListener.onClose(AdTrackUtils.md5Signed(adId));
                }
                adSlot.removerListener();
            }
        });
    }

    @Override
    public void onAdFailed(String s) {
        Logger.log("BDSDK", "loadRewardVideo-onAdFailed-cache code:" + "BD" + s);
        adSlot.requestErrorLogUpLoad(context, slotId, "baidu", adSlot.userId, sortBean, adSlot.getRewardAdType(), s);
        // After timeout, a failure is still logged and uploaded, but the cache listener is not
        // told.
        if(adSlot.timedOut){
            Logger.e("BDSDK", "loadRewardVideo-onAdLoaded 百度广告已超时");
            return;
        }
        adSlot.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                cacheListener.onFail(adId, trackKey);
                adSlot.removerListener();
            }
        });
    }

    @Override
    public void onAdLoaded() {
        Logger.e("BDSDK", "loadRewardVideo-onAdLoaded-cache");

    }

    @Override
    public void onAdShow() {
        Logger.e("BDSDK", "loadRewardVideo-onAdShow-cache");
        // onShow runs directly on the callback thread, before the posted impression upload and
        // onVideoStart.
        if (adSlot.videoListener != null) {
            adSlot.videoListener.onShow();
        }
        adSlot.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                adSlot.impTrackLogUpLoad(context, slotId, "baidu", adSlot.userId, sortBean, adSlot.getRewardAdType());

                // When serverVerify is set, the init request is sent on every show with the ad id,
                // app key, slot id and user id.
                if (serverVerify) {
                    String url;
                    if (adSlot.userId != null && !adSlot.userId.equals("")) {
                        url = adId + "?" + "userId=" + adSlot.userId;
                    } else {
                        url = adId;
                    }
                    AdTrackUtils.postCallbackToUrl(context.getApplicationContext(), "https://api.adsvendor.example/reward/ad/init",adId,AdConstants.appKey,slotId,adSlot.userId);
                }
                if (adSlot.videoListener != null) {
                    adSlot.videoListener.onVideoStart();
                }

            }
        });
    }

    @Override
    public void onAdSkip(float v) {

        Logger.e("BDSDK", "loadRewardVideo-onAdSkip-cache" + " v=" + v);
        // A skip is only forwarded to the tracking endpoint. The video listener is not told.
        AdTrackUtils.reportCallbackForward("https://track.adsvendor.example/track/event/skip", trackKey, context, adId, slotId, 4, "baidu", adSlot.userId);
    }

    @Override
    public void onRewardVerify(boolean b) {
        Logger.e("BDSDK", "loadRewardVideo-onRewardVerify-cache b=" + b);
        // The server reward callback depends on the static BaseSdk.isServiceReward, not on this
        // listener's serverVerify. It is sent before onReward is posted; a reward that the network
        // did not verify (b false) is neither sent nor forwarded.
        if (!b) {
            return;
        }
        if (BaseSdk.isServiceReward) {
            Logger.e("BDSDK", "loadRewardVideo-onRewardVerify-cache" + " 服务器验证");
            AdTrackUtils.postRewardCallback(context.getApplicationContext(), adSlot.userId, adId, AdConstants.appKey,slotId);
        }


        adSlot.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adSlot.videoListener != null) {
                    adSlot.videoListener.onReward(AdTrackUtils.md5Signed(adId));
                }
                AdTrackUtils.reportCallbackForward("https://track.adsvendor.example/track/event/reward", trackKey, context, adId, slotId, 4, "baidu", adSlot.userId);
            }
        });
    }

    @Override
    public void onVideoDownloadFailed() {
        Logger.e("BDSDK", "loadRewardVideo-onVideoDownloadFailed-cache");
        // The callback carries no code, so the failure is uploaded with code "-1".
        adSlot.requestErrorLogUpLoad(context, slotId, "baidu", adSlot.userId, sortBean, adSlot.getRewardAdType(), "-1");
        if(adSlot.timedOut){

            Logger.e("BDSDK", "loadRewardVideo-onVideoDownloadFailed 百度广告已超时");
            return;
        }
        adSlot.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                cacheListener.onFail(adId, trackKey);
                adSlot.removerListener();
            }
        });
    }

    @Override
    public void onVideoDownloadSuccess() {
        Logger.e("BDSDK", "loadRewardVideo-onVideoDownloadSuccess-cache");
        // The success log is uploaded even when the load has already timed out.
        adSlot.requestSuccessLogUpLoad(context, slotId, "baidu", adSlot.userId, sortBean, adSlot.getRewardAdType());
        if (adSlot.timedOut){
            Logger.e("BDSDK", "loadRewardVideo-onVideoDownloadSuccess 百度广告已超时");
            return;
        }
        adSlot.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The cache entry uses adId and trackKey in place of sortBean's request id and
                // key, and the loader's rewardVideoAd as the ad object.
                CacheData cacheData = new CacheData(adSlot, adSlot.rewardVideoAd, "baidu", adId, trackKey, sortBean.getPrice(), sortBean.isBidding());
                cacheListener.onSuccess(cacheData);

            }
        });

    }

    @Override
    public void playCompletion() {
        Logger.e("BDSDK", "loadRewardVideo-playCompletion-cache");
        adSlot.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adSlot.videoListener != null) {
                    adSlot.videoListener.onVideoEnd(AdTrackUtils.md5Signed(adId));
                }
            }
        });

    }
}
