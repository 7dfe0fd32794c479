package com.kc.openset.ad;

/**
 * How a loader tells the cache that one ad of a group loaded or failed.
 */
public interface AdLoadCacheListener {
    void onSuccess(CacheData cacheData);

    /**
     * @param key the failed bean's SortBean.getKey()
     */
    void onFail(String requestId, String key);

    /**
     * The whole request ran out of time; it is keyed by requestId alone, with no bean key.
     */
    void onTimeOut(String requestId);
}
