// Stand-in for the GroMore ad SDK (not served by a registry): plain ad views and dialogs, no network I/O.
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.GroMoreStandIn;
import com.bytedance.msdk.api.v2.GMDislikeCallback;

import standin.AdStandIn;

public class GMNativeAd {
    private final FrameLayout view;
    private GMNativeExpressAdListener listener;
    private GMDislikeCallback dislikeCallback;

    GMNativeAd(Context context, String codeId) {
        view = new FrameLayout(context);
        GroMoreStandIn.fill(view, codeId, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClick();
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (dislikeCallback != null) {
                    dislikeCallback.onSelected(0, "close");
                }
            }
        });
    }

    public void setNativeAdListener(GMNativeExpressAdListener listener) {
        this.listener = listener;
    }

    /**
     * The activity is ignored: "close" selects item 0 at once, where the SDK first shows its
     * dislike dialog on that activity.
     */
    public void setDislikeCallback(Activity activity, GMDislikeCallback callback) {
        this.dislikeCallback = callback;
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
     * Does nothing here; the SDK's destroy releases the ad.
     */
    public void destroy() {
    }
}
