/*
 * Relays reward-video events from the TT SDK to the owner's videoListener. Show, bar click, close,
 * video completion and error post their work to owner.mainHandler. There they upload tracking or
 * reach the app, and the app is called only if videoListener is still set. onRewardVerify does its
 * server-side step on the calling thread before posting. Skip tracking and onRewardArrived run
 * wholly on the calling thread. The app never receives requestKey itself, only
 * AdTrackUtils.md5Signed(requestKey), on close, video end and reward. Close and error both end
 * with removeListener, so later events are tracked only.
 */
package com.od.ad;

import android.content.Context;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.kc.openset.ad.SortBean;
import com.kc.openset.sdk.BaseSdk;
import com.od.log.LogStringBuilder;
import com.od.contentpage.AdConstants;
import com.od.crypto.AdTrackUtils;
import com.od.log.Logger;

public class RewardVideoAdapter implements TTRewardVideoAd.RewardAdInteractionListener {

    public final TtAdLoader owner;
    public final Context context;
    public final String posId;
    public final SortBean sortBean;
    /**
     * Used only when forwarding the reward and skip events.
     */
    public final String adKey;
    /**
     * When true, showing the ad also posts a reward-init callback. The reward-time callback
     * depends instead on BaseSdk.isServiceReward.
     */
    public final boolean serviceReward;
    /**
     * The request identifier that the server callbacks receive as it is. The app listener receives
     * only its signed form.
     */
    public final String requestKey;

    public RewardVideoAdapter(TtAdLoader owner, Context context, String posId, SortBean sortBean,
                              boolean serviceReward, String requestKey, String adKey) {
        this.owner = owner;
        this.context = context;
        this.posId = posId;
        this.sortBean = sortBean;
        this.serviceReward = serviceReward;
        this.requestKey = requestKey;
        this.adKey = adKey;
    }

    @Override
    public void onAdShow() {
        owner.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Logger.e("TTSDK", "bindRewardVideo-onAdShow-cache");
                owner.impTrackLogUpLoad(context, posId, "chuanshanjia", owner.userId, sortBean, owner.getRewardAdType());
                if (owner.videoListener != null) {
                    // The app gets onShow and then onVideoStart, both from the single show event.
                    owner.videoListener.onShow();
                    owner.videoListener.onVideoStart();
                }

                if (serviceReward) {
                    String url = requestKey;
                    if (owner.userId != null && !owner.userId.equals("")) {
                        url += "?userId=" + owner.userId;
                    }
                    // The init callback carries requestKey, the app key, posId and the owner's
                    // userId, which may be null or empty here.
                    AdTrackUtils.postCallbackToUrl(
                            context.getApplicationContext(),
                            "https://api.adnetwork.example/reward/ad/init",
                            requestKey,
                            AdConstants.appKey,
                            posId,
                            owner.userId
                    );
                }

            }
        });
    }

    @Override
    public void onAdVideoBarClick() {
        owner.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Logger.e("TTSDK", "bindRewardVideo-onAdVideoBarClick-cache");
                owner.clickTrackLogUpLoad(context, posId, "chuanshanjia", owner.userId, sortBean, owner.getRewardAdType());
                if (owner.videoListener != null) {
                    owner.videoListener.onClick();
                }
            }
        });
    }

    @Override
    public void onAdClose() {
        owner.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Logger.e("TTSDK", "bindRewardVideo-onAdClose-cache");
                owner.closeTrackLogUpLoad(context, posId, "chuanshanjia", owner.userId, sortBean, owner.getRewardAdType());
                if (owner.videoListener != null) {
                    // The close carries the same signed key as onVideoEnd and onReward.
                    owner.videoListener.onClose(AdTrackUtils.md5Signed(requestKey));
                }
                // removeListener runs after the app has been told of the close. Any reward or
                // completion event posted later finds no listener.
                owner.removeListener();
            }
        });
    }

    @Override
    public void onVideoComplete() {
        owner.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (owner.videoListener != null) {
                    owner.videoListener.onVideoEnd(AdTrackUtils.md5Signed(requestKey));
                }
                Logger.e("TTSDK", "bindRewardVideo-onVideoComplete-cache");
            }
        });
    }

    @Override
    public void onVideoError() {
        // The log happens on the SDK's thread. The app notification waits for the main handler.
        Logger.e("TTSDK", "bindRewardVideo-onVideoError-cache");
        owner.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (owner.videoListener != null) {
                    // Playback errors reach the app under the fixed code S70004. removeListener
                    // follows, as on close.
                    owner.videoListener.onError("S70004", "视频播放错误");
                }
                owner.removeListener();
            }
        });
    }

    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
        Logger.e("TTSDK", LogStringBuilder.of("bindRewardVideo-onRewardVerify-cache key=")
                .append(AdTrackUtils.md5Signed(requestKey)).toString());
        // This server-side reward callback runs on the calling thread and depends on the global
        // BaseSdk.isServiceReward flag, not on this adapter's serviceReward field. A reward the
        // network did not verify is neither sent nor forwarded.
        if (!rewardVerify) {
            return;
        }
        if (BaseSdk.isServiceReward) {
            // This runs on the calling thread, so the server reward callback is started before the
            // posted onReward reaches the app.
            AdTrackUtils.postRewardCallback(
                    context.getApplicationContext(),
                    owner.userId, requestKey,
                    AdConstants.appKey, posId
            );
        }
        owner.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (owner.videoListener != null) {
                    owner.videoListener.onReward(AdTrackUtils.md5Signed(requestKey));
                }
                // The reward event is tracked with adKey and requestKey after the app listener
                // has been told.
                AdTrackUtils.reportCallbackForward(
                        "https://track.adnetwork.example/track/event/reward",
                        adKey,
                        context,
                        requestKey,
                        posId,
                        owner.getRewardAdType(),
                        "chuanshanjia",
                        owner.userId
                );
            }
        });
    }

    @Override
    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
        // Only logs, so reward delivery depends entirely on onRewardVerify.
        Logger.e("TTSDK", "bindRewardVideo-onRewardArrived-cache");
    }

    @Override
    public void onSkippedVideo() {
        Logger.e("TTSDK", "bindRewardVideo-onSkippedVideo-cache");
        // The skip is forwarded for tracking on the calling thread. The app listener is not told
        // of skips.
        AdTrackUtils.reportCallbackForward(
                "https://track.adnetwork.example/track/event/skip",
                adKey,
                context,
                requestKey,
                posId,
                owner.getRewardAdType(),
                "chuanshanjia",
                owner.userId
        );
    }

}
