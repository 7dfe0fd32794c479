/*
 * Relays GroMore banner events to the host OSETListener and to the loader's tracking uploads.
 * Click, show and close each upload a tracking record on the thread that delivers the SDK
 * callback. Each then posts the host notification to the loader's mainHandler, so host callbacks
 * run on that handler's thread. A close also empties the container and destroys the banner. A show
 * failure is routed to the SDKItemLoadListener instead of the host listener. Open and
 * leave-application events are only logged.
 */
package com.od.ad;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdListener;
import com.kc.openset.OSETListener;
import com.kc.openset.ad.SortBean;
import com.kc.openset.listener.SDKItemLoadListener;
import com.od.log.Logger;
import com.od.log.LogStringBuilder;

public class GroMoreBannerListener implements GMBannerAdListener {
    public final Activity activity;
    public final GMBannerAd bannerAd;
    public final ViewGroup container;
    /**
     * Receives onerror when the banner fails to show. It is called without a null check, so it
     * must be set whenever a show failure can arrive.
     */
    public final SDKItemLoadListener loadListener;
    public final GroMoreAdLoader loader;
    public final OSETListener listener;
    public final String posId;
    public final SortBean sortBean;

    public GroMoreBannerListener(GroMoreAdLoader groMoreAdLoader, Activity activity, String posId, SortBean sortBean, ViewGroup container, OSETListener listener, GMBannerAd bannerAd, SDKItemLoadListener loadListener) {
        this.loader = groMoreAdLoader;
        this.activity = activity;
        this.posId = posId;
        this.sortBean = sortBean;
        this.container = container;
        this.listener = listener;
        this.bannerAd = bannerAd;
        this.loadListener = loadListener;
    }

    @Override
    public void onAdClicked() {
        Logger.debug("GroMoreSDK", "bindBannerListener-onAdClicked");
        // The upload happens before the post and uses the application context of the activity,
        // tagged with the banner ad type.
        this.loader.clickTrackLogUpLoad(this.activity.getApplicationContext(), this.posId, "gromore", this.loader.userId, this.sortBean, this.loader.getBannerAdType());
        this.loader.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A null host listener only skips the host notification; the tracking upload above
                // has already been sent.
                if (GroMoreBannerListener.this.listener != null) {
                    GroMoreBannerListener.this.listener.onClick();
                }
            }
        });
    }

    @Override
    public void onAdClosed() {
        Logger.debug("GroMoreSDK", "bindBannerListener-onAdClosed");
        this.loader.closeTrackLogUpLoad(this.activity.getApplicationContext(), this.posId, "gromore", this.loader.userId, this.sortBean, this.loader.getBannerAdType());
        this.loader.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Views are removed first, the host is told second and the ad is destroyed last,
                // so the host never sees the banner still attached after onClose.
                GroMoreBannerListener.this.container.removeAllViews();
                if (GroMoreBannerListener.this.listener != null) {
                    GroMoreBannerListener.this.listener.onClose();
                }
                GroMoreBannerListener.this.bannerAd.destroy();
            }
        });
    }

    @Override
    public void onAdLeftApplication() {
        Logger.debug("GroMoreSDK", "bindBannerListener-onAdLeftApplication");
    }

    @Override
    public void onAdOpened() {
        Logger.debug("GroMoreSDK", "bindBannerListener-onAdOpened");
    }

    @Override
    public void onAdShow() {
        Logger.debug("GroMoreSDK", "bindBannerListener-onAdShow");
        this.loader.impTrackLogUpLoad(this.activity.getApplicationContext(), this.posId, "gromore", this.loader.userId, this.sortBean, this.loader.getBannerAdType());
        this.loader.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (GroMoreBannerListener.this.listener != null) {
                    GroMoreBannerListener.this.listener.onShow();
                }
            }
        });
    }

    @Override
    public void onAdShowFail(@NonNull final AdError adError) {
        // No tracking upload is made for a show failure, and both the log and the error callback
        // run on the main handler.
        this.loader.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                LogStringBuilder.appendAndLog(LogStringBuilder.start("bindBannerListener-onAdShowFail---code:G ").append(adError.code)
                        .append("---message--"), adError.message, "GroMoreSDK");
                GroMoreBannerListener.this.loadListener.onerror();
            }
        });
    }
}
