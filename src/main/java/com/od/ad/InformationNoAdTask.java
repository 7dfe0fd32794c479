/*
 * Handles a no-fill result for a native express request on the UI thread. It uploads an error
 * carrying the code, logs it and calls the load listener's onerror. Its logging call passes
 * "showInformation-onNoAd" where InformationFailTask passes "BDSDK".
 */
package com.od.ad;

import com.od.log.LogStringBuilder;

public class InformationNoAdTask implements Runnable {
    public final InformationListener owner;
    public final int code;
    public final String message;
    public InformationNoAdTask(InformationListener mOwner, int code, String message){
        owner = mOwner;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        owner.owner.requestErrorLogUpLoad(owner.activity.getApplicationContext(),owner.sdkPosId,"baidu",owner.owner.userId,owner.sortBean,owner.owner.getInformationAdType(),String.valueOf(code));
        LogStringBuilder.appendAndLog(LogStringBuilder.create("广告位id=").append(owner.mAdId).append("---code:BD").append(code).append("---message:"), message, "showInformation-onNoAd");
        owner.mLoadListener.onerror();
    }
}
