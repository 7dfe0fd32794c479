// Stand-in for the GDT (Tencent) ad SDK (not served by a registry): plain ad views and dialogs, no network I/O.
package com.qq.e.comm.managers;

import android.content.Context;

/** Initialising always succeeds. */
public final class GDTAdSdk {
    private static final Manager MANAGER = new Manager();

    private GDTAdSdk() {
    }

    public static void init(Context context, String appId) {
    }

    public static Manager getGDTAdManger() {
        return MANAGER;
    }

    public static final class Manager {

        private Manager() {
        }

        public String getSDKInfo(String key) {
            return "stand-in";
        }
    }
}
