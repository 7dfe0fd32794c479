// Stand-in for the Baidu ad SDK (not served by a registry): plain ad views and dialogs, no network I/O.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import standin.AdStandIn;

/**
 * Splash ad: a plain view put into the container it is shown in.
 */
public class SplashAd {
    private final String codeId;
    private final SplashInteractionListener listener;
    private boolean ready;

    /**
     * The context and parameters are ignored here; the SDK builds its request from them.
     */
    public SplashAd(Context context, String codeId, RequestParameters parameters, SplashInteractionListener listener) {
        this.codeId = codeId;
        this.listener = listener;
    }

    public void load() {
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (AdStandIn.noAd(codeId)) {
                    listener.onAdFailed(StandIn.NO_AD_MESSAGE);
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

    public void show(ViewGroup container) {
        if (!ready) {
            return;
        }
        ready = false;
        container.addView(AdStandIn.adView(container.getContext(), "Baidu splash " + codeId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the close control dismisses here; the SDK also dismisses when its countdown
                // ends.
                listener.onAdDismissed();
            }
        }), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdPresent();
            }
        });
    }
}
