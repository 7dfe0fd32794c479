/*
 * On the main thread, reports the splash failure by request id and key, then clears the loader's
 * listeners.
 */
package com.od.ad;

public class SplashFailTask implements Runnable {
    public final SplashListener owner;
    public SplashFailTask(SplashListener mOwner){
        owner = mOwner;
    }

    @Override
    public void run() {
        owner.listener.onFail(owner.mRequestId,owner.sortBean.getKey());
        owner.owner.removeListener();
    }
}
