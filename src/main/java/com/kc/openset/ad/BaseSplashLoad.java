package com.kc.openset.ad;

import android.view.ViewGroup;

import com.od.reward.SplashAdCache;

/**
 * The host's splash: the container it is shown in, then position, listener and showAd(activity)
 * on the cache.
 */
public abstract class BaseSplashLoad {

    /**
     * Delegates to SplashAdCache.getInstance(); chain posId, listener and showAd on the returned
     * cache.
     */
    public BaseAdCache setContainer(ViewGroup container) {
        return SplashAdCache.getInstance().setContainer(container);
    }
}
