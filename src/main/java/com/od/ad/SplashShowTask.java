package com.od.ad;

public class SplashShowTask implements Runnable {
    public final SplashListener owner;
    public SplashShowTask(SplashListener mOwner){
        owner = mOwner;
    }

    @Override
    public void run() {
        // mListener may already have been cleared by removerListener.
        if (owner.owner.mListener!=null){
            owner.owner.mListener.onShow();
        }
    }
}
