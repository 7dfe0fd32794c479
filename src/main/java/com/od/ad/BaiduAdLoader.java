/*
 * Loads Baidu full-screen video, native express (information) and splash ads, and checks or shows
 * cached reward, interstitial and splash objects. Each load builds a listener object that receives
 * the SDK callbacks. That listener reads userId, timedOut, splashAd and the caller listeners back
 * from this loader when a callback fires, not when the load starts. Full-screen and splash loads
 * store the created ad in a field that the next load of the same kind overwrites.
 * setOnSetVideoListener stores the caller's listener by its type, and removeListener clears both
 * listener fields.
 */
package com.od.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.baidu.mobads.sdk.api.SplashAd;
import com.kc.openset.OSETBaseListener;
import com.kc.openset.OSETInformationListener;
import com.kc.openset.OSETListener;
import com.kc.openset.OSETVideoListener;
import com.kc.openset.ad.AdLoadCacheListener;
import com.kc.openset.ad.SortBean;
import com.kc.openset.listener.SDKItemLoadListener;
import com.kc.openset.sdk.BaseSdk;
import com.od.crypto.AdTrackUtils;
import com.od.log.Logger;

import java.lang.ref.WeakReference;

public class BaiduAdLoader extends BaseSdk {
    /**
     * Read by SplashListener: while true, splash load success and failure are logged but not
     * passed on to the caller. No code shown here sets it.
     */
    public boolean timedOut = false;
    /**
     * Sent with each splash request as the "timeout" extra, in decimal text, so the default
     * becomes "2500".
     */
    public int mTimeout = 2500;
    public String userId;
    public OSETVideoListener videoListener;
    public OSETListener listener;

    public FullScreenVideoAd ad;
    public RewardVideoAd rewardVideoAd;
    public SplashAd splashAd;
    /**
     * Held weakly so this loader does not keep the container view alive. isUsable and showCacheAd
     * both treat a null or cleared reference as making a splash unusable.
     */
    public WeakReference<ViewGroup> containerView;
    /**
     * Shows the ad most recently created by loadFullScreen, with no readiness check here, and does
     * nothing if none has been created yet.
     */
    public void showFullScreen() {
        Logger.e("BDSDK", "showFullScreen 进入方法");
        if (ad!=null){
            ad.show();
        }
    }


    /**
     * Requests native express ads for sortBean's key. Unlike loadFullScreen and loadSplash, no
     * request upload is made here. The results arrive in InformationListener, which binds each
     * response through bindExpressView.
     */
    public void loadInformation(Activity activity, String sdkPosId, final SortBean sortBean, final OSETInformationListener osetInformationListener, SDKItemLoadListener listener) {
        final String mAdId = sortBean.getKey();
        final String mRequestId = sortBean.getRequestId();
        RequestParameters requestParameters = new RequestParameters.Builder()
                .downloadAppConfirmPolicy(1)
                .build();
        BaiduNativeManager mExpressAdManager = new BaiduNativeManager(activity, mAdId);
        mExpressAdManager.loadExpressAd(requestParameters, new InformationListener(this,activity,sdkPosId,mRequestId,osetInformationListener,mAdId,sortBean,listener));
    }

