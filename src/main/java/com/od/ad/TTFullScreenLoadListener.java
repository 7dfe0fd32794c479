package com.od.ad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.kc.openset.OSETListener;
import com.kc.openset.ad.AdLoadCacheListener;
import com.kc.openset.ad.CacheData;
import com.kc.openset.ad.SortBean;
import com.od.log.Logger;
import com.od.log.LogStringBuilder;

/**
 * Load result for a full-screen video. Late results after the loader has timed out are tracked but
 * not delivered.
 */
public class TTFullScreenLoadListener implements TTAdNative.FullScreenVideoAdListener {
    public final AdLoadCacheListener cacheListener;
    public final Context context;
    public final TtAdLoader loader;
    public final String posId;
    public final SortBean sortBean;

    public TTFullScreenLoadListener(TtAdLoader ttAdLoader, SortBean sortBean, Context context, String posId, AdLoadCacheListener cacheListener) {
        this.loader = ttAdLoader;
        this.sortBean = sortBean;
        this.context = context;
        this.posId = posId;
        this.cacheListener = cacheListener;
    }

    @Override
    public void onError(final int code, final String message) {
        // Unlike the success path, the whole error path, including the upload, runs on the main
        // handler.
        this.loader.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                LogStringBuilder.appendAndLog(LogStringBuilder.start("showFullVideo-onError 广告位id=").append(TTFullScreenLoadListener.this.sortBean.getKey())
                        .append("---code:B ").append(code).append("---message:B"), message, "TTSDK");
                TTFullScreenLoadListener self = TTFullScreenLoadListener.this;
                TtAdLoader ttAdLoader = self.loader;
                // The error is uploaded even when the request has already timed out, so late
                // failures are still counted.
                ttAdLoader.requestErrorLogUpLoad(self.context, self.posId, "chuanshanjia", ttAdLoader.userId, self.sortBean, ttAdLoader.getInsertAdType(), String.valueOf(code));
                TTFullScreenLoadListener current = TTFullScreenLoadListener.this;
                // After a timeout the cache listener gets no onFail and removeListener is not
                // called.
                if (current.loader.timedOut) {
                    Logger.log("TTSDK", "穿山甲插屏广告超时");
                    return;
                }
                current.cacheListener.onFail(current.sortBean.getRequestId(), TTFullScreenLoadListener.this.sortBean.getKey());
                TTFullScreenLoadListener.this.loader.removeListener();
            }
        });
    }

    @Override
    public void onFullScreenVideoAdLoad(final TTFullScreenVideoAd ad) {
        Logger.log("TTSDK", "showFullVideo-onFullScreenVideoAdLoad");
        TtAdLoader ttAdLoader = this.loader;
        // Success is uploaded before the timeout check, so a late fill is counted even though it
        // is then dropped.
        ttAdLoader.requestSuccessLogUpLoad(this.context, this.posId, "chuanshanjia", ttAdLoader.userId, this.sortBean, ttAdLoader.getInsertAdType());
        TtAdLoader ttAdLoader2 = this.loader;
        if (ttAdLoader2.timedOut) {
            Logger.log("TTSDK", "穿山甲插屏广告超时");
        } else {
            ttAdLoader2.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    TTFullScreenLoadListener self = TTFullScreenLoadListener.this;
                    TtAdLoader ttAdLoader = self.loader;
                    self.sortBean.getRequestId();
                    OSETListener osetListener = ttAdLoader.listener;
                    self.sortBean.getKey();
                    // The interaction listener is bound before onSuccess, so show and click events
                    // are routed by the time a cache consumer can play the ad.
                    ttAdLoader.bindInterstitialVideoListener(self.context, self.posId, ad, osetListener, self.sortBean);
                    TTFullScreenLoadListener current = TTFullScreenLoadListener.this;
                    TtAdLoader ttAdLoader3 = current.loader;
                    // The cache entry carries the bean's price and bidding flag.
                    current.cacheListener.onSuccess(new CacheData(ttAdLoader3, ad, "chuanshanjia", current.sortBean.getRequestId(), TTFullScreenLoadListener.this.sortBean.getKey(), TTFullScreenLoadListener.this.sortBean.getPrice(), TTFullScreenLoadListener.this.sortBean.isBidding()));
                }
            });
        }
    }

    @Override
    public void onFullScreenVideoCached() {
        Logger.log("TTSDK", "showFullVideo-onFullScreenVideoCached");
    }

    @Override
    public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
        Logger.log("TTSDK", "showFullVideo-onFullScreenVideoCached");
    }
}
