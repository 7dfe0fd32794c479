// Stand-in for the GroMore ad SDK (not served by a registry): plain ad views and dialogs, no network I/O.
package com.bytedance.msdk.api.v2.ad.fullvideo;

import android.app.Activity;

import com.bytedance.msdk.api.GroMoreStandIn;

/** The project only shows this ad (it never loads one), so it is ready as soon as it exists. */
public class GMFullVideoAd {
    private final String codeId;

    public GMFullVideoAd(Activity activity, String codeId) {
        this.codeId = codeId;
    }

    public boolean isReady() {
        return true;
    }

    /** Opens the ad's dialog; nothing listens to it. */
    public void showFullAd(Activity activity) {
        GroMoreStandIn.showDialog(activity, codeId, new Runnable() {
            @Override
            public void run() {
            }
        }, new Runnable() {
            @Override
            public void run() {
            }
        });
    }
}
