// Stand-in for the Baidu ad SDK (not served by a registry): plain ad views and dialogs, no network I/O.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import standin.AdStandIn;

/**
 * Baidu's parts of the stand-in (the common ones are in standin.AdStandIn): the no-ad answer and
 * the Activity the full-screen dialog opens on.
 */
final class StandIn {
    /**
     * Code and message of the stand-in's no-ad answer.
     */
    static final int NO_AD_CODE = 204;
    static final String NO_AD_MESSAGE = "no ad";

    /**
     * Follows the resumed Activity, for ads whose show() is not given one.
     */
    static final AdStandIn.Tracker TRACKER = new AdStandIn.Tracker();

    private StandIn() {
    }

    /**
     * Opens the full-screen ad as a dialog on the given context when it is an Activity, else on the
     * last resumed Activity that is still open, else on the given context; its close control
     * dismisses it, then runs onClose.
     */
    static void showDialog(Context context, String label, View.OnClickListener onClick, Runnable onClose) {
        AdStandIn.showAdView(context instanceof Activity ? context : TRACKER.resumedOr(context), label, onClick, onClose);
    }
}
