package com.od.ad;

public class FullVideoLoadTask implements Runnable {
    public final FullVideoListener owner;
    public FullVideoLoadTask(FullVideoListener mOwner){
        owner = mOwner;
    }

    @Override
    public void run() {
        owner.owner.requestSuccessLogUpLoad(owner.activity.getApplicationContext(),owner.sdkPosId, "baidu",owner.owner.mUserId, owner.sortBean,owner.owner.getFullVideoAdType());

        // The loader chain hears onLoad first, with the platform name. Then the optional caller
        // listener is notified.
        owner.mLoadListener.onLoad("baidu");
        if (owner.listener!=null){
            owner.listener.onLoad();
        }
    }
}
