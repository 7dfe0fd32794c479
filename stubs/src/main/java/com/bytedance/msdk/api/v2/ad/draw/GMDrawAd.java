// Stand-in for the GroMore ad SDK (not served by a registry): plain ad views and dialogs, no network I/O.
package com.bytedance.msdk.api.v2.ad.draw;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.GroMoreStandIn;

import standin.AdStandIn;

/** The stand-in's draw ads hold no video, so no video events come. */
public class GMDrawAd {
    private final FrameLayout view;
    private GMDrawExpressAdListener listener;

    GMDrawAd(Context context, String codeId) {
        view = new FrameLayout(context);
        GroMoreStandIn.fill(view, codeId, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClick();
                }
            }
        }, null);
    }

    public void setDrawAdListener(GMDrawExpressAdListener listener) {
        this.listener = listener;
    }

    /** Reports render success on the main looper, and show once the view is attached. */
    public void render() {
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRenderSuccess(view.getWidth(), view.getHeight());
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
    }

    public View getExpressView() {
        return view;
    }

    /**
     * This does nothing here; the real SDK frees the ad.
     */
    public void destroy() {
    }
}
