/*
 * Bridges the Pangle full-screen video ad callbacks to the publisher's OSETVideoListener. Show,
 * bar click and close each first upload a tracking event through the TtAdLoader, tagged with the
 * position id, network name, user id and ranking entry. Each then posts the matching listener call
 * to the activity's UI thread. Video completion only notifies the listener, and a skip is only
 * logged.
 */
package com.od.ad;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.kc.openset.OSETVideoListener;
import com.kc.openset.ad.SortBean;
import com.od.log.Logger;

public class ChuanshanjiaFullVideoListener implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {

    public final SortBean sortBean;
    public final OSETVideoListener listener;
    public final Activity activity;

    public final TtAdLoader sdk;
    public final String posId;

    public ChuanshanjiaFullVideoListener(TtAdLoader sdk, Activity activity, String posId, SortBean sortBean
            , OSETVideoListener listener) {
        this.sdk = sdk;
        this.activity = activity;
        this.posId = posId;
        this.sortBean = sortBean;
        this.listener = listener;
    }

    /**
     * A single show event yields both onShow and onVideoStart, in that order, inside one runnable.
     */
    @Override
    public void onAdShow() {
        Logger.info("TTSDK", "bindFullVideoListener-onAdShow");
        sdk.impTrackLogUpLoad(activity.getApplicationContext(), posId, "chuanshanjia", sdk.userId, sortBean, sdk.getFullVideoAdType());
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onShow();
                listener.onVideoStart();
            }
        });
    }

    @Override
    public void onAdVideoBarClick() {
        Logger.info("TTSDK", "bindFullVideoListener-onAdVideoBarClick");
        sdk.clickTrackLogUpLoad(activity.getApplicationContext(), posId, "chuanshanjia", sdk.userId, sortBean, sdk.getFullVideoAdType());
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onClick();
            }
        });
    }

    /**
     * The close passes an empty string, as onVideoEnd below does, so no reward key reaches the
     * listener for full-screen video.
     */
    @Override
    public void onAdClose() {
        Logger.info("TTSDK", "bindFullVideoListener-onAdClose");
        sdk.closeTrackLogUpLoad(activity.getApplicationContext(), posId, "chuanshanjia", sdk.userId, sortBean, sdk.getFullVideoAdType());
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onClose("");
            }
        });
    }

    @Override
    public void onVideoComplete() {
        Logger.info("TTSDK", "bindFullVideoListener-onVideoComplete");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onVideoEnd("");
            }
        });
    }

    /**
     * A skip sends no tracking event and makes no listener call here.
     */
    @Override
    public void onSkippedVideo() {
        Logger.info("TTSDK", "bindFullVideoListener-onSkippedVideo");
    }
}
