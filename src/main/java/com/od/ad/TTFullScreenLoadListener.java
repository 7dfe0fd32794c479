/*
 * Handles the result of a ByteDance full-screen video load for an insert slot. Success is taken
 * from onFullScreenVideoAdLoad, and both cached callbacks only log. Each path uploads tracking and
 * then checks loader.timedOut, and once timed out it only logs. Otherwise a success binds the
 * interaction listener and delivers CacheData keyed by sortBean's requestId and key. A failure
 * reports onFail with the same identifiers and removes the loader's listener.
 */
package com.od.ad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.kc.openset.ad.AdLoadCacheListener;
import com.kc.openset.ad.CacheData;
import com.kc.openset.ad.SortBean;
import com.od.log.Logger;
import com.od.log.LogStringBuilder;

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
        // All error handling, including the upload and the timeout check, runs on the main
        // handler. On success, by contrast, the upload runs on the callback thread.
        this.loader.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                LogStringBuilder.appendAndLog(LogStringBuilder.start("showFullVideo-onError 广告位id=").append(TTFullScreenLoadListener.this.sortBean.getKey())
                        .append("---code:B ").append(code).append("---message:B"), message, "TTSDK");
                loader.requestErrorLogUpLoad(context, posId, "chuanshanjia", loader.userId, sortBean, loader.getInsertAdType(), String.valueOf(code));
                // After a timeout the cache listener gets no onFail and removeListener is not
                // called.
                if (loader.timedOut) {
                    Logger.log("TTSDK", "穿山甲插屏广告超时");
                    return;
                }
                cacheListener.onFail(sortBean.getRequestId(), sortBean.getKey());
                TTFullScreenLoadListener.this.loader.removeListener();
            }
        });
    }

    @Override
    public void onFullScreenVideoAdLoad(final TTFullScreenVideoAd ad) {
        Logger.log("TTSDK", "showFullVideo-onFullScreenVideoAdLoad");
        this.loader.requestSuccessLogUpLoad(this.context, this.posId, "chuanshanjia", this.loader.userId, this.sortBean, this.loader.getInsertAdType());
        if (this.loader.timedOut) {
            Logger.log("TTSDK", "穿山甲插屏广告超时");
        } else {
            this.loader.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Binding passes loader.listener as it is at this moment, before the host
                    // receives the cache entry.
                    loader.bindInterstitialVideoListener(context, posId, ad, loader.listener, sortBean);
                    // The loaded ad object itself becomes the cached payload, carrying sortBean's
                    // price and bidding flag.
                    cacheListener.onSuccess(new CacheData(loader, ad, "chuanshanjia", sortBean.getRequestId(), sortBean.getKey(), sortBean.getPrice(), sortBean.isBidding()));
                }
            });
        }
    }

    @Override
    public void onFullScreenVideoCached() {
        Logger.log("TTSDK", "showFullVideo-onFullScreenVideoCached");
    }

    /**
     * Both cached overloads only log; readiness is signalled by the load callback above.
     */
    @Override
    public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
        Logger.log("TTSDK", "showFullVideo-onFullScreenVideoCached");
    }
}
