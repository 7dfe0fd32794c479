/*
 * Loads one interstitial ad per call for the chosen platform, and is the factory that
 * InsertAdCache.createAdFactory builds. Each supported loader creates a new platform helper in an
 * inherited field, gives it a user id and the base listener, and uploads a request track log. It
 * then starts the SDK load with a listener that receives the helper, the SortBean, the position id
 * and getAdLoadListener(). The AdScope, SigMob and other loaders load nothing and call onFail with
 * the bean's request id and key straight away, as do the early-exit branches of loadGdt and
 * loadKuaishou.
 */
package com.od.reward;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.kc.openset.ad.AdLoadCacheListener;
import com.kc.openset.ad.BaseAdFactory;
import com.kc.openset.ad.SortBean;
import com.kc.openset.sdk.dsp.dialog.ODInsertView;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.od.ad.BaiduAdLoader;
import com.od.ad.BaiduInsertListener;
import com.od.ad.FpInsertAdapter;
import com.od.ad.FpSdk;
import com.od.ad.KsAdLoader;
import com.od.ad.KsInsertListener;
import com.od.ad.TencentInterstitialListener;
import com.od.ad.TencentSdk;
import com.od.ad.TtAdLoader;
import com.od.ad.TTFullScreenLoadListener;
import com.od.contentpage.AdConstants;
import com.od.log.Logger;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

public class InsertAdFactory extends BaseAdFactory {

    public InsertAdFactory(BaseAdFactory.Builder builder) {
        super(builder);
    }

    @Override
    public void loadGdt(SortBean sortBean, Activity activity, Context context) {
        // 初始化 tencent
        tencent = new TencentSdk();
        // The helper just created replaces any earlier one held by this factory, and its user id
        // comes from the SortBean.
        tencent.userId = sortBean.getUserId();
        tencent.setOnSetVideoListener(getOSetBaseListener());

        Logger.e("InsertAdFactory", String.format("", getPosId(), sortBean));
        // 检查activity是否存活
        if (activity == null || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) || activity.isFinishing()) {
            // UnifiedInterstitialAD needs a live Activity, so a null, finishing or destroyed one
            // ends the load with onFail before any track log is uploaded; isDestroyed is checked
            // only from API 17, where it was added.
            Logger.e("InsertAdFactory", "Activity为空 或activity已销毁，无法加载广告 activity=" + activity);
            getAdLoadListener().onFail(sortBean.getRequestId(), sortBean.getKey());
            return;
        }
        String tencentPosId = getPosId();
        AdLoadCacheListener loadListener = getAdLoadListener();
        // The track log is uploaded before the SDK request starts, so it records every attempt
        // that gets past the Activity check.
        tencent.requestTrackLogUpLoad(activity, tencentPosId, "guangdiantong", tencent.userId, sortBean, tencent.getInsertAdType());

