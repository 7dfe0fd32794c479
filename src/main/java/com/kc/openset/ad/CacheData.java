/*
 * Holds one ad that a cache has loaded and not yet shown. It keeps the BaseSdk that can show it,
 * the network's ad object, the network name, the request and ad ids, its price and whether it came
 * from bidding. Only price and cacheTime can change after construction.
 */
package com.kc.openset.ad;

import com.kc.openset.sdk.BaseSdk;

/**
 * One loaded ad kept by a cache: the loader that shows it, the network's ad object and its price.
 */
public class CacheData {
    private final BaseSdk sdk;
    private final Object ad;
    private final String adCompanyType;
    private final String requestId;
    private final String adid;
    /**
     * Not final, unlike the fields above, so setPrice can change it after the ad is cached.
     */
    private int price;
    private final boolean bidding;
    /**
     * Wall-clock milliseconds, stamped at construction and changeable only through setCacheTime.
     */
    private long cacheTime;

    public CacheData(BaseSdk sdk, Object ad, String adCompanyType, String requestId, String adid, int price, boolean bidding) {
        this.sdk = sdk;
        this.ad = ad;
        this.adCompanyType = adCompanyType;
        this.requestId = requestId;
        this.adid = adid;
        this.price = price;
        this.bidding = bidding;
        this.cacheTime = System.currentTimeMillis();
    }

    public BaseSdk getSdk() {
        return sdk;
    }

    public Object getAd() {
        return ad;
    }

    public String getAdCompanyType() {
        return adCompanyType;
    }

    public String getAdid() {
        return adid;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public boolean isBidding() {
        return bidding;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    @Override
    public String toString() {
        // requestId appears only in this text; no getter returns it.
        return "CacheData{company=" + adCompanyType + ", requestId=" + requestId + ", adid=" + adid
                + ", price=" + price + ", bidding=" + bidding + ", cacheTime=" + cacheTime + "}";
    }
}
