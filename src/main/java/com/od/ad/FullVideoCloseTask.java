package com.od.ad;

public class FullVideoCloseTask implements Runnable {
    public final FullVideoListener owner;
    public FullVideoCloseTask(FullVideoListener mOwner){
        owner = mOwner;
    }

    @Override
    public void run() {
        if (owner.listener!=null){
            // The close reason passed to the caller is always the empty string.
            owner.listener.onClose("");
        }
    }
}
