/*
 * Starts the load of one splash ad from whichever network the calling base class picks for a
 * SortBean. Each load method builds a new loader and stores it in a field inherited from
 * BaseAdFactory, which replaces the previous loader. It then gives the loader a user id and the
 * base listener, logs the request, and hands over the factory's position id, the bean and the
 * shared AdLoadCacheListener. The GroMore path checks that the activity is still alive, and the
 * Kuaishou path sets up and issues the SDK request itself. Results and failures reach the caller
 * through that listener.
 */
package com.od.reward;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.kc.openset.ad.AdLoadCacheListener;
import com.kc.openset.ad.BaseAdFactory;
import com.kc.openset.ad.SortBean;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsScene;
import com.od.ad.AdScopeLoader;
import com.od.ad.BaiduAdLoader;
import com.od.ad.FpSdk;
import com.od.ad.GroMoreAdLoader;
import com.od.ad.KsAdLoader;
import com.od.ad.KuaishouSplashListener;
import com.od.ad.SigMobAdLoader;
import com.od.ad.TencentSdk;
import com.od.ad.TtAdLoader;
import com.od.contentpage.AdConstants;
import com.od.crypto.AdTrackUtils;
import com.od.log.Logger;

import java.lang.ref.WeakReference;

public class SplashAdFactory extends BaseAdFactory {

    public SplashAdFactory(BaseAdFactory.Builder builder) {
        super(builder);
    }

    @Override
    public void loadGdt(SortBean sortBean, Activity activity, Context context) {
        tencent = new TencentSdk();
        // The user id comes from the bean here and in the FP and Kuaishou loaders, while the other
        // loaders use the factory's getUserId.
        tencent.userId = sortBean.getUserId();
        tencent.setOnSetVideoListener(getOSetBaseListener());
        Logger.e("SplashAdFactory", String.format("加载广点通广告 osetPosId=%s sortBean=%s", getPosId(), sortBean));
        // This loader receives the Activity; the SigMob, TouTiao and Baidu loaders receive the
        // Context instead.
        tencent.loadSplash(activity, getPosId(), sortBean, getAdLoadListener());
    }

    @Override
    public void loadFp(SortBean sortBean, Activity activity, Context context) {
        fpsdk = new FpSdk();
        fpsdk.userId = sortBean.getUserId();
        fpsdk.setOnSetVideoListener(getOSetBaseListener());
        Logger.e("SplashAdFactory", String.format("加载FP广告 osetPosId=%s sortBean=%s", getPosId(), sortBean));
        fpsdk.loadSplash(activity, getPosId(), sortBean, getAdLoadListener());
    }

    @Override
    public void loadAdScope(SortBean sortBean, Activity activity, Context context) {
        adScopeSDK = new AdScopeLoader();
        adScopeSDK.userId = getUserId();
        adScopeSDK.setOnSetVideoListener(getOSetBaseListener());
        Logger.e("SplashAdFactory", String.format("加载AdScope广告 osetPosId=%s requestId=%s key=%s", getPosId(), sortBean.getRequestId(), sortBean.getKey()));
        adScopeSDK.loadSplash(activity, getPosId(), sortBean, getAdLoadListener());
    }

    @Override
    public void loadSigMob(SortBean sortBean, Activity activity, Context context) {
        sigMob = new SigMobAdLoader();
        sigMob.userId = getUserId();
        sigMob.setOnSetVideoListener(getOSetBaseListener());
        Logger.e("SplashAdFactory", String.format("load加载SigMob广告 osetPosId=%s requestId=%s posId=%s", getPosId(), sortBean.getRequestId(), sortBean.getKey()));
        sigMob.loadSplash(context, getPosId(), sortBean, getAdLoadListener());
    }

    @Override
    public void loadTouTiao(SortBean sortBean, Activity activity, Context context) {
        ttsdk = new TtAdLoader();
        ttsdk.userId = getUserId();
        ttsdk.setOnSetVideoListener(getOSetBaseListener());
        Logger.e("SplashAdFactory", String.format("加载穿山甲广告 osetPosId=%s sortBean=%s", getPosId(), sortBean));
        ttsdk.loadSplash(context, getPosId(), sortBean, getAdLoadListener());
    }

