package com.od.ad;

import com.od.log.LogStringBuilder;

public class InformationFailTask implements Runnable {
    public final InformationListener owner;
    public final int i;
    public final String s;
    public InformationFailTask(InformationListener mOwner, int i, String s){
        owner = mOwner;
        this.i = i;
        this.s = s;
    }

    @Override
    public void run() {
        // Uploads the numeric code as text and logs the code with the message. It then signals the
        // loader chain through onerror.
        owner.owner.requestErrorLogUpLoad(owner.activity.getApplicationContext(),owner.sdkPosId,"baidu",owner.owner.userId,owner.sortBean,owner.owner.getInformationAdType(),String.valueOf(i));
        LogStringBuilder.appendAndLog(LogStringBuilder.create("showInformation-onNativeFail 广告位id=").append(owner.mAdId).append("---code:BD").append(i).append("---message:"), s, "BDSDK");
        owner.mLoadListener.onerror();
    }
}
