/*
 * Wraps GMMediationAdSdk to load GroMore splash, banner, template feed and draw feed ads, and to
 * show cached reward and splash ads. Each load first uploads a request record through BaseSdk. The
 * SDK callbacks then upload a success or error record, and per-ad listeners upload impression and
 * click records. Every host callback made in this file is posted to mainHandler, so it runs on the
 * main thread. Splash results go to an AdLoadCacheListener as CacheData, which isUsable and
 * showCacheAd later check and show. Banner and feed results go straight to the host, with failures
 * routed to SDKItemLoadListener.onerror. Loaded banner, feed and draw ads stay in fields so
 * destroy can release them.
 */
package com.od.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMPangleOption;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.draw.GMDrawAd;
import com.bytedance.msdk.api.v2.ad.draw.GMDrawAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.draw.GMDrawExpressAdListener;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeExpressAdListener;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;
import com.kc.openset.OSETBaseListener;
import com.kc.openset.OSETDrawInformationListener;
import com.kc.openset.OSETInformationListener;
import com.kc.openset.OSETListener;
import com.kc.openset.OSETVideoListener;
import com.kc.openset.ad.AdLoadCacheListener;
import com.kc.openset.ad.CacheData;
import com.kc.openset.ad.SortBean;
import com.kc.openset.listener.SDKItemLoadListener;
import com.kc.openset.sdk.BaseSdk;
import com.od.contentpage.AdConstants;
import com.od.crypto.AdTrackUtils;
import com.od.log.LogStringBuilder;
import com.od.log.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * GroMore（聚合）: loads and shows splash, reward video, banner, feed and draw feed ads through
 * GMMediationAdSdk, tracking request, success, error, impression, click and close through BaseSdk
 * like TtAdLoader.
 */
public class GroMoreAdLoader extends BaseSdk {
    // Static: OSETSDK sets it on the instance it initialises with, later loaders build their configs from it.
    public static String appId;
    /**
     * Set by setUserId and sent with every tracking upload made here. It is null until setUserId
     * is called.
     */
    public String userId;
    public OSETVideoListener videoListener;
    public OSETListener osetListener;
    /**
     * Read only by the splash load callbacks. Once it is true, a late success or failure is still
     * uploaded but no longer reaches the cache listener.
     */
    public boolean isTimeout = false;
    /**
     * Posts every host-facing callback onto the main thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    // 弱引用保存开屏广告容器
    public WeakReference<ViewGroup> containerRef;
    public GMRewardAd gmRewardAd;
    public GMFullVideoAd fullVideoAd;
    /**
     * Overwritten by each loadBanner, so it holds the newest banner, which is the one destroy
     * releases.
     */
    public GMBannerAd bannerAd;
    public GMUnifiedNativeAd nativeAd;
    /**
     * Every feed ad bound by loadInformation. They build up across loads until destroy releases
     * and clears them.
     */
    public List<GMNativeAd> nativeAds = new ArrayList<>();
    public DrawAdLoader drawAdLoader;
    /**
     * Every draw ad bound by loadDrawFeed, kept until destroy releases and clears them.
     */
    public List<GMDrawAd> drawAds = new ArrayList<>();

    /**
     * GroMore 初始化配置，OSETSDK 交给 GMMediationAdSdk.initialize
     */
    public GMAdConfig updateConfig(Context context) {
        // appId is static and is read at build time, so it must be set before this config is
        // built.
        return new GMAdConfig.Builder()
                .setAppId(appId)
                .setPangleOption(buildPangleConfig(context))
                .build();
    }

    /**
     * 穿山甲（GroMore 内）配置，与 TtAdLoader.updateConfig 相同的设置
     */
    public GMPangleOption buildPangleConfig(Context context) {
        return new GMPangleOption.Builder()
                .setAllowShowNotify(true)
                .setDirectDownloadNetworkType(4, 5, 6)
                .build();
    }

