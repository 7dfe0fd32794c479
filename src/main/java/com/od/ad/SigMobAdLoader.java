/*
 * Loads and shows Sigmob interstitial and splash ads as a BaseSdk. Each load uploads a request
 * track log, then hands the SDK's callbacks to a FullVideoListener or SigMobSplashListener built
 * with this loader as owner. Those listeners read the loader's userId, its latest ad objects and
 * its main-thread Handler. The splash container is kept only weakly. isUsable and showCacheAd
 * accept reward-video and splash objects and return false for any other type.
 */
package com.od.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.kc.openset.OSETBaseListener;
import com.kc.openset.OSETListener;
import com.kc.openset.OSETVideoListener;
import com.kc.openset.ad.AdLoadCacheListener;
import com.kc.openset.ad.SortBean;
import com.kc.openset.listener.SDKItemLoadListener;
import com.kc.openset.sdk.BaseSdk;
import com.od.log.Logger;
import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.Splash.WindSplashAdRequest;
import com.sigmob.windad.interstitial.WindInterstitialAd;
import com.sigmob.windad.interstitial.WindInterstitialAdRequest;
import com.sigmob.windad.rewardVideo.WindRewardVideoAd;

import java.lang.ref.WeakReference;

public class SigMobAdLoader extends BaseSdk {

    public OSETVideoListener videoListener;
    public WindRewardVideoAd rewardVideoAd;
    public WindInterstitialAd interstitialAd;
    public WindSplashAD splashAd;
    /**
     * The splash container is held weakly. Once it has been collected, splash ads count as
     * unusable and are not shown.
     */
    public WeakReference<ViewGroup> viewWeakReference;
    public OSETListener listener;

    /**
     * Bound to the main looper. SigMobSplashListener posts its task objects here so the listener
     * calls run on the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Read by SigMobSplashListener: when true, late splash load results are logged and uploaded
     * but are not passed to the cache listener.
     */
    public boolean timedOut = false ;

    @Override
    public void removeListener() {
        // SplashLoadFailTask and SplashShowErrorTask call this after reporting. The cache listener
        // held by SigMobSplashListener is not affected.
        this.videoListener = null;
        this.listener = null;
    }

    @Override
    public boolean isUsable(Object ad, long time) {
        // The time argument is not read. Readiness comes from the SDK object alone, plus a live
        // container in the splash case.
        if (null == ad) {
            return false;
        } else if (ad instanceof WindRewardVideoAd) {
            return ((WindRewardVideoAd) ad).isReady();
        } else if (ad instanceof WindSplashAD) {
            return (((WindSplashAD) ad).isReady() && viewWeakReference != null && viewWeakReference.get()!=null) ;
        }
        return false;
    }

    public void showFullAd() {
        Logger.info("SigMobSDK","showFullAd 进入方法");
        // Shows the interstitial from the most recent loadFullVideo and does nothing if none has
        // been created.
        if(interstitialAd!=null){
            interstitialAd.show(null);
        }
    }

    public String userId;

    @Override
    public BaseSdk setUserId(String userId) {
        this.userId = userId;
        return this;
    }



    public void loadFullVideo(final Activity activity, final String slotKey, final SortBean bean, final OSETVideoListener videoListener, SDKItemLoadListener loadListener) {
        final String adKey = bean.getKey() ;
        String requestId = bean.getRequestId();
        // Each call replaces interstitialAd, so showFullAd only shows the latest load. The request
        // track upload is sent before loadAd.
        WindInterstitialAdRequest request = new WindInterstitialAdRequest(adKey,"",null);
        interstitialAd = new WindInterstitialAd(request);
        interstitialAd.setWindInterstitialAdListener(new FullVideoListener(this,activity,loadListener,slotKey,bean,videoListener,adKey));
        super.requestTrackLogUpLoad(activity,slotKey,"sigmob",userId,bean,getFullVideoAdType());
        interstitialAd.loadAd();
    }

    @Override
    public void setOnSetVideoListener(OSETBaseListener listener) {
        // OSETVideoListener is checked first, so a listener implementing both interfaces is stored
        // only as videoListener. Other listener types are ignored.
        if (listener instanceof OSETVideoListener) {
            this.videoListener = (OSETVideoListener) listener;
        }else if(listener instanceof OSETListener){
            this.listener = (OSETListener) listener;
        }

    }

    public void loadSplash(final Context context, final String slotKey, final SortBean bean, final AdLoadCacheListener adLoadCacheListener) {
        final String requestId = bean.getRequestId();
        final String adKey = bean.getKey();
        // The container moves from the bean into a weak reference, so the bean no longer holds the
        // view. isUsable and showCacheAd later read it from viewWeakReference.
        viewWeakReference = new WeakReference<>(bean.getContainer());
        bean.setContainer(null);
        WindSplashAdRequest request = new WindSplashAdRequest(bean.getKey(),"",null);
        request.setDisableAutoHideAd(false);
        super.requestTrackLogUpLoad(context,slotKey,"sigmob",userId,bean,getSplashAdType());
        splashAd = new WindSplashAD(request,new SigMobSplashListener(this,context,slotKey,bean,adLoadCacheListener,requestId,adKey));
        splashAd.loadAd();
    }

    @Override
    public boolean showCacheAd(Activity activity, Object object, long cacheTime) {
        // Returns true only when show was actually called, either on a ready reward video or on a
        // ready splash whose container is still alive. cacheTime is not read.
        boolean isOk = false ;
        if(null == object){
            return false ;
        }else if(object instanceof WindRewardVideoAd){
            if (((WindRewardVideoAd) object).isReady()) {
                ((WindRewardVideoAd) object).show(null);
                isOk = true ;
            } else {
                // A reward video that is not ready is logged and makes the method return false.
                Logger.error("SigMobSDK","SigMob广告播放异常");
            }
        }else if(object instanceof WindSplashAD){
            WindSplashAD splashAD = (WindSplashAD)object;
            if(splashAD.isReady() && null != viewWeakReference && viewWeakReference.get()!=null){
                splashAD.show(viewWeakReference.get());
                isOk = true ;
            }
        }
        return isOk ;
    }

}
