package com.od.ad;

import android.app.Activity;
import android.os.Build;

import com.kc.openset.OSETVideoListener;
import com.kc.openset.ad.SortBean;
import com.kc.openset.listener.SDKItemLoadListener;
import com.od.log.Logger;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.interstitial.WindInterstitialAdListener;

/**
 * Receives SigMob interstitial callbacks for one loadFullVideo call. It uses the videoListener
 * given at load time, not owner.videoListener, and posts through the activity, which must be
 * non-null.
 */
public class FullVideoListener implements WindInterstitialAdListener {

    public final Activity activity ;
    public final SDKItemLoadListener loadListener ;
    public final String slotKey ;
    public final SortBean bean ;
    public final OSETVideoListener videoListener ;
    public final String adKey ;
    public final SigMobAdLoader owner ;

    public FullVideoListener(SigMobAdLoader owner, Activity activity, SDKItemLoadListener loadListener, String slotKey, SortBean bean, OSETVideoListener videoListener, String adKey) {
        this.owner = owner;
        this.activity = activity;
        this.loadListener = loadListener;
        this.slotKey = slotKey;
        this.bean = bean;
        this.videoListener = videoListener;
        this.adKey = adKey;
    }

    @Override
    public void onInterstitialAdClicked(String s) {
        Logger.info("SigMobSDK", "showFullVideo-onInterstitialAdClicked s=" + s);
        owner.clickTrackLogUpLoad(activity.getApplicationContext(), slotKey, "sigmob", owner.userId, bean, owner.getFullVideoAdType());
        activity.runOnUiThread(new FullVideoClickTask(this));
    }

    /**
     * Unlike the splash flow, closing does not call removerListener.
     */
    @Override
    public void onInterstitialAdClosed(String s) {
        Logger.info("SigMobSDK", "showFullVideo-onInterstitialAdClosed s=" + s);
        owner.closeTrackLogUpLoad(activity.getApplicationContext(), slotKey, "sigmob", owner.userId, bean, owner.getFullVideoAdType());
        activity.runOnUiThread(new FullVideoCloseTask(this));
    }

    /**
     * Load errors are not logged or uploaded here. FullVideoLoadErrorTask does both on the UI
     * thread.
     */
    @Override
    public void onInterstitialAdLoadError(WindAdError windAdError, String s) {
        activity.runOnUiThread(new FullVideoLoadErrorTask(this,windAdError));
    }

    /**
     * Below API 17 isDestroyed cannot be called, so only isFinishing is checked. When the activity
     * is gone, loadListener.onerror runs on the callback thread and no success upload is made.
     */
    @Override
    public void onInterstitialAdLoadSuccess(String s) {
        // The ad is only reported as loaded while the hosting activity is still alive
        if (null == activity || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) || activity.isFinishing()) {
            loadListener.onerror();
            Logger.info("SigMobSDK", "showFullVideo-onInterstitialAdLoadSuccess activity已销毁");
            return;
        }
        Logger.info("SigMobSDK", "showFullVideo-onInterstitialAdLoadSuccess s=" + s);
        activity.runOnUiThread(new FullVideoLoadTask(this));
    }

    @Override
    public void onInterstitialAdPlayEnd(String s) {
        Logger.info("SigMobSDK", "showFullVideo-onInterstitialAdPlayEnd s=" + s);
        activity.runOnUiThread(new FullVideoEndTask(this));
    }

    @Override
    public void onInterstitialAdPlayError(WindAdError windAdError, String s) {
        activity.runOnUiThread(new FullVideoPlayErrorTask(this,windAdError));
    }

    /**
     * The impression is counted at play start. FullVideoStartTask then raises both onShow and
     * onVideoStart.
     */
    @Override
    public void onInterstitialAdPlayStart(String s) {
        Logger.info("SigMobSDK", "showFullVideo-onInterstitialAdPlayStart s=" + s);
        owner.impTrackLogUpLoad(activity.getApplicationContext(), slotKey, "sigmob", owner.userId, bean, owner.getFullVideoAdType());
        activity.runOnUiThread(new FullVideoStartTask(this));
    }

    /**
     * Preload results are only logged. The load outcome comes from the load success and load error
     * callbacks.
     */
    @Override
    public void onInterstitialAdPreLoadFail(String s) {
        Logger.info("SigMobSDK", "showFullVideo-onInterstitialAdPreLoadFail s="+s);
    }

    @Override
    public void onInterstitialAdPreLoadSuccess(String s) {
        Logger.info("SigMobSDK", "showFullVideo-onInterstitialAdPreLoadSuccess s="+s);
    }
}
