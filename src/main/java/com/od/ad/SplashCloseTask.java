package com.od.ad;

public class SplashCloseTask implements Runnable {
    public final SplashListener owner;
    public SplashCloseTask(SplashListener mOwner){
        owner = mOwner;
    }

    @Override
    public void run() {
        if (owner.owner.mListener!=null){
            owner.owner.mListener.onClose();
        }
        // Listeners are cleared after onClose because the splash is finished.
        owner.owner.removerListener();
    }
}
