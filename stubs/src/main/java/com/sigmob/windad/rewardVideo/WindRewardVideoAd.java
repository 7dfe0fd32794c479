// Stand-in for the Sigmob ad SDK (not served by a registry): plain ad views and dialogs, no network I/O.
package com.sigmob.windad.rewardVideo;

import android.view.View;

import com.sigmob.windad.StandIn;

import java.util.Map;

import standin.AdStandIn;

/**
 * Reward video ad: a dialog on the Activity in front when it is shown; closing it grants the
 * reward. Win and loss notices are kept in winNotices and lossNotices.
 */
public class WindRewardVideoAd extends StandIn.Bidding {
    private final WindRewardAdRequest request;
    private WindRewardVideoAdListener listener;
    private boolean ready;

    public WindRewardVideoAd(WindRewardAdRequest request) {
        super(request.placementId);
        this.request = request;
    }

    public void setWindRewardVideoAdListener(WindRewardVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (AdStandIn.noAd(request.placementId)) {
                    listener.onRewardAdLoadError(StandIn.noAdError(), request.placementId);
                    return;
                }
                ready = true;
                listener.onRewardAdLoadSuccess(request.placementId);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(Map<String, Object> options) {
        if (!ready) {
            return;
        }
        ready = false;
        StandIn.showDialog("Sigmob reward video " + request.placementId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRewardAdClicked(request.placementId);
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onRewardAdPlayEnd(request.placementId);
                listener.onRewardAdRewarded(new WindRewardInfo(AdStandIn.rewardVerified(request.placementId)), request.placementId);
                listener.onRewardAdClosed(request.placementId);
            }
        });
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardAdPlayStart(request.placementId);
            }
        });
    }
}
