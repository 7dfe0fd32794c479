/*
 * Loads and shows Kuaishou ads for the mediation layer: splash, interstitial and reward ads are
 * shown from the cache, while full-screen video, feed, banner, draw feed and the short-video entry
 * are loaded here. Each load uploads a request track, builds a KsScene from the position key with
 * buildScene, and asks KsAdSDK's load manager. An SDK error or an empty result goes through
 * loadError, which uploads an error log and calls the load listener's onerror on the UI thread. On
 * success the ad's interaction callbacks upload impression, click or close tracks and pass the
 * event to the host listener. userId goes into every upload, fullScreenAd links loadFullVideo to
 * showFullAd, and the splash and content-entry fields must be written before showCacheAd or
 * EntryLoadTask read them.
 */
package com.od.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.kc.openset.OSETBaseListener;
import com.kc.openset.OSETDrawInformationListener;
import com.kc.openset.OSETInformationListener;
import com.kc.openset.OSETListener;
import com.kc.openset.OSETVideoContentListener;
import com.kc.openset.OSETVideoListener;
import com.kc.openset.ad.SortBean;
import com.kc.openset.listener.SDKItemLoadListener;
import com.kc.openset.sdk.BaseSdk;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsEntryElement;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.od.contentpage.AdConstants;
import com.od.contentpage.BannerCallback;
import com.od.crypto.AdTrackUtils;
import com.od.log.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 快手广告：开屏、插屏、激励视频（缓存，由 KuaishouSplashListener、KsInsertListener、
 * RewardVideoLoadCallback 回调），全屏视频、信息流、banner、draw 信息流（前台类直接加载），
 * 以及短视频内容入口（EntryLoadTask）。Tracking goes through BaseSdk under the name "kuaishou".
 */
public class KsAdLoader extends BaseSdk {
    public String token;
    /**
     * Passed as the user id in every tracking upload; it stays null until setUserId is called.
     */
    public String userId;
    /**
     * Filled by setOnSetVideoListener according to the listener's type and cleared by
     * removeListener; none of the load methods in this class read it, since they take their
     * listeners as arguments.
     */
    public OSETListener osetListener;
    public OSETVideoListener videoListener;
    // 主线程 Handler，所有缓存回调都经由它
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set when the cache gives up waiting: late load results are then tracked but not handed on.
     */
    public boolean timedOut = false;

    // 开屏：SplashAdFactory 写入，showCacheAd 时使用
    public SortBean sortBean;
    /**
     * Splash position id handed to KuaishouSplashInteractionListener in showCacheAd;
     * showContentView writes its entry position id into this same field.
     */
    public String posId;
    /**
     * Weak, so a cached splash does not keep a finished container alive; once the reference is
     * cleared, isUsable reports false and showCacheAd returns false.
     */
    public WeakReference<ViewGroup> containerRef;

    /**
     * Holds the last full-screen video loaded. Each successful loadFullVideo replaces it, and
     * showFullAd does not clear it.
     */
    public KsFullScreenVideoAd fullScreenAd;

    // 短视频入口的这次请求（showContentView），EntryLoadTask 读取；posId 为快手的位置 id
    public Activity activity;
    public String promoteId;
    public OSETVideoContentListener listener;

    /**
     * 快手初始化。The ids OSETSDK.init gives are kept in AdConstants, so later loads and
     * OSETVideoContent, which pass AdConstants.ksAppId/ksAppName back, use the same ones; an empty
     * argument keeps what is stored.
     */
    public void init(Context context, String appId, String appName) {
        if (!TextUtils.isEmpty(appId)) {
            AdConstants.ksAppId = appId;
        }
        if (!TextUtils.isEmpty(appName)) {
            AdConstants.ksAppName = appName;
        }
        // The SDK gets the application context so it does not hold an activity. The ids are read
        // back from AdConstants rather than from the arguments, so they are whatever is stored
        // after the checks above.
        KsAdSDK.init(context.getApplicationContext(), AdConstants.ksAppId, AdConstants.ksAppName);
        Logger.info("osetInit", "初始化快手完成 appId=" + AdConstants.ksAppId);
    }

    @Override
    public BaseSdk setUserId(String userId) {
        this.userId = userId;
        // Returns this so the call can be chained.
        return this;
    }

