// Stand-in for the Pangle ad SDK (not served by a registry): plain ad views and dialogs, no network I/O.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import standin.AdStandIn;

public final class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    /** The config last given to init or updateAdConfig. */
    public static TTAdConfig config;

    private TTAdSdk() {
    }

    /**
     * This always calls success; the real SDK can call fail.
     */
    public static void init(Context context, TTAdConfig config, final InitCallback callback) {
        TTAdSdk.config = config;
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                callback.success();
            }
        });
    }

    public static void updateAdConfig(TTAdConfig config) {
        TTAdSdk.config = config;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    public interface InitCallback {
        void success();

        void fail(int code, String message);
    }
}
