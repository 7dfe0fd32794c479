/*
 * Delivers the prepared Baidu splash cache entry to the listener's onSuccess on the main thread;
 * the listener must be non-null.
 */
package com.od.ad;

import com.kc.openset.ad.CacheData;

public class SplashSuccessTask implements Runnable {
    public final SplashListener owner;
    public final CacheData cacheData;
    public SplashSuccessTask(SplashListener mOwner,CacheData mCacheData){
        owner = mOwner;
        cacheData = mCacheData;
    }

    @Override
    public void run() {
        owner.listener.onSuccess(cacheData);
    }
}
