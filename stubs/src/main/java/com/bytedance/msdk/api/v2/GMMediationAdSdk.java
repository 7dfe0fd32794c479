// Stand-in for the GroMore ad SDK (not served by a registry): plain ad views, no network I/O.
package com.bytedance.msdk.api.v2;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import standin.AdStandIn;

/** Initialising always succeeds and loads the config at once; the configs do not change what the stand-in does. */
public final class GMMediationAdSdk {
    /** The config last given to initialize. */
    public static GMAdConfig config;
    private static boolean configLoaded;
    private static final List<GMSettingConfigCallback> waiting = new ArrayList<>();

    private GMMediationAdSdk() {
    }

    public static void initialize(Context context, GMAdConfig config) {
        GMMediationAdSdk.config = config;
        configLoaded = true;
        for (GMSettingConfigCallback callback : waiting) {
            answer(callback);
        }
        waiting.clear();
    }

    public static void updatePangleConfig(GMPangleOption option) {
    }

    /** True once initialize has run. */
    public static boolean configLoadSuccess() {
        return configLoaded;
    }

    /** Answers on the main looper once the config is loaded (at once if it already is). */
    public static void registerConfigCallback(GMSettingConfigCallback callback) {
        if (configLoaded) {
            answer(callback);
        } else {
            waiting.add(callback);
        }
    }

    private static void answer(final GMSettingConfigCallback callback) {
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                callback.configLoad();
            }
        });
    }
}
