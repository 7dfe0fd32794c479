/*
 * Process-wide static state: keys and ids set at init, screen and view sizes, and the listeners of
 * pages opened by Intent, which a caller stores here before starting the page (YdNewsLoader does
 * this with newsListener). Every field is static, so each write replaces the value for all
 * readers. The device-id helpers read and write through AdTrackUtils' own preferences file.
 */
package com.od.contentpage;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.kc.openset.OSETDialListener;
import com.kc.openset.OSETConstellatoryListener;
import com.kc.openset.OSETNewsListener;
import com.kc.openset.OSETVideoContentListener;
import com.kc.openset.OSETVideoListener;
import com.od.crypto.AdTrackUtils;

import java.util.UUID;

/**
 * Values that init and the hosts' calls set, read across the SDK.
 */
public class AdConstants {
    public static String appKey;
    public static String appId;
    public static String ksAppId;
    public static String ksAppName;
    public static String rewardVerifyParam;
    public static int screenWidth;
    public static int screenHeight;
    public static int defaultWidth;
    public static int defaultHeight;
    public static int splashWidth;
    public static int splashHeight;
    public static float expressViewWidth;
    public static OSETVideoContentListener videoContentListener;
    public static OSETNewsListener newsListener;
    public static OSETDialListener dialListener;
    public static OSETVideoListener videoListener;
    public static OSETConstellatoryListener constellatoryListener;

    /**
     * Returns "" until fallbackDeviceId or another saveDeviceId call has stored an id.
     */
    public static String getDeviceId(Context context) {
        return AdTrackUtils.getDeviceId(context);
    }

    /**
     * Stores ANDROID_ID as the device id, or a random id where there is none.
     */
    public static void fallbackDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String type = "androidid";
        if (TextUtils.isEmpty(id)) {
            // 32 hex characters, with the dashes removed from the UUID's text; each call makes a
            // new value.
            id = UUID.randomUUID().toString().replace("-", "");
            type = "uuid";
        }
        // The type is stored beside the id so reportEvent can send both.
        AdTrackUtils.saveDeviceId(context, id);
        AdTrackUtils.saveDeviceType(context, type);
    }
}
