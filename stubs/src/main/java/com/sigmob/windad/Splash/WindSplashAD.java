// Stand-in for the Sigmob ad SDK (not served by a registry): plain ad views and dialogs, no network I/O.
package com.sigmob.windad.Splash;

import android.view.View;
import android.view.ViewGroup;

import com.sigmob.windad.StandIn;

import standin.AdStandIn;

/**
 * Splash ad: a plain view put into the container it is shown in. Win and loss notices are kept in
 * winNotices and lossNotices.
 */
public class WindSplashAD extends StandIn.Bidding {
    private final WindSplashAdRequest request;
    private final WindSplashADListener listener;
    private boolean ready;

    public WindSplashAD(WindSplashAdRequest request, WindSplashADListener listener) {
        super(request.placementId);
        this.request = request;
        this.listener = listener;
    }

    public void loadAd() {
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (AdStandIn.noAd(request.placementId)) {
                    listener.onSplashAdLoadFail(StandIn.noAdError(), request.placementId);
                    return;
                }
                ready = true;
                listener.onSplashAdLoadSuccess(request.placementId);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * No countdown here; only the close control closes it, while the real splash closes itself
     * when time runs out.
     */
    public void show(ViewGroup container) {
        if (!ready) {
            return;
        }
        ready = false;
        container.addView(AdStandIn.adView(container.getContext(), "Sigmob splash " + request.placementId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSplashAdClick(request.placementId);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSplashAdClose(request.placementId);
            }
        }), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                listener.onSplashAdShow(request.placementId);
            }
        });
    }
}
