// Stand-in for the Sigmob ad SDK (not served by a registry): plain ad views and dialogs, no network I/O.
package com.sigmob.windad.rewardVideo;

import android.view.View;

import com.sigmob.windad.StandIn;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.AdStandIn;

/**
 * Reward video ad: a dialog on the Activity in front when it is shown; closing it grants the
 * reward. Win and loss notices are kept in winNotices and lossNotices.
 */
public class WindRewardVideoAd {
    public final List<Map<String, Object>> winNotices = new ArrayList<>();
    public final List<Map<String, Object>> lossNotices = new ArrayList<>();

    private final WindRewardAdRequest request;
    private WindRewardVideoAdListener listener;
    private boolean ready;

    public WindRewardVideoAd(WindRewardAdRequest request) {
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
                listener.onRewardAdRewarded(new WindRewardInfo(true), request.placementId);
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

    public String getEcpm() {
        return StandIn.ecpm(request.placementId);
    }

    public void sendWinNotificationWithInfo(Map<String, Object> info) {
        winNotices.add(info);
    }

    public void sendLossNotificationWithInfo(Map<String, Object> info) {
        lossNotices.add(info);
    }
}
