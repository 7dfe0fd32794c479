/*
 * Runnable posted on a splash show error. It passes the error code as text and the message to the
 * owner's OSETListener, but only if one is set. It then clears the owner's listeners in either
 * case.
 */
package com.od.ad;

import com.sigmob.windad.WindAdError;

public class SplashShowErrorTask implements Runnable {

    public final SigMobSplashListener splashListener;
    public final WindAdError windAdError;

    public SplashShowErrorTask(SigMobSplashListener splashListener, WindAdError windAdError) {
        this.splashListener = splashListener;
        this.windAdError = windAdError;
    }

    @Override
    public void run() {
        if(splashListener.owner.listener != null) splashListener.owner.listener.onError(String.valueOf(windAdError.getErrorCode()),windAdError.getMessage());
        splashListener.owner.removeListener();
    }

}
