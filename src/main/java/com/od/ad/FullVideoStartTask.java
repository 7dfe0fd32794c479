/*
 * Runnable that reports video start to the FullVideoListener's video listener, calling onShow
 * first and then onVideoStart.
 */
package com.od.ad;

public class FullVideoStartTask implements Runnable {

    public final FullVideoListener fullVideoListener;

    public FullVideoStartTask(FullVideoListener fullVideoListener) {
        this.fullVideoListener = fullVideoListener;
    }

    @Override
    public void run() {
        fullVideoListener.videoListener.onShow();
        fullVideoListener.videoListener.onVideoStart();
    }

}