        // The ad is stored on the helper, and loadAD starts the request that
        // TencentInterstitialListener handles.
        tencent.insertAd = new UnifiedInterstitialAD(activity, sortBean.getKey(), new TencentInterstitialListener(tencent, sortBean, activity, tencentPosId, loadListener));
        tencent.insertAd.loadAD();
    }

    @Override
    public void loadFp(SortBean sortBean, Activity activity, Context context) {
        // 初始化 fpsdk
        fpsdk = new FpSdk();
        fpsdk.userId = sortBean.getUserId();
        fpsdk.setOnSetVideoListener(getOSetBaseListener());

        Logger.e("InsertAdFactory", String.format("加载FP广告 osetPosId=%s sortBean=%s", getPosId(), sortBean));

        String adPosId = getPosId();
        AdLoadCacheListener loadListener = getAdLoadListener();
        // Unlike loadGdt, this path has no Activity check and works from the Context alone.
        fpsdk.requestTrackLogUpLoad(context, adPosId, "", fpsdk.userId, sortBean, fpsdk.getInsertAdType());

        ODInsertView view = new ODInsertView();
        // The ODInsertView is also passed into its own adapter, along with the helper and the load
        // listener.
        view.loadInsert(context, adPosId, new FpInsertAdapter(fpsdk, sortBean, context, adPosId, view, loadListener));
    }

    @Override
    public void loadAdScope(SortBean sortBean, Activity activity, Context context) {
        // This factory offers no interstitial for this platform, so the load fails at once,
        // without creating a helper or uploading a track log.
        Logger.e("InsertAdFactory", "插屏广告不支持AdScope");
        getAdLoadListener().onFail(sortBean.getRequestId(), sortBean.getKey());
    }

    @Override
    public void loadSigMob(SortBean sortBean, Activity activity, Context context) {
        Logger.e("InsertAdFactory", "");
        getAdLoadListener().onFail(sortBean.getRequestId(), sortBean.getKey());
    }

    @Override
    public void loadTouTiao(SortBean sortBean, Activity activity, Context context) {
        /*获取ttsdk*/
        ttsdk = new TtAdLoader();
        // The user id here comes from the factory's getUserId(), not from the SortBean as in the
        // other loaders.
        ttsdk.userId = getUserId();
        ttsdk.setOnSetVideoListener(getOSetBaseListener());
        Logger.e("InsertAdFactory", String.format("", getPosId(), sortBean));

        String ttPosId = getPosId();
        AdLoadCacheListener loadListener = getAdLoadListener();
        // The configuration is refreshed before the track log and the load request use this
        // helper.
        this.ttsdk.updateConfig(context);
        this.ttsdk.requestTrackLogUpLoad(context, ttPosId, "chuanshanjia", this.ttsdk.userId, sortBean, this.ttsdk.getInsertAdType());

        // The slot asks for 1080x1920 images and an express view width from AdConstants with
        // height 0.0; orientation 1 is passed as given.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(sortBean.getKey()).setSupportDeepLink(true).setImageAcceptedSize(1080, 1920).setExpressViewAcceptedSize(AdConstants.expressViewWidth, 0.0F).setOrientation(1).build();
        // A full-screen video ad is loaded through createAdNative, and its outcome is handled by
        // TTFullScreenLoadListener.
        TTAdSdk.getAdManager().createAdNative(context).loadFullScreenVideoAd(adSlot, new TTFullScreenLoadListener(this.ttsdk, sortBean, context, ttPosId, loadListener));
    }

    @Override
    public void loadBaidu(SortBean sortBean, Activity activity, Context context) {
        /*获取bdsdk*/
        bdsdk = new BaiduAdLoader();
        bdsdk.userId = sortBean.getUserId();
        bdsdk.setOnSetVideoListener(getOSetBaseListener());
        Logger.e("InsertAdFactory", String.format("", getPosId(), sortBean));

        /*设置加载广告所需参数*/
        String baiduAdPosId = getPosId();
        AdLoadCacheListener loadListener = getAdLoadListener();
        bdsdk.requestTrackLogUpLoad(context, baiduAdPosId, "baidu", bdsdk.userId, sortBean, bdsdk.getInsertAdType());
        ExpressInterstitialAd baiduInterstitialAd = new ExpressInterstitialAd(context, sortBean.getKey());
        // The listener is given the ad instance itself and is attached before load(), so it is in
        // place for the load result.
        baiduInterstitialAd.setLoadListener(new BaiduInsertListener(bdsdk, context, baiduAdPosId, sortBean, baiduInterstitialAd, loadListener));
        baiduInterstitialAd.load();
    }

    @Override
    public void loadOther(SortBean sortBean, Activity activity, Context context) {
        // loadOther reports failure at once and loads nothing.
        Logger.e("InsertAdFactory", "");
        getAdLoadListener().onFail(sortBean.getRequestId(), sortBean.getKey());
    }


    @Override
    public void loadKuaishou(SortBean sortBean, Activity activity, Context context) {
        //初始化ksSdk
        kssdk = new KsAdLoader();
        // This helper also takes the bean's token, which the other helpers do not receive.
        kssdk.token = sortBean.getToken();
        kssdk.userId = sortBean.getUserId();
        kssdk.setOnSetVideoListener(getOSetBaseListener());
        Logger.e("InsertAdFactory", String.format("加载快手广告 osetPosId=%s sortBean=%s", getPosId(), sortBean));

        String kuaishouPosId = getPosId();
        AdLoadCacheListener loadListener = getAdLoadListener();
        // The SDK is initialised on every load with the app id and name from AdConstants, before
        // the track log is uploaded.
        kssdk.init(context, AdConstants.ksAppId, AdConstants.ksAppName);//初始化
        kssdk.requestTrackLogUpLoad(context, kuaishouPosId, "kuaishou", kssdk.userId, sortBean, kssdk.getInsertAdType());

        //广告请求
        KsScene scene;
        try {
            // The key must be a numeric position id: "123" parses to 123L, while a non-numeric or
            // null key throws and ends in onFail plus removeListener; adNum(1) requests a single
            // ad.
            scene = new KsScene.Builder(Long.parseLong(sortBean.getKey())).adNum(1).build();
        } catch (Exception e) {
            loadListener.onFail(sortBean.getRequestId(), sortBean.getKey());
            kssdk.removeListener();
            return;
        }
        KsLoadManager ksLoadManager = KsAdSDK.getLoadManager();
        // A null load manager fails the load the same way as a bad key.
        if (ksLoadManager != null) {
            ksLoadManager.loadInterstitialAd(scene, new KsInsertListener(kssdk, sortBean, context, kuaishouPosId, loadListener));
        } else {
            loadListener.onFail(sortBean.getRequestId(), sortBean.getKey());
            kssdk.removeListener();
        }
    }

    /**
     * Concrete builder used by InsertAdCache.createAdFactory; build() passes itself to the factory
     * constructor.
     */
    public static class Builder extends BaseAdFactory.Builder {
        @Override
        public BaseAdFactory build() {
            return new InsertAdFactory(this);
        }
    }
}
