// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): a reward video ad, shown in a plain Dialog (rules in KsStandIn).
package com.kwad.sdk.api;

import android.app.Activity;

public class KsRewardVideoAd extends KsStandIn.Ad {
    private RewardAdInteractionListener listener;

    KsRewardVideoAd(long posId) {
        super(posId);
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Show: onVideoPlayStart; tap: onAdClicked; "close": onVideoPlayEnd, onRewardVerify, onPageDismiss. */
    public void showRewardVideoAd(Activity activity) {
        KsStandIn.showDialog(activity, "kuaishou reward video " + posId, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onVideoPlayStart();
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                // Here onRewardVerify comes on every close, even one made right after the show.
                // The real SDK grants the reward only once the video has played long enough.
                if (listener != null) {
                    listener.onVideoPlayEnd();
                    listener.onRewardVerify();
                    listener.onPageDismiss();
                }
            }
        });
    }

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoSkipToEnd(long playDuration);

        void onVideoPlayStart();

        void onRewardVerify();

        void onRewardStepVerify(int taskType, int currentTaskStatus);

        void onExtraRewardVerify(int extraRewardType);
    }
}
