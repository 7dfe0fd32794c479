package com.od.ad;

import com.kc.openset.ad.CacheData;

public class SplashLoadSuccessTask implements Runnable {

    public final SigMobSplashListener splashListener;
    public final CacheData cacheData ;

    public SplashLoadSuccessTask(SigMobSplashListener splashListener, CacheData cacheData) {
        this.splashListener = splashListener;
        this.cacheData = cacheData;
    }

    /**
     * cacheListener is held by the splash listener itself, so it still fires after
     * removeListener. It must not be null.
     */
    @Override
    public void run() {
        splashListener.cacheListener.onSuccess(cacheData);
    }

}
