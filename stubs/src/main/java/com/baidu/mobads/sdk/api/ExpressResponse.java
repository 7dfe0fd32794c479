// Stand-in for the Baidu ad SDK (not served by a registry): plain ad views and dialogs, no network I/O.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.View;

import standin.AdStandIn;

/**
 * One express feed ad: a plain view that reports its exposure when first attached to a window, a
 * tap as a click and its close control as a dislike.
 */
public class ExpressResponse {
    private final View view;
    private ExpressInteractionListener interactionListener;
    private ExpressDislikeListener dislikeListener;
    private boolean exposed;

    ExpressResponse(Context context, String codeId) {
        view = AdStandIn.adView(context, "Baidu feed " + codeId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interactionListener != null) {
                    interactionListener.onAdClick();
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dislikeListener != null) {
                    // The close control reports the dislike reason "close" at once. The SDK first
                    // opens its dislike window, which never opens here, so onDislikeWindowShow and
                    // onDislikeWindowClose never come.
                    dislikeListener.onDislikeItemClick("close");
                }
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!exposed && interactionListener != null) {
                    exposed = true;
                    interactionListener.onAdExposed();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public void setInteractionListener(ExpressInteractionListener listener) {
        this.interactionListener = listener;
    }

    public void setAdDislikeListener(ExpressDislikeListener listener) {
        this.dislikeListener = listener;
    }

    public void render() {
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (interactionListener != null) {
                    // Rendering always succeeds here, unlike the SDK, which can call
                    // onAdRenderFail.
                    interactionListener.onAdRenderSuccess(view, view.getWidth(), view.getHeight());
                }
            }
        });
    }

    public View getExpressAdView() {
        return view;
    }

    public interface ExpressInteractionListener {
        void onAdClick();

        void onAdExposed();

        void onAdRenderFail(View view, String message, int code);

        void onAdRenderSuccess(View view, float width, float height);

        void onAdUnionClick();
    }

    public interface ExpressDislikeListener {
        void onDislikeWindowShow();

        void onDislikeItemClick(String reason);

        void onDislikeWindowClose();
    }
}
