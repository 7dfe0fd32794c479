/*
 * Receives the Baidu SDK's express interstitial callbacks for one slot and sortBean. It uploads
 * the matching request, impression, click and close logs through the loader, and forwards results
 * on the loader's mainHandler. Load results go to the AdLoadCacheListener: a loaded ad is wrapped
 * in a CacheData carrying the sortBean's request id, key, price and bidding flag, while a failure
 * or no-fill calls onFail. Display events go to the loader's shared listener field. Once
 * loader.timedOut is set, the load and failure callbacks still upload their log but stop before
 * reaching the cache listener.
 */
package com.od.ad;

import android.content.Context;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.kc.openset.ad.AdLoadCacheListener;
import com.kc.openset.ad.CacheData;
import com.kc.openset.ad.SortBean;
import com.od.log.Logger;

public class BaiduInsertListener implements ExpressInterstitialListener {
    /**
     * Source of the shared state read by every callback here: listener, mainHandler, userId and
     * timedOut, along with the log upload methods.
     */
    public final BaiduAdLoader loader;
    public final Context context;
    public final String slotId;
    public final SortBean sortBean;
    /**
     * The ad object put into CacheData when onADLoaded runs in time.
     */
    public final ExpressInterstitialAd interstitialAd;
    /**
     * Gets onSuccess or onFail for this load; onNoAd and onAdFailed check it for null, onADLoaded
     * calls it directly.
     */
    public final AdLoadCacheListener cacheListener;

    public BaiduInsertListener(BaiduAdLoader loader, Context context, String slotId, SortBean sortBean, ExpressInterstitialAd interstitialAd, AdLoadCacheListener cacheListener) {
        this.loader = loader;
        this.context = context;
        this.slotId = slotId;
        this.sortBean = sortBean;
        this.interstitialAd = interstitialAd;
        this.cacheListener = cacheListener;
    }

    @Override
    public void onADExposed() {
        Logger.e("BDSDK", "showInsert-onADExposed");
        // The impression upload happens on the thread that delivered the callback; only the app's
        // onShow is moved to the main thread.
        loader.impTrackLogUpLoad(context, slotId, "baidu", loader.userId, sortBean, loader.getInsertAdType());
        if (loader.listener != null) {
            loader.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    loader.listener.onShow();
                }
            });
        }
    }

    @Override
    public void onADExposureFailed() {
        Logger.e("BDSDK", "showInsert-onADExposureFailed");

    }

    @Override
    public void onADLoaded() {
        Logger.e("BDSDK", "showInsert-onADLoaded");
        // The request-success log is sent even for a load that arrives after the timeout; only the
        // hand-off to the cache listener is skipped.
        loader.requestSuccessLogUpLoad(context, slotId, "baidu", loader.userId, sortBean, loader.getInsertAdType());
        if (loader.timedOut) {
            Logger.e("BDSDK", "百度插屏广告超时 sortBean=" + sortBean);
            return;
        }
        loader.mainHandler.post(new Runnable() {
            @Override
            public void run() {


                // For a sortBean with key K, price P and bidding true, this builds
                // CacheData(loader, interstitialAd, "baidu", requestId, K, P, true).
                CacheData cacheData = new CacheData(loader, interstitialAd, "baidu", sortBean.getRequestId(), sortBean.getKey(), sortBean.getPrice(), sortBean.isBidding());
                cacheListener.onSuccess(cacheData);

            }
        });
    }

    @Override
    public void onAdCacheFailed() {
        // The cache, landing-page and video download callbacks only log; they upload nothing,
        // change no loader state and notify no listener.
        Logger.e("BDSDK", "showInsert-onADExposureFailed");
    }

    @Override
    public void onAdCacheSuccess() {
        Logger.e("BDSDK", "showInsert-onADExposureFailed");
    }

    @Override
    public void onAdClick() {
        Logger.e("BDSDK", "showInsert-onAdClick");
        // The click is uploaded before the app callback is posted, so it is recorded even when no
        // listener is set.
        loader.clickTrackLogUpLoad(context, slotId, "baidu", loader.userId, sortBean, loader.getInsertAdType());
        if (loader.listener != null) {
            loader.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    loader.listener.onClick();
                }
            });
        }
    }

    @Override
    public void onAdClose() {
        Logger.e("BDSDK", "showInsert-onAdClose");
        // The close upload runs before the posted task, so the log is sent even if the listener is
        // cleared before the task runs.
        loader.closeTrackLogUpLoad(context, slotId, "baidu", loader.userId, sortBean, loader.getInsertAdType());
        // The listener is checked inside the posted task, so one cleared before the task runs is
        // not called. removeListener runs after the close callback.
        loader.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loader.listener != null) {
                    loader.listener.onClose();
                }
                loader.removeListener();
            }
        });
    }

    @Override
    public void onAdFailed(final int code, String message) {
        Logger.e("BDSDK", "showInsert-onAdFailed 广告位id=" + sortBean.getKey() + "---code:" + "BD" + code + "---message:" + message);
        // The int code is uploaded as its decimal string, e.g. code 0 becomes "0"; only the log
        // line adds the BD prefix.
        loader.requestErrorLogUpLoad(context, slotId, "baidu", loader.userId, sortBean, loader.getInsertAdType(), String.valueOf(code));
        if (loader.timedOut) {
            Logger.e("BDSDK", "百度插屏广告超时 sortBean=" + sortBean);
            return;
        }
        loader.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // If there is no cache listener, removeListener still runs.
                if (cacheListener != null) {
                    cacheListener.onFail(sortBean.getRequestId(), sortBean.getKey());
                }
                loader.removeListener();
            }
        });
    }

    @Override
    public void onLpClosed() {
        Logger.e("BDSDK", "showInsert-onADExposureFailed");
    }

    @Override
    public void onNoAd(int code, String message) {
        Logger.e("BDSDK", "showInsert-onNoAd 广告位id=" + sortBean.getKey() + "---code:" + "BD" + code + "---message:" + message);
        // A no-fill is uploaded as a request error in the same way as onAdFailed, before the
        // timeout check.
        loader.requestErrorLogUpLoad(context, slotId, "baidu", loader.userId, sortBean, loader.getInsertAdType(), String.valueOf(code));
        if (loader.timedOut) {
            Logger.e("BDSDK", "百度插屏广告超时 sortBean=" + sortBean);
            return;
        }
        // Unlike onAdFailed, nothing is posted when there is no cache listener, so removeListener
        // is not called.
        if (cacheListener != null) {
            loader.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    cacheListener.onFail(sortBean.getRequestId(), sortBean.getKey());
                    loader.removeListener();

                }
            });
        }
    }

    @Override
    public void onVideoDownloadFailed() {
        Logger.e("BDSDK", "showInsert-onADExposureFailed");
    }

    @Override
    public void onVideoDownloadSuccess() {
        Logger.e("BDSDK", "showInsert-onADExposureFailed");
    }
}
