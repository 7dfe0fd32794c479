// Stand-in for the GroMore ad SDK (not served by a registry): plain ad views and dialogs, no network I/O.
package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;

import com.bytedance.msdk.api.GroMoreStandIn;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

import standin.AdStandIn;

public class GMRewardAd {
    private final String codeId;
    private boolean ready;
    private GMRewardedAdListener listener;

    public GMRewardAd(Activity activity, String codeId) {
        this.codeId = codeId;
    }

    /** Answers on the main looper: no ad when the code id starts with "noad", else load then cached. */
    public void loadAd(GMAdSlotRewardVideo slot, final GMRewardedAdLoadCallback callback) {
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (AdStandIn.noAd(codeId)) {
                    callback.onRewardVideoLoadFail(GroMoreStandIn.noAdError());
                    return;
                }
                ready = true;
                callback.onRewardVideoAdLoad();
                callback.onRewardVideoCached();
            }
        });
    }

    public void setRewardAdListener(GMRewardedAdListener listener) {
        this.listener = listener;
    }

    /** True from a successful load until the ad is shown. */
    public boolean isReady() {
        return ready;
    }

    /** Opens the ad's dialog: show at once; a tap is a click; close gives complete, reward, closed. */
    public void showRewardAd(Activity activity) {
        ready = false;
        GroMoreStandIn.showDialog(activity, codeId, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRewardClick();
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onVideoComplete();
                    listener.onRewardVerify(new RewardItem() {
                    });
                    listener.onRewardedAdClosed();
                }
            }
        });
        if (listener != null) {
            listener.onRewardedAdShow();
        }
    }
}