    /**
     * Dispatches on the cached object's runtime type and returns true only when show() was
     * actually called. A splash also needs the container captured by loadSplash to still be alive.
     * Unknown types and null return false.
     */
    @Override
    public boolean showCacheAd(Activity activity, Object cache, long time) {
        if (cache == null){
            return false;
        }
        if (cache instanceof RewardVideoAd){
            RewardVideoAd rewardAd = (RewardVideoAd) cache;
            if (rewardAd.isReady()){
                rewardAd.show();
                return true;
            }else {
                Logger.log("BDSDK","百度广告播放异常");
                return false;
            }
        }else if (cache instanceof ExpressInterstitialAd){
            ExpressInterstitialAd interstitialAd = (ExpressInterstitialAd) cache;
            if (interstitialAd.isReady()) {
                interstitialAd.show(activity);
                return true;
            }
            return false;
        }else if (cache instanceof SplashAd){
            SplashAd splashAd = (SplashAd) cache;
            if (splashAd.isReady() && containerView!=null && containerView.get()!=null){
                splashAd.show(containerView.get());
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * The interaction and dislike listeners are attached before render() is called, so any
     * callback raised by rendering already finds them.
     */
    public final void bindExpressView(final Activity activity, final String sdkPosId,final String mRequestId,  final OSETInformationListener mInformationListener, ExpressResponse nativeExpressResponse, SortBean sortBean) {
        nativeExpressResponse.setInteractionListener(new BaiduExpressListener(this,activity,mRequestId,nativeExpressResponse,sdkPosId,sortBean,mInformationListener));
        nativeExpressResponse.setAdDislikeListener(new BaiduDislikeListener(this,activity,sdkPosId,sortBean,mInformationListener,nativeExpressResponse));
        nativeExpressResponse.render();
    }

    /**
     * Applies the same per-type readiness and container checks as showCacheAd, without showing
     * anything. Keep the two methods in step, or a cache reported as usable could still fail at
     * show time.
     */
    @Override
    public boolean isUsable(Object cache, long time) {
        if (cache == null){
            return false;
        }
        if (cache instanceof RewardVideoAd) {
            RewardVideoAd mAd = (RewardVideoAd) cache;
            return mAd.isReady();

        }else if (cache instanceof ExpressInterstitialAd) {
            ExpressInterstitialAd interstitialAd = (ExpressInterstitialAd) cache;
            return interstitialAd.isReady();
        } else if (cache instanceof SplashAd) {
            SplashAd mAd = (SplashAd) cache;
            return mAd.isReady() && containerView != null && containerView.get() != null;
        }
        return false;
    }

    @Override
    public void removeListener() {
        videoListener = null;
        listener = null;
    }

    /**
     * OSETVideoListener is tested first, so an object that implements both interfaces is stored
     * only as videoListener. Any other type leaves both fields unchanged.
     */
    @Override
    public void setOnSetVideoListener(OSETBaseListener listener) {
        if (listener instanceof OSETVideoListener){
            videoListener = (OSETVideoListener) listener;
        }else if (listener instanceof OSETListener){
            this.listener = (OSETListener) listener;
        }
    }

    /**
     * Returns this for chaining. Listeners read userId when their callbacks fire, so changing it
     * also affects the tracking of loads still in flight.
     */
    @Override
    public BaseSdk setUserId(String mUserId) {
        this.userId = mUserId;
        return this;
    }

    /**
     * 全屏视频广告
     * */
    public void loadFullScreen(final Activity activity, final String sdkPosId, final SortBean sortBean, final OSETVideoListener listener, SDKItemLoadListener mLoadListener) {
        String mAdId = sortBean.getKey();
        // The request upload is made before load(), so the request is recorded whether the load
        // later succeeds or fails.
        requestTrackLogUpLoad(activity,sdkPosId, "baidu",userId, sortBean,getFullVideoAdType());
        // Replaces any earlier full-screen ad, so showFullScreen only ever shows the newest one.
        ad = new FullScreenVideoAd(activity, mAdId, new FullVideoListener(this,activity,sdkPosId,sortBean,listener,mAdId,mLoadListener));
        ad.load();
    }

    /**
     * 开屏广告
     * */
    public void loadSplash(final Context activity, final String sdkPosId, SortBean sortBean, final AdLoadCacheListener listener) {
        final String mAdId = sortBean.getKey();
        final String mRequestId = sortBean.getRequestId();
        // The container is captured here for the later showCacheAd and isUsable checks. A null
        // container makes the splash unusable from the start.
        containerView = new WeakReference<>(sortBean.getContainer());
        requestTrackLogUpLoad(activity,sdkPosId,"baidu",userId,sortBean,getSplashAdType());
        // The width and height in sortBean are converted from dip to pixels. The request carries
        // the timeout from mTimeout.
        RequestParameters.Builder builder = new RequestParameters.Builder()
                .setHeight(AdTrackUtils.dipToPx(activity,sortBean.getHeight()))
                .setWidth(AdTrackUtils.dipToPx(activity,sortBean.getWidth()))
                .addExtra("timeout",String.valueOf(mTimeout))
                .addExtra("fetchAd","false")
                .addExtra("use_dialog_frame","true");
        // SplashListener builds its cache entry from this field when onADLoaded fires, not from a
        // copy taken here, so a later loadSplash changes what an earlier request delivers.
        splashAd = new SplashAd(activity, mAdId, builder.build(), new SplashListener(this,activity,sdkPosId,sortBean,mRequestId,mAdId,listener));
        splashAd.load();
    }

    /**
     * Created with the main looper when the loader is built. The splash listeners post their
     * caller-facing work through it so that work runs on the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
}
