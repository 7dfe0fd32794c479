/*
 * Adapts the full-screen video callbacks of ODVideoListener to the app's OSETVideoListener and to
 * an SDKItemLoadListener, reporting load, error, impression, click and close through the
 * OpenDspAdLoader's upload methods under its sdkName and userId. Each forward to the app runs on
 * the activity's UI thread via runOnUiThread. Click and close upload their log before posting,
 * while load, error and show upload inside the posted task. onLoadSuccess and onVideoSkip forward
 * nothing.
 */
package com.od.ad;

import android.app.Activity;

import com.kc.openset.OSETVideoListener;
import com.kc.openset.ad.SortBean;
import com.kc.openset.listener.SDKItemLoadListener;
import com.kc.openset.sdk.dsp.util.ODVideoListener;
import com.od.log.Logger;

public class FullScreenAdListener implements ODVideoListener {

    public final OpenDspAdLoader loader;
    public final Activity activity;
    /**
     * The app-facing callback target; it is called without a null check, so it must be non-null.
     */
    public final OSETVideoListener videoListener;
    public final String placementId;
    public final SortBean sortBean;
    /**
     * Told of load success with the sdkName, or of failure through onerror.
     */
    public final SDKItemLoadListener loadListener;
    public final String slotId;

    public FullScreenAdListener(OpenDspAdLoader loader, Activity activity, OSETVideoListener videoListener, String placementId, SortBean sortBean, SDKItemLoadListener loadListener, String slotId) {
        this.loader = loader;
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
        // Uploads use the application context rather than the activity itself.
        loader.clickTrackLogUpLoad(activity.getApplicationContext(), placementId, loader.sdkName, loader.userId, sortBean, loader.getFullVideoAdType());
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
        loader.closeTrackLogUpLoad(activity.getApplicationContext(), placementId, loader.sdkName, loader.userId, sortBean, loader.getFullVideoAdType());
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Close and video-end are forwarded with an empty string as their argument, where
                // RewardAdListener passes a signed request id.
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
                loader.requestSuccessLogUpLoad(activity.getApplicationContext(), placementId, loader.sdkName, loader.userId, sortBean, loader.getFullVideoAdType());
                // The load listener is told first, with the sdkName, and then the app's video
                // listener receives onLoad.
                loadListener.onLoad(loader.sdkName);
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
                // The int code is turned into its decimal string for the error log, e.g. 40001
                // becomes "40001".
                loader.requestErrorLogUpLoad(activity.getApplicationContext(), placementId, loader.sdkName, loader.userId, sortBean, loader.getFullVideoAdType(), String.valueOf(code));
                Logger.e("OpenDspSDK", "showFullScreen-onNo 广告位id=" + slotId + "---code:"+"S "+code+"---message:"+message);
                // onerror carries no code, and the app's videoListener is not told of this
                // failure.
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
                loader.impTrackLogUpLoad(activity.getApplicationContext(), placementId, loader.sdkName, loader.userId, sortBean, loader.getFullVideoAdType());
                // After the impression upload, a show reaches the app as onShow followed by
                // onVideoStart.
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
        // A skip is only logged: no upload and no listener call.
        Logger.e("OpenDspSDK", "showFullScreen-onVideoSkip");
    }
}
