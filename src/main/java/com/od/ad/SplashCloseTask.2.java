package com.od.ad;

public class SplashCloseTask implements Runnable {

    public final SigMobSplashListener splashListener;

    public SplashCloseTask(SigMobSplashListener splashListener) {
        this.splashListener = splashListener;
    }

    /**
     * Close ends the splash. The listener is told if still set, then both listener fields are
     * cleared.
     */
    @Override
    public void run() {
        if(splashListener.owner.listener != null) splashListener.owner.listener.onClose();
        splashListener.owner.removerListener();
    }

}
