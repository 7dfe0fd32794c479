/*
 * On the UI thread, uploads the Baidu full-screen impression, then calls onShow followed by
 * onVideoStart on the caller's listener if one was given.
 */
package com.od.ad;

public class FullVideoShowTask implements Runnable {
    public final FullVideoListener owner;
    public FullVideoShowTask(FullVideoListener mOwner){
        owner = mOwner;
    }

    @Override
    public void run() {
        owner.owner.impTrackLogUpLoad(owner.activity.getApplicationContext(),owner.sdkPosId, "baidu",owner.owner.userId,owner.sortBean,owner.owner.getFullVideoAdType());
        if (owner.listener!=null){
            owner.listener.onShow();
            owner.listener.onVideoStart();
        }
    }
}
