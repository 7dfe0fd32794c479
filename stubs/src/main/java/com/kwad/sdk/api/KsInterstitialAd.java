// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): an interstitial ad, shown in a plain Dialog (rules in KsStandIn).
package com.kwad.sdk.api;

import android.app.Activity;

public class KsInterstitialAd extends KsStandIn.Ad {
    private AdInteractionListener listener;

    KsInterstitialAd(long posId) {
        super(posId);
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /** Show: onAdShow, onVideoPlayStart; tap: onAdClicked; "close": onVideoPlayEnd, onAdClosed, onPageDismiss. */
    public void showInterstitialAd(Activity activity) {
        KsStandIn.showDialog(activity, "kuaishou interstitial " + posId, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShow();
                    listener.onVideoPlayStart();
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onVideoPlayEnd();
                    listener.onAdClosed();
                    listener.onPageDismiss();
                }
            }
        });
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdClosed();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedAd();
    }
}
