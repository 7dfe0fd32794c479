package com.od.ad;

public class SplashShowTask implements Runnable {
    public final SplashListener owner;
    public final SigMobSplashListener splashListener;
    public SplashShowTask(SplashListener mOwner){
        owner = mOwner;
        splashListener = null;
    }

    public SplashShowTask(SigMobSplashListener splashListener) {
        this.splashListener = splashListener;
        owner = null;
    }

    /**
     * Runs on the main thread. The listener may already have been cleared by removeListener,
     * hence the null checks.
     */
    @Override
    public void run() {
        if (owner == null) {
            if(splashListener.owner.listener != null) splashListener.owner.listener.onShow();
            return;
        }
        // listener may already have been cleared by removeListener.
        if (owner.owner.listener!=null){
            owner.owner.listener.onShow();
        }
    }
}
