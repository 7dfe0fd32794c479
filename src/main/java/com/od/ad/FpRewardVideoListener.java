/*
 * Handles one fp reward video ad from its load result through show, reward and close. Load success
 * and load error upload a request log. Unless the FpSdk's shared timedOut flag is set, they then
 * post a CacheData or an onFail to the cache listener on the main handler. Show, click, close and
 * video end upload tracking events and forward to sdk.videoListener, which is null-checked at each
 * use. Reward handling can also send a server-side callback, and both close and load failure end
 * with removeListener.
 */
package com.od.ad;

import android.content.Context;

import com.kc.openset.ad.AdLoadCacheListener;
import com.kc.openset.ad.CacheData;
import com.kc.openset.ad.SortBean;
import com.kc.openset.sdk.BaseSdk;
import com.kc.openset.sdk.mat.MATRewardListener;
import com.od.log.LogStringBuilder;
import com.od.contentpage.AdConstants;
import com.od.crypto.AdTrackUtils;
import com.od.mat.MatAdInfo;
import com.od.log.Logger;

public class FpRewardVideoListener implements MATRewardListener {
    public final Context context;
    public final boolean serviceVerify;
    public final AdLoadCacheListener cacheListener;
    public final MatAdInfo matAdInfo;

    public final SortBean sortBean;
    public final String posId, rewardKey;

    public final FpSdk sdk;

    public FpRewardVideoListener(FpSdk sdk, Context context, String posId, SortBean sortBean, boolean serviceVerify, String rewardKey,
                 AdLoadCacheListener cacheListener, MatAdInfo matAdInfo) {
        this.sdk = sdk;
        this.context = context;
        this.posId = posId;
        this.sortBean = sortBean;
        this.serviceVerify = serviceVerify;
        this.rewardKey = rewardKey;
        this.cacheListener = cacheListener;
        this.matAdInfo = matAdInfo;
    }

    /**
     * The request log is uploaded before the timeout check, so a late load is still counted even
     * though the cache never receives it.
     */
    @Override
    public void onLoad() {
        LogStringBuilder.appendAndLog(new StringBuilder("loadReward-onLoad-cache->"), sortBean, "FPSDK");
        sdk.requestSuccessLogUpLoad(context, posId, "fp", sdk.userId, sortBean, sdk.getRewardAdType());
        if (sdk.timedOut) {
            LogStringBuilder.appendAndLog(new StringBuilder("loadRewardVideo-onLoad fp广告超时 sortBean="), sortBean, "FPSDK");
            return;
        }
        sdk.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The cached ad object is the MatAdInfo given at construction. The key is taken
                // from sortBean, and the bidding flag is fixed to false.
                CacheData data = new CacheData(sdk, matAdInfo, "fp", rewardKey, sortBean.getKey(), sortBean.getPrice(), false);
                cacheListener.onSuccess(data);
            }
        });
    }

    /**
     * onShow and onVideoStart are called directly on the calling thread rather than posted, with
     * the impression upload and the optional verification post between them.
     */
    @Override
    public void onShow() {
        Logger.info("FPSDK", "loadReward-onShow-cache");
        if (sdk.videoListener != null) {
            sdk.videoListener.onShow();
        }
        sdk.impTrackLogUpLoad(context, posId, "fp", sdk.userId, sortBean, sdk.getRewardAdType());
        // With serviceVerify set, the reward key, app key, position id and user id are posted as
        // soon as the ad shows.
        if (serviceVerify) {
            String postData = rewardKey;
            if (sdk.userId != null && !sdk.userId.equals("")) {
                postData = rewardKey + "?userId=" + sdk.userId;
            }
            AdTrackUtils.postCallbackToUrl(context.getApplicationContext(), "https://api.adserver.example/reward/ad/init", rewardKey, AdConstants.appKey, posId, sdk.userId);
        }

        if (sdk.videoListener != null) {
            sdk.videoListener.onVideoStart();
        }
    }

    @Override
    public void onError(String code, String message) {
        Logger.error("FPSDK", "loadReward-onError-cache code:fp" + code + "---message:" + message);
        sdk.requestErrorLogUpLoad(context, posId, "fp", sdk.userId, sortBean, sdk.getRewardAdType(), code);
        if (sdk.timedOut) {
            LogStringBuilder.appendAndLog(new StringBuilder("loadRewardVideo-onError fp广告超时 sortBean="), sortBean, "FPSDK");
            return;
        }
        sdk.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                cacheListener.onFail(rewardKey, sortBean.getKey());
                sdk.removeListener();
            }
        });
    }

    /**
     * The close is tracked on the calling thread; the listener is notified and then detached
     * together on the main handler.
     */
    @Override
    public void onClose() {
        sdk.closeTrackLogUpLoad(context, posId, "fp", sdk.userId, sortBean, sdk.getRewardAdType());
        Logger.info("FPSDK", "loadReward-onClose-cache");
        sdk.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sdk.videoListener != null) {
                    sdk.videoListener.onClose(AdTrackUtils.md5Signed(rewardKey));
                }
                sdk.removeListener();
            }
        });
    }

    /**
     * The steps run in a fixed order. The optional server reward callback is sent at once,
     * onReward and the reward event forward are queued on the main handler, and onVideoEnd is
     * called directly, so it can reach the listener before onReward. Every key handed to the
     * listener in this class is the md5Signed form of rewardKey.
     */
    @Override
    public void onVideoEnd() {
        Logger.info("FPSDK", "loadReward-onVideoEnd-cache key=" + AdTrackUtils.md5Signed(rewardKey));
        // BaseSdk.isServiceReward is a static flag shared across loaders, unlike the per-listener
        // serviceVerify checked in onShow.
        if (BaseSdk.isServiceReward) {
            Logger.info("FPSDK", "loadReward-onVideoEnd-cache 服务器回调");
            AdTrackUtils.postRewardCallback(context.getApplicationContext(), sdk.userId, rewardKey, AdConstants.appKey, posId);
        }
        sdk.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sdk.videoListener != null) {
                    sdk.videoListener.onReward(AdTrackUtils.md5Signed(rewardKey));
                }
                AdTrackUtils.reportCallbackForward("https://track.adserver.example/track/event/reward", sortBean.getKey(), context, rewardKey, posId, sdk.getRewardAdType(), "fp", sdk.userId);
            }
        });
        if (sdk.videoListener != null) {
            sdk.videoListener.onVideoEnd(AdTrackUtils.md5Signed(rewardKey));
        }
    }

    /**
     * A click is tracked and forwarded directly, without posting to the main handler.
     */
    @Override
    public void onClick() {
        sdk.clickTrackLogUpLoad(context, posId, "fp", sdk.userId, sortBean, sdk.getRewardAdType());
        Logger.info("FPSDK", "loadReward-onClick-cache");
        if (sdk.videoListener != null) {
            sdk.videoListener.onClick();
        }
    }

}
