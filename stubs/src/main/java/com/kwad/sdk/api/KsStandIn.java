// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): the rules and helpers shared by its classes.
package com.kwad.sdk.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kwad.sdk.api.model.AdExposureFailedReason;

/**
 * Rules of the stand-in (no device, no network I/O):
 * - Init always succeeds.
 * - A load answers later on the main looper. The code id is the KsScene's posId, a long: when it
 *   is 0 or negative there is no ad, and the listener's onError gets NO_AD_CODE / NO_AD_MESSAGE;
 *   otherwise it gets the ad (adNum ads, at least 1, for the list loads).
 * - Price: getECPM() is the posId's last three decimal digits, posId % 1000 (900000123 -> 123).
 * - setBidEcpm and reportAdExposureFailed (win/loss notices) are kept in the ad's public fields.
 * - A view ad is a row holding a TextView "kuaishou <kind> <posId>" and, where the API has a close
 *   or dislike callback, a TextView "close". Attached to a window it reports show once; a tap on
 *   the text reports click; a tap on "close" reports close/dislike.
 * - A full-screen ad opens a plain Dialog on the Activity it is shown on with the same row: it
 *   reports show and video start at once; a tap reports click; "close" dismisses the dialog and
 *   reports video end, reward (reward video), then close.
 */
final class KsStandIn {
    static final int NO_AD_CODE = 40003;
    static final String NO_AD_MESSAGE = "no ad";

    private KsStandIn() {
    }

    static boolean hasAd(long posId) {
        return posId > 0;
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    static View adView(Context context, String text, final Runnable shown, final Runnable tapped, final Runnable closed) {
        LinearLayout row = new LinearLayout(context);
        TextView ad = new TextView(context);
        ad.setText(text);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tapped.run();
            }
        });
        row.addView(ad);
        if (closed != null) {
            TextView close = new TextView(context);
            close.setText("close");
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closed.run();
                }
            });
            row.addView(close);
        }
        if (shown != null) {
            row.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                private boolean reported;

                @Override
                public void onViewAttachedToWindow(View v) {
                    if (!reported) {
                        reported = true;
                        shown.run();
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        return row;
    }

    static void showDialog(Activity activity, String text, Runnable shown, Runnable tapped, final Runnable closed) {
        final Dialog dialog = new Dialog(activity);
        dialog.setCancelable(false);
        dialog.setContentView(adView(activity, text, null, tapped, new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                closed.run();
            }
        }));
        dialog.show();
        shown.run();
    }

    /** What every Kuaishou ad has: its code id, its price and the win/loss notices it got. */
    abstract static class Ad {
        final long posId;
        public int bidEcpm;
        public int exposureFailedCode;
        public AdExposureFailedReason exposureFailedReason;

        Ad(long posId) {
            this.posId = posId;
        }

        public int getECPM() {
            return (int) (posId % 1000);
        }

        public void setBidEcpm(int bidEcpm) {
            this.bidEcpm = bidEcpm;
        }

        public void reportAdExposureFailed(int code, AdExposureFailedReason reason) {
            this.exposureFailedCode = code;
            this.exposureFailedReason = reason;
        }
    }
}
