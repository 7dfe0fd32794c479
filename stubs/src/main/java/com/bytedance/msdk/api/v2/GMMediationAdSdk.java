// Stand-in for the GroMore ad SDK (not served by a registry): plain ad views, no network I/O.
package com.bytedance.msdk.api.v2;

import android.content.Context;

/** Initialising always succeeds; the configs do not change what the stand-in does. */
public final class GMMediationAdSdk {

    private GMMediationAdSdk() {
    }

    public static void initialize(Context context, GMAdConfig config) {
    }

    public static void updatePangleConfig(GMPangleOption option) {
    }
}
