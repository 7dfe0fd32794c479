/*
 * Bridges two SDKs' full-screen callbacks into one listener type. The Baidu constructor fills the
 * first group of fields and the SigMob constructor fills the second group, leaving the other group
 * null. Each callback logs, sometimes uploads tracking on the callback thread, and then hands
 * caller-facing work to a task class. That task checks owner for null to decide which half to use.
 * Baidu callbacks dereference owner and SigMob callbacks dereference sigMobOwner, so an instance
 * must only be registered with the SDK matching its constructor.
 */
package com.od.ad;

import android.app.Activity;
import android.os.Build;

import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.kc.openset.OSETVideoListener;
import com.kc.openset.ad.SortBean;
import com.kc.openset.listener.SDKItemLoadListener;
import com.od.log.Logger;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.interstitial.WindInterstitialAdListener;

/**
 * Receives full-screen video callbacks and switches caller-facing work to the UI thread with
 * runOnUiThread. The activity is held strongly for as long as this listener lives.
 * It also receives SigMob interstitial callbacks for one loadFullVideo call (the SigMobAdLoader
 * constructor). That half uses the videoListener given at load time, not sigMobOwner.videoListener,
 * and posts through the activity, which must be non-null.
 */
public class FullVideoListener implements FullScreenVideoAd.FullScreenVideoAdListener, WindInterstitialAdListener {
    public final Activity activity;
    public final String sdkPosId;
    public final SortBean sortBean;
    public final OSETVideoListener listener;
    public final String mAdId;
    public final SDKItemLoadListener mLoadListener;
    /**
     * Null when built with the SigMob constructor. The task classes use this null to choose the
     * SigMob path.
     */
    public final BaiduAdLoader owner;

    public final SDKItemLoadListener loadListener ;
    public final String slotKey ;
    public final SortBean bean ;
    public final OSETVideoListener videoListener ;
    public final String adKey ;
    /**
     * Null when built with the Baidu constructor.
     */
    public final SigMobAdLoader sigMobOwner ;

    public FullVideoListener(BaiduAdLoader loader,Activity activity,String sdkPosId,SortBean sortBean,OSETVideoListener listener,String mAdId,SDKItemLoadListener mLoadListener){
        owner = loader;
        this.activity = activity;
        this.sdkPosId = sdkPosId;
        this.sortBean = sortBean;
        this.listener = listener;
        this.mAdId = mAdId;
        this.mLoadListener = mLoadListener;
        this.sigMobOwner = null;
        this.loadListener = null;
        this.slotKey = null;
        this.bean = null;
        this.videoListener = null;
        this.adKey = null;
    }

    public FullVideoListener(SigMobAdLoader owner, Activity activity, SDKItemLoadListener loadListener, String slotKey, SortBean bean, OSETVideoListener videoListener, String adKey) {
        this.sigMobOwner = owner;
        this.activity = activity;
        this.loadListener = loadListener;
        this.slotKey = slotKey;
        this.bean = bean;
        this.videoListener = videoListener;
        this.adKey = adKey;
        this.owner = null;
        this.sdkPosId = null;
        this.sortBean = null;
        this.listener = null;
        this.mAdId = null;
        this.mLoadListener = null;
    }
    @Override
    public void onAdShow() {
        Logger.e("BDSDK","loadFullScreen-onAdShow");
        // The Baidu impression upload is made later by FullVideoShowTask on the UI thread, whereas
        // click and close upload here before posting.
        activity.runOnUiThread(new FullVideoShowTask(this));
    }

    @Override
    public void onAdClick() {
        Logger.e("BDSDK","loadFullScreen-onAdClick");
        // The click upload runs here on the callback thread, before the forwarding task is posted.
        owner.clickTrackLogUpLoad(activity.getApplicationContext(),sdkPosId, "baidu",owner.userId, sortBean,owner.getFullVideoAdType());
        activity.runOnUiThread(new FullVideoClickTask(this));
    }

    @Override
    public void onAdClose(float v) {
        Logger.e("BDSDK","loadFullScreen-onAdClose");
        owner.closeTrackLogUpLoad(activity.getApplicationContext(),sdkPosId,"baidu",owner.userId,sortBean,owner.getFullVideoAdType());
        activity.runOnUiThread(new FullVideoCloseTask(this));
    }

    @Override
    public void onAdFailed(String msg) {
        // All failure handling, including the error upload, runs in FullVideoFailTask on the UI
        // thread.
        activity.runOnUiThread(new FullVideoFailTask(this,msg));
    }

