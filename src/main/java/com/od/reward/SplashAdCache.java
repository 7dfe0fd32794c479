/*
 * Supplies the splash-specific parts of a shared ad cache: a lazily created singleton that keeps
 * the ad container weakly, attaches it to each SortBean, and builds a SplashAdFactory from the
 * cache's listeners, position id and user id. It also reports bidding wins and losses back to each
 * network's splash object. Every bidding and ECPM method casts the ad it receives to that
 * network's splash class, so passing an ad of another type throws ClassCastException. Call
 * setContainer before loading so that setOtherInfo has a view to attach.
 */
package com.od.reward;

import android.view.ViewGroup;

import com.kc.openset.OSETBaseListener;
import com.kc.openset.OnVerifyResultListener;
import com.kc.openset.ad.BaseAdCache;
import com.kc.openset.ad.BaseAdFactory;
import com.kc.openset.ad.CacheData;
import com.kc.openset.ad.SortBean;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.od.crypto.AdTrackUtils;
import com.od.log.Logger;
import com.qq.e.ads.splash.SplashAD;
import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.WindAdBiddingLossReason;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 单例模式SplashAdCache类
 */
public class SplashAdCache extends BaseAdCache {
    /**
     * Volatile so that, under double-checked locking, other threads never see a reference to a
     * partly constructed instance.
     */
    public static volatile SplashAdCache instance;

    /**
     * The outer null check avoids locking once the instance exists. The inner check stops two
     * threads that both saw null from each creating an instance.
     */
    public static SplashAdCache getInstance() {
        if (instance == null) {
            synchronized (SplashAdCache.class) {
                if (instance == null) {
                    instance = new SplashAdCache();
                }
            }
        }
        return instance;
    }

    /**
     * Held weakly so the process-wide singleton does not keep a view hierarchy, and its activity,
     * alive. It is null until setContainer runs and may be cleared later.
     */
    public WeakReference<ViewGroup> containerRef;

    /**
     * Replaces any earlier container and returns this so calls can be chained.
     */
    public BaseAdCache setContainer(ViewGroup container) {
        this.containerRef = new WeakReference<>(container);
        return this;
    }

    @Override
    public int getAdType() {
        return 0;
    }

    @Override
    public boolean isCache() {
        return false;
    }

    @Override
    public boolean isRemoveTencentSdk() {
        return false;
    }

    @Override
    public boolean isRemoveGroMoreSdk() {
        return true;
    }

    @Override
    public void setOtherInfo(SortBean bean) {
        // If no container was set or it has been collected, the bean keeps whatever container it
        // already had.
        if (containerRef != null && containerRef.get() != null) {
            bean.setContainer(containerRef.get());
        }
    }

    @Override
    public BaseAdFactory createAdFactory() {
        BaseAdFactory.Builder builder = new SplashAdFactory.Builder();
        builder.adLoadListener = adLoadListener;
        // Read into a local so the null check and the get use the same reference. If the listener
        // has been collected, null is passed to the builder.
        SoftReference<OSETBaseListener> osetBaseListener = this.osetBaseListener;
        BaseAdFactory.Builder configured = builder.setOSetBaseListener(osetBaseListener == null ? null : osetBaseListener.get());
        configured.posId = mPosId;
        configured.userId = mUserId;
        return configured.build();
    }

    @Override
    public void verify(String userId, OnVerifyResultListener listener) {
        super.verify(userId, listener);
    }

    @Override
    public void biddingGDTSuccess(CacheData cacheData, int highestLossPrice) {
        // The win notice pairs this ad's own cached price with the best losing bid. For example, a
        // price of 500 against a runner-up of 420 sends {expectCostPrice=500,
        // highestLossPrice=420}.
        SplashAD ad = (SplashAD) cacheData.getAd();
        HashMap<String, Object> winExt = new HashMap<>();
        winExt.put("expectCostPrice", cacheData.getPrice());
        winExt.put("highestLossPrice", highestLossPrice);
        ad.sendWinNotification(winExt);
        Logger.e("ssAd-SplashLoadManager", "广点通竞价成功 = " + winExt);
    }

