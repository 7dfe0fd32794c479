package com.od.ad;

import android.content.Context;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.kc.openset.ad.AdLoadCacheListener;
import com.kc.openset.ad.CacheData;
import com.kc.openset.ad.SortBean;
import com.od.log.Logger;

/**
 * Handles Baidu express interstitial callbacks for one load. A loaded ad is handed to the cache
 * listener. Show, click and close events go to the loader's listener through its main handler.
 */
public class BaiduInsertListener implements ExpressInterstitialListener {
    public final BaiduAdLoader adSlot;
    public final Context context;
    public final String slotId;
    public final SortBean sortBean;
    public final ExpressInterstitialAd interstitialAd;
    public final AdLoadCacheListener cacheListener;

    public BaiduInsertListener(BaiduAdLoader adSlot, Context context, String slotId, SortBean sortBean, ExpressInterstitialAd interstitialAd, AdLoadCacheListener cacheListener) {
        this.adSlot = adSlot;
        this.context = context;
        this.slotId = slotId;
        this.sortBean = sortBean;
        this.interstitialAd = interstitialAd;
        this.cacheListener = cacheListener;
    }

    @Override
    public void onADExposed() {
        Logger.e("BDSDK", "showInsert-onADExposed");
        // The impression is uploaded even when no listener is set. Only the callback is skipped.
        adSlot.impTrackLogUpLoad(context, slotId, "baidu", adSlot.userId, sortBean, adSlot.getInsertAdType());
        if (adSlot.listener != null) {
            adSlot.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    adSlot.listener.onShow();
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
        adSlot.requestSuccessLogUpLoad(context, slotId, "baidu", adSlot.userId, sortBean, adSlot.getInsertAdType());
        // After the loader has timed out, a late load is still logged as a success but never
        // reaches the cache listener.
        if (adSlot.timedOut) {
            Logger.e("BDSDK", "百度插屏广告超时 sortBean=" + sortBean);
            return;
        }
        adSlot.mainHandler.post(new Runnable() {
            @Override
            public void run() {


                // The cache entry pairs the loader with this ad object and takes the request id,
                // key, price and bidding flag from sortBean.
                CacheData cacheData = new CacheData(adSlot, interstitialAd, "baidu", sortBean.getRequestId(), sortBean.getKey(), sortBean.getPrice(), sortBean.isBidding());
                cacheListener.onSuccess(cacheData);

            }
        });
    }

    @Override
    public void onAdCacheFailed() {
        Logger.e("BDSDK", "showInsert-onADExposureFailed");
    }

    @Override
    public void onAdCacheSuccess() {
        Logger.e("BDSDK", "showInsert-onADExposureFailed");
    }

    @Override
    public void onAdClick() {
        Logger.e("BDSDK", "showInsert-onAdClick");
        adSlot.clickTrackLogUpLoad(context, slotId, "baidu", adSlot.userId, sortBean, adSlot.getInsertAdType());
        if (adSlot.listener != null) {
            adSlot.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    adSlot.listener.onClick();
                }
            });
        }
    }

    @Override
    public void onAdClose() {
        Logger.e("BDSDK", "showInsert-onAdClose");
        adSlot.closeTrackLogUpLoad(context, slotId, "baidu", adSlot.userId, sortBean, adSlot.getInsertAdType());
        // The listener is checked inside the posted task, so one cleared before the task runs is
        // not called. removerListener runs after the close callback.
        adSlot.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adSlot.listener != null) {
                    adSlot.listener.onClose();
                }
                adSlot.removerListener();
            }
        });
    }

    @Override
    public void onAdFailed(final int code, String message) {
        Logger.e("BDSDK", "showInsert-onAdFailed 广告位id=" + sortBean.getKey() + "---code:" + "BD" + code + "---message:" + message);
        adSlot.requestErrorLogUpLoad(context, slotId, "baidu", adSlot.userId, sortBean, adSlot.getInsertAdType(), String.valueOf(code));
        // Once timed out, a failure is logged and uploaded but not reported to the cache listener.
        if (adSlot.timedOut) {
            Logger.e("BDSDK", "百度插屏广告超时 sortBean=" + sortBean);
            return;
        }
        adSlot.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // If there is no cache listener, removerListener still runs.
                if (cacheListener != null) {
                    cacheListener.onFail(sortBean.getRequestId(), sortBean.getKey());
                }
                adSlot.removerListener();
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
        adSlot.requestErrorLogUpLoad(context, slotId, "baidu", adSlot.userId, sortBean, adSlot.getInsertAdType(), String.valueOf(code));
        if (adSlot.timedOut) {
            Logger.e("BDSDK", "百度插屏广告超时 sortBean=" + sortBean);
            return;
        }
        // Unlike onAdFailed, nothing is posted when there is no cache listener, so removerListener
        // is not called.
        if (cacheListener != null) {
            adSlot.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    cacheListener.onFail(sortBean.getRequestId(), sortBean.getKey());
                    adSlot.removerListener();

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
