package com.od.ad;

public class FullVideoLoadTask implements Runnable {

    public final FullVideoListener fullVideoListener;

    public FullVideoLoadTask(FullVideoListener fullVideoListener) {
        this.fullVideoListener = fullVideoListener;
    }

    /**
     * The success upload is made here on the UI thread. loadListener then hears of the load before
     * videoListener, which must not be null.
     */
    @Override
    public void run() {
        fullVideoListener.owner.requestSuccessLogUpLoad(fullVideoListener.activity.getApplicationContext(), fullVideoListener.slotKey, "sigmob", fullVideoListener.owner.userId, fullVideoListener.bean, fullVideoListener.owner.getFullVideoAdType());
        fullVideoListener.loadListener.onLoad("sigmob");
        fullVideoListener.videoListener.onLoad();

    }

}
