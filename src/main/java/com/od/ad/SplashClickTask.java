package com.od.ad;

public class SplashClickTask implements Runnable {
    public final SplashListener owner;
    public SplashClickTask(SplashListener mOwner){
        owner = mOwner;
    }

    @Override
    public void run() {
        // A click that arrives after the listener was cleared is dropped.
        if (owner.owner.mListener!=null){
            owner.owner.mListener.onClick();
        }
    }
}
