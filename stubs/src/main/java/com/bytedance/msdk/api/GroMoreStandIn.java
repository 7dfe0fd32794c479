// Stand-in for the GroMore ad SDK (not served by a registry): plain ad views and dialogs, no network I/O.
package com.bytedance.msdk.api;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;

import standin.AdStandIn;

/**
 * Rules shared by the stand-in's classes (the common parts are in standin.AdStandIn):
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

    public static AdError noAdError() {
        return new AdError(AdError.NO_AD_CODE, AdError.NO_AD_MESSAGE);
    }

    /** Fills host with the ad's text and, when closed is given, a "close" control. */
    public static void fill(ViewGroup host, String codeId, Runnable tapped, Runnable closed) {
        AdStandIn.fill(host, "GroMore " + codeId, tapped, closed);
    }

    public static Dialog showDialog(Activity activity, String codeId, Runnable tapped, Runnable closed) {
        return AdStandIn.showDialog(activity, "GroMore " + codeId, tapped, closed);
    }
}
