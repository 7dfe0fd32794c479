/*
 * Handles the outcome of a GroMore rewarded-video load and hands the result to an
 * AdLoadCacheListener. Success is taken from onRewardVideoCached; onRewardVideoAdLoad only logs.
 * Both the success and failure paths upload tracking first and then check loader.isTimeout. After
 * a timeout the result is only logged and dropped. Otherwise the main handler either binds the
 * reward listener and delivers a CacheData entry, or reports onFail and removes the loader's
 * listener.
 */
package com.od.ad;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.kc.openset.ad.AdLoadCacheListener;
import com.kc.openset.ad.CacheData;
import com.kc.openset.ad.SortBean;
import com.od.log.Logger;
import com.od.log.LogStringBuilder;

public class GroMoreRewardLoadCallback implements GMRewardedAdLoadCallback {
    public final AdLoadCacheListener cacheListener;
    public final String posId;
    public final Activity activity;
    public final boolean serverVerify;
    public final GroMoreAdLoader loader;
    public final String codeId;
    public final String requestId;
    public final SortBean sortBean;

    public GroMoreRewardLoadCallback(GroMoreAdLoader groMoreAdLoader, String codeId, Activity activity, String posId, SortBean sortBean, AdLoadCacheListener cacheListener, String requestId, boolean serverVerify) {
        this.loader = groMoreAdLoader;
        this.codeId = codeId;
        this.activity = activity;
        this.posId = posId;
        this.sortBean = sortBean;
        this.cacheListener = cacheListener;
        this.requestId = requestId;
        this.serverVerify = serverVerify;
    }

    @Override
    public void onRewardVideoAdLoad() {
        Logger.log("GroMoreSDK", "loadRewardVideo-onRewardVideoAdLoad");
    }

    @Override
    public void onRewardVideoCached() {
        Logger.log("GroMoreSDK", "loadRewardVideo-onRewardVideoCached");
        // Tracking uses posId as its position argument, while the cache entry and onFail use
        // codeId.
        this.loader.requestSuccessLogUpLoad(this.activity.getApplicationContext(), this.posId, "gromore", this.loader.userId, this.sortBean, this.loader.getRewardAdType());
        // Because the upload comes before this check, a late success is still recorded as a
        // request success even though it is discarded.
        if (this.loader.isTimeout) {
            LogStringBuilder.appendAndLog(LogStringBuilder.start("loadRewardVideo-onRewardVideoCached groMore广告超时 sortBean="),
                    this.sortBean, "GroMoreSDK");
            return;
        }
        this.loader.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The loader's gmRewardAd field is read here, so it must already be set when the
                // cached callback fires.
                loader.bindRewardVideo(activity, serverVerify, requestId, posId, loader.gmRewardAd, codeId, sortBean);
                // Price and bidding come from sortBean. requestId and codeId identify the entry,
                // the same pair that onFail would report.
                CacheData data = new CacheData(loader, loader.gmRewardAd, "gromore", requestId, codeId, sortBean.getPrice(),
                        sortBean.isBidding());
                // bindRewardVideo runs before onSuccess, so event callbacks are already attached
                // when the host receives the cache entry.
                cacheListener.onSuccess(data);
            }
        });
    }

    @Override
    public void onRewardVideoLoadFail(AdError adError) {
        LogStringBuilder.appendAndLog(LogStringBuilder.start("loadRewardVideo-onRewardVideoLoadFail 广告位id=").append(this.codeId)
                .append("---code:G ").append(adError.code).append("---message:B"), adError.message, "GroMoreSDK");
        // The SDK error code is uploaded as a string, and this happens even when the load has
        // already timed out.
        this.loader.requestErrorLogUpLoad(this.activity.getApplicationContext(), this.posId, "gromore", this.loader.userId, this.sortBean, this.loader.getRewardAdType(), String.valueOf(adError.code));
        if (this.loader.isTimeout) {
            LogStringBuilder.appendAndLog(LogStringBuilder.start("loadRewardVideo-onRewardVideoLoadFail groMore广告超时 sortBean="),
                    this.sortBean, "GroMoreSDK");
            return;
        }
        // On failure, onFail comes first and removeListener second. Neither runs after a timeout.
        this.loader.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                cacheListener.onFail(requestId, codeId);
                loader.removeListener();
            }
        });
    }
}
