/*
 * Holds process-level DSP setup. init runs a dial-intent check and stores the result in
 * AppState.isEmulator, which the banner and insert views read before requesting ads; only when the
 * check passes does it store the app key. getOpenAdeviceId mints and persists a device id.
 */
package com.kc.openset.sdk.dsp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.od.net.AppState;
import com.od.net.LogQueue;

public class OpenDsp {

    /**
     * Builds a new id on every call: the millisecond timestamp followed by 18 random lowercase
     * letters, since 97 + 26*random() truncates to 'a' through 'z'. For example, a 13-digit time
     * plus 18 letters gives 31 characters. The id is cached in AppState and written synchronously
     * with commit.
     */
    public String getOpenAdeviceId(Context context) {
        long time = System.currentTimeMillis();
        String id = time + "";
        String letters = "";
        for (int i = 0; i < 18; i++) {
            letters += (char) (97 + 26 * Math.random());
        }
        id += letters;
        AppState.deviceId = id;

        SharedPreferences sp = context.getSharedPreferences("openadx", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("open_adeviceid", id);
        edit.commit();
        return AppState.deviceId;
    }

    public static String getSDKVersion() {
        return "6.0.0.1";
    }

    public static void setIsDebug(boolean isDebug) {
        LogQueue.getInstance().init();
    }

    public static void updateAppKey(String key) {
        AppState.appKey = key;
    }

    public static Boolean cannotDial(Context context) {
        Intent localIntent = new Intent();
        localIntent.setData(Uri.parse("tel:" + "123456"));
        localIntent.setAction(Intent.ACTION_DIAL);
        // True when no installed activity can handle ACTION_DIAL for a tel: URI; the result is
        // also cached for later checks.
        AppState.isEmulator = !(localIntent.resolveActivity(context.getPackageManager()) != null);
        return AppState.isEmulator;
    }

    public static void init(Context context, String key) {
        if (cannotDial(context)) {
            LogQueue.getInstance().error("odInitError", "模拟器不能展示广告");
            return;
        }
        updateAppKey(key);
    }

    public static boolean permissionHave(Context context, String permission) {
        PackageManager pm = context.getPackageManager();
        boolean result = pm.checkPermission(permission,
                context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        return result;
    }
}
