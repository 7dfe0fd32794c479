/*
 * Adapts the TTAdSdk ad SDK to the BaseSdk contract for splash, full-screen video, feed, draw-feed
 * and banner ads. It builds an AdSlot from each SortBean and sends request, success, error,
 * impression, click and close uploads through the BaseSdk tracking methods. Each load creates its
 * own inner listener that keeps that request's arguments, and SDK results reach the caller through
 * small Runnables run on the main thread via mainHandler or Activity.runOnUiThread. A splash
 * result goes to the caller as CacheData, while a full-screen ad is kept in fullScreenAd; isUsable
 * and showCacheAd later judge cached ads by expiration timestamp or by the weakly held splash
 * container. The fields listener, videoListener, fullScreenAd and containerRef are shared by all
 * loads on one instance, so a later load or setOnSetVideoListener call replaces what an earlier
 * one stored, and removeListener clears the two listener fields.
 */
package com.od.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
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
import com.od.log.Logger;
import com.od.log.LogStringBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TtAdLoader extends BaseSdk {
    /**
     * updateConfig reads this value before every load, so a later init with another id changes
     * every request that follows.
     */
    public static String appId = "123"; // static: OSETSDK sets it through a throwaway instance, every load reads it
    public String userId;
    public OSETVideoListener videoListener;
    public OSETListener listener;
    /**
     * The feed load path appends each returned express ad here, one entry per ad in each batch.
     */
    public List<TTNativeExpressAd> expressAds = new ArrayList<>(); // 穿山甲的广告
    /**
     * Set by FullVideoSuccessRunnable and shown by showFullAd; each successful full-screen load
     * replaces the previous ad.
     */
    public TTFullScreenVideoAd fullScreenAd;
    /**
     * While true, the splash load-fail and render-success callbacks return before notifying the
     * caller; render failure is reported either way.
     */
    public boolean timedOut = false;
    /**
     * Passed to loadSplashAd as its timeout argument; no other ad format reads it.
     */
    public int timeoutMs = 2500;
    // 主线程 Handler（用来统一通过主线程回调）
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    // 弱引用保存开屏广告容器
    public WeakReference<ViewGroup> containerRef;

    /**
     * 更新穿山甲广告配置
     *
     * @param context
     */
    public void updateConfig(Context context) {
        // Rebuilt and pushed before every load so the SDK uses the current static appId; unlike
        // init it turns debug off and adds the app name, title bar, lock-screen and
        // download-network settings.
        TTAdConfig config = new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(false)
                .appName(context.getApplicationInfo().name)
                .titleBarTheme(1)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(true)
                .debug(false)
                .directDownloadNetworkType(4, 5, 6)
                .supportMultiProcess(true) //是否支持多进程，true支持
                .needClearTaskReset()
                .build();
        //注册广告信息
        TTAdSdk.updateAdConfig(config);

    }

    /**
     * 穿山甲 初始化启动项配置
     * appId：穿山甲后台的页面获取的app id 应用id
     */
    public void init(Context applicationContext, String appId) {
        // Writes the static field, so updateConfig on every instance uses this id from now on.
        this.appId = appId;
        // The start-up configuration differs from updateConfig: debug and asyncInit are on, and
        // the app name and download settings are left out.
        TTAdConfig config = new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(false)
                .allowShowNotify(true)
                .debug(true)
                .asyncInit(true)
                .supportMultiProcess(true) //是否支持多进程，true支持
                .needClearTaskReset()
                .build();

        // The init outcome is only logged; nothing here records it, and the load methods do not
        // check it before making requests.
        TTAdSdk.init(applicationContext, config, new TTAdSdk.InitCallback() {
            @Override
            public void success() {
                Logger.i("osetInit", LogStringBuilder.begin("初始化穿山甲完成-").append(TTAdSdk.getAdManager().getSDKVersion()).toString());
            }

            @Override
            public void fail(int code, String message) {
                Logger.w("osetInit", "初始化穿山甲失败：" + code + "--" + message);
            }
        });
    }

    @Override
    public BaseSdk setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    /**
     * 穿山甲 开屏广告
     */
    public void loadSplash(final Context context, final String posId, final SortBean sortBean, final AdLoadCacheListener listener) {
        // requestId and codeId travel inside SplashLoadListener and end up in the CacheData on
        // success or in onFail on failure.
        String requestId = sortBean.getRequestId();
        String codeId = sortBean.getKey();
        // Replaces the container of any earlier splash load on this instance; isUsable and
        // showCacheAd read this field later, and once the container is collected the splash counts
        // as unusable.
        containerRef = new WeakReference<>(sortBean.getContainer());

        updateConfig(context);
        // A zero in the SortBean means unset: height 0 and width 720 keep defaultHeight and use
        // 720 as the width.
        int height = AdConstants.defaultHeight;
        int width = AdConstants.defaultWidth;
        if (sortBean.getHeight()!=0){
            height = sortBean.getHeight();
        }
        if (sortBean.getWidth()!=0){
            width = sortBean.getWidth();
        }


        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(width, height)
                .build();
        // The request upload goes out before the SDK call, so every attempt is counted before a
        // success or error upload follows.
        requestTrackLogUpLoad(context, posId, "chuanshanjia", userId, sortBean, getSplashAdType());

        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(context); //穿山甲开屏广告类


        // Results arrive on SplashLoadListener; timeoutMs is the third argument to the SDK load.
        adNative.loadSplashAd(adSlot, new SplashLoadListener(context, posId, sortBean, codeId, listener, requestId), timeoutMs);
    }

    /**
     * 穿山甲 开屏广告加载监听
     */
    private final class SplashLoadListener implements TTAdNative.CSJSplashAdListener {
        /**
         * Captured per request so that overlapping splash loads each report to their own
         * AdLoadCacheListener with their own ids.
         */
        private final Context context;
        private final String posId;
        private final SortBean sortBean;
        private final String codeId;
        private final AdLoadCacheListener listener;
        private final String requestId;

        SplashLoadListener(Context context, String posId, SortBean sortBean, String codeId, AdLoadCacheListener listener, String requestId) {
            this.context = context;
            this.posId = posId;
            this.sortBean = sortBean;
            this.codeId = codeId;
            this.listener = listener;
            this.requestId = requestId;
        }

        /**
         * A finished load alone notifies nobody; the caller hears of the ad only after rendering,
         * in onSplashRenderSuccess.
         */
        @Override
        public void onSplashLoadSuccess() {

        }

        @Override
        public void onSplashLoadFail(CSJAdError error) {
            // The error upload and log happen even after a timeout; only the caller notification
            // is skipped.
            requestErrorLogUpLoad(context, posId, "chuanshanjia", userId, sortBean, getSplashAdType(), String.valueOf(error.getCode()));
            Logger.w("TTSDK", LogStringBuilder.begin("loadSplash-onError 广告位id=").append(codeId).append("---code:B ").append(error.getCode()).append("---message:B").append(error.getMsg()).toString());
            if (timedOut) {
                Logger.d("TTSDK", "穿山甲开屏广告已超时");
                return;
            }
            // The result is posted to the main thread so the listener and removeListener run on
            // the same thread as the show, click and close callbacks.
            mainHandler.post(new SplashLoadFailRunnable(this));
        }

        @Override
        public void onSplashRenderSuccess(final CSJSplashAd splashAd) {
            // The success upload comes before the timeout check, so a render that arrives late is
            // still counted.
            requestSuccessLogUpLoad(context, posId, "chuanshanjia", userId, sortBean, getSplashAdType());
            Logger.d("TTSDK", "loadSplash-onSplashRenderSuccess");
            if (timedOut) {
                Logger.d("TTSDK", "穿山甲开屏广告已超时");
                return;
            }
            // Interaction callbacks are attached before the caller receives the ad, so a later
            // showCacheAd already has show, click and close tracking in place.
            bindSplashListener(context, posId, splashAd, sortBean);
            mainHandler.post(new SplashLoadSuccessRunnable(this, splashAd));

        }

        @Override
        public void onSplashRenderFail(CSJSplashAd splashAd, final CSJAdError error) {
            // This path has no timeout check, so the caller gets onFail here even when timedOut is
            // true.
            requestErrorLogUpLoad(context, posId, "chuanshanjia", userId, sortBean, getSplashAdType(), String.valueOf(error.getCode()));
            Logger.w("TTSDK", LogStringBuilder.begin("loadSplash-onError 广告位id=").append(codeId).append("---code:B ").append(error.getCode()).append("---message:B").append(error.getMsg()).toString());

            mainHandler.post(new SplashRenderFailRunnable(this));
        }
    }

    /**
     * 开屏广告渲染成功后回调缓存结果
     */
    private final class SplashLoadSuccessRunnable implements Runnable {
        /**
         * Holds the load listener to reach its request data and the rendered ad to put into the
         * cache entry.
         */
        private final SplashLoadListener owner;
        private final CSJSplashAd ad;

        SplashLoadSuccessRunnable(SplashLoadListener owner, CSJSplashAd ad) {
            this.owner = owner;
            this.ad = ad;
        }

        @Override
        public void run() {
            // The CacheData wraps this loader with the ad, so the cache can later call isUsable
            // and showCacheAd on the same instance; price and bidding flag come from the SortBean.
            owner.listener.onSuccess(new CacheData(TtAdLoader.this, ad, "chuanshanjia", owner.requestId, owner.codeId, owner.sortBean.getPrice(), owner.sortBean.isBidding()));
        }
    }

    /**
     * Posted when the SDK loaded a splash but could not render it.
     */
    private final class SplashRenderFailRunnable implements Runnable {
        private final SplashLoadListener owner;

        SplashRenderFailRunnable(SplashLoadListener owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            // Clearing both listener fields after onFail keeps later splash events from reaching a
            // listener set for this attempt.
            owner.listener.onFail(owner.requestId, owner.codeId);
            removeListener();
        }
    }

    /**
     * Posted when the splash load itself failed and timedOut was still false.
     */
    private final class SplashLoadFailRunnable implements Runnable {
        private final SplashLoadListener owner;

        SplashLoadFailRunnable(SplashLoadListener owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            // onFail runs before removeListener, in the same main-thread task as the
            // render-failure path.
            owner.listener.onFail(owner.requestId, owner.codeId);
            removeListener();
        }
    }

    /**
     * 绑定开屏广告交互回调
     */
    public final void bindSplashListener(final Context context, final String posId, CSJSplashAd ad, SortBean sortBean) {
        // Each callback reads the listener field when the event fires, not when it is bound. The
        // latest listener from setOnSetVideoListener receives events, and the null check covers a
        // listener already cleared by removeListener.
        ad.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
            // The impression upload runs on the SDK callback thread; only the caller's onShow is
            // posted to the main thread.
            @Override
            public void onSplashAdShow(CSJSplashAd ad) {
                Logger.d("TTSDK", "bindSplashListener-onSplashAdShow");
                impTrackLogUpLoad(context, posId, "chuanshanjia", userId, sortBean, getSplashAdType());
                mainHandler.post(new Runnable() {
                    @Override public void run() {
                        if (listener != null) {
                            listener.onShow();
                        }
                    }
                });
            }
    
            @Override
            public void onSplashAdClick(CSJSplashAd ad) {
                Logger.d("TTSDK", "bindSplashListener-onSplashAdClick");
                // As with show, the click upload happens at once and only the listener call waits
                // for the main thread.
                clickTrackLogUpLoad(context, posId, "chuanshanjia", userId, sortBean, getSplashAdType());
                mainHandler.post(new Runnable() {
                    @Override public void run() {
                        if (listener != null) {
                            listener.onClick();
                        }
                    }
                });
            }
    
            @Override
            public void onSplashAdClose(CSJSplashAd ad, int closeCode) {
                Logger.d("TTSDK", "bindSplashListener-onSplashAdClose");
                // removeListener runs in the same posted task right after onClose, so a show or
                // click posted after the close finds listener null and is skipped.
                closeTrackLogUpLoad(context, posId, "chuanshanjia", userId, sortBean, getSplashAdType());
                mainHandler.post(new Runnable() {
                    @Override public void run() {
                        if (listener != null) {
                            listener.onClose();
                        }
                        removeListener();
                    }
                });
            }
        });


    }

    /**
     * 绑定激励视频广告的监听
     */
    public final void bindRewardListener(Context context, boolean serviceReward, final String requestKey,final String posId,TTRewardVideoAd ad, String adKey, SortBean sortBean) {
        // 设置激励视频广告交互监听
        ad.setRewardAdInteractionListener(new RewardVideoAdapter(this, context, posId, sortBean, serviceReward, requestKey, adKey));
    }

    /**
     * 绑定全屏视频广告的监听（视频回调）
     */
    public final void bindFullVideoListener(Activity activity, String posId, TTFullScreenVideoAd ad, OSETVideoListener listener, SortBean sortBean) {
        // The listener passed in goes straight to ChuanshanjiaFullVideoListener; the videoListener
        // field is not read here.
        ad.setFullScreenVideoAdInteractionListener(new ChuanshanjiaFullVideoListener(this, activity, posId, sortBean, listener));
    }

    /**
     * 绑定全屏视频广告的监听（插屏回调）
     */
    public final void bindInterstitialVideoListener(Context context, String posId, TTFullScreenVideoAd ad, OSETListener listener, SortBean sortBean) {
        // Same SDK ad type as bindFullVideoListener, but events go through
        // TTFullScreenInteractionListener to an OSETListener.
        ad.setFullScreenVideoAdInteractionListener(new TTFullScreenInteractionListener(this, context, posId, sortBean, listener));
    }

    /**
     * 穿山甲展示插屏广告
     */
    public void showFullAd(Activity activity) {
        Logger.d("TTSDK", "showFullAd 进入方法");
        // Does nothing until a full-screen load has stored fullScreenAd; unlike showCacheAd, no
        // expiration timestamp is checked here.
        if (fullScreenAd != null) {
            fullScreenAd.showFullScreenVideoAd(activity);
        }
    }

    /**
     * 穿山甲 加载全屏视频
     */
    public void loadFullVideo(final Activity activity, final String posId, final SortBean sortBean, final OSETVideoListener listener, final SDKItemLoadListener loadListener) {
        // The caller is told twice on success, through loadListener.onLoad and listener.onLoad, in
        // FullVideoSuccessRunnable.
        String codeId = sortBean.getKey();
        String requestId = sortBean.getRequestId();
        updateConfig(activity);
        requestTrackLogUpLoad(activity, posId, "chuanshanjia", userId, sortBean, getFullVideoAdType());

        // Image size is fixed at 1080 by 1920, and the express view width comes from
        // AdConstants.defaultWidth with a height of 0.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setExpressViewAcceptedSize(AdConstants.defaultWidth, 0.0F)
                .setOrientation(1)
                .build();
        // Each call creates a fresh TTAdNative from the activity and hands the result to a new
        // FullVideoLoadListener.
        TTAdSdk.getAdManager().createAdNative(activity).loadFullScreenVideoAd(adSlot, new FullVideoLoadListener(activity, posId, sortBean, codeId, loadListener, requestId, listener));
    }

    /**
     * 穿山甲 全屏视频加载监听
     */
    private final class FullVideoLoadListener implements TTAdNative.FullScreenVideoAdListener {
        /**
         * Keeps the request's arguments so the Runnables can upload and notify for this request
         * alone.
         */
        private final Activity activity;
        private final String posId;
        private final SortBean sortBean;
        private final String codeId;
        private final SDKItemLoadListener loadListener;
        private final String requestId;
        private final OSETVideoListener listener;

        FullVideoLoadListener(Activity activity, String posId, SortBean sortBean, String codeId, SDKItemLoadListener loadListener, String requestId, OSETVideoListener listener) {
            this.activity = activity;
            this.posId = posId;
            this.sortBean = sortBean;
            this.codeId = codeId;
            this.loadListener = loadListener;
            this.requestId = requestId;
            this.listener = listener;
        }

        @Override
        public void onError(int code, String msg) {
            // Errors go through runOnUiThread without the destroyed-activity check used on the
            // success path.
            activity.runOnUiThread(new FullVideoErrorRunnable(this, code, msg));
        }

        @Override
        public void onFullScreenVideoAdLoad(final TTFullScreenVideoAd ad) {

            // A destroyed or finishing activity drops the ad: loadListener.onerror is called
            // directly on the SDK thread and no error upload is made; the isDestroyed call is
            // guarded because it only exists from API 17.
            if (activity == null || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) || activity.isFinishing()) {
                loadListener.onerror();
                Logger.d("TTSDK", "showFullVideo-onFullScreenVideoAdLoad activity已销毁");
                return;
            }
            Logger.d("TTSDK", "showFullVideo-onFullScreenVideoAdLoad");
            activity.runOnUiThread(new FullVideoSuccessRunnable(this, ad));
        }

        /**
         * Caching callbacks are only logged; onLoad has already been sent from
         * onFullScreenVideoAdLoad, before the video is cached.
         */
        @Override
        public void onFullScreenVideoCached(final TTFullScreenVideoAd ad) {
            Logger.d("TTSDK", "showFullVideo-onFullScreenVideoCached");
        }

        @Override
        public void onFullScreenVideoCached() {
            Logger.d("TTSDK", "showFullVideo-onFullScreenVideoCached");
        }
    }

    private final class FullVideoErrorRunnable implements Runnable {
        private final FullVideoLoadListener owner;
        private final int code;
        private final String message;

        FullVideoErrorRunnable(FullVideoLoadListener owner, int code, String message) {
            this.owner = owner;
            this.code = code;
            this.message = message;
        }

        @Override
        public void run() {
            // Error upload, log and loadListener.onerror all run on the UI thread in this order.
            requestErrorLogUpLoad(owner.activity.getApplicationContext(), owner.posId, "chuanshanjia", userId, owner.sortBean, getFullVideoAdType(), String.valueOf(code));
            LogStringBuilder.log(LogStringBuilder.begin("showFullVideo-onError 广告位id=").append(owner.codeId).append("---code:B ").append(code).append("---message:B"), message, "TTSDK");
            owner.loadListener.onerror();
        }
    }

    private final class FullVideoSuccessRunnable implements Runnable {
        private final FullVideoLoadListener owner;
        private final TTFullScreenVideoAd ad;

        FullVideoSuccessRunnable(FullVideoLoadListener owner, TTFullScreenVideoAd ad) {
            this.owner = owner;
            this.ad = ad;
        }

        @Override
        public void run() {
            // Order matters: the listener is bound and fullScreenAd set before onLoad, so a caller
            // that calls showFullAd from onLoad finds the ad ready with callbacks attached.
            requestSuccessLogUpLoad(owner.activity.getApplicationContext(), owner.posId, "chuanshanjia", userId, owner.sortBean, getFullVideoAdType());
            bindFullVideoListener(owner.activity, owner.posId, ad, owner.listener, owner.sortBean);
            fullScreenAd = ad;
            owner.loadListener.onLoad("chuanshanjia");
            owner.listener.onLoad();
        }
    }

    /**
     * 穿山甲 - 信息流回调监听
     */
    private final class InformationInteractionListener implements TTNativeExpressAd.ExpressAdInteractionListener {
        /**
         * One instance per feed ad; all ads of a batch share its requestId, posId and caller
         * listener.
         */
        private final Activity activity;
        private final String requestId;
        private final String posId;
        private final SortBean sortBean;
        private final OSETInformationListener listener;

        InformationInteractionListener(Activity activity, String requestId, String posId, SortBean sortBean, OSETInformationListener listener) {
            this.activity = activity;
            this.requestId = requestId;
            this.posId = posId;
            this.sortBean = sortBean;
            this.listener = listener;
        }

        /**
         * The view given by the SDK is captured by the posted task, and its tag holds the ad's
         * index within its batch.
         */
        @Override
        public void onAdClicked(View view, int type) {
            Logger.d("TTSDK", "bindInformationListener-onAdClicked ");

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 同一条广告只上报一次点击
                    String clickMark = AdTrackUtils.getSavedString(activity, requestId + view.getTag().toString());
                    // The key is requestId plus the view tag: request r1 and index 0 give key r10,
                    // and once that key is stored the click upload is skipped, while
                    // listener.onClick still runs on every click.
                    if (clickMark.equals("")) {
                        // The stored value only marks the key as already counted; its content is
                        // not read back.
                        AdTrackUtils.putSavedString(activity, requestId + view.getTag().toString(), "aa");
                        clickTrackLogUpLoad(activity.getApplicationContext(), posId, "chuanshanjia", userId, sortBean, getInformationAdType());
                    }
                    listener.onClick(view);
                }
            });
        }

        @Override
        public void onAdShow(View view, int type) {
            Logger.d("TTSDK", "bindInformationListener-onAdShow ");

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Impressions are uploaded on every show callback, with no stored mark as
                    // clicks have.
                    impTrackLogUpLoad(activity.getApplicationContext(), posId, "chuanshanjia", userId, sortBean, getInformationAdType());
                    listener.onShow(view);
                }
            });
        }

        @Override
        public void onRenderFail(View view, String msg, int code) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogStringBuilder.log(LogStringBuilder.begin("bindInformationListener-onRenderFail code:B ").append(code).append("---message--"), msg, "TTSDK");
                    // Render failure goes only to the caller's listener; there is no error upload
                    // and loadListener is not told.
                    listener.onRenderFail(view);
                }
            });

        }

        @Override
        public void onRenderSuccess(View view, float width, float height) {
            Logger.d("TTSDK", "bindInformationListener-onRenderSuccess");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onRenderSuess(view);
                }
            });
        }
    }

    /**
     * Each ad in a batch gets its own interaction listener and its own ExpressDislikeAdapter,
     * which also receives the ad.
     */
    public final void bindInformationListener(Activity activity, String requestId, String posId, TTNativeExpressAd ad, final OSETInformationListener listener, String codeId, SortBean sortBean) {
        ad.setExpressInteractionListener(new InformationInteractionListener(activity, requestId, posId, sortBean, listener));
        ad.setDislikeCallback(activity, new ExpressDislikeAdapter(this, activity, posId, sortBean, listener, ad));
    }

    /**
     * Carries the whole batch of views so the caller gets them in one call.
     */
    private final class InformationSuccessRunnable implements Runnable {
        private final InformationLoadListener owner;
        private final List views;

        InformationSuccessRunnable(InformationLoadListener owner, List views) {
            this.owner = owner;
            this.views = views;
        }

        @Override
        public void run() {
            requestSuccessLogUpLoad(owner.activity.getApplicationContext(), owner.posId, "chuanshanjia", userId, owner.sortBean, getInformationAdType());
            // The success upload comes first, once per batch, and then the caller receives the
            // views.
            owner.listener.loadSuccess(views);
        }
    }

    private final class InformationErrorRunnable implements Runnable {
        private final InformationLoadListener owner;
        private final int code;
        private final String message;

        InformationErrorRunnable(InformationLoadListener owner, int code, String message) {
            this.owner = owner;
            this.code = code;
            this.message = message;
        }

        @Override
        public void run() {
            requestErrorLogUpLoad(owner.activity.getApplicationContext(), owner.posId, "chuanshanjia", userId, owner.sortBean, getInformationAdType(), String.valueOf(code));
            LogStringBuilder.log(LogStringBuilder.begin("showInformation-onError广告位id=").append(owner.codeId).append("---code:B ").append(code).append("--message:B"), message, "TTSDK");
            // onerror is the last step, after the error upload and the log line.
            owner.loadListener.onerror();
        }
    }

    /**
     * Handles the feed load result: binds, renders and tags each ad before handing the views to
     * the caller.
     */
    private final class InformationLoadListener implements TTAdNative.NativeExpressAdListener {
        private final Activity activity;
        private final String posId;
        private final SortBean sortBean;
        private final String codeId;
        private final SDKItemLoadListener loadListener;
        private final String requestId;
        private final OSETInformationListener listener;

        InformationLoadListener(Activity activity, String posId, SortBean sortBean, String codeId, SDKItemLoadListener loadListener, String requestId, OSETInformationListener listener) {
            this.activity = activity;
            this.posId = posId;
            this.sortBean = sortBean;
            this.codeId = codeId;
            this.loadListener = loadListener;
            this.requestId = requestId;
            this.listener = listener;
        }

        @Override
        public void onError(int code, String msg) {
            activity.runOnUiThread(new InformationErrorRunnable(this, code, msg));
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
            Logger.w("TTSDK", "showInformation-onNativeExpressAdLoad ");
            // An empty result is reported to loadListener as onerror.
            if (ads == null || ads.size() == 0) {
                Logger.w("TTSDK", "showInformation-onNativeExpressAdLoad code:B数量为0");
                loadListener.onerror();
                return;
            }
            // Views are collected in batch order; each is bound and rendered before the caller
            // receives the list.
            List views = new ArrayList();
            for (int i = 0; i < ads.size(); i++) {
                // Binding comes before render so that onRenderSuccess or onRenderFail from this
                // render reaches the listener.
                bindInformationListener(activity, requestId, posId, ads.get(i), listener, codeId, sortBean);
                ads.get(i).render(); //调用render开始渲染广告
                ads.get(i).getExpressAdView().setTag(i + ""); //下标用作点击去重的键
                views.add(ads.get(i).getExpressAdView());
                expressAds.add(ads.get(i));
            }
            // Posted after the loop so the caller gets the full batch at once: three ads give a
            // list of three views tagged 0, 1 and 2.
            activity.runOnUiThread(new InformationSuccessRunnable(this, views));

        }
    }

    /**
     * 穿山甲 加载信息流
     */
    public void loadInformation(final Activity activity, final String posId, final SortBean sortBean, final OSETInformationListener listener, final SDKItemLoadListener loadListener) {

        // count is capped at 3 but not raised, so a count of 0 or less goes to setAdCount as is,
        // unlike loadDrawFeed.
        int count = sortBean.getCount();
        String codeId = sortBean.getKey();
        // width and height are taken as dp from the SortBean and converted to px for the express
        // size.
        int width = sortBean.getWidth();
        int height = sortBean.getHeight();
        String requestId = sortBean.getRequestId();
        updateConfig(activity);

        if (count > 3) {
            count = 3;
        }
        // The image size is fixed at 640 by 320 whatever the SortBean asks for.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(AdTrackUtils.dipToPx(activity, width), AdTrackUtils.dipToPx(activity,height))
                .setImageAcceptedSize(640, 320)
                .setAdCount(count)
                .build();
        requestTrackLogUpLoad(activity, posId, "chuanshanjia", userId, sortBean, getInformationAdType());

        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
        adNative.loadNativeExpressAd(adSlot, new InformationLoadListener(activity, posId, sortBean, codeId, loadListener, requestId, listener));

    }

    /**
     * 穿山甲 加载Draw信息流
     */
    public void loadDrawFeed(final Activity activity, final String posId, final SortBean sortBean, final OSETDrawInformationListener listener, final SDKItemLoadListener loadListener) {
        String codeId = sortBean.getKey();
        // requestId is not taken from the SortBean in this path, and the load result goes to
        // DrawFeedLoadListener.
        int count = sortBean.getCount();
        int width = sortBean.getWidth();
        int height = sortBean.getHeight();
        updateConfig(activity);
        requestTrackLogUpLoad(activity, posId, "chuanshanjia", userId, sortBean, getDrawInformationAdType());

        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
        // Count is clamped into 1 to 3: 0 becomes 1, 5 becomes 3 and 2 stays 2.
        if (count < 1) {
            count = 1;
        } else if (count > 3) {
            count = 3;
        }
        adNative.loadExpressDrawFeedAd(new AdSlot.Builder()
                .setCodeId(codeId)
                .setExpressViewAcceptedSize(AdTrackUtils.dipToPx(activity, width), AdTrackUtils.dipToPx(activity, height))
                .setAdCount(count)
                .build(), new DrawFeedLoadListener(activity, posId, sortBean, codeId, loadListener, listener));
    }

    /**
     * 穿山甲 Draw信息流回调监听
     */
    private final class DrawFeedLoadListener implements TTAdNative.NativeExpressAdListener {
        /**
         * Handles the draw-feed result and owns the state shared by the per-ad video and
         * interaction listeners below.
         */
        private final Activity activity;
        private final String posId;
        private final SortBean sortBean;
        private final String codeId;
        private final SDKItemLoadListener loadListener;
        private final OSETDrawInformationListener listener;

        DrawFeedLoadListener(Activity activity, String posId, SortBean sortBean, String codeId, SDKItemLoadListener loadListener, OSETDrawInformationListener listener) {
            this.activity = activity;
            this.posId = posId;
            this.sortBean = sortBean;
            this.codeId = codeId;
            this.loadListener = loadListener;
            this.listener = listener;
        }

        @Override
        public void onError(int code, String msg) {
            // As in the other formats, the error upload and onerror happen later on the UI thread.
            activity.runOnUiThread(new DrawFeedErrorRunnable(this, code, msg));
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {

            //广告素材加载到后的回调
            if (activity == null || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) || activity.isFinishing()) {
                // A destroyed or finishing activity ends the request with onerror on the SDK
                // thread, without a success or error upload.
                loadListener.onerror();
                Logger.w("TTSDK", "showDrawFeed-onNativeExpressAdLoad activity已销毁");
                return;
            }
            // An empty result reports onerror, the same as the feed path.
            if (ads == null || ads.isEmpty()) {
                Logger.w("TTSDK", "showDrawFeed-onNativeExpressAdLoad code:B数量为0");
                loadListener.onerror();
                return;
            }
            Logger.w("TTSDK", "showDrawFeed-onError ");

            // The success upload happens once per batch on the SDK thread, before any ad is
            // rendered.
            requestSuccessLogUpLoad(activity.getApplicationContext(), posId, "chuanshanjia", userId, sortBean, getDrawInformationAdType());
            List views = new ArrayList();
            // Per ad, the video and interaction listeners are attached and
            // setCanInterruptVideoPlay is set before render, so callbacks from rendering are
            // caught.
            for (TTNativeExpressAd ad : ads) {
                ad.setVideoAdListener(new DrawVideoListener(this, ad));
                ad.setCanInterruptVideoPlay(true);
                ad.setExpressInteractionListener(new DrawInteractionListener(this));
                views.add(ad.getExpressAdView());
                ad.render();
            }
            // Unlike feed ads, draw views get no tag, and each click is uploaded rather than once
            // per ad.
            activity.runOnUiThread(new DrawFeedSuccessRunnable(this, views));

        }
    }

    private final class DrawFeedSuccessRunnable implements Runnable {
        private final DrawFeedLoadListener owner;
        private final List views;

        DrawFeedSuccessRunnable(DrawFeedLoadListener owner, List views) {
            this.owner = owner;
            this.views = views;
        }

        @Override
        public void run() {
            owner.listener.loadSuccess(views);
        }
    }

    private final class DrawFeedErrorRunnable implements Runnable {
        private final DrawFeedLoadListener owner;
        private final int code;
        private final String message;

        DrawFeedErrorRunnable(DrawFeedLoadListener owner, int code, String message) {
            this.owner = owner;
            this.code = code;
            this.message = message;
        }

        @Override
        public void run() {
            requestErrorLogUpLoad(owner.activity.getApplicationContext(), owner.posId, "chuanshanjia", userId, owner.sortBean, getDrawInformationAdType(), String.valueOf(code));
            LogStringBuilder.log(LogStringBuilder.begin("showDrawFeed-onError广告位id=").append(owner.codeId).append("---code:B ").append(code).append("--message:B"), message, "TTSDK");
            owner.loadListener.onerror();
        }
    }

    /**
     * 穿山甲 Draw信息流视频的监听
     */
    private final class DrawVideoListener implements TTNativeExpressAd.ExpressVideoAdListener {
        /**
         * One instance per draw ad; it keeps that ad to reach its express view when re-attaching.
         */
        private final DrawFeedLoadListener owner;
        private final TTNativeExpressAd ad;

        DrawVideoListener(DrawFeedLoadListener owner, TTNativeExpressAd ad) {
            this.owner = owner;
            this.ad = ad;
        }

        @Override
        public void onVideoLoad() {
            Logger.d("TTSDK", "showDrawFeed-onVideoLoad ");
        }

        @Override
        public void onVideoError(int code, int extra) {
            Logger.w("TTSDK", LogStringBuilder.begin("showDrawFeed-onVideoLoad 广告位id=").append(owner.codeId).append("---code:B ").append(code).append("--message:B").append(extra).toString());

            // 重新挂载广告视图
            if (code == 1 && extra == -38) {
                // Only the pair code 1 and extra -38 triggers the re-attach; removeAllViews also
                // drops any other children of that parent before the ad view is added back.
                ViewGroup viewGroup = (ViewGroup) ad.getExpressAdView().getParent();
                viewGroup.removeAllViews();
                viewGroup.addView(ad.getExpressAdView());
            }

            // Every video error, including the re-attached case, ends in loadListener.onerror,
            // called on the SDK thread.
            owner.loadListener.onerror();
        }

        @Override
        public void onVideoAdStartPlay() {
            Logger.d("TTSDK", "showDrawFeed-onVideoAdStartPlay ");
            // Start, pause, continue and complete are each forwarded one to one to the caller's
            // listener on the UI thread through the Runnables below.
            owner.activity.runOnUiThread(new DrawVideoStartRunnable(this));
        }

        @Override
        public void onVideoAdPaused() {
            Logger.d("TTSDK", "showDrawFeed-onVideoAdPaused ");
            owner.activity.runOnUiThread(new DrawVideoPauseRunnable(this));
        }

        @Override
        public void onVideoAdContinuePlay() {
            Logger.d("TTSDK", "showDrawFeed-onVideoAdContinuePlay ");
            owner.activity.runOnUiThread(new DrawVideoContinueRunnable(this));
        }

        /**
         * Progress ticks are ignored and not forwarded.
         */
        @Override
        public void onProgressUpdate(long current, long duration) {

        }

        @Override
        public void onVideoAdComplete() {
            Logger.d("TTSDK", "showDrawFeed-onVideoAdComplete ");
            owner.activity.runOnUiThread(new DrawVideoCompleteRunnable(this));
        }

        @Override
        public void onClickRetry() {
            Logger.d("TTSDK", "showDrawFeed-onClickRetry ");
        }
    }

    private final class DrawVideoCompleteRunnable implements Runnable {
        private final DrawVideoListener owner;

        DrawVideoCompleteRunnable(DrawVideoListener owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            // owner.owner reaches the DrawFeedLoadListener that holds the caller's draw listener.
            owner.owner.listener.onVideoAdComplete();
        }
    }

    private final class DrawVideoContinueRunnable implements Runnable {
        private final DrawVideoListener owner;

        DrawVideoContinueRunnable(DrawVideoListener owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            owner.owner.listener.onVideoAdContinuePlay();
        }
    }

    private final class DrawVideoPauseRunnable implements Runnable {
        private final DrawVideoListener owner;

        DrawVideoPauseRunnable(DrawVideoListener owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            owner.owner.listener.onVideoAdPaused();
        }
    }

    private final class DrawVideoStartRunnable implements Runnable {
        private final DrawVideoListener owner;

        DrawVideoStartRunnable(DrawVideoListener owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            owner.owner.listener.onVideoAdStartPlay();
        }
    }

    /**
     * 穿山甲 Draw信息流动作监听
     */
    private final class DrawInteractionListener implements TTNativeExpressAd.AdInteractionListener {
        /**
         * One instance per draw ad, sharing the load listener's activity, posId, sortBean and
         * caller listener.
         */
        private final DrawFeedLoadListener owner;

        DrawInteractionListener(DrawFeedLoadListener owner) {
            this.owner = owner;
        }

        @Override
        public void onAdClicked(View view, int type) {
            Logger.d("TTSDK", "showDrawFeed-onAdClicked ");
            owner.activity.runOnUiThread(new DrawClickRunnable(this, view));
        }

        @Override
        public void onAdShow(View view, int type) {
            Logger.d("TTSDK", "showDrawFeed-onAdShow ");
            // The impression upload runs on the SDK thread before the UI post, while the click
            // upload runs inside DrawClickRunnable on the UI thread.
            impTrackLogUpLoad(owner.activity.getApplicationContext(), owner.posId, "chuanshanjia", userId, owner.sortBean, getDrawInformationAdType());
            owner.activity.runOnUiThread(new DrawShowRunnable(this, view));
        }

        @Override
        public void onRenderFail(View view, String msg, int code) {
            // Render outcomes and dismissal of draw ads are only logged; the caller's listener is
            // not told.
            Logger.d("TTSDK", "showDrawFeed-onRenderFail code=" + code + " msg=" + msg);
        }

        @Override
        public void onAdDismiss() {
            Logger.d("TTSDK", "showDrawFeed-onAdDismiss ");
        }

        @Override
        public void onRenderSuccess(View view, float width, float height) {
            Logger.d("TTSDK", "showDrawFeed-onRenderSuccess");
        }
    }

    private final class DrawShowRunnable implements Runnable {
        private final DrawInteractionListener owner;
        private final View view;

        DrawShowRunnable(DrawInteractionListener owner, View view) {
            this.owner = owner;
            this.view = view;
        }

        @Override
        public void run() {
            owner.owner.listener.onAdShow(view);
        }
    }

    private final class DrawClickRunnable implements Runnable {
        private final DrawInteractionListener owner;
        private final View view;

        DrawClickRunnable(DrawInteractionListener owner, View view) {
            this.owner = owner;
            this.view = view;
        }

        @Override
        public void run() {
            clickTrackLogUpLoad(owner.owner.activity.getApplicationContext(), owner.owner.posId, "chuanshanjia", userId, owner.owner.sortBean, getDrawInformationAdType());
            owner.owner.listener.onAdClicked(view);
        }
    }


    /**
     * Handles the banner load; group is the caller's container that later receives the rendered
     * banner view.
     */
    private final class BannerLoadListener implements TTAdNative.NativeExpressAdListener {
        private final Activity activity;
        private final String posId;
        private final SortBean sortBean;
        private final String codeId;
        private final SDKItemLoadListener loadListener;
        private final String requestId;
        private final ViewGroup group;
        private final OSETListener listener;

        BannerLoadListener(Activity activity, String posId, SortBean sortBean, String codeId, SDKItemLoadListener loadListener, String requestId, ViewGroup group, OSETListener listener) {
            this.activity = activity;
            this.posId = posId;
            this.sortBean = sortBean;
            this.codeId = codeId;
            this.loadListener = loadListener;
            this.requestId = requestId;
            this.group = group;
            this.listener = listener;
        }

        @Override
        public void onError(int code, String msg) {
            // The error upload and onerror run on the UI thread in BannerErrorRunnable.
            activity.runOnUiThread(new BannerErrorRunnable(this, code, msg));
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
            Logger.d("TTSDK", "showBanner-onNativeExpressAdLoad");

            // A destroyed or finishing activity drops the banner with onerror and no success or
            // error upload.
            if (activity == null || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) || activity.isFinishing()) {
                loadListener.onerror();
                Logger.d("TTSDK", "showBanner-onNativeExpressAdLoad activity已销毁");
                return;
            }

            // An empty banner result reports onerror.
            if (ads == null || ads.size() == 0) {
                Logger.d("TTSDK", "showBanner-onNativeExpressAdLoad 请求到的广告为空");
                loadListener.onerror();
                return;
            }
            requestSuccessLogUpLoad(activity.getApplicationContext(), posId, "chuanshanjia", userId, sortBean, getBannerAdType());
            //广告素材加载到后的回调
            bindBannerListener(activity, posId, requestId, ads.get(0), group, listener, loadListener, codeId, sortBean);
            // Only the first ad is used, matching the count of one in loadBanner; it is bound
            // before render so onRenderSuccess can place its view into group.
            ads.get(0).render();

        }
    }

    private final class BannerErrorRunnable implements Runnable {
        private final BannerLoadListener owner;
        private final int code;
        private final String message;

        BannerErrorRunnable(BannerLoadListener owner, int code, String message) {
            this.owner = owner;
            this.code = code;
            this.message = message;
        }

        @Override
        public void run() {
            // Error upload, log and onerror run in this order on the UI thread.
            requestErrorLogUpLoad(owner.activity.getApplicationContext(), owner.posId, "chuanshanjia", userId, owner.sortBean, getBannerAdType(), String.valueOf(code));
            LogStringBuilder.log(LogStringBuilder.begin("showBanner-onError 广告位id=").append(owner.codeId).append("---code:B ").append(code).append("---message:B"), message, "TTSDK");
            owner.loadListener.onerror();
        }
    }
    /**
     * Sizes the slot from the container: its width goes through dipToPx, and the height is that
     * width times the SortBean's scale.
     */
    public void loadBanner(final Activity activity, final String posId, final SortBean sortBean, final ViewGroup group, final OSETListener listener, final SDKItemLoadListener loadListener) {

        double scale = sortBean.getScale();
        String codeId = sortBean.getKey();
        String requestId = sortBean.getRequestId();
        updateConfig(activity);
        // A container not yet laid out reports width 0; when px comes out 0 the screen width is
        // used instead.
        int px = AdTrackUtils.dipToPx(activity, group.getWidth());
        // py is px times scale, truncated, and again after the zero-width fallback below:
        // px 1080 and scale 0.15 give 162, px 1000 and scale 0.333 give 333.
        int py = (int) (px * scale);




        requestTrackLogUpLoad(activity, posId, "chuanshanjia", userId, sortBean, getBannerAdType());

        // Fallback example: a screen width of 720 with scale 0.5 gives a slot of 720 by 360.
        if (px == 0) {
            //从设备获取屏幕宽度
            Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
            Point point = new Point();
            defaultDisplay.getSize(point);
            px = point.x;
            py = (int) (px * scale);
        }

        // The same px and py serve as both express and image size, and exactly one ad is
        // requested.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(px, py)
                .setImageAcceptedSize(px, py)
                .build();

        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
        adNative.loadBannerExpressAd(adSlot, new BannerLoadListener(activity, posId, sortBean, codeId, loadListener, requestId, group, listener));

    }

    public final void bindBannerListener(Activity activity, String posId, String requestId, TTNativeExpressAd ad, ViewGroup group, OSETListener listener, SDKItemLoadListener loadListener, String codeId, SortBean sortBean) {
        // The interaction listener and TTBannerDislikeListener both get group and the caller's
        // listener; the dislike listener also gets the ad.
        ad.setExpressInteractionListener(new BannerInteractionListener(activity, posId, sortBean, listener, loadListener, group));
        ad.setDislikeCallback(activity, new TTBannerDislikeListener(this, activity, posId, sortBean, group, listener, ad));
    }

    /**
     * 穿山甲 banner广告点击监听回调
     */
    private final class BannerInteractionListener implements TTNativeExpressAd.ExpressAdInteractionListener {
        /**
         * One instance per banner; group is where the rendered view is placed and loadListener
         * receives render errors.
         */
        private final Activity activity;
        private final String posId;
        private final SortBean sortBean;
        private final OSETListener listener;
        private final SDKItemLoadListener loadListener;
        private final ViewGroup group;

        BannerInteractionListener(Activity activity, String posId, SortBean sortBean, OSETListener listener, SDKItemLoadListener loadListener, ViewGroup group) {
            this.activity = activity;
            this.posId = posId;
            this.sortBean = sortBean;
            this.listener = listener;
            this.loadListener = loadListener;
            this.group = group;
        }

        @Override
        public void onAdClicked(View view, int type) {
            Logger.d("TTSDK", "bindBannerListener-onAdClicked");
            // The click upload runs on the SDK thread; the impression upload instead runs inside
            // BannerShowRunnable on the UI thread.
            clickTrackLogUpLoad(activity.getApplicationContext(), posId, "chuanshanjia", userId, sortBean, getBannerAdType());
            activity.runOnUiThread(new BannerClickRunnable(this));
        }

        @Override
        public void onAdShow(View view, int type) {
            Logger.d("TTSDK", "bindBannerListener-onAdShow");
            activity.runOnUiThread(new BannerShowRunnable(this));
        }

        @Override
        public void onRenderFail(View view, String msg, int code) {
            activity.runOnUiThread(new BannerRenderFailRunnable(this, code, msg));
        }

        @Override
        public void onRenderSuccess(View view, float width, float height) {
            Logger.d("TTSDK", "bindBannerListener-onRenderSuccess");
            // A banner rendered after its activity closed is never attached; loadListener.onerror
            // is the only signal.
            if (activity == null || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) || activity.isFinishing()) {
                Logger.d("TTSDK", "bindBannerListener-onRenderSuccess activity已销毁");
                loadListener.onerror();
                return;
            } else {
                activity.runOnUiThread(new BannerRenderSuccessRunnable(this, view));
            }

        }
    }

    private final class BannerRenderSuccessRunnable implements Runnable {
        private final BannerInteractionListener owner;
        private final View view;

        BannerRenderSuccessRunnable(BannerInteractionListener owner, View view) {
            this.owner = owner;
            this.view = view;
        }

        @Override
        public void run() {
            // Clearing group first means the banner replaces whatever the container showed,
            // including an earlier banner.
            owner.group.removeAllViews();
            owner.group.addView(view);
        }
    }

    private final class BannerRenderFailRunnable implements Runnable {
        private final BannerInteractionListener owner;
        private final int code;
        private final String message;

        BannerRenderFailRunnable(BannerInteractionListener owner, int code, String message) {
            this.owner = owner;
            this.code = code;
            this.message = message;
        }

        @Override
        public void run() {
            // This follows the success upload made at load time, so one request can log success
            // and still end in onerror here.
            LogStringBuilder.log(LogStringBuilder.begin("bindBannerListener-onRenderFail code:B ").append(code).append("---message--"), message, "TTSDK");
            owner.loadListener.onerror();
        }
    }

    private final class BannerShowRunnable implements Runnable {
        private final BannerInteractionListener owner;

        BannerShowRunnable(BannerInteractionListener owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            impTrackLogUpLoad(owner.activity.getApplicationContext(), owner.posId, "chuanshanjia", userId, owner.sortBean, getBannerAdType());
            // The impression upload happens whether or not a listener is present; only the
            // callback needs the null check.
            if (owner.listener != null) {
                owner.listener.onShow();
            }
        }
    }

    private final class BannerClickRunnable implements Runnable {
        private final BannerInteractionListener owner;

        BannerClickRunnable(BannerInteractionListener owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            // A missing listener skips only the callback; the click upload was already made in
            // onAdClicked.
            if (owner.listener != null) {
                owner.listener.onClick();
            }
        }
    }

    /**
     * Strictly greater: at exactly the timestamp the ad still counts as valid, so now 1000 and
     * expiry 1000 give false.
     */
    public final boolean isExpired(long expirationTimestamp) {
        return System.currentTimeMillis() > expirationTimestamp;
    }

    /**
     * Reward and full-screen ads are judged by their SDK expiration timestamp, splash ads by
     * whether containerRef still holds a container, and any other type or null is unusable.
     */
    @Override
    public boolean isUsable(Object ad, long time) {
        boolean usable = false;
        if (ad == null) {
            return false;
        }
        long expirationTimestamp;
        if (ad instanceof TTRewardVideoAd) {
            expirationTimestamp = ((TTRewardVideoAd) ad).getExpirationTimestamp();
        } else {
            if (!(ad instanceof TTFullScreenVideoAd)) {
                // 开屏广告以容器是否还在判断可用
                if (ad instanceof CSJSplashAd) {
                    // Reads the shared field, so the answer reflects the container of the most
                    // recent loadSplash on this instance.
                    WeakReference<ViewGroup> ref = containerRef;
                    if (ref != null && ref.get() != null) {
                        usable = true;
                    }
                }
                return usable;
            }
            expirationTimestamp = ((TTFullScreenVideoAd) ad).getExpirationTimestamp();
        }
        return !isExpired(expirationTimestamp);
    }

    @Override
    public void removeListener() {
        // Clears only the two callback fields; fullScreenAd and containerRef stay as they are.
        videoListener = null;
        listener = null;
    }

    @Override
    public void setOnSetVideoListener(OSETBaseListener baseListener) {
        // An object implementing both interfaces is stored only as videoListener because that
        // check comes first; any other listener type leaves both fields unchanged.
        if (baseListener instanceof OSETVideoListener) {
            videoListener = (OSETVideoListener) baseListener;
        } else if (baseListener instanceof OSETListener) {
            listener = (OSETListener) baseListener;
        }
    }

    /**
     * Returns true only when a show call was made: an unexpired reward or full-screen ad, or a
     * splash ad while its container is still held; everything else returns false.
     */
    @Override
    public boolean showCacheAd(Activity activity, Object ad, long time) {
        if (ad == null) {
            return false;
        }
        if (ad instanceof TTRewardVideoAd) {
            TTRewardVideoAd rewardVideoAd = (TTRewardVideoAd) ad;
            if (!isExpired(rewardVideoAd.getExpirationTimestamp())) {
                rewardVideoAd.showRewardVideoAd(activity);
                return true;
            }
            return false;
        }
        if (ad instanceof TTFullScreenVideoAd) {
            TTFullScreenVideoAd fullScreenVideoAd = (TTFullScreenVideoAd) ad;
            if (!isExpired(fullScreenVideoAd.getExpirationTimestamp())) {
                fullScreenVideoAd.showFullScreenVideoAd(activity);
                return true;
            }
            return false;
        }
        if (ad instanceof CSJSplashAd) {
            CSJSplashAd splashAd = (CSJSplashAd) ad;
            WeakReference<ViewGroup> ref = containerRef;
            if (ref != null && ref.get() != null) {
                // The splash view goes into the container from the latest loadSplash, and its
                // callbacks were bound in onSplashRenderSuccess.
                splashAd.showSplashView(containerRef.get());
                return true;
            }
        }
        return false;
    }
}
