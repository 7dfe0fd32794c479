package com.od.ad;

public class SplashCloseTask implements Runnable {
    public final SplashListener owner;
    public final SigMobSplashListener splashListener;
    public SplashCloseTask(SplashListener mOwner){
        owner = mOwner;
        splashListener = null;
    }

    public SplashCloseTask(SigMobSplashListener splashListener) {
        this.splashListener = splashListener;
        owner = null;
    }

    /**
     * SigMob: close ends the splash. The listener is told if still set, then both listener fields
     * are cleared.
     */
    @Override
    public void run() {
        if (owner == null) {
            if(splashListener.owner.listener != null) splashListener.owner.listener.onClose();
            splashListener.owner.removeListener();
            return;
        }
        if (owner.owner.listener!=null){
            owner.owner.listener.onClose();
        }
        // Listeners are cleared after onClose because the splash is finished.
        owner.owner.removeListener();
    }
}
