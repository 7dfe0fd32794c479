/*
 * Adapts two SDKs' splash callbacks to the caller's AdLoadCacheListener. The Baidu constructor
 * fills the first field group and the FpSdk constructor the second, leaving the other group null,
 * so an instance must only be registered with the matching SDK. A successful load becomes a
 * CacheData entry passed to onSuccess, and failure and close both end with removeListener. Show
 * and click are forwarded only while a listener is still set. Some results check the owner's
 * timedOut flag first, so late callbacks are logged and dropped.
 */
package com.od.ad;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.kc.openset.ad.AdLoadCacheListener;
import com.kc.openset.ad.CacheData;
import com.kc.openset.ad.SortBean;
import com.kc.openset.sdk.dsp.util.ODListener;
import com.od.log.LogStringBuilder;
import com.od.log.Logger;

/**
 * Receives Baidu splash callbacks, uploads tracking for each stage and posts caller-facing work to
 * the main thread. Owner state (timedOut, listener, splashAd) is read when each callback fires,
 * not captured earlier.
 * It also handles splash load and display callbacks for FpSdk (the FpSdk constructor). key and
 * requestId are captured at load time, so the cache entry and failure report refer to that request.
 */
public class SplashListener implements SplashInteractionListener, ODListener {
    public final Context activity;
    public final String sdkPosId;
    public final SortBean sortBean;
    public final String mRequestId;
    public final String mAdId;

    public final AdLoadCacheListener listener;
    public final BaiduAdLoader owner;

    public final AdLoadCacheListener cacheListener;
    public final FpSdk fpOwner;
    public final Activity fpActivity;
    public final String posId;
    public final String key;
    public final String requestId;

    public SplashListener(BaiduAdLoader loader, Context activity, String sdkPosId, SortBean sortBean, String mRequestId, String mAdId, AdLoadCacheListener listener){
        owner = loader;
        this.activity = activity;
        this.sdkPosId = sdkPosId;
        this.sortBean = sortBean;
        this.mRequestId = mRequestId;
        this.mAdId = mAdId;
        this.listener = listener;
        this.fpOwner = null;
        this.fpActivity = null;
        this.posId = null;
        this.key = null;
        this.cacheListener = null;
        this.requestId = null;
    }

    public SplashListener(FpSdk owner, Activity activity, String posId, SortBean sortBean, String key, AdLoadCacheListener cacheListener,String requestId) {
        this.fpOwner= owner;
        this.fpActivity=activity;
        this.posId=posId;
        this.sortBean=sortBean;
        this.key=key;
        this.cacheListener=cacheListener;
        this.requestId= requestId;
        this.owner = null;
        this.activity = null;
        this.sdkPosId = null;
        this.mRequestId = null;
        this.mAdId = null;
        this.listener = null;
    }
    @Override
    public void onADLoaded() {
        Logger.e("BDSDK","loadSplash-onADLoaded");
        // The success upload happens even after a timeout, so late fills that are never delivered
        // are still counted.
        owner.requestSuccessLogUpLoad(activity,sdkPosId, "baidu",owner.userId, sortBean,owner.getSplashAdType());
        if (owner.timedOut){
            Logger.e("BDSDK","百度开屏广告已超时");
        } else{
            // The entry takes owner.splashAd as it is at this moment, plus the price and bidding
            // flag from sortBean.
            CacheData data = new CacheData(owner,owner.splashAd, "baidu", mRequestId, mAdId,sortBean.getPrice(),sortBean.isBidding());
            // SplashSuccessTask calls onSuccess on the main thread.
            owner.mainHandler.post(new SplashSuccessTask(this,data));
        }
    }

    @Override
    public void onAdCacheSuccess() {
        Logger.e("BDSDK","loadSplash-onAdCacheSuccess");
    }

    @Override
    public void onAdCacheFailed() {
        Logger.e("BDSDK","loadSplash-onAdCacheFailed");
    }

    @Override
    public void onAdClick() {
        Logger.e("BDSDK","loadSplash-onAdClick");
        // The click is uploaded on the callback thread, then forwarded on the main thread only if
        // a listener is still set.
        owner.clickTrackLogUpLoad(activity,sdkPosId, "baidu",owner.userId, sortBean,owner.getSplashAdType());
        owner.mainHandler.post(new SplashClickTask(this));
    }

    @Override
    public void onAdDismissed() {
        Logger.e("BDSDK","loadSplash-onAdDismissed");
        // Dismissal does not check timedOut. SplashCloseTask notifies any remaining listener and
        // then clears both listener fields.
        owner.closeTrackLogUpLoad(activity,sdkPosId,"baidu",owner.userId,sortBean,owner.getSplashAdType());
        owner.mainHandler.post(new SplashCloseTask(this));
    }

