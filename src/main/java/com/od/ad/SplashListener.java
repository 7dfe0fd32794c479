package com.od.ad;

import android.content.Context;

import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.kc.openset.ad.AdLoadCacheListener;
import com.kc.openset.ad.CacheData;
import com.kc.openset.ad.SortBean;
import com.od.log.Logger;

/**
 * Receives Baidu splash callbacks, uploads tracking for each stage and posts caller-facing work to
 * the main thread. Owner state (mTimeOut, mListener, splashAd) is read when each callback fires,
 * not captured earlier.
 */
public class SplashListener implements SplashInteractionListener {
    public final Context activity;
    public final String sdkPosId;
    public final SortBean sortBean;
    public final String mRequestId;
    public final String mAdId;

    public final AdLoadCacheListener listener;
    public final BaiduAdLoader owner;
    public SplashListener(BaiduAdLoader mPlatformName, Context activity, String sdkPosId, SortBean sortBean, String mRequestId, String mAdId, AdLoadCacheListener listener){
        owner = mPlatformName;
        this.activity = activity;
        this.sdkPosId = sdkPosId;
        this.sortBean = sortBean;
        this.mRequestId = mRequestId;
        this.mAdId = mAdId;
        this.listener = listener;
    }
    @Override
    public void onADLoaded() {
        Logger.e("BDSDK","loadSplash-onADLoaded");
        // The success upload happens even after a timeout. Only the hand-off to the caller is
        // suppressed.
        owner.requestSuccessLogUpLoad(activity,sdkPosId, "baidu",owner.mUserId, sortBean,owner.getSplashAdType());
        if (owner.mTimeOut){
            Logger.e("BDSDK","百度开屏广告已超时");
        } else{
            // Wraps owner.splashAd, the instance most recently created by loadSplash.
            CacheData data = new CacheData(owner,owner.splashAd, "baidu", mRequestId, mAdId,sortBean.getPrice(),sortBean.isBidding());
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
        owner.clickTrackLogUpLoad(activity,sdkPosId, "baidu",owner.mUserId, sortBean,owner.getSplashAdType());
        owner.mainHandler.post(new SplashClickTask(this));
    }

    @Override
    public void onAdDismissed() {
        Logger.e("BDSDK","loadSplash-onAdDismissed");
        owner.closeTrackLogUpLoad(activity,sdkPosId,"baidu",owner.mUserId,sortBean,owner.getSplashAdType());
        owner.mainHandler.post(new SplashCloseTask(this));
    }

    @Override
    public void onAdPresent() {
        Logger.e("BDSDK","loadSplash-onAdPresent");
        owner.impTrackLogUpLoad(activity,sdkPosId,"baidu",owner.mUserId,sortBean,owner.getSplashAdType());
        owner.mainHandler.post(new SplashShowTask(this));
    }

    @Override
    public void onAdFailed(String msg) {
        // The error is uploaded and logged before the timeout check, so late failures are still
        // recorded.
        owner.requestErrorLogUpLoad(activity,sdkPosId,"baidu",owner.mUserId,sortBean,owner.getSplashAdType(),msg);
        Logger.log("BDSDK","loadSplash-onAdFailed"+"广告位id="+mAdId+"---code:BD"+ msg);
        if (owner.mTimeOut){
            Logger.e("BDSDK","百度开屏广告已超时");
        }else {
            owner.mainHandler.post(new SplashFailTask(this));
        }
    }

    @Override
    public void onLpClosed() {
        Logger.e("BDSDK","loadSplash-onLpClosed");
    }
}
