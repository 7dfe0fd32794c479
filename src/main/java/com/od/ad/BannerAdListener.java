/*
 * Relays banner ad events from the DSP callback interface to the app's listener, and records a
 * tracking upload through the shared loader for each event. Every upload passes the same slot id
 * and sortBean, plus the loader's sdkName, userId and banner ad type. Click and close uploads run
 * on the calling thread before the app listener is posted to the UI thread, while error and show
 * uploads run inside the posted task. onLoadSuccess is empty, so only onShow reports success.
 */
package com.od.ad;

import android.app.Activity;

import com.kc.openset.OSETListener;
import com.kc.openset.ad.SortBean;
import com.kc.openset.listener.SDKItemLoadListener;
import com.kc.openset.sdk.dsp.util.ODListener;
import com.od.log.LogStringBuilder;
import com.od.log.Logger;

public class BannerAdListener implements ODListener {


    public final OpenDspAdLoader loader;
    public final Activity activity;
    public final String slotId;
    public final SortBean sortBean;
    /**
     * May be null; every forwarding step checks it before calling.
     */
    public final OSETListener listener;
    public final String adId;
    /**
     * Used only on failure, through onerror in onNo; may be null.
     */
    public final SDKItemLoadListener loadListener;

    public BannerAdListener(OpenDspAdLoader loader, Activity activity, String slotId, SortBean sortBean, OSETListener listener, String adId, SDKItemLoadListener loadListener) {
        this.loader = loader;
        this.activity = activity;
        this.slotId = slotId;
        this.sortBean = sortBean;
        this.listener = listener;
        this.adId = adId;
        this.loadListener = loadListener;
    }

    @Override
    public void onClick() {
        Logger.e("OpenDspSDK", "showBanner-onClick");
        loader.clickTrackLogUpLoad(activity.getApplicationContext(), slotId, loader.sdkName, loader.userId, sortBean, loader.getBannerAdType());
        // The app callback is posted with runOnUiThread so app code can touch views whichever
        // thread delivered the event.
        activity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onClick();
                        }
                    }
                }
        );

    }

    @Override
    public void onClose() {
        Logger.e("OpenDspSDK", "showBanner-onClose");
        loader.closeTrackLogUpLoad(activity.getApplicationContext(), slotId, loader.sdkName, loader.userId, sortBean, loader.getBannerAdType());
        activity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onClose();
                        }
                    }
                }
        );

    }

    @Override
    public void onLoadSuccess() {

    }

    @Override
    public void onNo(int code, String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The numeric code is sent as text, so code 204 is uploaded as "204".
                loader.requestErrorLogUpLoad(activity.getApplicationContext(), slotId, loader.sdkName, loader.userId, sortBean, loader.getBannerAdType(), String.valueOf(code));
                // Appends the message to the built text and logs it under the given tag
                LogStringBuilder.log(LogStringBuilder.builder("showBanner-onNo 广告位id=").append(adId)
                        .append("---code:S ").append(code).append("---message:"), message, "OpenDspSDK");
                // Errors go only to loadListener, and the app's OSETListener is not told of a
                // failed load.
                if (loadListener != null) {
                    loadListener.onerror();
                }
            }
        });
    }

    @Override
    public void onShow() {
        Logger.e("OpenDspSDK", "showBanner-onShow");
        activity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        // Success is recorded at show time, then the impression upload follows,
                        // and both finish before the app hears onShow.
                        loader.requestSuccessLogUpLoad(activity, slotId, loader.sdkName, loader.userId, sortBean, loader.getBannerAdType());
                        loader.impTrackLogUpLoad(activity.getApplicationContext(), slotId, loader.sdkName, loader.userId, sortBean, loader.getBannerAdType());
                        if (listener != null) {
                            listener.onShow();
                        }
                    }
                }
        );

    }

}
