/*
 * Follows one interstitial ad held in adSdk.insertAd and relays its events two ways: as uploads on
 * adSdk for request, impression, click and close, and as main-thread callbacks. Loading ends in
 * onADReceive, which builds a CacheData, or in onNoAD, which reports failure. Once adSdk.timedOut
 * is set, neither of them notifies the load listener. Later open, click and close events go to
 * adSdk.listener when it is set, and closing also releases insertAd.
 */
package com.od.ad;

import android.app.Activity;

import com.kc.openset.ad.AdLoadCacheListener;
import com.kc.openset.ad.CacheData;
import com.kc.openset.ad.SortBean;
import com.od.util.DownloadConfirm;
import com.od.log.Logger;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

public class TencentInterstitialListener implements UnifiedInterstitialADListener {
    public final TencentSdk adSdk;
    public final SortBean sortBean;
    public final Activity activity;
    public final String slotId;
    public final AdLoadCacheListener listener;

    /**
     * listener receives only load outcomes; show-time events go to adSdk.listener, which may be
     * null.
     */
    public TencentInterstitialListener(TencentSdk tencentSdk, SortBean sortBean, Activity activity, String slotId, AdLoadCacheListener listener) {
        this.adSdk = tencentSdk;
        this.sortBean = sortBean;
        this.activity = activity;
        this.slotId = slotId;
        this.listener = listener;
    }

    @Override
    public void onADReceive() {
        Logger.info("TencentSDK", "loadInsert-onADReceive");
        // The bidding price is read from insertAd, so insertAd must already refer to the ad that
        // fired this callback.
        if (sortBean.isBidding()) {
            int ecpm = adSdk.insertAd.getECPM();
            sortBean.setPrice(ecpm);
        }
        // The success upload comes before the timeout check, so a late ad is still logged even
        // though it is not delivered.
        adSdk.requestSuccessLogUpLoad(activity.getApplicationContext(),
                slotId, "guangdiantong",
                adSdk.userId, sortBean, adSdk.getInsertAdType());
        if (adSdk.timedOut) {
            Logger.info("TencentSDK", "广点通插屏广告超时 sortBean=" + sortBean);
        } else {
            // The download confirmation handler is attached only to ads that will be delivered.
            adSdk.insertAd.setDownloadConfirmListener(new DownloadConfirm());
            // Request id and key come from sortBean, the same values onNoAD passes to onFail.
            final CacheData cacheData = new CacheData(adSdk, adSdk.insertAd, "guangdiantong",
                    sortBean.getRequestId(), sortBean.getKey(), sortBean.getPrice(),
                    sortBean.isBidding());
            adSdk.mainHandler.post(new Runnable() {
                @Override
                public void run() {

                    listener.onSuccess(cacheData);
                }
            });
        }
    }

    @Override
    public void onADExposure() {
        Logger.info("TencentSDK", "loadInsert-onADExposure");
    }

    @Override
    public void onADClicked() {
        Logger.info("TencentSDK", "loadInsert-onADClicked");
        adSdk.clickTrackLogUpLoad(activity.getApplicationContext(),
                slotId, "guangdiantong",
                adSdk.userId, sortBean, adSdk.getInsertAdType());
        // The upload runs on the SDK's callback thread; only the listener call moves to the main
        // thread, where adSdk.listener is read when the task runs, not when it is posted.
        adSdk.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adSdk.listener != null) {
                    adSdk.listener.onClick();
                }
            }
        });
    }

    @Override
    public void onADLeftApplication() {
        Logger.info("TencentSDK", "loadInsert-onADLeftApplication");
    }

    @Override
    public void onADOpened() {
        Logger.info("TencentSDK", "loadInsert-onADOpened");
        adSdk.impTrackLogUpLoad(activity.getApplicationContext(),
                slotId, "guangdiantong",
                adSdk.userId, sortBean, adSdk.getInsertAdType());
        adSdk.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adSdk.listener != null) {
                    adSdk.listener.onShow();
                }
            }
        });
    }

    @Override
    public void onADClosed() {
        Logger.info("TencentSDK", "loadInsert-onADClosed");
        adSdk.closeTrackLogUpLoad(activity.getApplicationContext(),
                slotId, "guangdiantong",
                adSdk.userId, sortBean, adSdk.getInsertAdType());
        // Close, destroy and removeListener run on the main thread after onClose, so the listener
        // hears of the close before the ad object is released.
        adSdk.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adSdk.listener != null) {
                    adSdk.listener.onClose();
                }
                adSdk.insertAd.close();
                adSdk.insertAd.destroy();
                adSdk.removeListener();
            }
        });
    }

    @Override
    public void onRenderSuccess() {
        Logger.info("TencentSDK", "loadInsert-onRenderSuccess");
    }

    @Override
    public void onRenderFail() {
        Logger.info("TencentSDK", "loadInsert-onRenderFail");
    }

    @Override
    public void onVideoCached() {
        Logger.info("TencentSDK", "loadInsert-onVideoCached");
    }

    @Override
    public void onNoAD(AdError adError) {
        Logger.error("TencentSDK", "loadInsert-onNoAD 广告位id=" + sortBean.getKey() +
                "---code:A " + adError.getErrorCode() + "---message:" +
                adError.getErrorMsg());
        adSdk.requestErrorLogUpLoad(activity.getApplicationContext(),
                slotId, "guangdiantong",
                adSdk.userId, sortBean, adSdk.getInsertAdType(),
                String.valueOf(adError.getErrorCode()));
        if (adSdk.timedOut) {
            Logger.info("TencentSDK", "广点通插屏广告超时 sortBean=" + sortBean);
        } else {
            // A failure posts onFail together with removeListener, which the success path does not
            // call.
            adSdk.mainHandler.post(new Runnable() {
                @Override
                public void run() {

                    listener.onFail(sortBean.getRequestId(), sortBean.getKey());
                    adSdk.removeListener();
                }
            });
        }
    }
}
