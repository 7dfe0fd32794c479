// Stand-in for the GroMore ad SDK (not served by a registry): plain ad views and dialogs, no network I/O.
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.content.Context;

import com.bytedance.msdk.api.GroMoreStandIn;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;

import java.util.ArrayList;
import java.util.List;

import standin.AdStandIn;

public class GMUnifiedNativeAd {
    private final Context context;
    private final String codeId;

    public GMUnifiedNativeAd(Context context, String codeId) {
        this.context = context;
        this.codeId = codeId;
    }

    /** Answers on the main looper: no ad when the code id starts with "noad", else adCount ads (at least one). */
    public void loadAd(final GMAdSlotNative slot, final GMNativeAdLoadCallback callback) {
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (AdStandIn.noAd(codeId)) {
                    callback.onAdLoadedFail(GroMoreStandIn.noAdError());
                    return;
                }
                List<GMNativeAd> ads = new ArrayList<>();
                for (int i = 0; i < Math.max(1, slot.adCount); i++) {
                    ads.add(new GMNativeAd(context, codeId));
                }
                callback.onAdLoaded(ads);
            }
        });
    }

    /**
     * This does nothing here; the real SDK frees its loader.
     */
    public void destroy() {
    }
}
