// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): init and the load manager.
package com.kwad.sdk.api;

import android.content.Context;

public class KsAdSDK {
    private static final KsLoadManager LOAD_MANAGER = new KsLoadManager();

    /** Always succeeds. */
    public static boolean init(Context context, String appId, String appName) {
        return true;
    }

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }
}
