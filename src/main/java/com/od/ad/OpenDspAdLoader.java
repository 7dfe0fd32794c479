/*
 * Implements the BaseSdk contract for the opendsp network. It stores the user id that the
 * listeners read for their log uploads, treats any non-null cached object as usable regardless of
 * cacheTime, and shows a cached object by casting it to ODRewardVideo.
 */
package com.od.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.kc.openset.OSETBaseListener;
import com.kc.openset.OSETVideoListener;
import com.kc.openset.sdk.BaseSdk;
import com.kc.openset.sdk.dsp.reward.ODFullScreenVideo;
import com.kc.openset.sdk.dsp.reward.ODRewardVideo;
import com.od.log.Logger;

public class OpenDspAdLoader extends BaseSdk {
    /**
     * showFullScreenAd does nothing while this is null.
     */
    public ODFullScreenVideo fullScreenVideo;


    public String userId;//用户id
    /**
     * Passed as the network name in every upload and load callback of FullScreenAdListener and
     * InformationAdListener.
     */
    public String sdkName = "opendsp";

    public OpenDspAdLoader() {
        new Handler(Looper.getMainLooper());
    }

    public void showFullScreenAd(final Activity activity) {
        Logger.e("OpenDspSDK", "showFullAd 进入方法");
        if (fullScreenVideo != null) {
            fullScreenVideo.showAd(activity);
        }
    }


    @Override
    public BaseSdk setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    @Override
    public boolean isUsable(Object object, long cacheTime) {
        return object != null;
    }

    @Override
    public boolean showCacheAd(Activity activity, Object object, long cacheTime) {
        if (object != null) {
            // The cached object must be an ODRewardVideo; any other non-null type throws
            // ClassCastException.
            ODRewardVideo rewardVideo = (ODRewardVideo) object;
            rewardVideo.showAd(activity);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void removeListener() {

    }

    @Override
    public void setOnSetVideoListener(OSETBaseListener videoListener) {
        if (videoListener instanceof OSETVideoListener){
            OSETVideoListener listener = (OSETVideoListener) videoListener;
        }
    }
}
