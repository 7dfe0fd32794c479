// Stand-in for the GroMore ad SDK (not served by a registry): plain ad views and dialogs, no network I/O.
package com.bytedance.msdk.api.v2.ad.splash;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.GroMoreStandIn;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

import standin.AdStandIn;

public class GMSplashAd {
    private final String codeId;
    private GMSplashAdListener listener;

    public GMSplashAd(Activity activity, String codeId) {
        this.codeId = codeId;
    }

    public void setAdSplashListener(GMSplashAdListener listener) {
        this.listener = listener;
    }

    /** Answers on the main looper: no ad when the code id starts with "noad", else success. */
    public void loadAd(GMAdSlotSplash slot, final GMSplashAdLoadCallback callback) {
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (AdStandIn.noAd(codeId)) {
                    callback.onSplashAdLoadFail(GroMoreStandIn.noAdError());
                    return;
                }
                callback.onSplashAdLoadSuccess();
            }
        });
    }

    /** Adds the ad's view to the container and reports show at once; its close control dismisses. */
    public void showAd(ViewGroup container) {
        FrameLayout view = new FrameLayout(container.getContext());
        GroMoreStandIn.fill(view, codeId, new Runnable() {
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
                    listener.onAdDismiss();
                }
            }
        });
        container.addView(view);
        if (listener != null) {
            listener.onAdShow();
        }
    }
}
