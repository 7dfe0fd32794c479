// Stand-in for the Baidu ad SDK (not served by a registry): plain ad views and dialogs, no network I/O.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.View;

import standin.AdStandIn;

/**
 * Reward video ad: a dialog on the Activity in front when it is shown; closing it grants the
 * reward.
 */
public class RewardVideoAd {
    private final Context context;
    private final String codeId;
    private final RewardVideoAdListener listener;
    private String userId;
    private String extraInfo;
    private boolean ready;

    public RewardVideoAd(Context context, String codeId, RewardVideoAdListener listener) {
        this.context = context;
        this.codeId = codeId;
        this.listener = listener;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void load() {
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (AdStandIn.noAd(codeId)) {
                    listener.onAdFailed(StandIn.NO_AD_MESSAGE);
                    return;
                }
                ready = true;
                listener.onAdLoaded();
                listener.onVideoDownloadSuccess();
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        StandIn.showDialog(context, "Baidu reward video " + codeId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.playCompletion();
                listener.onRewardVerify(AdStandIn.rewardVerified(codeId));
                listener.onAdClose(1f);
            }
        });
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
            }
        });
    }

    public interface RewardVideoAdListener {
        void onAdClick();

        /**
         * @param playScale share of the video played, 1 when it ran to the end
         */
        void onAdClose(float playScale);

        void onAdFailed(String message);

        void onAdLoaded();

        void onAdShow();

        void onAdSkip(float playScale);

        void onRewardVerify(boolean rewarded);

        void onVideoDownloadFailed();

        void onVideoDownloadSuccess();

        void playCompletion();
    }
}
