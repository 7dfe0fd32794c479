package com.od.ad;

public class FullVideoClickTask implements Runnable {
    public final FullVideoListener owner;
    public FullVideoClickTask(FullVideoListener mOwner){
        owner = mOwner;
    }

    /**
     * SigMob (owner.owner null): forwards the click on the UI thread. The click upload was
     * already made on the callback thread.
     */
    @Override
    public void run() {
        if (owner.owner == null) {
            owner.videoListener.onClick();
            return;
        }
        // The listener is optional. With a null listener, the click is dropped.
        if (owner.listener!=null){
            owner.listener.onClick();
        }
    }
}
