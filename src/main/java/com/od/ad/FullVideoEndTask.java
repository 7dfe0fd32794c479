/*
 * Runnable that tells the FullVideoListener's video listener that playback ended, passing an empty
 * string.
 */
package com.od.ad;

public class FullVideoEndTask implements Runnable {

    public final FullVideoListener fullVideoListener;

    public FullVideoEndTask(FullVideoListener fullVideoListener) {
        this.fullVideoListener = fullVideoListener;
    }

    @Override
    public void run() {
        fullVideoListener.videoListener.onVideoEnd("");
    }

}