    @Override
    public void biddingGDTFail(Object obj, int highestPrice, String highestSDK) {
        SplashAD ad = (SplashAD) obj;
        HashMap<String, Object> map = new HashMap<>();
        map.put("winPrice", highestPrice);
        map.put("lossReason", 1);
        // The winning SDK's name is converted to a platform id by AdTrackUtils.getPlatformType
        // before the loss is reported.
        map.put("adnId", AdTrackUtils.getPlatformType(highestSDK));

        ad.sendLossNotification(map);
        Logger.e("ssAd-SplashLoadManager", "广点通开屏广告竞价失败 " + map);
    }

    @Override
    public String getGDTEcpm(Object ad) {
        SplashAD splashAD = (SplashAD) ad;
        // The numeric ECPM becomes text, so 350 is returned as "350".
        return String.valueOf(splashAD.getECPM());
    }

    @Override
    public void biddingKSSuccess(CacheData cacheData, int price) {
        KsSplashScreenAd ad = (KsSplashScreenAd) cacheData.getAd();
        // A win is reported only by setting the bid ECPM on the ad itself; no losing price is
        // sent.
        ad.setBidEcpm(price);
        Logger.e("ssAd-SplashLoadManager", "快手竞价成功 = " + price);
    }

    @Override
    public void biddingKSFail(Object obj, int winPrice) {
        KsSplashScreenAd ad = (KsSplashScreenAd) obj;
        // A loss is reported as an exposure failure that carries the winning price.
        AdExposureFailedReason failedReason = new AdExposureFailedReason();
        failedReason.winEcpm = winPrice;
        int reason = 2;
        ad.reportAdExposureFailed(reason, failedReason);
        Logger.e("ssAd-SplashLoadManager", "快手开屏广告竞价失败 " + winPrice);
    }

    @Override
    public String getKSEcpm(Object ad) {
        KsSplashScreenAd splashAD = (KsSplashScreenAd) ad;
        return String.valueOf(splashAD.getECPM());
    }

    @Override
    public void biddingSigMobSuccess(CacheData cacheData, int highestLossPrice) {
        WindSplashAD ad = (WindSplashAD) cacheData.getAd();
        HashMap<String, Object> map = new HashMap<>();
        // The win notice carries this ad's cached price, the highest losing price and a fixed
        // currency of CNY.
        map.put("AUCTION_PRICE", cacheData.getPrice());
        map.put("HIGHEST_LOSS_PRICE", highestLossPrice);
        map.put("CURRENCY", "CNY");

        ad.sendWinNotificationWithInfo(map);
        Logger.e("ssAd-SplashLoadManager", "sigmob竞价成功 = " + map);
    }

    @Override
    public void biddingSigMobFail(Object obj, int winPrice, String advertiserCode) {
        WindSplashAD ad = (WindSplashAD) obj;
        HashMap<String, Object> map = new HashMap<>();
        map.put("AUCTION_PRICE", winPrice);
        map.put("CURRENCY", "CNY");
        map.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode());
        // The loss reason is the SDK's low-price code, and the advertiser code is mapped through
        // AdTrackUtils.getAdvertiserCode.
        map.put("ADN_ID", AdTrackUtils.getAdvertiserCode(advertiserCode));
        ad.sendLossNotificationWithInfo(map);
        Logger.e("ssAd-SplashLoadManager", "SigMob开屏广告竞价失败 " + map);
    }

    @Override
    public String getSigMobEcpm(Object ad) {
        WindSplashAD splashAD = (WindSplashAD) ad;
        // Returned as the SDK gives it, with no String.valueOf conversion as the other getters
        // use.
        return splashAD.getEcpm();
    }
}
