/*
 * Handles a native express (information) load failure on the UI thread. It uploads an error
 * carrying the numeric code as text, logs the code and message, and then calls the load listener's
 * onerror.
 */
package com.od.ad;

import com.od.log.LogStringBuilder;

public class InformationFailTask implements Runnable {
    public final InformationListener owner;
    public final int code;
    public final String message;
    public InformationFailTask(InformationListener mOwner, int code, String message){
        owner = mOwner;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        owner.owner.requestErrorLogUpLoad(owner.activity.getApplicationContext(),owner.sdkPosId,"baidu",owner.owner.userId,owner.sortBean,owner.owner.getInformationAdType(),String.valueOf(code));
        // The code follows "---code:BD" directly, so code 5 logs as "---code:BD5---message:"
        // followed by the message.
        LogStringBuilder.appendAndLog(LogStringBuilder.create("showInformation-onNativeFail 广告位id=").append(owner.mAdId).append("---code:BD").append(code).append("---message:"), message, "BDSDK");
        owner.mLoadListener.onerror();
    }
}
