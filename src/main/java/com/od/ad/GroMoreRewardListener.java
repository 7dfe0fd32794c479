/*
 * Relays GroMore rewarded-video events to whichever videoListener the loader holds when each
 * posted Runnable runs, and records tracking and reward steps. A show posts the impression upload
 * and, when serverVerify is set, initialises the reward for rewardKey. A reward verification
 * optionally asks for server verification, then notifies the host and tracks a reward event. Close
 * and video error end the session by calling removeListener after the host is notified. The host
 * only ever receives the key after AdTrackUtils.formatKey.
 */
package com.od.ad;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.kc.openset.ad.SortBean;
import com.kc.openset.sdk.BaseSdk;
import com.od.contentpage.AdConstants;
import com.od.crypto.AdTrackUtils;
import com.od.log.Logger;
import com.od.log.LogStringBuilder;

public class GroMoreRewardListener implements GMRewardedAdListener {
    public final Context context;
    public final String posId;
    public final GroMoreAdLoader owner;
    /**
     * Raw key passed to verifyReward, initReward and trackEvent; listener callbacks get the
     * formatted form instead.
     */
    public final String rewardKey;
    public final SortBean sortBean;
    /**
     * Gates only the initReward call at show time. Server verification at reward time is gated
     * separately by BaseSdk.isServiceReward.
     */
    public final boolean serverVerify;
    /**
     * Used only by the reward and skip trackEvent calls.
     */
    public final String adKey;

    public GroMoreRewardListener(GroMoreAdLoader groMoreAdLoader, Context context, String posId, SortBean sortBean, boolean serverVerify, String rewardKey, String adKey) {
        this.owner = groMoreAdLoader;
        this.context = context;
        this.posId = posId;
        this.sortBean = sortBean;
        this.serverVerify = serverVerify;
        this.rewardKey = rewardKey;
        this.adKey = adKey;
    }

    @Override
    public void onRewardClick() {
        // The current videoListener is appended to the log line, so the log shows whether one was
        // set.
        Logger.log("GroMoreSDK", LogStringBuilder.start("bindRewardVideo-onRewardClick ").append(this.owner.videoListener).toString());
        this.owner.clickTrackLogUpLoad(this.context, this.posId, "gromore", this.owner.userId, this.sortBean, this.owner.getRewardAdType());
        this.owner.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (GroMoreRewardListener.this.owner.videoListener != null) {
                    GroMoreRewardListener.this.owner.videoListener.onClick();
                }
            }
        });
    }

    @Override
    public void onRewardVerify(@NonNull RewardItem rewardItem) {
        Logger.log("GroMoreSDK", LogStringBuilder.start("bindRewardVideo-onRewardVerify---key=").append(AdTrackUtils.formatKey(this.rewardKey)).toString());
        // This global flag, not the serverVerify field, decides whether verifyReward runs.
        // verifyReward runs on the callback thread before anything is posted.
        if (BaseSdk.isServiceReward) {
            Logger.log("GroMoreSDK", "bindRewardVideo-onRewardVerify---服务器验证");
            AdTrackUtils.verifyReward(this.context, this.owner.userId, this.rewardKey, AdConstants.appKey, this.posId);
        }
        this.owner.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (GroMoreRewardListener.this.owner.videoListener != null) {
                    // The reward event is tracked inside the posted Runnable after the host is
                    // notified, whether or not a listener exists.
                    GroMoreRewardListener.this.owner.videoListener.onReward(AdTrackUtils.formatKey(GroMoreRewardListener.this.rewardKey));
                }
                AdTrackUtils.trackEvent("https://collector.vendor.example/track/event/reward", adKey, context, rewardKey, posId, owner.getRewardAdType(), "gromore", owner.userId);
            }
        });
    }

    @Override
    public void onRewardedAdClosed() {
        Logger.log("GroMoreSDK", "bindRewardVideo-onRewardedAdClosed");
        this.owner.closeTrackLogUpLoad(this.context, this.posId, "gromore", this.owner.userId, this.sortBean, this.owner.getRewardAdType());
        this.owner.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (GroMoreRewardListener.this.owner.videoListener != null) {
                    GroMoreRewardListener.this.owner.videoListener.onClose(AdTrackUtils.formatKey(GroMoreRewardListener.this.rewardKey));
                }
                // removeListener follows onClose, so the close call still reaches the listener.
                GroMoreRewardListener.this.owner.removeListener();
            }
        });
    }

    @Override
    public void onRewardedAdShow() {
        Logger.log("GroMoreSDK", "bindRewardVideo-onRewardedAdShow");
        this.owner.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Unlike click and close, the impression upload here runs inside the posted
                // Runnable on the main handler.
                owner.impTrackLogUpLoad(context, posId, "gromore", owner.userId, sortBean, owner.getRewardAdType());
                if (GroMoreRewardListener.this.owner.videoListener != null) {
                    GroMoreRewardListener.this.owner.videoListener.onShow();
                    // onShow and onVideoStart are delivered back to back for the same SDK show
                    // event.
                    GroMoreRewardListener.this.owner.videoListener.onVideoStart();
                }
                if (serverVerify) {
                    String key = rewardKey;
                    String userId = owner.userId;
                    // Example: rewardKey "k" with userId "u" becomes "k?userId=u"; a null or empty
                    // userId leaves "k" unchanged.
                    if (userId != null && !userId.equals("")) {
                        key = key + "?userId=" + GroMoreRewardListener.this.owner.userId;
                    }
                    AdTrackUtils.initReward("https://service.vendor.example/reward/ad/init", key);
                }
            }
        });
    }

    /**
     * Show failure is only logged. It causes no listener call, no tracking and no removeListener.
     */
    @Override
    public void onRewardedAdShowFail(@NonNull AdError adError) {
        Logger.log("GroMoreSDK", LogStringBuilder.start("bindRewardVideo-onRewardedAdShowFail---code:G=").append(adError.code).append("---message=")
                .append(adError.message).toString());
    }

    @Override
    public void onSkippedVideo() {
        Logger.log("GroMoreSDK", "bindRewardVideo-onSkippedVideo");
        // The skip is tracked directly on the callback thread and is not posted; the host gets no
        // callback for it.
        AdTrackUtils.trackEvent("https://collector.vendor.example/track/event/skip", this.adKey, this.context, this.rewardKey, this.posId, this.owner.getRewardAdType(), "gromore", this.owner.userId);
    }

    @Override
    public void onVideoComplete() {
        // Completion sends no tracking upload; it only forwards onVideoEnd with the formatted key.
        Logger.log("GroMoreSDK", LogStringBuilder.start("bindRewardVideo-onVideoComplete").append(this.owner.videoListener).toString());
        this.owner.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (GroMoreRewardListener.this.owner.videoListener != null) {
                    GroMoreRewardListener.this.owner.videoListener.onVideoEnd(AdTrackUtils.formatKey(GroMoreRewardListener.this.rewardKey));
                }
            }
        });
    }

    @Override
    public void onVideoError() {
        Logger.log("GroMoreSDK", "bindRewardVideo-onVideoError");
        this.owner.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (GroMoreRewardListener.this.owner.videoListener != null) {
                    GroMoreRewardListener.this.owner.videoListener.onError("S70004", "视频播放错误");
                }
                // The error is uploaded after removeListener, using the same fixed code the
                // listener received.
                GroMoreRewardListener.this.owner.removeListener();
                owner.requestErrorLogUpLoad(context, posId, "gromore", owner.userId, sortBean, owner.getRewardAdType(), "S70004");
            }
        });
    }
}
