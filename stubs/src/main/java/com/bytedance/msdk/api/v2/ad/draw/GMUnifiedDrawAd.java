// Stand-in for the GroMore ad SDK (not served by a registry): plain ad views, no network I/O.
package com.bytedance.msdk.api.v2.ad.draw;

import android.app.Activity;

import com.bytedance.msdk.api.v2.slot.GMAdSlotDraw;

public class GMUnifiedDrawAd {

    public GMUnifiedDrawAd(Activity activity, String codeId) {
    }

    /** The project's code calls no member of the callback, so there is nothing to answer with. */
    public void loadAd(GMAdSlotDraw slot, GMDrawAdLoadCallback callback) {
    }
}
