package com.od.ad;

public class FullVideoCloseTask implements  Runnable {

    public final FullVideoListener fullVideoListener;

    public FullVideoCloseTask(FullVideoListener fullVideoListener) {
        this.fullVideoListener = fullVideoListener;
    }

    /**
     * Always passes an empty string. Listeners are not cleared on close.
     */
    @Override
    public void run() {
        fullVideoListener.videoListener.onClose("");
    }

}
