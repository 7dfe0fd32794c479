// Stand-in for the Sigmob ad SDK (not served by a registry): plain ad views and dialogs, no network I/O.
package com.sigmob.windad.interstitial;

import android.app.Dialog;
import android.view.View;

import com.sigmob.windad.StandIn;

import java.util.Map;

import standin.AdStandIn;

/**
 * Interstitial (full-screen video) ad: a dialog on the Activity in front when it is shown.
 */
public class WindInterstitialAd {
    private final WindInterstitialAdRequest request;
    private WindInterstitialAdListener listener;
    private boolean ready;
    private Dialog dialog;

    public WindInterstitialAd(WindInterstitialAdRequest request) {
        this.request = request;
    }

    public void setWindInterstitialAdListener(WindInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (AdStandIn.noAd(request.placementId)) {
                    listener.onInterstitialAdLoadError(StandIn.noAdError(), request.placementId);
                    return;
                }
                ready = true;
                listener.onInterstitialAdLoadSuccess(request.placementId);
            }
        });
    }

    public void show(Map<String, Object> options) {
        if (!ready) {
            return;
        }
        ready = false;
        dialog = StandIn.showDialog("Sigmob interstitial " + request.placementId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onInterstitialAdClicked(request.placementId);
            }
        }, new Runnable() {
            @Override
            public void run() {
                dialog = null;
                listener.onInterstitialAdPlayEnd(request.placementId);
                listener.onInterstitialAdClosed(request.placementId);
            }
        });
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialAdPlayStart(request.placementId);
            }
        });
    }

    /**
     * Drops the ad; an open dialog is dismissed without callbacks.
     */
    public void destroy() {
        ready = false;
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
