// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): a full-screen video ad, shown in a plain Dialog (rules in KsStandIn).
package com.kwad.sdk.api;

import android.app.Activity;

public class KsFullScreenVideoAd extends KsStandIn.Ad {
    private FullScreenVideoAdInteractionListener listener;

    KsFullScreenVideoAd(long posId) {
        super(posId);
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Show: onVideoPlayStart; tap: onAdClicked; "close": onVideoPlayEnd, onPageDismiss. */
    public void showFullScreenVideoAd(Activity activity) {
        KsStandIn.showDialog(activity, "kuaishou full screen video " + posId, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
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
                    listener.onPageDismiss();
                }
            }
        });
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayEnd();

        void onVideoPlayStart();
    }
}
