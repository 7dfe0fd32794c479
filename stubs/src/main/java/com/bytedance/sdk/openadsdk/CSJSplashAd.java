// Stand-in for the Pangle ad SDK (not served by a registry): plain ad views and dialogs, no network I/O.
package com.bytedance.sdk.openadsdk;

import android.view.ViewGroup;
import android.widget.FrameLayout;

public class CSJSplashAd {
    private final String codeId;
    private SplashAdListener listener;

    CSJSplashAd(String codeId) {
        this.codeId = codeId;
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    /** Adds the ad's view to the container and reports show at once. */
    public void showSplashView(ViewGroup container) {
        FrameLayout view = new FrameLayout(container.getContext());
        PangleStandIn.fill(view, codeId, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSplashAdClick(CSJSplashAd.this);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSplashAdClose(CSJSplashAd.this, 1);
                }
            }
        });
        container.addView(view);
        if (listener != null) {
            listener.onSplashAdShow(this);
        }
    }

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }
}
