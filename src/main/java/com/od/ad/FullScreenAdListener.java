package com.od.ad;

import android.app.Activity;

import com.kc.openset.OSETVideoListener;
import com.kc.openset.ad.SortBean;
import com.kc.openset.listener.SDKItemLoadListener;
import com.kc.openset.sdk.dsp.util.ODVideoListener;
import com.od.log.Logger;

/**
 * Bridges the video callbacks of one full-screen ad to the caller's listeners and uploads a
 * tracking log at each stage. Every caller callback is posted to the activity's UI thread.
 */
public class FullScreenAdListener implements ODVideoListener {

    public final BannerAdInfo adInfo;
    public final Activity activity;
    public final OSETVideoListener videoListener;
    public final String placementId;
    public final SortBean sortBean;
    public final SDKItemLoadListener loadListener;
    public final String slotId;

    public FullScreenAdListener(BannerAdInfo adInfo, Activity activity, OSETVideoListener videoListener, String placementId, SortBean sortBean, SDKItemLoadListener loadListener, String slotId) {
        this.adInfo = adInfo;
        this.activity = activity;
        this.videoListener = videoListener;
        this.placementId = placementId;
        this.sortBean = sortBean;
        this.loadListener = loadListener;
        this.slotId = slotId;
    }

    @Override
    public void onClick() {
        Logger.e("OpenDspSDK", "showFullScreen-onClick");
        // The click log is uploaded on the calling thread. Only the caller's callback is posted.
        adInfo.clickTrackLogUpLoad(activity.getApplicationContext(), placementId, adInfo.sdkName, adInfo.userId, sortBean, adInfo.getFullVideoAdType());
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                videoListener.onClick();
            }
        });
    }

    @Override
    public void onClose() {
        Logger.e("OpenDspSDK", "showFullScreen-onClose");
        adInfo.closeTrackLogUpLoad(activity.getApplicationContext(), placementId, adInfo.sdkName, adInfo.userId, sortBean, adInfo.getFullVideoAdType());
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                videoListener.onClose("");
            }
        });
    }

    @Override
    public void onLoad() {
        Logger.e("OpenDspSDK", "showFullScreen-onLoad");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The success log, the load listener and the video listener run in order in one UI
                // task. The loader therefore hears of the load before the caller does.
                adInfo.requestSuccessLogUpLoad(activity.getApplicationContext(), placementId, adInfo.sdkName, adInfo.userId, sortBean, adInfo.getFullVideoAdType());
                loadListener.onLoad(adInfo.sdkName);
                videoListener.onLoad();
            }
        });
    }

    @Override
    public void onLoadSuccess() {
    }

    @Override
    public void onNo(int code,  String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The error code is sent as its decimal string, so code 3 becomes "3".
                adInfo.requestErrorLogUpLoad(activity.getApplicationContext(), placementId, adInfo.sdkName, adInfo.userId, sortBean, adInfo.getFullVideoAdType(), String.valueOf(code));
                Logger.e("OpenDspSDK", "showFullScreen-onNo 广告位id=" + slotId + "---code:"+"S "+code+"---message:"+message);
                // Only the load listener is told of the failure. The video listener gets no
                // callback.
                loadListener.onerror();
            }
        });
    }

    @Override
    public void onShow() {
        Logger.e("OpenDspSDK", "showFullScreen-onShow");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adInfo.impTrackLogUpLoad(activity.getApplicationContext(), placementId, adInfo.sdkName, adInfo.userId, sortBean, adInfo.getFullVideoAdType());
                // One show event is reported to the caller as both a show and a video start.
                videoListener.onShow();
                videoListener.onVideoStart();
            }
        });
    }

    @Override
    public void onVideoEnd() {
        Logger.e("OpenDspSDK", "showFullScreen-onVideoEnd");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                videoListener.onVideoEnd("");
            }
        });
    }

    @Override
    public void onVideoSkip() {
        // A skip is only logged. Nothing is uploaded or forwarded.
        Logger.e("OpenDspSDK", "showFullScreen-onVideoSkip");
    }
}
