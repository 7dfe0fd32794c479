/*
 * Wraps one ad network's SDK for the BaseSdk framework, loading splash, native express, banner,
 * full-screen interstitial and draw-style native ads. Each load method uploads a request record,
 * builds the SDK object with a callback that uploads success, error, impression, click and close
 * records, and forwards those events to the caller's listeners, usually on the main thread. Splash
 * ads take a cached path: loadSplash only fetches and hands a CacheData to the cache listener, and
 * isUsable and showCacheAd later check validity and show the ad into the weakly held container.
 * The instance holds shared state read at callback time: userId goes into every upload, listener
 * receives splash events until removeListener clears it, and timedOut silences late splash
 * callbacks.
 */
package com.od.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.kc.openset.OSETBaseListener;
import com.kc.openset.OSETDrawInformationListener;
import com.kc.openset.OSETInformationListener;
import com.kc.openset.OSETListener;
import com.kc.openset.OSETVideoListener;
import com.kc.openset.R;
import com.kc.openset.ad.AdLoadCacheListener;
import com.kc.openset.ad.CacheData;
import com.kc.openset.ad.SortBean;
import com.kc.openset.listener.SDKItemLoadListener;
import com.kc.openset.sdk.BaseSdk;
import com.od.crypto.AdTrackUtils;
import com.od.util.DownloadConfirm;
import com.od.log.Logger;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TencentSdk extends BaseSdk {
    /**
     * Replaced on every loadFullScreen call and shown by showFullAd, so only the most recent
     * full-screen load can be shown; its receive callback reads this field to attach the download
     * confirm handler.
     */
    public UnifiedInterstitialAD interstitialAd;
    public UnifiedInterstitialAD insertAd;
    public RewardVideoAD rewardVideoAd;
    /**
     * Holds the banner from the latest loadBanner call; onADReceive reads this field rather than a
     * local variable.
     */
    public UnifiedBannerView bannerView;
    /**
     * Set by setOnSetVideoListener and cleared by removeListener; loadFullScreen's callbacks use
     * its own parameter of the same name, not this field.
     */
    public OSETVideoListener videoListener;
    /**
     * Receives splash show, click, close and post-load error events; set through
     * setOnSetVideoListener, and the splash callbacks check it for null because removeListener may
     * already have cleared it.
     */
    public OSETListener listener;
    /**
     * Every view returned to loadInformation is appended here before rendering; nothing in this
     * class removes entries, even after a view is closed and destroyed.
     */
    public List<NativeExpressADView> nativeAds = new ArrayList<>();
    /**
     * Read at the moment each upload runs, so a later setUserId call also changes what callbacks
     * of earlier loads report.
     */
    public String userId;
    public SplashAD splashAd;
    /**
     * Held weakly so a cached splash ad does not keep the caller's container, and through it the
     * activity, from being collected; a cleared reference makes the splash unusable.
     */
    public WeakReference<ViewGroup> splashContainer;
    /**
     * Checked by the splash load and no-ad callbacks; once true they log and return without
     * notifying any listener, though the request-result uploads still run.
     */
    public boolean timedOut = false;
    /**
     * Bound to the main looper so splash callbacks reach the listeners on the UI thread, whatever
     * thread the SDK calls them on.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());


    /**
     * Decides whether a cached ad can still be shown, by runtime type: a reward video must be
     * valid and not yet shown, an interstitial only valid, and a splash valid with its container
     * still alive. Null or any other type gives false, and cacheTime is not consulted.
     */
    @Override
    public boolean isUsable(Object ad, long cacheTime) {
        if (ad == null) {
            return false;
        }
        if (ad instanceof RewardVideoAD) {
            RewardVideoAD rewardVideoAd = (RewardVideoAD) ad;
            boolean isValid = rewardVideoAd.isValid();
            boolean isShow = rewardVideoAd.hasShown();
            if (isValid && !isShow) {
                return true;
            }
        } else if (ad instanceof UnifiedInterstitialAD) {
            UnifiedInterstitialAD interstitialAd = (UnifiedInterstitialAD) ad;
            boolean isValid = interstitialAd.isValid();
            if (isValid) {
                return true;
            }
        } else if (ad instanceof SplashAD) {
            SplashAD splashAd = (SplashAD) ad;
            boolean isValid = splashAd.isValid();
            // A valid splash with no live container still counts as unusable, because showCacheAd
            // would have nowhere to place it.
            if (isValid && splashContainer != null && splashContainer.get() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies the same per-type checks as isUsable and shows the ad when they pass, returning true
     * only when a show call was made. An expired reward video or interstitial is logged; a splash
     * that fails its check returns false without logging.
     */
    @Override
    public boolean showCacheAd(Activity activity, Object ad, long cacheTime) {
        if (ad == null) {
            return false;
        }
        if (ad instanceof RewardVideoAD) {
            RewardVideoAD rewardVideoAd = (RewardVideoAD) ad;
            boolean isValid = rewardVideoAd.isValid();
            boolean isShow = rewardVideoAd.hasShown();
            if (isValid && !isShow) {
                rewardVideoAd.showAD(activity);
                return true;
            } else {
                Logger.error("TencentSDK", "showAd ： 广点通广告已过期 valid=" + isValid + " hasShown=" + isShow);
            }
        } else if (ad instanceof UnifiedInterstitialAD) {
            UnifiedInterstitialAD interstitialAd = (UnifiedInterstitialAD) ad;
            boolean isValid = interstitialAd.isValid();
            if (isValid) {
                interstitialAd.show(activity);
                return true;
            } else {
                Logger.error("TencentSDK", "showAd ： 广点通插屏广告已过期");
            }
        } else if (ad instanceof SplashAD) {
            SplashAD splashAd = (SplashAD) ad;
            boolean isValid = splashAd.isValid();
            // The splash is shown into the container captured by the latest loadSplash, not into
            // one tied to this particular ad object.
            if (isValid && splashContainer != null && splashContainer.get() != null) {
                splashAd.showAd(splashContainer.get());
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the interstitial from the most recent loadFullScreen as a full-screen ad; with no load
     * yet it does nothing, and it should follow loadListener.onLoad so the ad has been received.
     */
    public void showFullAd(Activity activity) {
        Logger.debug("TencentSDK", "showFullAd 进入方法");
        if (interstitialAd != null) {
            interstitialAd.showFullScreenAD(activity);
        }
    }

    /**
     * Clearing both listeners makes any callback that arrives afterwards find null and skip its
     * notification.
     */
    @Override
    public void removeListener() {
        videoListener = null;
        listener = null;
    }

    /**
     * Stores the listener by runtime type, testing OSETVideoListener first, so an object
     * implementing both interfaces only sets videoListener. Any other type is ignored and both
     * fields keep their current values.
     */
    @Override
    public void setOnSetVideoListener(OSETBaseListener mVideoListener) {
        if (mVideoListener instanceof OSETVideoListener) {
            this.videoListener = (OSETVideoListener) mVideoListener;
        } else if (mVideoListener instanceof OSETListener) {
            this.listener = (OSETListener) mVideoListener;
        }
    }

    /**
     * Returns this so calls can be chained before a load.
     */
    @Override
    public BaseSdk setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    /**
     * Fetches a splash ad without showing it. Success passes a CacheData to adLoadCacheListener on
     * the main thread; showing happens later through showCacheAd into the container kept from
     * sortBean. Failure goes to the cache listener before a load and to listener afterwards.
     */
    public void loadSplash(Context cxt, String posId, SortBean sortBean, AdLoadCacheListener adLoadCacheListener) {
        String requestId = sortBean.getRequestId();
        String codeId = sortBean.getKey();
        final boolean[] loaded = {false}; // becomes true once the ad has loaded
        // Replaces any container from an earlier splash load, so isUsable and showCacheAd always
        // test the latest one.
        splashContainer = new WeakReference<>(sortBean.getContainer());
        // The request record is uploaded before the SDK object is built, so it precedes any
        // success or error record for the same load.
        requestTrackLogUpLoad(cxt, posId, "guangdiantong", userId, sortBean, getSplashAdType());
        splashAd = new SplashAD(cxt, sortBean.getKey(), new SplashADListener() {
            @Override
            public void onADDismissed() {
                Logger.debug("TencentSDK", "loadSplash-onADDismissed");
                // The close record is uploaded on the callback thread; the listener notification
                // and cleanup are posted to the main thread.
                closeTrackLogUpLoad(cxt, posId, "guangdiantong", userId, sortBean, getSplashAdType());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onClose();
                        }
                        // Runs after onClose so the listener gets the close event before it is
                        // dropped.
                        removeListener();
                    }
                });
            }

            @Override
            public void onNoAD(AdError adError) {
                // The error record is uploaded before the timeout check, so a failure is recorded
                // even when no listener will hear of it.
                requestErrorLogUpLoad(cxt, posId, "guangdiantong", userId, sortBean, getSplashAdType(), adError.getErrorCode() + "");
                Logger.error("TencentSDK", "loadSplash-onNoAD 广告位id=" + sortBean.getKey() + "---code:A " + adError.getErrorCode() + "---code:message:" + adError.getErrorMsg() + " idLoad=" + loaded[0]);
                if (timedOut) {
                    Logger.debug("TencentSDK", "广点通开屏广告已超时");
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Before the splash has loaded, a failure goes to the cache listener with
                        // requestId and codeId. After a load it goes to the show listener
                        // instead. The one-slot array lets this anonymous listener read the flag
                        // the load callback sets.
                        if (!loaded[0]) {
                            adLoadCacheListener.onFail(requestId, codeId);
                        } else {
                            if (listener != null) {
                                listener.onError(String.valueOf(adError.getErrorCode()), adError.getErrorMsg());
                            }
                        }
                        // Listeners are cleared after a failure on both branches, so no later
                        // splash event reaches the old listener.
                        removeListener();
                    }
                });
            }

            @Override
            public void onADPresent() {
                Logger.debug("TencentSDK", "loadSplash-onADPresent");
                // An impression record is uploaded when the splash is presented, and onShow is
                // posted to the main thread.
                impTrackLogUpLoad(cxt, posId, "guangdiantong", userId, sortBean, getSplashAdType());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onShow();
                        }
                    }
                });
            }

            @Override
            public void onADClicked() {
                Logger.debug("TencentSDK", "loadSplash-onADClicked");
                clickTrackLogUpLoad(cxt, posId, "guangdiantong", userId, sortBean, getSplashAdType());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onClick();
                        }
                    }
                });
            }

            @Override
            public void onADTick(long l) {
                Logger.debug("TencentSDK", "loadSplash-onADTick l=" + l);
            }

            @Override
            public void onADExposure() {
                Logger.debug("TencentSDK", "loadSplash-onADExposure");
            }

            @Override
            public void onADLoaded(long l) {
                // For bidding slots the ad's eCPM overwrites the price in sortBean before the
                // CacheData is built, so the cache entry carries the live bid; other slots keep
                // the configured price.
                if (sortBean.isBidding()) {
                    sortBean.setPrice(splashAd.getECPM());
                }
                Logger.debug("TencentSDK", "loadSplash-onADExposure idLoad=" + loaded[0]);
                // The success record is uploaded before the timeout check, so a load that arrives
                // too late is still counted as a success while the cache listener is not told.
                requestSuccessLogUpLoad(cxt, posId, "guangdiantong", userId, sortBean, getSplashAdType());
                if (timedOut) {
                    Logger.debug("TencentSDK", "广点通广告已超时");
                    return;
                }
                // Set only when the load was not timed out; from then on an onNoAD goes to
                // listener.onError instead of the cache listener.
                loaded[0] = true;
                // CacheData keeps this wrapper with the ad so that the framework can later call
                // isUsable and showCacheAd on the same instance that holds splashContainer.
                CacheData data = new CacheData(TencentSdk.this, splashAd, "guangdiantong", sortBean.getRequestId(), sortBean.getKey(), sortBean.getPrice(), sortBean.isBidding());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        adLoadCacheListener.onSuccess(data);
                    }
                });
            }
        });
        /* 请求广告 */
        splashAd.fetchAdOnly();
    }

    /**
     * Loads native express ads sized from sortBean in dp. Rendered views go to
     * informationListener, and load failures go to loadListener.onerror.
     */
    public void loadInformation(Activity mActivity, String posId, SortBean sortBean, OSETInformationListener informationListener, SDKItemLoadListener loadListener) {
        int width = sortBean.getWidth();
        int height = sortBean.getHeight();
        String codeId = sortBean.getKey();
        String requestId = sortBean.getRequestId();
        int returnCount = sortBean.getCount();
        // Both sizes are converted from dp first; the zero checks below then override them, so
        // width 0 with height 250 gives a full-width size with the converted height of 250 dp.
        int widthPx = AdTrackUtils.dipToPx(mActivity, width);
        int heightPx = AdTrackUtils.dipToPx(mActivity, height);
        // A width of 0 is replaced by the ADSize full-width constant and a height of 0 by the
        // auto-height one, rather than a 0 px size.
        if (width == 0) {
            widthPx = ADSize.FULL_WIDTH;
        }
        if (height == 0) {
            heightPx = ADSize.AUTO_HEIGHT;
        }

        ADSize adSize = new ADSize(widthPx, heightPx);
        // Load callbacks are moved to the UI thread with runOnUiThread, except the
        // destroyed-activity branch of onADLoaded and onRenderSuccess, which call their listeners
        // directly.
        NativeExpressAD nativeExpressAD = new NativeExpressAD(mActivity, adSize, codeId, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The error record and the loadListener failure both run on the UI thread,
                        // in that order.
                        requestErrorLogUpLoad(mActivity.getApplicationContext(), posId, "guangdiantong", userId, sortBean, getInformationAdType(), adError.getErrorCode() + "");
                        Logger.error("TencentSDK", "showInformation-onNoAD 广告位id=" + codeId + "---code:A " + adError.getErrorCode() + "---message:" + adError.getErrorMsg());
                        loadListener.onerror();
                    }
                });

            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                Logger.debug("TencentSDK", "showInformation-onADLoaded");
                // isDestroyed only exists from API 17, so older devices rely on isFinishing alone.
                // In this branch the loaded views are dropped unrendered and onerror is called on
                // the callback thread.
                if (mActivity == null || ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) && mActivity.isDestroyed()) || mActivity.isFinishing()) {
                    Logger.warn("TencentSDK", "showInformation-onADLoaded " + "activity已销毁");
                    loadListener.onerror();
                    return;
                }
                // A null or empty result is reported as a load failure, and no success record is
                // uploaded.
                if (list == null || list.size() == 0) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Logger.error("TencentSDK", "showInformation-onADLoaded code:A数量为0");
                            loadListener.onerror();
                        }
                    });
                    return;
                }

                List<View> viewList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    final NativeExpressADView nativeExpressADView = list.get(i);
                    // Only views whose bound data reports pattern type 2 get the media listener,
                    // so only they forward video playback errors.
                    if (nativeExpressADView.getBoundData().getAdPatternType() == 2) {
                        bindMediaListener(mActivity, nativeExpressADView, informationListener);
                    }
                    nativeAds.add(nativeExpressADView);
                    nativeExpressADView.render();
                    // The tag is the view's index in this result, for example "2" for the third
                    // view; the click handler joins it to requestId to build the once-only click
                    // key.
                    nativeExpressADView.setTag(i + "");
                    viewList.add(nativeExpressADView);
                    nativeExpressADView.setDownloadConfirmListener(new DownloadConfirm());
                }
                // loadSuccess receives every view after render has been requested on each; render
                // outcomes arrive separately through onRenderSuccess and onRenderFail.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        requestSuccessLogUpLoad(mActivity.getApplicationContext(), posId, "guangdiantong", userId, sortBean, getInformationAdType());
                        informationListener.loadSuccess(viewList);
                    }
                });
            }

            @Override
            public void onRenderFail(NativeExpressADView adView) {
                Logger.warn("TencentSDK", "showInformation-onRenderFail ");
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        informationListener.onRenderFail(adView);
                    }
                });
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                Logger.debug("TencentSDK", "showInformation-onRenderSuccess ");
                // Unlike the other callbacks, this forwards on whatever thread the SDK uses,
                // without runOnUiThread.
                informationListener.onRenderSuess(nativeExpressADView);
            }

            @Override
            public void onADExposure(final NativeExpressADView nativeExpressADView) {
                Logger.debug("TencentSDK", "showInformation-onADExposure ");
                // The impression record is uploaded on every exposure callback, with no
                // once-per-view guard like the one for clicks.
                impTrackLogUpLoad(mActivity.getApplicationContext(), posId, "guangdiantong", userId, sortBean, getInformationAdType());
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        informationListener.onShow(nativeExpressADView);
                    }
                });

            }

            @Override
            public void onADClicked(final NativeExpressADView nativeExpressADView) {
                Logger.debug("TencentSDK", "showInformation-onADClicked ");
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // the click of each view is tracked only once
                        boolean isClick = !AdTrackUtils.getSavedString(mActivity, requestId + nativeExpressADView.getTag().toString()).equals("");
                        if (!isClick) {
                            // Storing a marker under requestId plus the view's tag makes later
                            // clicks on the same view skip the click upload, while onClick is
                            // still forwarded each time.
                            AdTrackUtils.putSavedString(mActivity, requestId + nativeExpressADView.getTag().toString(), "aa");
                            clickTrackLogUpLoad(mActivity.getApplicationContext(), posId, "guangdiantong", userId, sortBean, getInformationAdType());
                        }
                        informationListener.onClick(nativeExpressADView);
                    }
                });

            }

            @Override
            public void onADClosed(final NativeExpressADView nativeExpressADView) {
                Logger.debug("TencentSDK", "showInformation-onADClosed ");
                // The view is destroyed only after onClose has run, so the listener can still use
                // it; it stays in nativeAds.
                closeTrackLogUpLoad(mActivity.getApplicationContext(), posId, "guangdiantong", userId, sortBean, getInformationAdType());
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        informationListener.onClose(nativeExpressADView);
                        nativeExpressADView.destroy();
                    }
                });
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                Logger.debug("TencentSDK", "showInformation-onADLeftApplication ");
            }
        });
        // Native express videos autoplay muted under policy 0, set on the loader before loadAD so
        // every returned view uses it.
        VideoOption videoOption = new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true)
                .build();
        nativeExpressAD.setVideoOption(videoOption);
        // The request record is uploaded just before loadAD, which asks for the number of ads
        // given by sortBean.getCount().
        requestTrackLogUpLoad(mActivity, posId, "guangdiantong", userId, sortBean, getInformationAdType());
        nativeExpressAD.loadAD(returnCount);
    }

    /**
     * Attaches a media listener to one native express view; only video errors are forwarded, on
     * the UI thread, with the error code prefixed by "A", so code 123 reaches onVideoPlayError as
     * "A123". All other video events are ignored.
     */
    public final void bindMediaListener(Activity activity, NativeExpressADView nativeAdsView, final OSETInformationListener informationListener) {
        nativeAdsView.setMediaListener(new NativeExpressMediaListener() {
            @Override
            public void onVideoInit(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onVideoLoading(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {

            }

            @Override
            public void onVideoStart(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onVideoPause(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onVideoComplete(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onVideoError(final NativeExpressADView nativeExpressADView, final AdError adError) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.error("InformationError", "code:A" + adError.getErrorCode() + "---message:" + adError.getErrorMsg());
                        informationListener.onVideoPlayError(nativeExpressADView, "A" + adError.getErrorCode(), adError.getErrorMsg());
                    }
                });

            }

            @Override
            public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onVideoPageClose(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onVideoCached(NativeExpressADView nativeExpressADView) {

            }
        });
    }


    /**
     * Creates a banner, uploads the request record, starts the load and adds the view to
     * rlContainerBanner. loadListener only hears of failures; a received ad is recorded by upload
     * only, and bannerAdListener gets show, close and click events on the UI thread.
     */
    public void loadBanner(final Activity mActivity, final String posId, final SortBean sortBean, ViewGroup rlContainerBanner, final OSETListener bannerAdListener, final SDKItemLoadListener loadListener) {
        String codeId = sortBean.getKey();
        String requestId = sortBean.getRequestId();
        bannerView = new UnifiedBannerView(mActivity, codeId, new UnifiedBannerADListener() {
            @Override
            public void onNoAD(final AdError adError) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both the error upload and the loadListener call run on the UI thread,
                        // and loadListener is null-checked here.
                        requestErrorLogUpLoad(mActivity.getApplicationContext(), posId, "guangdiantong", userId, sortBean, getBannerAdType(), String.valueOf(adError.getErrorCode()));
                        Logger.error("TencentSDK", "showBanner-onNoAD " + "code:A=" + adError.getErrorCode() + "--message:A=" + adError.getErrorMsg());
                        if (loadListener != null) {
                            loadListener.onerror();
                        }
                    }
                });
            }

            @Override
            public void onADReceive() {
                Logger.debug("TencentSDK", "showBanner-onADReceive");
                // The download confirm handler is attached only once an ad is received, through
                // the bannerView field.
                bannerView.setDownloadConfirmListener(new DownloadConfirm());
                requestSuccessLogUpLoad(mActivity.getApplicationContext(), posId, "guangdiantong", userId, sortBean, getBannerAdType());
            }

            @Override
            public void onADExposure() {
                Logger.debug("TencentSDK", "showBanner-onADExposure");
                impTrackLogUpLoad(mActivity.getApplicationContext(), posId, "guangdiantong", userId, sortBean, getBannerAdType());
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (bannerAdListener != null) {
                            bannerAdListener.onShow();
                        }
                    }
                });
            }

            @Override
            public void onADClosed() {
                Logger.debug("TencentSDK", "showBanner-onADClosed");
                // The close record is uploaded on the callback thread before onClose is posted to
                // the UI thread.
                closeTrackLogUpLoad(mActivity.getApplicationContext(), posId, "guangdiantong", userId, sortBean, getBannerAdType());
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (bannerAdListener != null) {
                            bannerAdListener.onClose();
                        }
                    }
                });
            }

            @Override
            public void onADClicked() {
                Logger.debug("TencentSDK", "showBanner-onADClicked");
                clickTrackLogUpLoad(mActivity.getApplicationContext(), posId, "guangdiantong", userId, sortBean, getBannerAdType());
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (bannerAdListener != null)
                            bannerAdListener.onClick();
                    }
                });

            }

            @Override
            public void onADLeftApplication() {
                Logger.debug("TencentSDK", "showBanner-onADLeftApplication");

            }
        });
        requestTrackLogUpLoad(mActivity, posId, "guangdiantong", userId, sortBean, getBannerAdType());
        bannerView.loadAD();

        bannerView.setRefresh(0);

        // This check runs after loadAD. If the activity is gone, the view is never added to the
        // container and loadListener.onerror is reported, even though a load is in progress.
        if (mActivity == null || ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) && mActivity.isDestroyed()) || mActivity.isFinishing()) {
            Logger.debug("TencentSDK", "activity已销毁");
            loadListener.onerror();
            return;
        }
        // The view is added right after loadAD, before any receive callback, so the container
        // holds the banner view while its ad is still loading.
        rlContainerBanner.addView(bannerView);
    }

    /**
     * Loads a full-screen interstitial into the interstitialAd field. On receipt, if the activity
     * is still alive, it posts the success upload, loadListener.onLoad with the network name and
     * videoListener.onLoad; the caller then shows it with showFullAd. Exposure, click, close and
     * video completion are forwarded to the videoListener parameter.
     */
    public void loadFullScreen(Activity mActivity, String posId, SortBean sortBean, OSETVideoListener videoListener, SDKItemLoadListener loadListener) {
        String codeId = sortBean.getKey();
        String requestId = sortBean.getRequestId();


        interstitialAd = new UnifiedInterstitialAD(mActivity, codeId, new UnifiedInterstitialADListener() {

            @Override
            public void onADReceive() {
                // If the activity has gone by the time the ad arrives, onerror is called on the
                // callback thread and no success record is uploaded.
                if (mActivity == null || ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) && mActivity.isDestroyed()) || mActivity.isFinishing()) {
                    loadListener.onerror();
                    Logger.warn("TencentSDK", "showFullScreen-onADReceive " + "activity已销毁");
                    return;
                }
                Logger.debug("TencentSDK", "showFullScreen-onADReceive");

                // Attached to the field, which at this point holds the interstitial created by
                // this call unless another loadFullScreen has replaced it.
                interstitialAd.setDownloadConfirmListener(new DownloadConfirm());
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        requestSuccessLogUpLoad(mActivity.getApplicationContext(), posId, "guangdiantong", userId, sortBean, getFullVideoAdType());
                        loadListener.onLoad("guangdiantong");
                        if (videoListener != null) {
                            videoListener.onLoad();
                        }
                    }
                });
            }

            @Override
            public void onVideoCached() {
                Logger.debug("TencentSDK", "showFullScreen-onVideoCached");
                if (videoListener != null) {
                    videoListener.onVideoStart();
                }
            }

            @Override
            public void onNoAD(final AdError adError) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        requestErrorLogUpLoad(mActivity.getApplicationContext(), posId, "guangdiantong", userId, sortBean, getFullVideoAdType(), String.valueOf(adError.getErrorCode()));
                        Logger.error("TencentSDK", "showFullScreen-onNoAD " + "广告位id=" + codeId + "---code:A " + adError.getErrorCode() + "---message:" + adError.getErrorMsg());
                        loadListener.onerror();
                    }
                });

            }

            @Override
            public void onADClosed() {
                Logger.debug("TencentSDK", "showFullScreen-onADClosed");
                // The close record is uploaded before the UI-thread close notification.
                closeTrackLogUpLoad(mActivity.getApplicationContext(), posId, "guangdiantong", userId, sortBean, getFullVideoAdType());
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (videoListener != null) {
                            videoListener.onClose("");
                        }
                    }
                });
            }

            @Override
            public void onADExposure() {
                Logger.debug("TencentSDK", "showFullScreen-onADExposure");
                impTrackLogUpLoad(mActivity.getApplicationContext(), posId, "guangdiantong", userId, sortBean, getFullVideoAdType());
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (videoListener != null) {
                            videoListener.onShow();
                        }
                    }
                });
            }

            @Override
            public void onADClicked() {
                Logger.debug("TencentSDK", "showFullScreen-onADClicked");
                clickTrackLogUpLoad(mActivity.getApplicationContext(), posId, "guangdiantong", userId, sortBean, getFullVideoAdType());
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (videoListener != null) {
                            videoListener.onClick();
                        }
                    }
                });
            }

            @Override
            public void onADLeftApplication() {
                Logger.debug("TencentSDK", "showFullScreen-onADLeftApplication");
            }

            @Override
            public void onADOpened() {
                Logger.debug("TencentSDK", "showFullScreen-onADOpened");
            }

            @Override
            public void onRenderSuccess() {
                Logger.debug("TencentSDK", "showFullScreen-onRenderSuccess");
            }

            @Override
            public void onRenderFail() {
                Logger.debug("TencentSDK", "showFullScreen-onRenderFail");
            }
        });
        // Only video completion is forwarded to the caller, as onVideoEnd; playback errors and the
        // other video events are only logged.
        UnifiedInterstitialMediaListener mediaListener = new UnifiedInterstitialMediaListener() {

            @Override
            public void onVideoInit() {
                Logger.debug("TencentSDK", "showFullScreen-onVideoInit");
            }

            @Override
            public void onVideoLoading() {
                Logger.debug("TencentSDK", "showFullScreen-onVideoLoading");
            }

            @Override
            public void onVideoReady(long l) {
                Logger.debug("TencentSDK", "showFullScreen-onVideoReady");
            }

            @Override
            public void onVideoStart() {
                Logger.debug("TencentSDK", "showFullScreen-onVideoStart");
            }

            @Override
            public void onVideoPause() {
                Logger.debug("TencentSDK", "showFullScreen-onVideoPause");
            }

            @Override
            public void onVideoComplete() {
                Logger.debug("TencentSDK", "showFullScreen-onVideoComplete");
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (videoListener != null) {
                            videoListener.onVideoEnd("");
                        }
                    }
                });
            }

            @Override
            public void onVideoError(AdError adError) {
                Logger.debug("TencentSDK", "showFullScreen-onVideoError " + "code=" + adError.getErrorCode() + " message=" + adError.getErrorMsg());
            }

            @Override
            public void onVideoPageOpen() {
                Logger.debug("TencentSDK", "showFullScreen-onVideoPageOpen");
            }

            @Override
            public void onVideoPageClose() {
                Logger.debug("TencentSDK", "showFullScreen-onVideoPageClose");
            }

        };
        // The media and video options are set before loadFullScreenAD so they apply to this load.
        interstitialAd.setMediaListener(mediaListener);

        // Full-screen videos autoplay with sound, unlike the muted native express videos.
        VideoOption option = new VideoOption.Builder()
                .setAutoPlayMuted(false).build();
        interstitialAd.setVideoOption(option);
        requestTrackLogUpLoad(mActivity, posId, "guangdiantong", userId, sortBean, getFullVideoAdType());
        // Loaded with the full-screen method; showFullAd shows it with the matching
        // showFullScreenAD call.
        interstitialAd.loadFullScreenAD();
    }

    /**
     * Loads native unified ads for a draw-style feed. Each returned item gets an inflated layout
     * holding a NativeAdContainer that wraps a MediaView, is bound to that container and media
     * view, and gets event listeners. The views are then handed together to loadSuccess on the
     * SDK's callback thread.
     */
    public void loadDrawInformation(final Activity mActivity, final String posId, final SortBean sortBean, final OSETDrawInformationListener drawInformationListener, final SDKItemLoadListener loadListener) {
        final String codeId = sortBean.getKey();
        String requestId = sortBean.getRequestId();
        int returnCount = sortBean.getCount();
        // The request record is uploaded before the loader is built, so it precedes the result
        // callbacks.
        requestTrackLogUpLoad(mActivity, posId, "guangdiantong", userId, sortBean, getDrawInformationAdType());
        NativeUnifiedAD nativeUnifiedAd = new NativeUnifiedAD(mActivity, codeId, new NativeADUnifiedListener() {

            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                // The success record is uploaded before any view is built and whatever the size of
                // the list.
                requestSuccessLogUpLoad(mActivity.getApplicationContext(), posId, "guangdiantong", userId, sortBean, getDrawInformationAdType());
                final List<View> viewList = new ArrayList<>();
                Logger.debug("TencentSDK", "showDrawInformation-onADLoaded list=" + (list == null ? "null" : list.size()));
                for (int i = 0; i < list.size(); i++) {
                    NativeUnifiedADData item = list.get(i);
                    MediaView mediaView = new MediaView(mActivity);
                    // The container wraps the media view and is itself placed inside oset_rl_draw
                    // in the inflated layout.
                    NativeAdContainer container = new NativeAdContainer(mActivity);
                    container.addView(mediaView);
                    final View v = LayoutInflater.from(mActivity).inflate(R.layout.oset_gdt_item_draw, null);
                    ((RelativeLayout) v.findViewById(R.id.oset_rl_draw)).addView(container);

                    // addView gave the container default RelativeLayout params from its new
                    // parent, which is why this cast works and why it must come after the addView
                    // above.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
                    params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                    container.setLayoutParams(params);

                    // The media view's params come from the container it was added to; the cast
                    // assumes that container hands out FrameLayout params.
                    FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) mediaView.getLayoutParams();
                    params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                    mediaView.setLayoutParams(flp);
                    viewList.add(v);
                    // Built per item: sound on in the feed and on the detail page, detail page
                    // disabled, no progress bar, autoplay policy 1.
                    VideoOption option = new VideoOption.Builder()
                            .setAutoPlayMuted(false)
                            .setDetailPageMuted(false)
                            .setEnableDetailPage(false)
                            .setNeedProgressBar(false)
                            .setAutoPlayPolicy(1)
                            .build();
                    List<View> clickableViews = new ArrayList<>();


                    clickableViews.add(mediaView);
                    /* 绑定到View */
                    item.bindAdToView(mActivity, container, null, null, null);
                    // The ad is bound to its container before its media view is bound.
                    item.setDownloadConfirmListener(new DownloadConfirm());

                    /* 视频加载监听 */
                    item.bindMediaView(mediaView, option, new NativeADMediaListener() {
                        @Override
                        public void onVideoInit() {
                            Logger.debug("TencentSDK", "showDrawInformation-onVideoInit");
                        }

                        @Override
                        public void onVideoLoading() {
                            Logger.debug("TencentSDK", "showDrawInformation-onVideoLoading");
                        }

                        @Override
                        public void onVideoReady() {
                            Logger.debug("TencentSDK", "showDrawInformation-onVideoReady");
                        }

                        @Override
                        public void onVideoLoaded(int i) {
                            Logger.debug("TencentSDK", "showDrawInformation-onVideoLoaded");
                        }

                        @Override
                        public void onVideoStart() {
                            Logger.debug("TencentSDK", "showDrawInformation-onVideoStart");
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Playback start, pause, resume and completion are each
                                    // forwarded on the UI thread; stop, click and the load stages
                                    // are only logged.
                                    drawInformationListener.onVideoAdStartPlay();
                                }
                            });
                        }

                        @Override
                        public void onVideoPause() {
                            Logger.debug("TencentSDK", "showDrawInformation-onVideoPause");
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    drawInformationListener.onVideoAdPaused();
                                }
                            });
                        }

                        @Override
                        public void onVideoResume() {
                            Logger.debug("TencentSDK", "showDrawInformation-onVideoResume");
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    drawInformationListener.onVideoAdContinuePlay();
                                }
                            });
                        }

                        @Override
                        public void onVideoStop() {
                            Logger.debug("TencentSDK", "showDrawInformation-onVideoStop");
                        }

                        @Override
                        public void onVideoCompleted() {
                            Logger.debug("TencentSDK", "showDrawInformation-onVideoCompleted");
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    drawInformationListener.onVideoAdComplete();
                                }
                            });
                        }

                        @Override
                        public void onVideoClicked() {
                            Logger.debug("TencentSDK", "showDrawInformation-onVideoClicked");
                        }

                        @Override
                        public void onVideoError(AdError adError) {
                            Logger.error("TencentSDK", "showDrawInformation-onVideoError " + "广告位id=" + codeId + "---code:A " + adError.getErrorCode() + "--message:" + adError.getErrorMsg());
                            // A playback error of any single item reports onerror to the load
                            // listener, possibly after loadSuccess has already delivered the
                            // views.
                            loadListener.onerror();
                        }
                    });

                    item.setNativeAdEventListener(new NativeADEventListener() {
                        @Override
                        public void onADExposed() {
                            Logger.debug("TencentSDK", "showDrawInformation-onADExposed");
                            impTrackLogUpLoad(mActivity.getApplicationContext(), posId, "guangdiantong", userId, sortBean, getDrawInformationAdType());
                            // The impression record and onAdShow both run on the SDK's callback
                            // thread; onAdShow receives the inflated root view, not the container.
                            drawInformationListener.onAdShow(v);
                        }

                        @Override
                        public void onADClicked() {
                            Logger.debug("TencentSDK", "showDrawInformation-onADClicked");
                            // the tag marks the view so its click is tracked only once
                            if (v.getTag() == null) {
                                clickTrackLogUpLoad(mActivity.getApplicationContext(), posId, "guangdiantong", userId, sortBean, getDrawInformationAdType());
                                // Any non-null tag marks the click as tracked; the views here
                                // start with no tag, so the first click uploads and later ones
                                // only notify.
                                v.setTag("asda");
                            }
                            drawInformationListener.onAdClicked(v);
                        }

                        @Override
                        public void onADError(AdError adError) {
                            Logger.debug("TencentSDK", "showDrawInformation-onADError " + "code=" + adError.getErrorCode() + " message=" + adError.getErrorMsg());
                        }

                        @Override
                        public void onADStatusChanged() {
                            Logger.debug("TencentSDK", "showDrawInformation-onADStatusChanged");
                        }
                    });

                }
                // Called directly on the callback thread once every item has been bound.
                drawInformationListener.loadSuccess(viewList);
            }

            @Override
            public void onNoAD(AdError adError) {
                requestErrorLogUpLoad(mActivity.getApplicationContext(), posId, "guangdiantong", userId, sortBean, getDrawInformationAdType(), String.valueOf(adError.getErrorCode()));
                Logger.error("TencentSDK", "showDrawInformation-onNoAD " + "广告位id=" + codeId + "---code:A " + adError.getErrorCode() + "---message:" + adError.getErrorMsg());
                // The error record and onerror run on the callback thread, with no hop to the UI
                // thread.
                loadListener.onerror();
            }

        });
        // Video duration bounds are set before loadData so they apply to this request, which asks
        // for sortBean.getCount() ads.
        nativeUnifiedAd.setMaxVideoDuration(60);
        nativeUnifiedAd.setMinVideoDuration(15);
        nativeUnifiedAd.loadData(returnCount);
    }


}
