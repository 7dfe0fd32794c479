// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): a draw (full-screen feed) ad, shown as a plain view (rules in KsStandIn).
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

public class KsDrawAd extends KsStandIn.Ad {
    private AdInteractionListener listener;

    KsDrawAd(long posId) {
        super(posId);
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /** Shown: onAdShow; tap: onAdClicked. A draw ad has no close control. */
    public View getDrawView(Context context) {
        return KsStandIn.adView(context, "kuaishou draw " + posId, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShow();
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        }, null);
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();
    }
}
