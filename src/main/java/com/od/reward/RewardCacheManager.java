/*
 * Holds the reward-ad cache as a lazily created singleton and supplies its reward-specific
 * overrides: a RewardAdFactory configured from the cache's current fields, the ad type value and
 * per-network bidding hooks. The bidding hooks cast the cached ad object to the Tencent, Sigmob or
 * Kuaishou reward type and report a win or a loss price to that network. The ecpm getters read
 * each network's price back as a string.
 */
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

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance; the
     * lock is taken only while the field is still null.
     */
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
        // A new factory is built on every call, so settings changed on this cache since the last
        // call reach the next factory.
        BaseAdFactory.Builder builder = new RewardAdFactory.RewardAdFactoryBuilder();
        builder.isServiceReward = mIsServiceReward;
        builder.adLoadListener = adLoadListener;
        // The listener is held softly and may be absent or already cleared; in both cases null is
        // passed to the builder.
        SoftReference<OSETBaseListener> osetBaseListener = this.osetBaseListener;
        // The remaining fields are set on the builder returned by setOSetBaseListener, and that
        // builder is the one whose build() result is returned.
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

    /**
     * Each ad argument in these hooks must be the network's own reward type, or the cast throws
     * ClassCastException. Example: a cached price of 500 and a price argument of 300 send
     * expectCostPrice=500 and highestLossPrice=300.
     */
    @Override
    public void biddingGDTSuccess(CacheData cacheData, int price) {
        HashMap<String, Object> map = new HashMap<>();
        RewardVideoAD videoAD = (RewardVideoAD) cacheData.getAd();
        map.put("expectCostPrice", cacheData.getPrice());
        map.put("highestLossPrice", price);
        videoAD.sendWinNotification(map);
        Logger.e("ssAd-RewardCacheManager", "广点通竞价成功 = " + map);
    }

    @Override
    public void biddingGDTFail(Object ad, int price, String source) {
        HashMap<String, Object> map = new HashMap<>();
        // On loss, price is the winner's price and is sent as winPrice, with lossReason fixed at 1
        // and the source mapped by AdTrackUtils.getPlatformType.
        RewardVideoAD videoAD = (RewardVideoAD) ad;
        map.put("winPrice", price);
        map.put("lossReason", 1);
        map.put("", AdTrackUtils.getPlatformType(source));
        videoAD.sendLossNotification(map);
        Logger.e("ssAd-RewardCacheManager", "" + map);
    }

    @Override
    public void biddingSigMobSuccess(CacheData cacheData, int price) {
        HashMap<String, Object> map = new HashMap<>();
        WindRewardVideoAd wRewardVideoAd = (WindRewardVideoAd) cacheData.getAd();
        map.put("AUCTION_PRICE", cacheData.getPrice());//设置候选人的价格
        map.put("HIGHEST_LOSS_PRICE", price);//如果赢了，广告的次高预算
        map.put("CURRENCY", "");//设置货币单位
        wRewardVideoAd.sendWinNotificationWithInfo(map);
        Logger.e("ssAd-RewardCacheManager", "" + map);
    }

    @Override
    public void biddingSigMobFail(Object ad, int price, String source) {
        HashMap<String, Object> map = new HashMap<>();
        // Sigmob loss report: the price argument is sent as AUCTION_PRICE with the low-price loss
        // reason and the source mapped by AdTrackUtils.getAdvertiserCode.
        WindRewardVideoAd wRewardVideoAd = (WindRewardVideoAd) ad;
        map.put("AUCTION_PRICE", price);//候选人的价格
        map.put("CURRENCY", "");//设置货币单位
        map.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode());//设置竞价失败的原因
        map.put("", AdTrackUtils.getAdvertiserCode(source));//在竞价中胜利的广告
        wRewardVideoAd.sendLossNotificationWithInfo(map);
        Logger.e("ssAd-RewardCacheManager", "" + map);
    }

    @Override
    public void biddingKSSuccess(CacheData cacheData, int price) {
        KsRewardVideoAd ksRewardVideoAd = (KsRewardVideoAd) cacheData.getAd();
        // Kuaishou only receives the price argument as the bid ecpm; unlike Tencent and Sigmob, no
        // map is built and the cached price is not sent.
        ksRewardVideoAd.setBidEcpm(price);
        Logger.e("ssAd-RewardCacheManager", "快手竞价成功 = " + price);
    }

    @Override
    public void biddingKSFail(Object ad, int price) {
        KsRewardVideoAd ksRewardVideoAd = (KsRewardVideoAd) ad;
        AdExposureFailedReason reason = new AdExposureFailedReason();
        reason.winEcpm = price;
        // The price argument reaches Kuaishou as winEcpm inside the failure reason, reported with
        // code 2.
        ksRewardVideoAd.reportAdExposureFailed(2, reason);
        Logger.e("ssAd-RewardCacheManager", "" + price);
    }

    @Override
    public String getSigMobEcpm(Object ad) {
        WindRewardVideoAd wRewardVideoAd = (WindRewardVideoAd) ad;
        // Sigmob already returns a string; the Tencent and Kuaishou getters below convert a number
        // with String.valueOf, e.g. 1200 becomes "1200".
        return wRewardVideoAd.getEcpm();
    }

    @Override
    public String getGDTEcpm(Object ad) {
        RewardVideoAD videoAD = (RewardVideoAD) ad;
        return String.valueOf(videoAD.getECPM());
    }

    @Override
    public String getKSEcpm(Object ad) {
        KsRewardVideoAd ksRewardVideoAd = (KsRewardVideoAd) ad;
        return String.valueOf(ksRewardVideoAd.getECPM());
    }
}
