package com.od.ad;

public class SplashShowTask implements Runnable {

    public final SigMobSplashListener splashListener;

    public SplashShowTask(SigMobSplashListener splashListener) {
        this.splashListener = splashListener;
    }

    /**
     * Runs on the main thread. The listener may already have been cleared by removerListener,
     * hence the null check.
     */
    @Override
    public void run() {
        if(splashListener.owner.listener != null) splashListener.owner.listener.onShow();
    }

}
