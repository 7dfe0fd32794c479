/*
 * Relays GroMore splash events to the loader's osetListener, read when each posted Runnable runs.
 * Every event uploads tracking on the callback thread and then posts the host notification to
 * mainHandler. Skip and dismiss are both handled as a close, with the same close upload and
 * onClose. A show failure is uploaded as a request error carrying the SDK code, and the code and
 * message are forwarded to onError.
 */
package com.od.ad;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.kc.openset.ad.SortBean;
import com.od.log.Logger;
import com.od.log.LogStringBuilder;

public class GroMoreSplashListener implements GMSplashAdListener {
    /**
     * Used only as the context argument of the tracking uploads.
     */
    public final Context context;
    public final String posId;
    public final GroMoreAdLoader owner;
    public final SortBean sortBean;

    public GroMoreSplashListener(GroMoreAdLoader groMoreAdLoader, Context context, String posId, SortBean sortBean) {
        this.owner = groMoreAdLoader;
        this.context = context;
        this.posId = posId;
        this.sortBean = sortBean;
    }

    @Override
    public void onAdClicked() {
        Logger.debug("GroMoreSDK", "bindSplashListener-onAdClicked");
        // All splash uploads are tagged with the loader's splash ad type.
        this.owner.clickTrackLogUpLoad(this.context, this.posId, "gromore", this.owner.userId, this.sortBean, this.owner.getSplashAdType());
        this.owner.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (GroMoreSplashListener.this.owner.osetListener != null) {
                    GroMoreSplashListener.this.owner.osetListener.onClick();
                }
            }
        });
    }

    @Override
    public void onAdDismiss() {
        Logger.debug("GroMoreSDK", "bindSplashListener-onAdDismiss");
        // This upload matches the one in onAdSkip. If the SDK fires both skip and dismiss, two
        // closes are uploaded and the host gets onClose twice.
        this.owner.closeTrackLogUpLoad(this.context, this.posId, "gromore", this.owner.userId, this.sortBean, this.owner.getSplashAdType());
        this.owner.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (GroMoreSplashListener.this.owner.osetListener != null) {
                    GroMoreSplashListener.this.owner.osetListener.onClose();
                }
                // Dismiss, skip and show-fail are the terminal events. removeListener runs only
                // after the listener has been notified.
                GroMoreSplashListener.this.owner.removeListener();
            }
        });
    }

    @Override
    public void onAdShow() {
        Logger.debug("GroMoreSDK", "bindSplashListener-onAdShow");
        this.owner.impTrackLogUpLoad(this.context, this.posId, "gromore", this.owner.userId, this.sortBean, this.owner.getSplashAdType());
        this.owner.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (GroMoreSplashListener.this.owner.osetListener != null) {
                    GroMoreSplashListener.this.owner.osetListener.onShow();
                }
            }
        });
    }

    @Override
    public void onAdShowFail(@NonNull final AdError adError) {
        // adError is final so the posted Runnable can read its code and message.
        LogStringBuilder.appendAndLog(LogStringBuilder.start("bindSplashListener-onAdShowFail---code:G=").append(adError.code).append("-message="),
                adError.message, "GroMoreSDK");
        this.owner.requestErrorLogUpLoad(this.context, this.posId, "gromore", this.owner.userId, this.sortBean, this.owner.getSplashAdType(), String.valueOf(adError.code));
        this.owner.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (GroMoreSplashListener.this.owner.osetListener != null) {
                    // The numeric SDK code is passed to the host as its decimal string.
                    GroMoreSplashListener.this.owner.osetListener.onError(String.valueOf(adError.code), adError.message);
                }
                // removeListener runs even when no osetListener is set.
                GroMoreSplashListener.this.owner.removeListener();
            }
        });
    }

    @Override
    public void onAdSkip() {
        Logger.debug("GroMoreSDK", "bindSplashListener-onAdSkip");
        this.owner.closeTrackLogUpLoad(this.context, this.posId, "gromore", this.owner.userId, this.sortBean, this.owner.getSplashAdType());
        this.owner.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (GroMoreSplashListener.this.owner.osetListener != null) {
                    GroMoreSplashListener.this.owner.osetListener.onClose();
                }
                GroMoreSplashListener.this.owner.removeListener();
            }
        });
    }
}
