package com.od.ad;

public class FullVideoClickTask implements Runnable {
    public final FullVideoListener owner;
    public FullVideoClickTask(FullVideoListener mOwner){
        owner = mOwner;
    }

    @Override
    public void run() {
        // The listener is optional. With a null listener, the click is dropped.
        if (owner.listener!=null){
            owner.listener.onClick();
        }
    }
}
