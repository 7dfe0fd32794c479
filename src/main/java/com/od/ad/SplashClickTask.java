package com.od.ad;

public class SplashClickTask implements Runnable {
    public final SplashListener owner;
    public final SigMobSplashListener splashListener;
    public SplashClickTask(SplashListener mOwner){
        owner = mOwner;
        splashListener = null;
    }

    public SplashClickTask(SigMobSplashListener splashListener) {
        this.splashListener = splashListener;
        owner = null;
    }

    /**
     * SigMob: the click is forwarded only if a listener is still set. Listeners stay set afterwards.
     */
    @Override
    public void run() {
        if (owner == null) {
            if(splashListener.owner.listener != null) splashListener.owner.listener.onClick();
            return;
        }
        // A click that arrives after the listener was cleared is dropped.
        if (owner.owner.listener!=null){
            owner.owner.listener.onClick();
        }
    }
}
