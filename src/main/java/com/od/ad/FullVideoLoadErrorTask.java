/*
 * Runnable that handles a Sigmob interstitial load error for a FullVideoListener. When run, it
 * uploads a request-error log through the listener's SigMobAdLoader with the full-video ad type,
 * logs the ad key, code and message, and then calls the load listener's onerror.
 */
package com.od.ad;

import com.od.log.Logger;
import com.sigmob.windad.WindAdError;

public class FullVideoLoadErrorTask implements Runnable {

    public final FullVideoListener fullVideoListener;
    public final WindAdError windAdError;

    public FullVideoLoadErrorTask(FullVideoListener fullVideoListener, WindAdError windAdError) {
        this.fullVideoListener = fullVideoListener;
        this.windAdError = windAdError;
    }

    @Override
    public void run() {
        // The error code is sent as text by joining it with an empty string, so code 500 is sent
        // as "500". The upload runs before onerror is called.
        fullVideoListener.sigMobOwner.requestErrorLogUpLoad(fullVideoListener.activity.getApplicationContext(), fullVideoListener.slotKey, "sigmob", fullVideoListener.sigMobOwner.userId, fullVideoListener.bean, fullVideoListener.sigMobOwner.getFullVideoAdType(), windAdError.getErrorCode() + "");
        Logger.error("SigMobSDK","showFullVideo-onInterstitialAdClosed 广告位id="+fullVideoListener.adKey+"---code:E "+windAdError.getErrorCode()+"---message:"+windAdError.getMessage());
        fullVideoListener.loadListener.onerror();
    }

}
