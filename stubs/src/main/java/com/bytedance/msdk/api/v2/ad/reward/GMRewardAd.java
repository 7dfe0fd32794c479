// Stand-in for the GroMore ad SDK (not served by a registry): plain ad views, no network I/O.
package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

public class GMRewardAd {
    private final String codeId;

    public GMRewardAd(Activity activity, String codeId) {
        this.codeId = codeId;
    }

    /** Answers on the main looper: no ad when the code id starts with "noad", else load then cached. */
    public void loadAd(GMAdSlotRewardVideo slot, final GMRewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (codeId != null && codeId.startsWith("noad")) {
                    callback.onRewardVideoLoadFail(new AdError(AdError.NO_AD_CODE, AdError.NO_AD_MESSAGE));
                    return;
                }
                callback.onRewardVideoAdLoad();
                callback.onRewardVideoCached();
            }
        });
    }
}
