// Stand-in for the GroMore ad SDK (not served by a registry): plain ad views and dialogs, no network I/O.
package com.bytedance.msdk.api.v2.ad.banner;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.GroMoreStandIn;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;

import standin.AdStandIn;

public class GMBannerAd {
    private final String codeId;
    private final FrameLayout view;
    private GMBannerAdListener listener;

    public GMBannerAd(Activity activity, String codeId) {
        this.codeId = codeId;
        view = new FrameLayout(activity);
    }

    public void setAdBannerListener(GMBannerAdListener listener) {
        this.listener = listener;
    }

    /** Answers on the main looper: no ad when the code id starts with "noad", else loaded. */
    public void loadAd(GMAdSlotBanner slot, final GMBannerAdLoadCallback callback) {
        // The slot is ignored here, while the SDK requests the size and options it names.
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (AdStandIn.noAd(codeId)) {
                    callback.onAdFailedToLoad(GroMoreStandIn.noAdError());
                    return;
                }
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
                            listener.onAdClosed();
                        }
                    }
                });
                AdStandIn.whenShown(view, new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onAdShow();
                        }
                    }
                });
                callback.onAdLoaded();
            }
        });
    }

    public View getBannerView() {
        return view;
    }

    /**
     * Does nothing in this stub; the SDK's destroy releases the loaded ad.
     */
    public void destroy() {
    }
}
