package com.od.ad;

public class FullVideoCloseTask implements Runnable {
    public final FullVideoListener owner;
    public FullVideoCloseTask(FullVideoListener mOwner){
        owner = mOwner;
    }

    /**
     * SigMob (owner.owner null): always passes an empty string. Listeners are not cleared on close.
     */
    @Override
    public void run() {
        if (owner.owner == null) {
            owner.videoListener.onClose("");
            return;
        }
        if (owner.listener!=null){
            // The close reason passed to the caller is always the empty string.
            owner.listener.onClose("");
        }
    }
}
