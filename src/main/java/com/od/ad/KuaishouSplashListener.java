/*
 * Receives the result of one splash-ad load and turns it into an outcome for loadListener: a
 * CacheData on success, or onFail(requestId, adKey) on an error or an empty result. Each path
 * first uploads a success or error log through adSdk and then checks adSdk.timedOut. After a
 * timeout the result is only logged and nothing is posted. Outcomes are delivered on
 * adSdk.handler, and failures also call adSdk.removeListener there.
 */
package com.od.ad;

import android.content.Context;

import androidx.annotation.Nullable;

import com.kc.openset.ad.AdLoadCacheListener;
import com.kc.openset.ad.CacheData;
import com.kc.openset.ad.SortBean;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.od.log.Logger;

/**
 * Listener for one splash load. Outcomes reach loadListener through adSdk.handler, and none
 * are delivered once adSdk.timedOut is set.
 */
public class KuaishouSplashListener implements KsLoadManager.SplashScreenAdListener {
    public final KsAdLoader adSdk;
    public final Context context;
    public final String posId;
    public final SortBean sortBean;
    public final AdLoadCacheListener loadListener;
    public final String requestId;
    public final String adKey;

    /**
     * Stores the request context at load time; requestId and adKey are passed back unchanged in
     * onFail.
     */
    public KuaishouSplashListener(KsAdLoader ksAdLoader, Context context, String posId, SortBean sortBean, AdLoadCacheListener loadListener, String requestId, String adKey) {
        this.adSdk = ksAdLoader;
        this.context = context;
        this.posId = posId;
        this.sortBean = sortBean;
        this.loadListener = loadListener;
        this.requestId = requestId;
        this.adKey = adKey;
    }

    @Override
    public void onError(int code, String message) {
        // The error log is uploaded before the timeout check, so it is sent even when the result
        // is dropped; the code goes as its decimal string, e.g. 40003 becomes "40003".
        adSdk.requestErrorLogUpLoad(context, posId, "kuaishou",
                adSdk.userId, sortBean, adSdk.getSplashAdType(), String.valueOf(code));
        Logger.error("KSSDK", "loadSplash-onError 广告位id=" + sortBean.getKey() + "---code:K" + code + "---code:message:" + message);
        if (adSdk.timedOut) {
            Logger.info("KSSDK", "快手开屏广告已超时");
        } else {
            // onFail runs first and removeListener second, both on the handler's thread.
            adSdk.handler.post(new Runnable() {
                @Override
                public void run() {
                    loadListener.onFail(requestId, adKey);
                    adSdk.removeListener();
                }
            });
        }

    }

    @Override
    public void onRequestResult(int i) {
        Logger.info("KSSDK", "loadSplash-onRequestResult i=" + i);
    }

    @Override
    public void onSplashScreenAdLoad(@Nullable KsSplashScreenAd ksSplashScreenAd) {
        Logger.info("KSSDK", "loadSplash-onSplashScreenAdLoad timeout=" + adSdk.timedOut);

        // For bidding slots the ad's eCPM replaces the stored price before it is logged and copied
        // into CacheData; a null ad leaves the price unchanged.
        if (sortBean.isBidding() && ksSplashScreenAd != null) {
            sortBean.setPrice(ksSplashScreenAd.getECPM());
        }
        // The success log is uploaded even when the ad is null or the load timed out.
        adSdk.requestSuccessLogUpLoad(context, posId, "kuaishou",
                adSdk.userId, sortBean, adSdk.getSplashAdType());
        if (adSdk.timedOut) {
            Logger.info("KSSDK", "快手开屏广告已超时");
        } else if (ksSplashScreenAd == null) {
            // No ad is a failure, as in onError.
            Logger.error("KSSDK", "loadSplash-onSplashScreenAdLoad code:K  获取广告为空");
            adSdk.handler.post(new Runnable() {
                @Override
                public void run() {
                    loadListener.onFail(requestId, adKey);
                    adSdk.removeListener();
                }
            });
        } else {
            // Request id, key and price come from sortBean here, not from the requestId and adKey
            // fields used on failure, and the success path does not call removeListener.
            final CacheData cacheData = new CacheData(adSdk, ksSplashScreenAd, "kuaishou",
                    sortBean.getRequestId(), sortBean.getKey(), sortBean.getPrice(),
                    sortBean.isBidding());
            adSdk.handler.post(new Runnable() {
                @Override
                public void run() {
                    loadListener.onSuccess(cacheData);
                }
            });
        }
    }
}
