// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): the rules and helpers shared by its classes (the common parts are in standin.AdStandIn).
package com.kwad.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kwad.sdk.api.model.AdExposureFailedReason;

import standin.AdStandIn;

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

    static View adView(Context context, String text, Runnable shown, final Runnable tapped, Runnable closed) {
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
            row.addView(AdStandIn.close(context, closed));
        }
        if (shown != null) {
            AdStandIn.whenShown(row, shown);
        }
        return row;
    }

    static void showDialog(final Activity activity, final String text, Runnable shown, final Runnable tapped, Runnable closed) {
        AdStandIn.showDialog(activity, false, new AdStandIn.Content() {
            @Override
            public View create(Context dialogContext, Runnable close) {
                return adView(activity, text, null, tapped, close);
            }
        }, closed);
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