    @Override
    public void onAdPresent() {
        Logger.e("BDSDK","loadSplash-onAdPresent");
        // The impression is uploaded here; SplashShowTask only forwards onShow.
        owner.impTrackLogUpLoad(activity,sdkPosId,"baidu",owner.userId,sortBean,owner.getSplashAdType());
        owner.mainHandler.post(new SplashShowTask(this));
    }

    @Override
    public void onAdFailed(String msg) {
        // The error is uploaded whether or not the request has timed out; only the caller
        // notification is skipped.
        owner.requestErrorLogUpLoad(activity,sdkPosId,"baidu",owner.userId,sortBean,owner.getSplashAdType(),msg);
        Logger.log("BDSDK","loadSplash-onAdFailed"+"广告位id="+mAdId+"---code:BD"+ msg);
        if (owner.timedOut){
            Logger.e("BDSDK","百度开屏广告已超时");
        }else {
            // SplashFailTask reports the failure and then clears the loader's listeners.
            owner.mainHandler.post(new SplashFailTask(this));
        }
    }

    @Override
    public void onLpClosed() {
        Logger.e("BDSDK","loadSplash-onLpClosed");
    }

    @Override
    public void onLoadSuccess() {
        Logger.e("FPSDK", "loadSplash-onLoadSuccess");
        // The ad object is the shared fpOwner.splashAd, and the bidding flag comes from sortBean. No
        // timedOut check is made here, so the entry is delivered whenever loading succeeds.
        CacheData cacheData = new CacheData(fpOwner, fpOwner.splashAd, "fp", requestId, key, sortBean.getPrice(), sortBean.isBidding());

        // fpActivity is dereferenced for its application context, so the FpSdk constructor must
        // receive a non-null activity.
        fpOwner.requestSuccessLogUpLoad(fpActivity.getApplicationContext(), posId, "fp", fpOwner.userId, sortBean, fpOwner.getSplashAdType());

        fpOwner.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread with the entry built before posting.
                cacheListener.onSuccess(cacheData);
            }
        });
    }

    @Override
    public void onNo(int code, String message) {
        LogStringBuilder.log(LogStringBuilder.of("loadSplash-onNo 广告位id=").append(key).append("---code:S ").append(code)
                .append("---message:"), message, "FPSDK");

        // The numeric code is uploaded as text.
        fpOwner.requestErrorLogUpLoad(fpActivity.getApplicationContext(), posId, "fp", fpOwner.userId, sortBean, fpOwner.getSplashAdType(), String.valueOf(code));

        // The timeout check comes after the error upload, so timed-out failures are still
        // recorded.
        if (fpOwner.timedOut) {
            Logger.e("FPSDK", "FP开屏广告已超时");
            return;
        }
        fpOwner.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                cacheListener.onFail(requestId, key);
                // Listeners are cleared after onFail, so callbacks that arrive later reach no
                // caller.
                fpOwner.removeListener();
            }
        });
    }

    @Override
    public void onShow() {
        Logger.e("FPSDK", "loadSplash-onShow");
        fpOwner.impTrackLogUpLoad(fpActivity.getApplicationContext(), posId, "fp", fpOwner.userId, sortBean, fpOwner.getSplashAdType());
        // Posted through the activity's runOnUiThread rather than mainHandler; both paths run on
        // the main thread.
        fpActivity.runOnUiThread(() -> {
            if (fpOwner.listener != null) {
                fpOwner.listener.onShow();
            }
        });
    }

    @Override
    public void onClick() {
        Logger.e("FPSDK", "loadSplash-onClick");
        fpOwner.clickTrackLogUpLoad(fpActivity.getApplicationContext(), posId, "fp", fpOwner.userId, sortBean, fpOwner.getSplashAdType());
        fpOwner.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (fpOwner.listener != null) {
                    fpOwner.listener.onClick();
                }
            }
        });
    }

    @Override
    public void onClose() {
        Logger.e("FPSDK", "loadSplash-onClose");
        fpOwner.closeTrackLogUpLoad(fpActivity.getApplicationContext(), posId, "fp", fpOwner.userId, sortBean, fpOwner.getSplashAdType());

        // Unlike the Baidu dismiss path, a timed-out FP close returns before removeListener, so
        // the listeners stay set.
        if (fpOwner.timedOut) {
            Logger.e("FPSDK", "FP开屏广告已超时");
            return;
        }
        fpOwner.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (fpOwner.listener != null) {
                    fpOwner.listener.onClose();
                }
                fpOwner.removeListener();
            }
        });
    }
}
