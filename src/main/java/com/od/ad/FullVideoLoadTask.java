package com.od.ad;

public class FullVideoLoadTask implements Runnable {
    public final FullVideoListener owner;
    public FullVideoLoadTask(FullVideoListener mOwner){
        owner = mOwner;
    }

    /**
     * SigMob (owner.owner null): the success upload is made here on the UI thread. loadListener
     * then hears of the load before videoListener, which must not be null.
     */
    @Override
    public void run() {
        if (owner.owner == null) {
            owner.sigMobOwner.requestSuccessLogUpLoad(owner.activity.getApplicationContext(), owner.slotKey, "sigmob", owner.sigMobOwner.userId, owner.bean, owner.sigMobOwner.getFullVideoAdType());
            owner.loadListener.onLoad("sigmob");
            owner.videoListener.onLoad();
            return;
        }
        owner.owner.requestSuccessLogUpLoad(owner.activity.getApplicationContext(),owner.sdkPosId, "baidu",owner.owner.userId, owner.sortBean,owner.owner.getFullVideoAdType());

        // The loader chain hears onLoad first, with the platform name. Then the optional caller
        // listener is notified.
        owner.mLoadListener.onLoad("baidu");
        if (owner.listener!=null){
            owner.listener.onLoad();
        }
    }
}
