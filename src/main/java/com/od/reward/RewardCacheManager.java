package com.od.reward;

import com.kc.openset.OSETBaseListener;
import com.kc.openset.OnVerifyResultListener;
import com.kc.openset.ad.BaseAdCache;
import com.kc.openset.ad.BaseAdFactory;
import com.kc.openset.ad.CacheData;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.sigmob.windad.WindAdBiddingLossReason;
import com.sigmob.windad.rewardVideo.WindRewardVideoAd;
import com.od.crypto.AdTrackUtils;
import com.od.log.Logger;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class RewardCacheManager extends BaseAdCache {

    public static volatile RewardCacheManager instance;

    public static RewardCacheManager getInstance() {
        if (instance == null) {
            synchronized (RewardCacheManager.class) {
                if (instance == null) {
                    instance = new RewardCacheManager();
                }
            }
        }
        return instance;
    }

    @Override
    public BaseAdFactory createAdFactory() {
        BaseAdFactory.Builder builder = new RewardAdFactory.RewardAdFactoryBuilder();
        builder.isServiceReward = mIsServiceReward;
        builder.adLoadListener = adLoadListener;
        SoftReference<OSETBaseListener> osetBaseListener = this.osetBaseListener;
        BaseAdFactory.Builder listenerBuilder = builder.setOSetBaseListener(osetBaseListener == null ? null : osetBaseListener.get());
        listenerBuilder.posId = mPosId;
        listenerBuilder.userId = mUserId;
        listenerBuilder.isVerify = mIsVerify;
        return listenerBuilder.build();
    }

    @Override
    public int getAdType() {
        return 4;
    }

    /**
     * 是否移除GroMoreSdk
     * @return true = 移除，false = 不移除
     */
    @Override
    public boolean isRemoveGroMoreSdk() {
        return true;
    }

    /**
     * 是否移除TencentSdk
     * @return true = 移除，false = 不移除
     */
    @Override
    public boolean isRemoveTencentSdk() {
        return false;
    }


    @Override
    public void verify(String key, OnVerifyResultListener onVerifyResultListener) {
        super.verify(key, onVerifyResultListener);
    }

    @Override
    public void biddingGDTSuccess(CacheData cacheData, int price) {
        HashMap<String, Object> gdtiVar = new HashMap<>();
        RewardVideoAD videoAD = (RewardVideoAD) cacheData.getAd();
        gdtiVar.put("expectCostPrice", cacheData.getPrice());
        gdtiVar.put("highestLossPrice", price);
        videoAD.sendWinNotification(gdtiVar);
        Logger.e("ssAd-RewardCacheManager", "广点通竞价成功 = " + gdtiVar);
    }

    @Override
    public void biddingGDTFail(Object ad, int price, String source) {
        HashMap<String, Object> gdtiVar = new HashMap<>();
        RewardVideoAD videoAD = (RewardVideoAD) ad;
        gdtiVar.put("winPrice", price);
        gdtiVar.put("lossReason", 1);
        gdtiVar.put("", AdTrackUtils.getPlatformType(source));
        videoAD.sendLossNotification(gdtiVar);
        Logger.e("ssAd-RewardCacheManager", "" + gdtiVar);
    }

    @Override
    public void biddingSigMobSuccess(CacheData cacheData, int price) {
        HashMap<String, Object> sigMobVar = new HashMap<>();
        WindRewardVideoAd wRewardVideoAd = (WindRewardVideoAd) cacheData.getAd();
        sigMobVar.put("AUCTION_PRICE", cacheData.getPrice());//设置候选人的价格
        sigMobVar.put("HIGHEST_LOSS_PRICE", price);//如果赢了，广告的次高预算
        sigMobVar.put("CURRENCY", "");//设置货币单位
        wRewardVideoAd.sendWinNotificationWithInfo(sigMobVar);
        Logger.e("ssAd-RewardCacheManager", "" + sigMobVar);
    }

    @Override
    public void biddingSigMobFail(Object ad, int price, String source) {
        HashMap<String, Object> sigMobVar = new HashMap<>();
        WindRewardVideoAd wRewardVideoAd = (WindRewardVideoAd) ad;
        sigMobVar.put("AUCTION_PRICE", price);//候选人的价格
        sigMobVar.put("CURRENCY", "");//设置货币单位
        sigMobVar.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode());//设置竞价失败的原因
        sigMobVar.put("", AdTrackUtils.getAdvertiserCode(source));//在竞价中胜利的广告
        wRewardVideoAd.sendLossNotificationWithInfo(sigMobVar);
        Logger.e("ssAd-RewardCacheManager", "" + sigMobVar);
    }

    @Override
    public void biddingKSSuccess(CacheData cacheData, int price) {
        KsRewardVideoAd mKsFullScreenVideoAd = (KsRewardVideoAd) cacheData.getAd();
        mKsFullScreenVideoAd.setBidEcpm(price);
        Logger.e("ssAd-RewardCacheManager", "快手竞价成功 = " + price);
    }

    @Override
    public void biddingKSFail(Object ad, int price) {
        KsRewardVideoAd mKsFullScreenVideoAd = (KsRewardVideoAd) ad;
        AdExposureFailedReason ksInoFlowVar = new AdExposureFailedReason();
        ksInoFlowVar.winEcpm = price;
        mKsFullScreenVideoAd.reportAdExposureFailed(2, ksInoFlowVar);
        Logger.e("ssAd-RewardCacheManager", "" + price);
    }

    @Override
    public String getSigMobEcpm(Object ad) {
        WindRewardVideoAd wRewardVideoAd = (WindRewardVideoAd) ad;
        return wRewardVideoAd.getEcpm();
    }

    @Override
    public String getGDTEcpm(Object ad) {
        RewardVideoAD videoAD = (RewardVideoAD) ad;
        return String.valueOf(videoAD.getECPM());
    }

    @Override
    public String getKSEcpm(Object ad) {
        KsRewardVideoAd mKsFullScreenVideoAd = (KsRewardVideoAd) ad;
        return String.valueOf(mKsFullScreenVideoAd.getECPM());
    }
}
