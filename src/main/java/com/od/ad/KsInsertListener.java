/*
 * Handles the Kuaishou interstitial load result for one SortBean request and reports it to an
 * AdLoadCacheListener as a CacheData or as a failure. Each outcome is first uploaded as a request
 * log through the shared KsAdLoader and then checked against adapter.timedOut, which drops the
 * result without calling the listener. A loaded ad gets an interaction listener that uploads show,
 * click and close tracking and forwards those events to adapter.osetListener. Most listener calls
 * are posted to adapter.handler, and removeListener is called after a failure or after the ad
 * closes.
 */
package com.od.ad;

import android.content.Context;

import androidx.annotation.Nullable;

import com.kc.openset.ad.AdLoadCacheListener;
import com.kc.openset.ad.CacheData;
import com.kc.openset.ad.SortBean;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.od.log.Logger;
import com.od.log.LogStringBuilder;

import java.util.List;

/**
 * 快手插屏广告加载回调
 */
public class KsInsertListener implements KsLoadManager.InterstitialAdListener {
    public final Context context;//上下文
    /**
     * Describes this request (key, request id, bidding flag and price); onInterstitialAdLoad may
     * overwrite its price with the ad's eCPM.
     */
    public final SortBean sortBean;
    public final String posId;
    /**
     * Shared loader that supplies userId, handler, timedOut, osetListener, the ad type and the log
     * upload methods used below.
     */
    public final KsAdLoader adapter;
    public final AdLoadCacheListener listener;//缓存监听



    public KsInsertListener(KsAdLoader adapter,SortBean sortBean, Context context, String posId, AdLoadCacheListener listener) {
        this.adapter = adapter;
        this.sortBean = sortBean;
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }


    @Override
    public void onError(int errorCode, String errorMsg) {
        // The SDK code is logged with a "K" prefix and uploaded as a request error before the
        // timeout check, so errors are recorded even for requests that already timed out.
        LogStringBuilder.appendAndLog(LogStringBuilder.of("loadInsert-onError 广告位id=").append(sortBean.getKey()).append("---code:K").append(errorCode).append("---message:"), errorMsg, "KSSDK");
        adapter.requestErrorLogUpLoad(context, posId, "kuaishou", adapter.userId, sortBean, adapter.getInsertAdType(), String.valueOf(errorCode));
        // Once the adapter has timed out, neither onFail nor removeListener runs for this
        // request.
        if (adapter.timedOut) {
            LogStringBuilder.appendObjectAndLog(LogStringBuilder.of("快手插屏广告超时 sortBean="), sortBean, "KSSDK");
            return;
        }
        // Posting runs onFail and then removeListener, in that order, on the handler's thread.
        adapter.handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFail(sortBean.getRequestId(), sortBean.getKey());
                }
                adapter.removeListener();
            }
        });
    }

    @Override
    public void onInterstitialAdLoad(@Nullable List<KsInterstitialAd> list) {
        Logger.info("KSSDK", "loadInsert-onInterstitialAdLoad");
        // For bidding requests the price comes from the first ad only; for example, an ad
        // reporting eCPM 500 sets the SortBean price to 500, which the CacheData built below then
        // carries.
        if (list != null && !list.isEmpty()) {
            if (sortBean.isBidding()){
                int ecpm = list.get(0).getECPM();
                sortBean.setPrice(ecpm);
            }
        }
        // Success is uploaded before both the timeout check and the empty-list check, so it is
        // also logged when no ad came back.
        adapter.requestSuccessLogUpLoad(context, posId, "kuaishou", adapter.userId, sortBean, adapter.getInsertAdType());
        if (adapter.timedOut) {
            LogStringBuilder.appendObjectAndLog(LogStringBuilder.of("快手插屏广告超时 sortBean="), sortBean, "KSSDK");
            return;
        }
        // A null or empty list counts as a failure; on this path onFail and removeListener run on
        // the callback thread instead of through the handler.
        if (list == null || list.size() == 0) {
            Logger.error("KSSDK", "loadInsert-onInterstitialAdLoad code:K  获取广告数量为0");
            listener.onFail(sortBean.getRequestId(), sortBean.getKey());
            adapter.removeListener();
            return;
        }
        // Only the first ad is used; any further ads in the list are ignored.
        final KsInterstitialAd ksInterstitialAd = list.get(0);
        ksInterstitialAd.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
            @Override
            public void onAdClicked() {
                Logger.info("KSSDK", "loadInsert-onAdClicked");
                adapter.clickTrackLogUpLoad(context, posId, "kuaishou", adapter.userId, sortBean, adapter.getInsertAdType());
                // Click tracking is uploaded even when osetListener is null; only the app callback
                // depends on it.
                if (adapter.osetListener != null) {
                    adapter.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.osetListener.onClick();
                        }
                    });
                }

            }

            @Override
            public void onAdClosed() {
                Logger.info("KSSDK", "loadInsert-onAdClosed");
                adapter.closeTrackLogUpLoad(context, posId, "kuaishou", adapter.userId, sortBean, adapter.getInsertAdType());
                if (adapter.osetListener != null) {
                    // removeListener runs only when osetListener is set, because it sits inside
                    // the same posted block.
                    adapter.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.osetListener.onClose();
                            adapter.removeListener();
                        }
                    });
                }

            }

            @Override
            public void onAdShow() {
                Logger.info("KSSDK", "loadInsert-onAdShow");
                adapter.impTrackLogUpLoad(context, posId, "kuaishou", adapter.userId, sortBean, adapter.getInsertAdType());
                if (adapter.osetListener != null) {
                    adapter.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.osetListener.onShow();
                        }
                    });
                }

            }

            @Override
            public void onPageDismiss() {
                // Dismiss, skip and video events are only logged; ending the session is left to
                // onAdClosed.
                Logger.info("KSSDK", "loadInsert-onPageDismiss");
            }

            @Override
            public void onSkippedAd() {
                Logger.info("KSSDK", "loadInsert-onSkippedAd");
            }

            @Override
            public void onVideoPlayEnd() {
                Logger.info("KSSDK", "loadInsert-onVideoPlayEnd");
            }

            @Override
            public void onVideoPlayError(int code, int extra) {
                Logger.info("KSSDK", "loadInsert-onVideoPlayError code=" + code + " extra=" + extra);
            }

            @Override
            public void onVideoPlayStart() {
                Logger.info("KSSDK", "loadInsert-onVideoPlayStart");
            }
        });
        adapter.handler.post(new Runnable() {
            @Override
            public void run() {
                // The price is read when the runnable executes, so the eCPM stored above for
                // bidding requests is included.
                CacheData cacheData = new CacheData(
                        adapter,
                        ksInterstitialAd,
                        "kuaishou",
                        sortBean.getRequestId(),
                        sortBean.getKey(),
                        sortBean.getPrice(),
                        sortBean.isBidding()
                );
                // Stamps when the ad was handed to the cache, in epoch milliseconds.
                cacheData.setCacheTime(System.currentTimeMillis());
                listener.onSuccess(cacheData);
            }
        });

    }

    @Override
    public void onRequestResult(int i) {
        Logger.info("KSSDK", "loadInsert-onRequestResult i=" + i);
    }

}
