/*
 * Receives the Pangle reward video load result and reports it to the ad cache. The error callback
 * and the cached-ad callback both first upload a request log through the TtAdLoader and then check
 * the loader's shared timedOut flag. Once that flag is set, the result is only logged. Otherwise
 * the outcome is posted to the loader's main handler. A failure calls onFail and then
 * removeListener, and a success binds the play listener and wraps the ad in CacheData for
 * onSuccess.
 */
package com.od.ad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.kc.openset.ad.AdLoadCacheListener;
import com.kc.openset.ad.CacheData;
import com.kc.openset.ad.SortBean;
import com.od.log.LogStringBuilder;
import com.od.log.Logger;

public class ChuanshanjiaRewardVideoListener implements TTAdNative.RewardVideoAdListener {
    public final AdLoadCacheListener cacheListener;
    public final Context context;
    public final SortBean sortBean;
    public final String rewardKey;
    public final String adKey;
    public final boolean needVerify;
    public final String posId;

    public final TtAdLoader sdk;

    public ChuanshanjiaRewardVideoListener(TtAdLoader sdk, String adKey, Context context, String posId, SortBean sortBean,
                         AdLoadCacheListener cacheListener, String rewardKey, boolean needVerify) {
        this.sdk = sdk;
        this.adKey = adKey;
        this.context = context;
        this.posId = posId;
        this.sortBean = sortBean;
        this.cacheListener = cacheListener;
        this.rewardKey = rewardKey;
        this.needVerify = needVerify;
    }

    /**
     * The numeric code is turned into a string for the error upload, and the upload happens before
     * the timeout check, so late failures are still counted.
     */
    @Override
    public void onError(int code, String message) {
        LogStringBuilder.appendAndLog(new StringBuilder("loadRewardVideo-onError 广告位id=").append(adKey).append("---code:B ")
                .append(code).append("---message:B"), message, "TTSDK");
        sdk.requestErrorLogUpLoad(context, posId, "chuanshanjia", sdk.userId, sortBean, sdk.getRewardAdType(), code + "");
        if (sdk.timedOut) {
            Logger.info("TTSDK", "loadRewardVideo-onError 穿山甲激励广告超时");
            return;
        }
        sdk.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                cacheListener.onFail(rewardKey, adKey);
                sdk.removeListener();
            }
        });
    }

    @Override
    public void onRewardVideoCached() {
        Logger.info("TTSDK", "loadRewardVideo-onRewardVideoCached-cache");
    }

    /**
     * The ad passed here is not kept; only the onRewardVideoCached overload that takes an ad hands
     * one to the cache.
     */
    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        Logger.info("TTSDK", "loadRewardVideo-onRewardVideoAdLoad-cache");
    }

    @Override
    public void onRewardVideoCached(final TTRewardVideoAd ttRewardVideoAd) {
        sdk.requestSuccessLogUpLoad(context, posId, "chuanshanjia", sdk.userId, sortBean, sdk.getRewardAdType());
        Logger.debug("TTSDK", "loadRewardVideo-onRewardVideoCached" + " ttRewardVideoAd = " + ttRewardVideoAd);
        if (sdk.timedOut) {
            Logger.info("TTSDK", "loadRewardVideo-onRewardVideoCached 穿山甲激励广告超时");
            return;
        }
        sdk.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Binding runs before the CacheData is built and passed on, both inside the same
                // main-thread runnable. Price and bidding flag come from the ranking entry, not
                // from the loaded ad.
                sdk.bindRewardListener(context, needVerify, rewardKey, posId, ttRewardVideoAd, adKey, sortBean);
                CacheData data = new CacheData(sdk, ttRewardVideoAd, "chuanshanjia", rewardKey, adKey, sortBean.getPrice(), sortBean.isBidding());
                cacheListener.onSuccess(data);
            }
        });
    }
}