    /**
     * Only these two listener types are kept; any other OSETBaseListener leaves both fields as
     * they were. OSETVideoListener is tested first, so a listener implementing both ends up only
     * in videoListener.
     */
    @Override
    public void setOnSetVideoListener(OSETBaseListener baseListener) {
        if (baseListener instanceof OSETVideoListener) {
            videoListener = (OSETVideoListener) baseListener;
        } else if (baseListener instanceof OSETListener) {
            osetListener = (OSETListener) baseListener;
        }
    }

    @Override
    public void removeListener() {
        osetListener = null;
        videoListener = null;
    }

    /**
     * The time argument is not consulted. Interstitial and reward ads count as usable at any age,
     * and every other type, full-screen video included, is reported unusable.
     */
    @Override
    public boolean isUsable(Object ad, long time) {
        if (ad instanceof KsSplashScreenAd) {
            // 开屏广告以容器是否还在判断可用
            return containerRef != null && containerRef.get() != null;
        }
        return ad instanceof KsInterstitialAd || ad instanceof KsRewardVideoAd;
    }

    /**
     * Returns true once the ad has been passed to its show call, not once it has appeared on
     * screen; an unknown type returns false.
     */
    @Override
    public boolean showCacheAd(Activity activity, Object ad, long time) {
        if (ad instanceof KsSplashScreenAd) {
            // The referent is read once into a local, so it cannot be cleared between the null
            // check and its use.
            ViewGroup container = containerRef == null ? null : containerRef.get();
            if (container == null) {
                return false;
            }
            Context context = container.getContext();
            // The interaction listener gets this loader together with the stored posId and
            // sortBean, so the splash tracks use the values written when the splash was cached.
            View view = ((KsSplashScreenAd) ad).getView(context, new KuaishouSplashInteractionListener(this, context, posId, sortBean));
            // Existing children are removed first, leaving the splash view as the container's only
            // child.
            container.removeAllViews();
            container.addView(view);
            return true;
        }
        if (ad instanceof KsInterstitialAd) {
            ((KsInterstitialAd) ad).showInterstitialAd(activity);
            return true;
        }
        if (ad instanceof KsRewardVideoAd) {
            ((KsRewardVideoAd) ad).showRewardVideoAd(activity);
            return true;
        }
        return false;
    }

    /**
     * The position id is the code id as a long; a bad one fails the load.
     */
    private KsScene buildScene(String key, int adNum) {
        // For example, "123456" gives a scene for position 123456 requesting adNum ads, while
        // "abc" or null makes parseLong throw. That case is logged and returns null, and every
        // caller turns null into an error.
        try {
            return new KsScene.Builder(Long.parseLong(key)).adNum(adNum).build();
        } catch (Exception e) {
            Logger.error("KSSDK", "广告位id不是数字 key=" + key);
            return null;
        }
    }

