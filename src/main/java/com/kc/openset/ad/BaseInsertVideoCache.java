package com.kc.openset.ad;

import com.od.reward.InsertAdCache;

/**
 * The host's insert ad: setPosId gives the cache, on which the listener, loads and shows are set.
 */
public abstract class BaseInsertVideoCache {

    /**
     * Delegates to InsertAdCache.getInstance(); chain the listener and showAd on the returned
     * cache.
     */
    public BaseAdCache setPosId(String posId) {
        return InsertAdCache.getInstance().setPosId(posId);
    }
}
