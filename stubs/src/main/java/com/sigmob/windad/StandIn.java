// Stand-in for the Sigmob ad SDK (not served by a registry): plain ad views and dialogs, no network I/O.
package com.sigmob.windad;

import android.app.Dialog;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.AdStandIn;

/**
 * Sigmob's parts of the stand-in (the common ones are in standin.AdStandIn): the no-ad error, the
 * price read from the placement id and the Activity the full-screen dialog opens on.
 */
public final class StandIn {
    /**
     * Code of the stand-in's no-ad error.
     */
    public static final int NO_AD_CODE = 204;

    /**
     * Follows the resumed Activity, since show() is not given one.
     */
    static final AdStandIn.Tracker TRACKER = new AdStandIn.Tracker();

    private StandIn() {
    }

    public static WindAdError noAdError() {
        return new WindAdError(NO_AD_CODE, "no ad");
    }

    /**
     * The number after the id's last '_' or '-', e.g. "abc_120" gives "120", "abc_12.5" "12.5"; else "0".
     */
    public static String ecpm(String placementId) {
        String tail = AdStandIn.priceText(placementId);
        return tail.matches("\\d+(\\.\\d+)?") ? tail : "0";
    }

    /**
     * Opens the full-screen ad as a dialog on the Activity in front; its close control dismisses
     * it, then runs onClose.
     */
    public static Dialog showDialog(String label, View.OnClickListener onClick, Runnable onClose) {
        return AdStandIn.showAdView(TRACKER.resumedOr(TRACKER.app()), label, onClick, onClose);
    }

    /** What a bidding Sigmob ad has: its price and the win/loss notices it got. */
    public abstract static class Bidding {
        public final List<Map<String, Object>> winNotices = new ArrayList<>();
        public final List<Map<String, Object>> lossNotices = new ArrayList<>();

        private final String placementId;

        protected Bidding(String placementId) {
            this.placementId = placementId;
        }

        public String getEcpm() {
            return ecpm(placementId);
        }

        public void sendWinNotificationWithInfo(Map<String, Object> info) {
            winNotices.add(info);
        }

        public void sendLossNotificationWithInfo(Map<String, Object> info) {
            lossNotices.add(info);
        }
    }
}
