package com.od.ad;

import android.app.Activity;

import com.kc.openset.ad.AdLoadCacheListener;
import com.kc.openset.ad.CacheData;
import com.kc.openset.ad.SortBean;
import com.kc.openset.sdk.dsp.util.ODListener;
import com.od.log.LogStringBuilder;
import com.od.log.Logger;

/**
 * Handles splash load and display callbacks for FpSdk. key and requestId are captured at load
 * time, so the cache entry and failure report refer to that request.
 */
public class SplashListener implements ODListener {


    public final AdLoadCacheListener cacheListener;
    public final FpSdk owner;
    public final Activity activity;
    public final String posId;
    public final SortBean sortBean;
    public final String key;
    public final String requestId;

    public SplashListener(FpSdk owner, Activity activity, String posId, SortBean sortBaan, String key, AdLoadCacheListener cacheListener,String requestId) {
        this.owner= owner;
        this.activity=activity;
        this.posId=posId;
        this.sortBean=sortBaan;
        this.key=key;
        this.cacheListener=cacheListener;
        this.requestId= requestId;
    }

    @Override
    public void onLoadSuccess() {
        Logger.e("FPSDK", "loadSplash-onLoadSuccess");
        // The ad object is the shared owner.splashAd, and the bidding flag comes from sortBean. No
        // timedOut check is made here, so the entry is delivered whenever loading succeeds.
        CacheData cacheData = new CacheData(owner, owner.splashAd, "fp", requestId, key, sortBean.getPrice(), sortBean.isBidding());

        owner.requestSuccessLogUpLoad(activity.getApplicationContext(), posId, "fp", owner.userId, sortBean, owner.getSplashAdType());

        owner.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                cacheListener.onSuccess(cacheData);
            }
        });
    }

    @Override
    public void onNo(int code, String message) {
        LogStringBuilder.log(LogStringBuilder.of("loadSplash-onNo 广告位id=").append(key).append("---code:S ").append(code)
                .append("---message:"), message, "FPSDK");

        // The error is tracked before the timeout check, so every failure is reported even when it
        // is not forwarded.
        owner.requestErrorLogUpLoad(activity.getApplicationContext(), posId, "fp", owner.userId, sortBean, owner.getSplashAdType(), String.valueOf(code));

        if (owner.timedOut) {
            Logger.e("FPSDK", "FP开屏广告已超时");
            return;
        }
        owner.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                cacheListener.onFail(requestId, key);
                owner.removerListener();
            }
        });
    }

    @Override
    public void onShow() {
        Logger.e("FPSDK", "loadSplash-onShow");
        owner.impTrackLogUpLoad(activity.getApplicationContext(), posId, "fp", owner.userId, sortBean, owner.getSplashAdType());
        // runOnUiThread runs the task at once if already on the UI thread, and queues it
        // otherwise. The other callbacks always queue through mainHandler.
        activity.runOnUiThread(() -> {
            if (owner.listener != null) {
                owner.listener.onShow();
            }
        });
    }

    @Override
    public void onClick() {
        Logger.e("FPSDK", "loadSplash-onClick");
        owner.clickTrackLogUpLoad(activity.getApplicationContext(), posId, "fp", owner.userId, sortBean, owner.getSplashAdType());
        owner.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (owner.listener != null) {
                    owner.listener.onClick();
                }
            }
        });
    }

    @Override
    public void onClose() {
        Logger.e("FPSDK", "loadSplash-onClose");
        owner.closeTrackLogUpLoad(activity.getApplicationContext(), posId, "fp", owner.userId, sortBean, owner.getSplashAdType());

        // After a timeout the close is still tracked, but it is not forwarded and listeners are
        // not cleared.
        if (owner.timedOut) {
            Logger.e("FPSDK", "FP开屏广告已超时");
            return;
        }
        owner.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (owner.listener != null) {
                    owner.listener.onClose();
                }
                owner.removerListener();
            }
        });
    }



}