    @Override
    public BaseSdk setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    /**
     * GroMore 开屏广告，渲染后交给缓存，展示时放进 sortBean 的容器
     */
    public void loadSplash(final Activity activity, final String posId, final SortBean sortBean, final AdLoadCacheListener listener) {
        final String requestId = sortBean.getRequestId();
        final String codeId = sortBean.getKey();
        // Only the container is held weakly. isUsable and showCacheAd both treat the splash as
        // unusable once the container has been collected.
        containerRef = new WeakReference<>(sortBean.getContainer());
        // Each zero dimension falls back on its own. For example, width 0 with height 1920 uses
        // defaultWidth and keeps 1920.
        int width = sortBean.getWidth() != 0 ? sortBean.getWidth() : AdConstants.defaultWidth;
        int height = sortBean.getHeight() != 0 ? sortBean.getHeight() : AdConstants.defaultHeight;
        // The request record is uploaded before the ad object exists, so a load that fails still
        // has a matching request record.
        requestTrackLogUpLoad(activity, posId, "gromore", userId, sortBean, getSplashAdType());
        final GMSplashAd splashAd = new GMSplashAd(activity, codeId);
        // Show-time events are handled by GroMoreSplashListener, separately from the load result
        // callback below.
        splashAd.setAdSplashListener(new GroMoreSplashListener(this, activity, posId, sortBean));
        splashAd.loadAd(new GMAdSlotSplash.Builder().setImageAdSize(width, height).build(), new GMSplashAdLoadCallback() {
            @Override
            public void onSplashAdLoadSuccess() {
                requestSuccessLogUpLoad(activity, posId, "gromore", userId, sortBean, getSplashAdType());
                Logger.d("GroMoreSDK", "loadSplash-onSplashAdLoadSuccess");
                // The success record is uploaded before the timeout check, so a late load still
                // counts as a success in tracking.
                if (isTimeout) {
                    Logger.d("GroMoreSDK", "GroMore开屏广告已超时");
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The cache entry carries this loader. The cache can later ask it whether
                        // the ad is still usable and have it show the ad, with price and bidding
                        // taken from the sort bean.
                        listener.onSuccess(new CacheData(GroMoreAdLoader.this, splashAd, "gromore", requestId, codeId, sortBean.getPrice(), sortBean.isBidding()));
                    }
                });
            }

            @Override
            public void onSplashAdLoadFail(AdError adError) {
                requestErrorLogUpLoad(activity, posId, "gromore", userId, sortBean, getSplashAdType(), String.valueOf(adError.code));
                LogStringBuilder.log(LogStringBuilder.begin("loadSplash-onSplashAdLoadFail 广告位id=").append(codeId).append("---code:G ").append(adError.code).append("---message:G"), adError.message, "GroMoreSDK");
                if (isTimeout) {
                    Logger.d("GroMoreSDK", "GroMore开屏广告已超时");
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFail(requestId, codeId);
                        // After the failure is reported, both host listener fields are cleared so
                        // that no later event reaches them.
                        removeListener();
                    }
                });
            }
        });
    }

    /**
     * 绑定激励视频广告的监听（GroMoreRewardLoadCallback 在缓存成功后调用）
     */
    public final void bindRewardVideo(Activity activity, boolean verify, String requestId, String posId, GMRewardAd ad, String key, SortBean sortBean) {
        // The listener is given verify, requestId and key, so its reward and tracking reports stay
        // tied to this cached request.
        ad.setRewardAdListener(new GroMoreRewardListener(this, activity, posId, sortBean, verify, requestId, key));
    }

    /**
     * GroMore banner广告，加载成功后替换容器里的内容
     */
    public void loadBanner(final Activity activity, final String posId, final SortBean sortBean, final ViewGroup group, final OSETListener listener, final SDKItemLoadListener loadListener) {
        final String codeId = sortBean.getKey();
        // A container that has not been laid out reports width 0, so the screen width is used. The
        // height follows the scale: for example, 1080 × 0.15 gives 162 px after the int cast.
        int width = group.getWidth() != 0 ? group.getWidth() : AdConstants.screenWidth;
        requestTrackLogUpLoad(activity, posId, "gromore", userId, sortBean, getBannerAdType());
        final GMBannerAd ad = new GMBannerAd(activity, codeId);
        // Stored before loading, so destroy can release the banner even while its load is still
        // pending.
        bannerAd = ad;
        ad.setAdBannerListener(new GroMoreBannerListener(this, activity, posId, sortBean, group, listener, ad, loadListener));
        ad.loadAd(new GMAdSlotBanner.Builder().setImageAdSize(width, (int) (width * sortBean.getScale())).build(), new GMBannerAdLoadCallback() {
            @Override
            public void onAdLoaded() {
                Logger.d("GroMoreSDK", "showBanner-onAdLoaded");
                requestSuccessLogUpLoad(activity.getApplicationContext(), posId, "gromore", userId, sortBean, getBannerAdType());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing first leaves the container with only this banner's view.
                        group.removeAllViews();
                        group.addView(ad.getBannerView());
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(AdError adError) {
                requestErrorLogUpLoad(activity.getApplicationContext(), posId, "gromore", userId, sortBean, getBannerAdType(), String.valueOf(adError.code));
                LogStringBuilder.log(LogStringBuilder.begin("showBanner-onAdFailedToLoad 广告位id=").append(codeId).append("---code:G ").append(adError.code).append("---message:G"), adError.message, "GroMoreSDK");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failed banner is reported to the load listener, not to the host
                        // OSETListener.
                        loadListener.onerror();
                    }
                });
            }
        });
    }

    /**
     * GroMore 信息流（模板），每条广告绑定不喜欢和展示/点击回调后渲染
     */
    public void loadInformation(final Activity activity, final String posId, final SortBean sortBean, final OSETInformationListener listener, final SDKItemLoadListener loadListener) {
        final String codeId = sortBean.getKey();
        // At most 3 ads are requested; for example, a count of 5 asks for 3.
        int count = Math.min(sortBean.getCount(), 3);
        requestTrackLogUpLoad(activity, posId, "gromore", userId, sortBean, getInformationAdType());
        nativeAd = new GMUnifiedNativeAd(activity, codeId);
        nativeAd.loadAd(new GMAdSlotNative.Builder()
                .setImageAdSize(AdTrackUtils.dipToPx(activity, sortBean.getWidth()), AdTrackUtils.dipToPx(activity, sortBean.getHeight()))
                .setAdCount(count)
                .build(), new GMNativeAdLoadCallback() {
            @Override
            public void onAdLoaded(List<GMNativeAd> ads) {
                Logger.d("GroMoreSDK", "showInformation-onAdLoaded");
                // An empty or null list counts as a failure, but no error record is uploaded for
                // it.
                if (ads == null || ads.isEmpty()) {
                    Logger.w("GroMoreSDK", "showInformation-onAdLoaded code:G数量为0");
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadListener.onerror();
                        }
                    });
                    return;
                }
                // A success record is uploaded only when at least one ad came back.
                requestSuccessLogUpLoad(activity.getApplicationContext(), posId, "gromore", userId, sortBean, getInformationAdType());
                final List<View> views = new ArrayList<>();
                for (final GMNativeAd ad : ads) {
                    // Each ad gets its own dislike handler, bound to that ad and the host
                    // listener.
                    ad.setDislikeCallback(activity, new NativeDislikeAdapter(GroMoreAdLoader.this, activity, posId, sortBean, listener, ad));
                    ad.setNativeAdListener(new GMNativeExpressAdListener() {
                        @Override
                        public void onAdClick() {
                            Logger.d("GroMoreSDK", "bindInformationListener-onAdClick");
                            clickTrackLogUpLoad(activity.getApplicationContext(), posId, "gromore", userId, sortBean, getInformationAdType());
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Every host callback passes the ad's express view, so the
                                    // host can tell which of the loaded ads fired.
                                    listener.onClick(ad.getExpressView());
                                }
                            });
                        }

                        @Override
                        public void onAdShow() {
                            Logger.d("GroMoreSDK", "bindInformationListener-onAdShow");
                            impTrackLogUpLoad(activity.getApplicationContext(), posId, "gromore", userId, sortBean, getInformationAdType());
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onShow(ad.getExpressView());
                                }
                            });
                        }

                        @Override
                        public void onRenderFail(final View view, String msg, int code) {
                            LogStringBuilder.log(LogStringBuilder.begin("bindInformationListener-onRenderFail code:G ").append(code).append("---message--"), msg, "GroMoreSDK");
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onRenderFail(view);
                                }
                            });
                        }

                        @Override
                        public void onRenderSuccess(float width, float height) {
                            Logger.d("GroMoreSDK", "bindInformationListener-onRenderSuccess");
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onRenderSuess(ad.getExpressView());
                                }
                            });
                        }
                    });
                    // Render is requested first, then the view is collected. Views reach the host
                    // in the order the SDK returned the ads, and each ad is remembered for
                    // destroy.
                    ad.render();
                    views.add(ad.getExpressView());
                    nativeAds.add(ad);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // loadSuccess is sent once, after every ad has been bound and asked to
                        // render. Render results arrive separately through onRenderSuess or
                        // onRenderFail for each view.
                        listener.loadSuccess(views);
                    }
                });
            }

            @Override
            public void onAdLoadedFail(AdError adError) {
                requestErrorLogUpLoad(activity.getApplicationContext(), posId, "gromore", userId, sortBean, getInformationAdType(), String.valueOf(adError.code));
                LogStringBuilder.log(LogStringBuilder.begin("showInformation-onAdLoadedFail 广告位id=").append(codeId).append("---code:G ").append(adError.code).append("--message:G"), adError.message, "GroMoreSDK");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadListener.onerror();
                    }
                });
            }
        });
    }

    /**
     * GroMore Draw信息流，经 DrawAdLoader 在配置拉取完成后加载
     */
    public void loadDrawFeed(final Activity activity, final String posId, final SortBean sortBean, final OSETDrawInformationListener listener, final SDKItemLoadListener loadListener) {
        final String codeId = sortBean.getKey();
        // The count is clamped to between 1 and 3. For example, 0 requests 1 and 7 requests 3.
        int count = Math.max(1, Math.min(sortBean.getCount(), 3));
        requestTrackLogUpLoad(activity, posId, "gromore", userId, sortBean, getDrawInformationAdType());
        // DrawAdLoader receives the count and the pixel size, plus the callback that handles its
        // results.
        drawAdLoader = new DrawAdLoader(activity, count, AdTrackUtils.dipToPx(activity, sortBean.getWidth()), AdTrackUtils.dipToPx(activity, sortBean.getHeight()), new GMDrawAdLoadCallback() {
            @Override
            public void onAdLoadSuccess(List<GMDrawAd> ads) {
                Logger.d("GroMoreSDK", "showDrawFeed-onAdLoadSuccess");
                if (ads == null || ads.isEmpty()) {
                    Logger.w("GroMoreSDK", "showDrawFeed-onAdLoadSuccess code:G数量为0");
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadListener.onerror();
                        }
                    });
                    return;
                }
                requestSuccessLogUpLoad(activity.getApplicationContext(), posId, "gromore", userId, sortBean, getDrawInformationAdType());
                final List<View> views = new ArrayList<>();
                for (final GMDrawAd ad : ads) {
                    ad.setDrawAdListener(new GMDrawExpressAdListener() {
                        @Override
                        public void onAdClick() {
                            Logger.d("GroMoreSDK", "showDrawFeed-onAdClick");
                            clickTrackLogUpLoad(activity.getApplicationContext(), posId, "gromore", userId, sortBean, getDrawInformationAdType());
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onAdClicked(ad.getExpressView());
                                }
                            });
                        }

                        @Override
                        public void onAdShow() {
                            Logger.d("GroMoreSDK", "showDrawFeed-onAdShow");
                            impTrackLogUpLoad(activity.getApplicationContext(), posId, "gromore", userId, sortBean, getDrawInformationAdType());
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onAdShow(ad.getExpressView());
                                }
                            });
                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                            // A draw ad's render failure or success is only logged; the host is
                            // not told of either.
                            Logger.d("GroMoreSDK", "showDrawFeed-onRenderFail code=" + code + " msg=" + msg);
                        }

                        @Override
                        public void onRenderSuccess(float width, float height) {
                            Logger.d("GroMoreSDK", "showDrawFeed-onRenderSuccess");
                        }
                    });
                    // As for feed ads, render is requested, then the view is collected and the ad
                    // is kept for destroy.
                    ad.render();
                    views.add(ad.getExpressView());
                    drawAds.add(ad);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.loadSuccess(views);
                    }
                });
            }

            @Override
            public void onAdLoadFail(AdError adError) {
                requestErrorLogUpLoad(activity.getApplicationContext(), posId, "gromore", userId, sortBean, getDrawInformationAdType(), String.valueOf(adError.code));
                LogStringBuilder.log(LogStringBuilder.begin("showDrawFeed-onAdLoadFail 广告位id=").append(codeId).append("---code:G ").append(adError.code).append("--message:G"), adError.message, "GroMoreSDK");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadListener.onerror();
                    }
                });
            }
        });
        // configCallback loads with the codeId field once the SDK's config is in.
        drawAdLoader.codeId = codeId;
        // With the mediation config already loaded, the ad is requested at once. Otherwise
        // drawAdLoader's callback is registered and the request waits for the config.
        if (GMMediationAdSdk.configLoadSuccess()) {
            drawAdLoader.loadAd(codeId);
        } else {
            GMMediationAdSdk.registerConfigCallback(drawAdLoader.configCallback);
        }
    }

    /**
     * 释放信息流、banner 和 Draw 广告
     */
    public void destroy() {
        // Each feed ad is released, then the list is cleared, so a second destroy does not release
        // them again. The feed loader, banner and draw ads follow.
        for (GMNativeAd ad : nativeAds) {
            ad.destroy();
        }
        nativeAds.clear();
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        for (GMDrawAd ad : drawAds) {
            ad.destroy();
        }
        drawAds.clear();
    }

    @Override
    public boolean isUsable(Object ad, long time) {
        // A reward ad is usable only while the SDK reports it ready.
        if (ad instanceof GMRewardAd) {
            return ((GMRewardAd) ad).isReady();
        }
        if (ad instanceof GMSplashAd) {
            // A splash ad is usable only while its container still exists. Any other ad type is
            // never usable here.
            return containerRef != null && containerRef.get() != null;
        }
        return false;
    }

    @Override
    public boolean showCacheAd(Activity activity, Object ad, long time) {
        if (ad instanceof GMRewardAd) {
            GMRewardAd rewardAd = (GMRewardAd) ad;
            // Shows the reward ad only when it is ready, and reports whether it was shown.
            if (rewardAd.isReady()) {
                rewardAd.showRewardAd(activity);
                return true;
            }
            return false;
        }
        if (ad instanceof GMSplashAd) {
            // The splash is drawn into the weakly held container. It returns false if that
            // container is gone.
            if (containerRef != null && containerRef.get() != null) {
                ((GMSplashAd) ad).showAd(containerRef.get());
                return true;
            }
        }
        return false;
    }

    @Override
    public void removeListener() {
        // Drops both host listeners so that no later callback can reach them.
        videoListener = null;
        osetListener = null;
    }

    @Override
    public void setOnSetVideoListener(OSETBaseListener baseListener) {
        // Same rule as TtAdLoader: a video listener first, else a plain listener, else nothing.
        if (baseListener instanceof OSETVideoListener) {
            videoListener = (OSETVideoListener) baseListener;
        } else if (baseListener instanceof OSETListener) {
            // A listener of neither type leaves both fields unchanged, and setting one field does
            // not clear the other.
            osetListener = (OSETListener) baseListener;
        }
    }
}