    @Override
    public void onAdLoaded() {
        // isDestroyed exists only from JELLY_BEAN_MR1, so older devices rely on isFinishing alone.
        // Any of the three conditions turns the load into an error.
        if (activity==null || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) || activity.isFinishing()){
            // Called directly on the callback thread rather than posted, and the caller's video
            // listener is not told.
            mLoadListener.onerror();
            Logger.e("BDSDK","loadFullScreen-onAdLoaded activity已销毁");
        }else {
            Logger.e("BDSDK","loadFullScreen-onAdLoaded");
            activity.runOnUiThread(new FullVideoLoadTask(this));
        }

    }

    /**
     * This callback and the Baidu callbacks below it only log; play completion, download results
     * and skips reach no listener.
     */
    @Override
    public void playCompletion() {
        Logger.e("BDSDK","loadFullScreen-playCompletion");
    }

    @Override
    public void onVideoDownloadSuccess() {
        Logger.e("BDSDK","loadFullScreen-onVideoDownloadSuccess");
    }

    @Override
    public void onVideoDownloadFailed() {
        Logger.e("BDSDK","loadFullScreen-onVideoDownloadFailed");
    }

    @Override
    public void onAdSkip(float v) {
        Logger.e("BDSDK","loadFullScreen-onAdSkip");
    }

    @Override
    public void onInterstitialAdClicked(String placementId) {
        Logger.info("SigMobSDK", "showFullVideo-onInterstitialAdClicked s=" + placementId);
        // SigMob tracking uses slotKey and the "sigmob" source in place of sdkPosId and "baidu".
        sigMobOwner.clickTrackLogUpLoad(activity.getApplicationContext(), slotKey, "sigmob", sigMobOwner.userId, bean, sigMobOwner.getFullVideoAdType());
        activity.runOnUiThread(new FullVideoClickTask(this));
    }

    /**
     * Unlike the splash flow, closing does not call removeListener.
     */
    @Override
    public void onInterstitialAdClosed(String placementId) {
        Logger.info("SigMobSDK", "showFullVideo-onInterstitialAdClosed s=" + placementId);
        sigMobOwner.closeTrackLogUpLoad(activity.getApplicationContext(), slotKey, "sigmob", sigMobOwner.userId, bean, sigMobOwner.getFullVideoAdType());
        activity.runOnUiThread(new FullVideoCloseTask(this));
    }

    @Override
    public void onInterstitialAdLoadError(WindAdError windAdError, String placementId) {
        // The SigMob load error is passed with its error object to FullVideoLoadErrorTask on the
        // UI thread.
        activity.runOnUiThread(new FullVideoLoadErrorTask(this,windAdError));
    }

    @Override
    public void onInterstitialAdLoadSuccess(String placementId) {
        // The ad is only reported as loaded while the hosting activity is still alive
        if (null == activity || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) || activity.isFinishing()) {
            // As in the Baidu branch, onerror runs directly on the callback thread and
            // videoListener is not told.
            loadListener.onerror();
            Logger.info("SigMobSDK", "showFullVideo-onInterstitialAdLoadSuccess activity已销毁");
            return;
        }
        Logger.info("SigMobSDK", "showFullVideo-onInterstitialAdLoadSuccess s=" + placementId);
        activity.runOnUiThread(new FullVideoLoadTask(this));
    }

    @Override
    public void onInterstitialAdPlayEnd(String placementId) {
        Logger.info("SigMobSDK", "showFullVideo-onInterstitialAdPlayEnd s=" + placementId);
        // Play end is forwarded through FullVideoEndTask with no tracking upload.
        activity.runOnUiThread(new FullVideoEndTask(this));
    }

    @Override
    public void onInterstitialAdPlayError(WindAdError windAdError, String placementId) {
        activity.runOnUiThread(new FullVideoPlayErrorTask(this,windAdError));
    }

    @Override
    public void onInterstitialAdPlayStart(String placementId) {
        Logger.info("SigMobSDK", "showFullVideo-onInterstitialAdPlayStart s=" + placementId);
        // SigMob impressions are counted at play start, since no separate show callback is
        // handled.
        sigMobOwner.impTrackLogUpLoad(activity.getApplicationContext(), slotKey, "sigmob", sigMobOwner.userId, bean, sigMobOwner.getFullVideoAdType());
        activity.runOnUiThread(new FullVideoStartTask(this));
    }

    @Override
    public void onInterstitialAdPreLoadFail(String placementId) {
        // Preload results are only logged.
        Logger.info("SigMobSDK", "showFullVideo-onInterstitialAdPreLoadFail s="+placementId);
    }

    @Override
    public void onInterstitialAdPreLoadSuccess(String placementId) {
        Logger.info("SigMobSDK", "showFullVideo-onInterstitialAdPreLoadSuccess s="+placementId);
    }
}
