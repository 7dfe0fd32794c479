package com.od.ad;

public class SplashClickTask implements Runnable {

    public final SigMobSplashListener splashListener;

    public SplashClickTask(SigMobSplashListener splashListener) {
        this.splashListener = splashListener;
    }

    /**
     * The click is forwarded only if a listener is still set. Listeners stay set afterwards.
     */
    @Override
    public void run() {
        if(splashListener.owner.listener != null) splashListener.owner.listener.onClick();
    }

}
