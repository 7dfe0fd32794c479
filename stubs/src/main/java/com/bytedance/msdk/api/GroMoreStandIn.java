// Stand-in for the GroMore ad SDK (not served by a registry): plain ad views and dialogs, no network I/O.
package com.bytedance.msdk.api;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Rules shared by the stand-in's classes:
 * - A load answers later on the main looper: with the ad, or with noAdError() when the code id
 *   starts with "noad".
 * - A view ad shows "GroMore" and its code id and, where the API reports a close, a "close" control.
 *   Once attached to a window (or shown, for the splash) it reports show; a tap on it reports
 *   click; a tap on "close" reports close or dislike.
 * - A full-screen ad opens a plain Dialog holding the same view on the Activity it is shown on.
 */
public final class GroMoreStandIn {

    private GroMoreStandIn() {
    }

    public static boolean noAd(String codeId) {
        return codeId != null && codeId.startsWith("noad");
    }

    public static AdError noAdError() {
        return new AdError(AdError.NO_AD_CODE, AdError.NO_AD_MESSAGE);
    }

    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** Fills host with the ad's text and, when closed is given, a "close" control. */
    public static void fill(ViewGroup host, String codeId, final Runnable tapped, final Runnable closed) {
        LinearLayout row = new LinearLayout(host.getContext());
        TextView text = new TextView(host.getContext());
        text.setText("GroMore " + codeId);
        row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        if (closed != null) {
            TextView close = new TextView(host.getContext());
            close.setText("close");
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closed.run();
                }
            });
            row.addView(close);
        }
        host.addView(row);
        host.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tapped.run();
            }
        });
    }

    /** Runs shown once, when view is (or gets) attached to a window. */
    public static void whenShown(View view, final Runnable shown) {
        if (view.isAttachedToWindow()) {
            shown.run();
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                shown.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public static Dialog showDialog(Activity activity, String codeId, Runnable tapped, final Runnable closed) {
        final Dialog dialog = new Dialog(activity);
        FrameLayout content = new FrameLayout(activity);
        fill(content, codeId, tapped, new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                closed.run();
            }
        });
        dialog.setContentView(content);
        dialog.show();
        return dialog;
    }
}
