// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): a feed ad, shown as a plain view (rules in KsStandIn).
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

public class KsFeedAd extends KsStandIn.Ad {
    private AdInteractionListener listener;

    KsFeedAd(long posId) {
        super(posId);
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /** Shown: onAdShow; tap: onAdClicked; "close": onDislikeClicked. */
    public View getFeedView(Context context) {
        return KsStandIn.adView(context, "kuaishou feed " + posId, new Runnable() {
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
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDislikeClicked();
                }
            }
        });
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();
    }
}