    /**
     * Posted to the UI thread so the host receives onerror there, whatever thread the SDK reported
     * on. The upload uses the application context, and the log shows the code with a K prefix.
     */
    private void loadError(final Activity activity, final String posId, final SortBean sortBean, final int adType, final String code, final String msg, final SDKItemLoadListener loadListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                requestErrorLogUpLoad(activity.getApplicationContext(), posId, "kuaishou", userId, sortBean, adType, code);
                Logger.error("KSSDK", "广告位id=" + sortBean.getKey() + "---code:K" + code + "---message:" + msg);
                loadListener.onerror();
            }
        });
    }

    /**
     * 快手 全屏视频
     */
    public void loadFullVideo(final Activity activity, final String posId, final SortBean sortBean, final OSETVideoListener listener, final SDKItemLoadListener loadListener) {
        // The request track is uploaded before the key is checked, so a non-numeric key still
        // counts as a request; that case calls onerror directly and uploads no error log.
        requestTrackLogUpLoad(activity, posId, "kuaishou", userId, sortBean, getFullVideoAdType());
        KsScene scene = buildScene(sortBean.getKey(), 1);
        if (scene == null) {
            loadListener.onerror();
            return;
        }
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new KsLoadManager.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                loadError(activity, posId, sortBean, getFullVideoAdType(), String.valueOf(code), msg, loadListener);
            }

            @Override
            public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list) {
                Logger.info("KSSDK", "showFullVideo-onFullScreenVideoAdLoad");
                // A null or empty list gets its own error code but reaches the host through the
                // same onerror as an SDK failure.
                if (list == null || list.isEmpty()) {
                    loadError(activity, posId, sortBean, getFullVideoAdType(), "ks_shuju_null", "数据为空", loadListener);
                    return;
                }
                // Only the first ad is used, matching the single ad the scene asked for.
                final KsFullScreenVideoAd ad = list.get(0);
                // Each callback uploads its track on the calling thread and then forwards the
                // event to the host listener on the UI thread.
                ad.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onVideoPlayStart() {
                        Logger.info("KSSDK", "showFullVideo-onVideoPlayStart");
                        impTrackLogUpLoad(activity.getApplicationContext(), posId, "kuaishou", userId, sortBean, getFullVideoAdType());
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Play start produces both onShow and onVideoStart, in that order.
                                listener.onShow();
                                listener.onVideoStart();
                            }
                        });
                    }

                    @Override
                    public void onAdClicked() {
                        Logger.info("KSSDK", "showFullVideo-onAdClicked");
                        clickTrackLogUpLoad(activity.getApplicationContext(), posId, "kuaishou", userId, sortBean, getFullVideoAdType());
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onClick();
                            }
                        });
                    }

                    @Override
                    public void onVideoPlayEnd() {
                        Logger.info("KSSDK", "showFullVideo-onVideoPlayEnd");
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onVideoEnd("");
                            }
                        });
                    }

                    @Override
                    public void onPageDismiss() {
                        Logger.info("KSSDK", "showFullVideo-onPageDismiss");
                        closeTrackLogUpLoad(activity.getApplicationContext(), posId, "kuaishou", userId, sortBean, getFullVideoAdType());
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onClose("");
                            }
                        });
                    }
                });
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Stored before onLoad, so a host that shows from onLoad finds the ad.
                        requestSuccessLogUpLoad(activity.getApplicationContext(), posId, "kuaishou", userId, sortBean, getFullVideoAdType());
                        // The field is set and the host is told in one UI-thread step, so any
                        // onLoad handler already sees the new ad.
                        fullScreenAd = ad;
                        loadListener.onLoad("kuaishou");
                        listener.onLoad();
                    }
                });
            }
        });
    }

    /**
     * 快手 展示全屏视频；没有加载好的广告时不做任何事
     */
    public void showFullAd(Activity activity) {
        Logger.info("KSSDK", "showFullAd 进入方法");
        // Does nothing when no ad has loaded yet; because the field is not cleared, a later call
        // passes the same ad to the SDK again.
        if (fullScreenAd != null) {
            fullScreenAd.showFullScreenVideoAd(activity);
        }
    }

    /**
     * 快手 信息流
     */
    public void loadInformation(final Activity activity, final String posId, final SortBean sortBean, final OSETInformationListener listener, final SDKItemLoadListener loadListener) {
        requestTrackLogUpLoad(activity, posId, "kuaishou", userId, sortBean, getInformationAdType());
        // Asks for as many ads as the SortBean count; each returned ad becomes one view in the
        // list given to loadSuccess.
        KsScene scene = buildScene(sortBean.getKey(), sortBean.getCount());
        if (scene == null) {
            loadListener.onerror();
            return;
        }
        KsAdSDK.getLoadManager().loadFeedAd(scene, new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                loadError(activity, posId, sortBean, getInformationAdType(), String.valueOf(code), msg, loadListener);
            }

            @Override
            public void onFeedAdLoad(List<KsFeedAd> list) {
                Logger.info("KSSDK", "showInformation-onFeedAdLoad");
                if (list == null || list.isEmpty()) {
                    loadError(activity, posId, sortBean, getInformationAdType(), "ks_shuju_null", "数据为空", loadListener);
                    return;
                }
                final List<View> views = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    // Views are created and their listeners bound here, before the list is posted
                    // to the host.
                    View view = list.get(i).getFeedView(activity);
                    // 下标用作点击去重的键
                    view.setTag(i + "");
                    bindInformationListener(activity, posId, sortBean, list.get(i), view, listener);
                    views.add(view);
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        requestSuccessLogUpLoad(activity.getApplicationContext(), posId, "kuaishou", userId, sortBean, getInformationAdType());
                        listener.loadSuccess(views);
                    }
                });
            }
        });
    }

    /**
     * The view here is the same object the host receives in loadSuccess, so every callback hands
     * back the view the host already holds.
     */
    private void bindInformationListener(final Activity activity, final String posId, final SortBean sortBean, KsFeedAd ad, final View view, final OSETInformationListener listener) {
        ad.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
            @Override
            public void onAdShow() {
                Logger.info("KSSDK", "showInformation-onAdShow");
                // The impression is uploaded on the SDK's thread; only the host callback is moved
                // to the UI thread.
                impTrackLogUpLoad(activity.getApplicationContext(), posId, "kuaishou", userId, sortBean, getInformationAdType());
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onShow(view);
                    }
                });
            }

            @Override
            public void onAdClicked() {
                Logger.info("KSSDK", "showInformation-onAdClicked");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 同一条广告只上报一次点击
                        String clickKey = sortBean.getRequestId() + view.getTag().toString();
                        // The click is uploaded only while the stored value for this key reads as
                        // empty. The first click then stores a value, so later clicks on the same
                        // view skip the upload but still reach the host's onClick.
                        if (AdTrackUtils.getSavedString(activity, clickKey).equals("")) {
                            AdTrackUtils.putSavedString(activity, clickKey, "aa");
                            clickTrackLogUpLoad(activity.getApplicationContext(), posId, "kuaishou", userId, sortBean, getInformationAdType());
                        }
                        listener.onClick(view);
                    }
                });
            }

            @Override
            public void onDislikeClicked() {
                Logger.info("KSSDK", "showInformation-onDislikeClicked");
                // A dislike counts as a close: the close track is uploaded and the host is given
                // the view, which is not removed from its parent here.
                closeTrackLogUpLoad(activity.getApplicationContext(), posId, "kuaishou", userId, sortBean, getInformationAdType());
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onClose(view);
                    }
                });
            }
        });
    }

    /**
     * 快手 banner：一条信息流广告放进 OSETBanner 的容器
     */
    public void loadBanner(final Activity activity, final String posId, final SortBean sortBean, final BannerCallback callback, final SDKItemLoadListener loadListener) {
        requestTrackLogUpLoad(activity, posId, "kuaishou", userId, sortBean, getBannerAdType());
        // A banner always requests one feed ad, whatever the SortBean count says.
        KsScene scene = buildScene(sortBean.getKey(), 1);
        if (scene == null) {
            loadListener.onerror();
            return;
        }
        KsAdSDK.getLoadManager().loadFeedAd(scene, new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                loadError(activity, posId, sortBean, getBannerAdType(), String.valueOf(code), msg, loadListener);
            }

            @Override
            public void onFeedAdLoad(List<KsFeedAd> list) {
                Logger.info("KSSDK", "showBanner-onFeedAdLoad");
                if (list == null || list.isEmpty()) {
                    loadError(activity, posId, sortBean, getBannerAdType(), "ks_shuju_null", "数据为空", loadListener);
                    return;
                }
                final KsFeedAd ad = list.get(0);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The container is fetched on the UI thread when the ad arrives. If the
                        // banner has gone away by then, the load is reported as an error and no
                        // success track is uploaded.
                        final ViewGroup container = callback.getContainer();
                        if (container == null) {
                            Logger.info("KSSDK", "showBanner-onFeedAdLoad 容器已销毁");
                            loadListener.onerror();
                            return;
                        }
                        requestSuccessLogUpLoad(activity.getApplicationContext(), posId, "kuaishou", userId, sortBean, getBannerAdType());
                        final View view = ad.getFeedView(activity);
                        // The banner's callbacks call the BannerCallback directly instead of
                        // posting to the UI thread as the other formats do.
                        ad.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                            @Override
                            public void onAdShow() {
                                Logger.info("KSSDK", "showBanner-onAdShow");
                                impTrackLogUpLoad(activity.getApplicationContext(), posId, "kuaishou", userId, sortBean, getBannerAdType());
                                callback.onShow();
                            }

                            @Override
                            public void onAdClicked() {
                                Logger.info("KSSDK", "showBanner-onAdClicked");
                                clickTrackLogUpLoad(activity.getApplicationContext(), posId, "kuaishou", userId, sortBean, getBannerAdType());
                                callback.onClick();
                            }

                            @Override
                            public void onDislikeClicked() {
                                Logger.info("KSSDK", "showBanner-onDislikeClicked");
                                closeTrackLogUpLoad(activity.getApplicationContext(), posId, "kuaishou", userId, sortBean, getBannerAdType());
                                // On dislike the view is taken out of the container before the
                                // host's onClose runs.
                                container.removeView(view);
                                callback.onClose();
                            }
                        });
                        // Any previous banner view is replaced, so the container holds only this
                        // ad.
                        container.removeAllViews();
                        container.addView(view);
                    }
                });
            }
        });
    }

    /**
     * 快手 Draw 信息流
     */
    public void loadDrawFeed(final Activity activity, final String posId, final SortBean sortBean, final OSETDrawInformationListener listener, final SDKItemLoadListener loadListener) {
        requestTrackLogUpLoad(activity, posId, "kuaishou", userId, sortBean, getDrawInformationAdType());
        KsScene scene = buildScene(sortBean.getKey(), sortBean.getCount());
        if (scene == null) {
            loadListener.onerror();
            return;
        }
        KsAdSDK.getLoadManager().loadDrawAd(scene, new KsLoadManager.DrawAdListener() {
            @Override
            public void onError(int code, String msg) {
                loadError(activity, posId, sortBean, getDrawInformationAdType(), String.valueOf(code), msg, loadListener);
            }

            @Override
            public void onDrawAdLoad(List<KsDrawAd> list) {
                Logger.info("KSSDK", "showDrawFeed-onDrawAdLoad");
                if (list == null || list.isEmpty()) {
                    loadError(activity, posId, sortBean, getDrawInformationAdType(), "ks_shuju_null", "数据为空", loadListener);
                    return;
                }
                final List<View> views = new ArrayList<>();
                // Each ad gets its own final view captured in its listener, so every show or click
                // reports the matching view.
                for (KsDrawAd ad : list) {
                    final View view = ad.getDrawView(activity);
                    ad.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            Logger.info("KSSDK", "showDrawFeed-onAdShow");
                            impTrackLogUpLoad(activity.getApplicationContext(), posId, "kuaishou", userId, sortBean, getDrawInformationAdType());
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onAdShow(view);
                                }
                            });
                        }

                        @Override
                        public void onAdClicked() {
                            Logger.info("KSSDK", "showDrawFeed-onAdClicked");
                            clickTrackLogUpLoad(activity.getApplicationContext(), posId, "kuaishou", userId, sortBean, getDrawInformationAdType());
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onAdClicked(view);
                                }
                            });
                        }
                    });
                    views.add(view);
                }
                // Success is posted only after every ad's listener is bound and its view
                // collected.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        requestSuccessLogUpLoad(activity.getApplicationContext(), posId, "kuaishou", userId, sortBean, getDrawInformationAdType());
                        listener.loadSuccess(views);
                    }
                });
            }
        });
    }

    /**
     * 快手 短视频入口：加载入口组件，EntryLoadTask 把入口 view 交给 listener，点击打开视频页
     */
    public void showContentView(Activity activity, String posId, String promoteId, final OSETVideoContentListener listener) {
        // These values are kept in fields because EntryLoadTask, posted later, reads them from
        // this loader. A second call before the first finishes loading replaces them.
        this.activity = activity;
        this.posId = posId;
        this.promoteId = promoteId;
        this.listener = listener;
        KsScene scene = buildScene(posId, 1);
        if (scene == null) {
            // A non-numeric position id fails at once with an empty code, without any SDK call or
            // upload.
            listener.onError("", "广告位id不是数字");
            return;
        }
        KsAdSDK.getLoadManager().loadEntryElement(scene, new KsLoadManager.EntryElementListener() {
            @Override
            public void onError(final int code, final String msg) {
                Logger.error("KSSDK", "showVideoContentForView-onError code:K" + code + "---message:" + msg);
                // The activity is read from the field when the callback runs, so it is the one
                // stored by the latest showContentView call.
                KsAdLoader.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The SDK's code gets a K prefix, so code 1001 reaches the host as
                        // "K1001".
                        listener.onError("K" + code, msg);
                    }
                });
            }

            @Override
            public void onEntryLoad(KsEntryElement entryElement) {
                // Delivery of the entry view is left to EntryLoadTask, run on the UI thread with
                // this loader and the loaded element.
                KsAdLoader.this.activity.runOnUiThread(new EntryLoadTask(KsAdLoader.this, entryElement));
            }
        });
    }
}
