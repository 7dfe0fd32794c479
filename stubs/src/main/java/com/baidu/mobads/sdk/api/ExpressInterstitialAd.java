// Stand-in for the Baidu ad SDK (not served by a registry): plain ad views and dialogs, no network I/O.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import standin.AdStandIn;

/**
 * Interstitial ad: a dialog on the Activity it is shown on.
 */
public class ExpressInterstitialAd {
    private final String codeId;
    private ExpressInterstitialListener listener;
    private boolean ready;

    public ExpressInterstitialAd(Context context, String codeId) {
        this.codeId = codeId;
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (AdStandIn.noAd(codeId)) {
                    listener.onNoAd(StandIn.NO_AD_CODE, StandIn.NO_AD_MESSAGE);
                    return;
                }
                ready = true;
                listener.onADLoaded();
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(Activity activity) {
        if (!ready) {
            return;
        }
        ready = false;
        StandIn.showDialog(activity, "Baidu interstitial " + codeId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onAdClose();
            }
        });
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                listener.onADExposed();
            }
        });
    }
}
