/*
 * Single shared cache for interstitial ads on top of BaseAdCache: it supplies the factory that
 * loads the ads and the bidding hooks it overrides for each platform. createAdFactory copies the
 * cache's position, user, verify and listener settings into an InsertAdFactory.Builder. The
 * bidding hooks cast the stored ad object to that platform's interstitial class and report win or
 * loss prices to its SDK. getGDTEcpm and getKSEcpm read prices back as strings.
 */
package com.od.reward;

import com.kc.openset.OSETBaseListener;
import com.kc.openset.ad.BaseAdCache;
import com.kc.openset.ad.BaseAdFactory;
import com.kc.openset.ad.CacheData;
import com.od.crypto.AdTrackUtils;
import com.od.log.Logger;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class InsertAdCache extends BaseAdCache {

    @Override
    public int getAdType() {
        return 2;
    }

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    public volatile static InsertAdCache instance;

    public static InsertAdCache getInstance() {
        if (instance == null) {
            synchronized (InsertAdCache.class) {
                if (instance == null) {
                    instance = new InsertAdCache();
                }
            }

        }
        return instance;
    }

    @Override
    public boolean isRemoveTencentSdk() {
        return true;
    }

    @Override
    public boolean isRemoveGroMoreSdk() {
        return false;
    }

    @Override
    public BaseAdFactory createAdFactory() {
        BaseAdFactory.Builder builder = new InsertAdFactory.Builder();
        builder.isServiceReward = mIsServiceReward;
        builder.adLoadListener = adLoadListener;
        SoftReference<OSETBaseListener> osetBaseListener = this.osetBaseListener;
        // The listener is held only through a SoftReference; if it has been cleared, the factory
        // is built with a null listener.
        BaseAdFactory.Builder factoryBuilder = builder.setOSetBaseListener(osetBaseListener == null ? null : osetBaseListener.get());
        factoryBuilder.posId = mPosId;
        factoryBuilder.userId = mUserId;
        factoryBuilder.isVerify = mIsVerify;
        return factoryBuilder.build();
    }

    @Override
    public void biddingGDTSuccess(CacheData cacheData, int highestLossPrice) {
        HashMap<String, Object> map = new HashMap<>();
        // cacheData must hold a UnifiedInterstitialAD; any other ad object throws
        // ClassCastException here.
        UnifiedInterstitialAD ad = (UnifiedInterstitialAD) cacheData.getAd();
        // The win notice carries this ad's own price as the expected cost and the best losing bid,
        // for example price 500 with highestLossPrice 300.
        map.put("expectCostPrice", cacheData.getPrice());
        map.put("highestLossPrice", highestLossPrice);
        ad.sendWinNotification(map);
        Logger.e("BaseInsertCache", "广点通竞价成功 = " + map);
    }

    @Override
    public void biddingGDTFail(Object ad, int highestPrice, String highestAdFrom) {
        HashMap<String, Object> map = new HashMap<>();
        UnifiedInterstitialAD interstitialAD = (UnifiedInterstitialAD) ad;
        // The loss notice carries the winning price and the winner's platform type, mapped from
        // highestAdFrom by AdTrackUtils.
        map.put("winPrice", highestPrice);
        map.put("lossReason", 1);
        map.put("", AdTrackUtils.getPlatformType(highestAdFrom));
        interstitialAD.sendLossNotification(map);
        Logger.debug("BaseInsertCache", "" + map);
    }

    @Override
    public void biddingKSSuccess(CacheData cacheData, int price) {
        KsInterstitialAd adData = (KsInterstitialAd) cacheData.getAd();
        // On a win, the ad is given its bid price through setBidEcpm.
        adData.setBidEcpm(price);
        Logger.e("BaseInsertCache", "快手竞价成功 = " + price);
    }

    @Override
    public void biddingKSFail(Object ad, int itemEcpm) {
        KsInterstitialAd interstitialAd = (KsInterstitialAd) ad;
        AdExposureFailedReason reason = new AdExposureFailedReason();
        // The loss is reported with the winning eCPM stored in the AdExposureFailedReason.
        reason.winEcpm = itemEcpm;
        interstitialAd.reportAdExposureFailed(2, reason);
        Logger.debug("BaseInsertCache", "" + itemEcpm);
    }

    @Override
    public void biddingSigMobSuccess(CacheData cacheData, int highestLossPrice) {
    }

    @Override
    public void biddingSigMobFail(Object ad, int winPrice, String platform) {
    }


    @Override
    public String getGDTEcpm(Object ad) {
        // The int eCPM from the SDK is returned as its decimal string, so 1200 becomes "1200".
        int ecpm;
        UnifiedInterstitialAD interstitialAD = (UnifiedInterstitialAD) ad;
        ecpm = interstitialAD.getECPM();
        return String.valueOf(ecpm);
    }

    @Override
    public String getKSEcpm(Object ad) {
        KsInterstitialAd interstitialAd = (KsInterstitialAd) ad;
        int ecpm = interstitialAd.getECPM();
        return String.valueOf(ecpm);
    }

    @Override
    public String getSigMobEcpm(Object ad) {

        return null;
    }

}
