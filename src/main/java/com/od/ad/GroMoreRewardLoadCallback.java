package com.od.ad;

import android.app.Activity;
import android.content.Context;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.kc.openset.ad.AdLoadCacheListener;
import com.kc.openset.ad.CacheData;
import com.kc.openset.ad.SortBean;
import com.kc.openset.sdk.BaseSdk;
import com.od.log.Logger;
import com.od.log.LogStringBuilder;

/**
 * Reward video load callback. Success is reported only once the video is cached, not on load.
 */
public class GroMoreRewardLoadCallback implements GMRewardedAdLoadCallback {
    public final AdLoadCacheListener cacheListener;
    public final String codeId;
    public final Activity activity;
    public final boolean preload;
    public final GroMoreAdLoader loader;
    public final String posId;
    public final String requestId;
    public final SortBean sortBean;

    public GroMoreRewardLoadCallback(GroMoreAdLoader groMoreAdLoader, String posId, Activity activity, String codeId, SortBean sortBean, AdLoadCacheListener cacheListener, String requestId, boolean preload) {
        this.loader = groMoreAdLoader;
        this.posId = posId;
        this.activity = activity;
        this.codeId = codeId;
        this.sortBean = sortBean;
        this.cacheListener = cacheListener;
        this.requestId = requestId;
        this.preload = preload;
    }

    @Override
    public void onRewardVideoAdLoad() {
        Logger.log("GroMoreSDK", "loadRewardVideo-onRewardVideoAdLoad");
    }

    @Override
    public void onRewardVideoCached() {
        Logger.log("GroMoreSDK", "loadRewardVideo-onRewardVideoCached");
        BaseSdk baseSdk = this.loader;
        Context applicationContext = this.activity.getApplicationContext();
        String codeId = this.codeId;
        GroMoreAdLoader groMoreAdLoader = this.loader;
        // Tracking uses codeId as its position argument, while the cache entry and onFail use
        // posId.
        baseSdk.requestSuccessLogUpLoad(applicationContext, codeId, "gromore", groMoreAdLoader.userId, this.sortBean, groMoreAdLoader.getRewardAdType());
        // A timed-out request drops the result after tracking it. No success or failure reaches
        // the cache listener.
        if (this.loader.isTimeout) {
            LogStringBuilder.appendAndLog(LogStringBuilder.start("loadRewardVideo-onRewardVideoCached groMore广告超时 sortBean="),
                    this.sortBean, "GroMoreSDK");
            return;
        }
        this.loader.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                GroMoreRewardLoadCallback self = GroMoreRewardLoadCallback.this;
                GroMoreAdLoader groMoreAdLoader = self.loader;
                // The loader's gmRewardAd field is read here, so it must already be set when the
                // cached callback fires.
                groMoreAdLoader.bindRewardVideo(self.activity, self.preload, self.requestId, self.codeId, groMoreAdLoader.gmRewardAd, self.posId, self.sortBean);
                CacheData data = new CacheData(groMoreAdLoader, groMoreAdLoader.gmRewardAd, "gromore", self.requestId, self.posId, self.sortBean.getPrice(),
                        GroMoreRewardLoadCallback.this.sortBean.isBidding());
                GroMoreRewardLoadCallback.this.cacheListener.onSuccess(data);
            }
        });
    }

    @Override
    public void onRewardVideoLoadFail(AdError adError) {
        LogStringBuilder.appendAndLog(LogStringBuilder.start("loadRewardVideo-onRewardVideoLoadFail 广告位id=").append(this.posId)
                .append("---code:G ").append(adError.code).append("---message:B"), adError.message, "GroMoreSDK");
        BaseSdk baseSdk = this.loader;
        Context applicationContext = this.activity.getApplicationContext();
        String codeId = this.codeId;
        GroMoreAdLoader groMoreAdLoader = this.loader;
        baseSdk.requestErrorLogUpLoad(applicationContext, codeId, "gromore", groMoreAdLoader.userId, this.sortBean, groMoreAdLoader.getRewardAdType(), String.valueOf(adError.code));
        if (this.loader.isTimeout) {
            LogStringBuilder.appendAndLog(LogStringBuilder.start("loadRewardVideo-onRewardVideoLoadFail groMore广告超时 sortBean="),
                    this.sortBean, "GroMoreSDK");
            return;
        }
        // On failure, onFail comes first and removerListener second. Neither runs after a timeout.
        this.loader.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                GroMoreRewardLoadCallback groMoreRewardLoadCallback = GroMoreRewardLoadCallback.this;
                groMoreRewardLoadCallback.cacheListener.onFail(groMoreRewardLoadCallback.requestId, groMoreRewardLoadCallback.posId);
                GroMoreRewardLoadCallback.this.loader.removerListener();
            }
        });
    }
}
