/*
 * Handles the dislike dialog of a GroMore native ad. Picking a reason uploads a close-tracking
 * record through the owning GroMoreAdLoader, then posts to the owner's main handler a request that
 * the app remove the ad's express view. Show, cancel and refuse only log.
 */
package com.od.ad;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.bytedance.msdk.api.v2.GMDislikeCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.kc.openset.OSETInformationListener;
import com.kc.openset.ad.SortBean;
import com.od.log.Logger;

public class NativeDislikeAdapter implements GMDislikeCallback {

    public final GroMoreAdLoader owner;
    public final Activity activity;
    public final String posId;
    public final SortBean sortBean;
    public final OSETInformationListener listener;
    public final GMNativeAd nativeAd;

    public NativeDislikeAdapter(GroMoreAdLoader owner, Activity activity, String posId, SortBean sortBean, OSETInformationListener listener, GMNativeAd nativeAd) {
        this.owner = owner;
        this.activity = activity;
        this.posId = posId;
        this.sortBean = sortBean;
        this.listener = listener;
        this.nativeAd = nativeAd;
    }

    @Override
    public void onShow() {
        Logger.e("GroMoreSDK", "bindInformationDislike-onShow");
    }

    @Override
    public void onSelected(int position, @Nullable String value) {
        Logger.e("GroMoreSDK", "bindInformationDislike-onSelected");
        // The owner's userId is read at selection time, with the network label "gromore" and the
        // loader's information ad type.
        owner.closeTrackLogUpLoad(
                activity.getApplicationContext(),
                posId,
                "gromore",
                owner.userId,
                sortBean,
                owner.getInformationAdType()
        );
        // Posting to the main-looper handler means the close reaches the app after the tracking
        // call has been made, on the UI thread.
        owner.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Uses the listener given at construction, not a field that removeListener could
                // clear. The app is asked to remove the ad's express view.
                listener.onClose(nativeAd.getExpressView());
            }
        });
    }

    @Override
    public void onCancel() {
        Logger.e("GroMoreSDK", "bindInformationDislike-onCancel");
    }

    @Override
    public void onRefuse() {
        // A refusal is only logged, with no tracking and no app callback.
        Logger.e("GroMoreSDK", "bindInformationDislike-onRefuse");
    }
}
