// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): a splash ad, shown as a plain view (rules in KsStandIn).
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

public class KsSplashScreenAd extends KsStandIn.Ad {

    KsSplashScreenAd(long posId) {
        super(posId);
    }

    /** Shown: onAdShowStart; tap: onAdClicked; "close" (skip): onSkippedAd. */
    public View getView(Context context, final SplashScreenAdInteractionListener listener) {
        return KsStandIn.adView(context, "kuaishou splash " + posId, new Runnable() {
            @Override
            public void run() {
                listener.onAdShowStart();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onAdClicked();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onSkippedAd();
            }
        });
    }

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowError(int code, String extra);

        void onAdShowEnd();

        void onAdShowStart();

        void onSkippedAd();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();

        void onDownloadTipsDialogCancel();
    }
}
