/*
 * Reports a Baidu full-screen video load failure on the UI thread. It uploads the error with the
 * message, logs it and then calls the load listener's onerror. It relies on the Baidu half of
 * FullVideoListener, so owner.owner must be non-null.
 */
package com.od.ad;

import com.od.log.LogStringBuilder;

public class FullVideoFailTask implements Runnable {
    public final FullVideoListener owner;
    public final String msg;
    public FullVideoFailTask(FullVideoListener mOwner,String msg){
        owner = mOwner;
        this.msg = msg;
    }

    @Override
    public void run() {
        // String.valueOf turns a null message into the text "null" rather than failing.
        owner.owner.requestErrorLogUpLoad(owner.activity.getApplicationContext(),owner.sdkPosId,"baidu",owner.owner.userId,owner.sortBean,owner.owner.getFullVideoAdType(),String.valueOf(msg));
        LogStringBuilder.appendAndLog(LogStringBuilder.create("loadFullScreen-onAdFailed 广告位id=").append(owner.mAdId).append("---code:BD"), msg, "BDSDK");
        owner.mLoadListener.onerror();
    }
}
