// Stand-in for the GDT (Tencent) ad SDK (not served by a registry): plain ad views and dialogs, no network I/O.
package com.qq.e.comm.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;

import standin.AdStandIn;

/**
 * Rules shared by the stand-in's classes (the common parts are in standin.AdStandIn):
 * - A load answers later on the main looper: with the ad, or with noAdError() when the code id
 *   starts with "noad".
 * - getECPM() is the number after the code id's last '_' or '-', else 0.
 * - A view ad shows "GDT" and its code id and, where the API reports a close, a "close" control.
 *   Once attached to a window (or shown, for the splash) it reports exposure; a tap on it reports
 *   click; a tap on "close" reports close.
 * - A full-screen ad opens a plain Dialog holding the same view on the Activity it is shown on.
 */
public final class GdtStandIn {
    static final int NO_AD_CODE = 5004;
    static final String NO_AD_MESSAGE = "no ad";

    private GdtStandIn() {
    }

    public static AdError noAdError() {
        return new AdError(NO_AD_CODE, NO_AD_MESSAGE);
    }

    public static int price(String codeId) {
        String text = AdStandIn.priceText(codeId);
        if (text.equals(codeId)) {
            return 0;
        }
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Fills host with the ad's text and, when closed is given, a "close" control. */
    public static void fill(ViewGroup host, String codeId, Runnable tapped, Runnable closed) {
        AdStandIn.fill(host, "GDT " + codeId, tapped, closed);
    }

    public static Dialog showDialog(Activity activity, String codeId, Runnable tapped, Runnable closed) {
        return AdStandIn.showDialog(activity, "GDT " + codeId, tapped, closed);
    }
}
