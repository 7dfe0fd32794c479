/*
 * Runnable posted on splash load failure. It tells the cache listener the failed request id and ad
 * key, then clears the owner's show listeners.
 */
package com.od.ad;

public class SplashLoadFailTask implements Runnable {

    public final SigMobSplashListener splashListener;

    public SplashLoadFailTask(SigMobSplashListener splashListener) {
        this.splashListener = splashListener;
    }

    @Override
    public void run() {
        splashListener.cacheListener.onFail(splashListener.requestId,splashListener.adKey);
        splashListener.owner.removeListener();
    }

}
