// Stand-in for the GroMore ad SDK (not served by a registry): plain ad views, no network I/O.
package com.bytedance.msdk.api.v2.ad.draw;

import android.app.Activity;

import com.bytedance.msdk.api.GroMoreStandIn;
import com.bytedance.msdk.api.v2.slot.GMAdSlotDraw;

import java.util.ArrayList;
import java.util.List;

import standin.AdStandIn;

public class GMUnifiedDrawAd {
    private final Activity activity;
    private final String codeId;

    public GMUnifiedDrawAd(Activity activity, String codeId) {
        this.activity = activity;
        this.codeId = codeId;
    }

    /** Answers on the main looper: no ad when the code id starts with "noad", else adCount ads (at least one). */
    public void loadAd(final GMAdSlotDraw slot, final GMDrawAdLoadCallback callback) {
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (AdStandIn.noAd(codeId)) {
                    callback.onAdLoadFail(GroMoreStandIn.noAdError());
                    return;
                }
                List<GMDrawAd> ads = new ArrayList<>();
                for (int i = 0; i < Math.max(1, slot.adCount); i++) {
                    ads.add(new GMDrawAd(activity, codeId));
                }
                callback.onAdLoadSuccess(ads);
            }
        });
    }
}
