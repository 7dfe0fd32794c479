/*
 * Runnable that handles a Sigmob interstitial play error for a FullVideoListener. When run, it
 * uploads a request-error log with the full-video ad type through the SigMobAdLoader, logs the ad
 * key, code and message, and finally calls the load listener's onerror.
 */
package com.od.ad;

import com.od.log.Logger;
import com.sigmob.windad.WindAdError;

public class FullVideoPlayErrorTask implements Runnable {

    public final FullVideoListener fullVideoListener;
    public final WindAdError windAdError;

    public FullVideoPlayErrorTask(FullVideoListener fullVideoListener, WindAdError windAdError) {
        this.fullVideoListener = fullVideoListener;
        this.windAdError = windAdError;
    }

    @Override
    public void run() {
        // The numeric code is turned into text by appending an empty string, so code 500 is
        // uploaded as "500".
        fullVideoListener.sigMobOwner.requestErrorLogUpLoad(fullVideoListener.activity.getApplicationContext(), fullVideoListener.slotKey, "sigmob", fullVideoListener.sigMobOwner.userId, fullVideoListener.bean, fullVideoListener.sigMobOwner.getFullVideoAdType(), windAdError.getErrorCode() + "");
        Logger.error("SigMobSDK","showFullVideo-onInterstitialAdClosed 广告位id="+fullVideoListener.adKey+"---code:E "+windAdError.getErrorCode()+"---message:"+windAdError.getMessage());
        fullVideoListener.loadListener.onerror();
    }

}
