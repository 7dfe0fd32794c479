package com.od.net;

import java.util.HashMap;
import java.util.Map;

/**
 * State of the platform's own ads: the app key OpenDsp.init was given, whether the device looks like
 * an emulator (then no own ad is requested), and marks such as "an impression of this ad was counted".
 */
public class AppState {
    /**
     * These fields are static, so one set exists per process and every request shares it.
     */
    public static String deviceId;
    public static String appKey;
    public static boolean isEmulator;
    public static Map<String, String> extras = new HashMap<>();
}
