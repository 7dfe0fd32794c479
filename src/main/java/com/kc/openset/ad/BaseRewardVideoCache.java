package com.kc.openset.ad;

import com.kc.openset.OnVerifyResultListener;
import com.od.reward.RewardCacheManager;

/**
 * The host's reward video: setPosId gives the cache, on which the listener, loads and shows are set.
 */
public abstract class BaseRewardVideoCache {

    /**
     * Delegates to RewardCacheManager.getInstance(); chain the listener, load and show on the
     * returned cache.
     */
    public BaseAdCache setPosId(String posId) {
        return RewardCacheManager.getInstance().setPosId(posId);
    }

    /**
     * Asks the platform whether a reward key that the listener got is genuine.
     */
    public void verify(String key, OnVerifyResultListener listener) {
        RewardCacheManager.getInstance().verify(key, listener);
    }
}