    @Override
    public void loadBaidu(SortBean sortBean, Activity activity, Context context) {
        bdsdk = new BaiduAdLoader();
        bdsdk.userId = getUserId();
        bdsdk.setOnSetVideoListener(getOSetBaseListener());
        Logger.e("SplashAdFactory", String.format("加载百度广告 osetPosId=%s requestId=%s key=%s", getPosId(), sortBean.getRequestId(), sortBean.getKey()));
        bdsdk.loadSplash(context, getPosId(), sortBean, getAdLoadListener());
    }

    @Override
    public void loadGroMore(SortBean sortBean, Activity activity, Context context) {
        groMoreSDK = new GroMoreAdLoader();
        groMoreSDK.userId = getUserId();
        groMoreSDK.setOnSetVideoListener(getOSetBaseListener());
        Logger.e("SplashAdFactory", String.format("加载GroMore广告 osetPosId=%s requestId=%s key=%s", getPosId(), sortBean.getRequestId(), sortBean.getKey()));
        // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so on older versions only
        // isFinishing is checked. A null activity always goes to the else branch.
        if (activity != null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 ||
                !activity.isDestroyed()) && !activity.isFinishing()) {
            groMoreSDK.loadSplash(activity, getPosId(), sortBean, getAdLoadListener());
        } else {
            Logger.e("SplashAdFactory", "Activity为空 或activity已销毁，无法加载广告 activity=" + activity);
            // Failure is reported through the same listener, with the bean's request id and key,
            // so the caller learns that this source produced no ad.
            getAdLoadListener().onFail(sortBean.getRequestId(), sortBean.getKey());
        }
    }

    @Override
    public void loadKuaishou(SortBean sortBean, Activity activity, Context context) {
        kssdk = new KsAdLoader();
        kssdk.token = sortBean.getToken();
        kssdk.userId = sortBean.getUserId();
        kssdk.setOnSetVideoListener(getOSetBaseListener());
        Logger.e("SplashAdFactory", String.format("加载快手广告 osetPosId=%s sortBean=%s", getPosId(), sortBean));
        String posId = getPosId();
        AdLoadCacheListener adLoadListener = getAdLoadListener();
        // The loader keeps the bean and position id for use after the asynchronous load returns.
        kssdk.sortBean = sortBean;
        kssdk.posId = posId;
        // the loader keeps only a weak reference to the container; the bean drops its own
        kssdk.containerRef = new WeakReference<>(sortBean.getContainer());
        sortBean.setContainer(null);
        // Request id and key are read before the load so the callback object receives fixed
        // values.
        String requestId = sortBean.getRequestId();
        String key = sortBean.getKey();
        // The SDK is initialised with the app id and name from AdConstants, and the request is
        // logged, before the key is parsed. A request is therefore tracked even when its key turns
        // out to be invalid.
        kssdk.init(context, AdConstants.ksAppId, AdConstants.ksAppName);
        kssdk.requestTrackLogUpLoad(context, posId, "kuaishou", kssdk.userId, sortBean, kssdk.getSplashAdType());
        long codeId;
        try {
            // The key must be a numeric code id. For example, "8000001" parses, while "abc" or a
            // null key throws NumberFormatException, which reports onFail, removes the loader's
            // listener and returns without calling the SDK.
            codeId = Long.parseLong(sortBean.getKey());
        } catch (Exception e) {
            adLoadListener.onFail(sortBean.getRequestId(), sortBean.getKey());
            kssdk.removeListener();
            return;
        }
        KsScene scene = new KsScene.Builder(codeId).build();
        // Written before each load request, replacing any value already stored under this key.
        AdTrackUtils.saveString(context, "oset_ks_splash_close", "");
        // The outcome arrives asynchronously in KuaishouSplashListener, which receives the loader,
        // context, position id, bean, listener, request id and key.
        KsAdSDK.getLoadManager()
                .loadSplashScreenAd(scene, new KuaishouSplashListener(kssdk, context, posId, sortBean, adLoadListener, requestId, key));
    }

    /**
     * Exists so that a build on a BaseAdFactory.Builder produces a SplashAdFactory.
     * SplashAdCache.createAdFactory fills in the listeners, posId and userId before calling build.
     */
    public static class Builder extends BaseAdFactory.Builder {

        @Override
        public BaseAdFactory build() {
            return new SplashAdFactory(this);
        }
    }

}
