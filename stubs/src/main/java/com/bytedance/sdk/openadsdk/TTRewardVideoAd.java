// Stand-in for the Pangle ad SDK (not served by a registry): plain ad views and dialogs, no network I/O.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

import standin.AdStandIn;

public class TTRewardVideoAd {
    private final String codeId;
    private final long expirationTimestamp = System.currentTimeMillis() + 60 * 60 * 1000L;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(String codeId) {
        this.codeId = codeId;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        PangleStandIn.showDialog(activity, codeId, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdVideoBarClick();
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // Closing at any point counts as a finished video here, and the reward is
                    // fixed at 1 named "reward", where the real SDK goes by play progress and the
                    // slot's reward settings.
                    listener.onVideoComplete();
                    listener.onRewardVerify(AdStandIn.rewardVerified(codeId), 1, "reward", 0, "");
                    listener.onRewardArrived(AdStandIn.rewardVerified(codeId), 0, new Bundle());
                    listener.onAdClose();
                }
            }
        });
        if (listener != null) {
            listener.onAdShow();
        }
    }

    /** An hour after the load, in epoch milliseconds. */
    public long getExpirationTimestamp() {
        return expirationTimestamp;
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }
}
