package com.od.ad;

public class FullVideoClickTask implements Runnable {

    public final FullVideoListener fullVideoListener;

    public FullVideoClickTask(FullVideoListener fullVideoListener) {
        this.fullVideoListener = fullVideoListener;
    }

    /**
     * Forwards the click on the UI thread. The click upload was already made on the callback
     * thread.
     */
    @Override
    public void run() {
        fullVideoListener.videoListener.onClick();
    }

}
