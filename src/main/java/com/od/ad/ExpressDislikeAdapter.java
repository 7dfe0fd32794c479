/*
 * Handles the dislike dialog of an express information ad. When the user picks a reason, the close
 * is tracked through the owning TtAdLoader, and then the app listener is asked on the UI thread to
 * remove the ad's express view. Showing or cancelling the dialog only logs. All state is fixed at
 * construction.
 */
package com.od.ad;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kc.openset.OSETInformationListener;
import com.kc.openset.ad.SortBean;
import com.od.log.Logger;

public class ExpressDislikeAdapter implements TTAdDislike.DislikeInteractionCallback {

    public final TtAdLoader owner;
    public final Activity activity;
    public final String posId;
    public final SortBean sortBean;
    public final OSETInformationListener listener;
    public final TTNativeExpressAd expressAd;

    public ExpressDislikeAdapter(TtAdLoader owner,
                                 Activity activity,
                                 String posId,
                                 SortBean sortBean,
                                 OSETInformationListener listener,
                                 TTNativeExpressAd expressAd) {
        this.owner = owner;
        this.activity = activity;
        this.posId = posId;
        this.sortBean = sortBean;
        this.listener = listener;
        this.expressAd = expressAd;
    }

    @Override
    public void onShow() {
        Logger.e("TTSDK", "bindInformationDislike-onShow");
    }

    @Override
    public void onSelected(int position, String value, boolean enforce) {
        Logger.e("TTSDK", "bindInformationDislike-onSelected");
        // The close is recorded with the owner's userId as it stands when the reason is picked,
        // together with the loader's information ad type.
        owner.closeTrackLogUpLoad(
                activity.getApplicationContext(),
                posId,
                "chuanshanjia",
                owner.userId,
                sortBean,
                owner.getInformationAdType()
        );

        // Delivery goes through the stored activity, not a handler on the owner, so it needs that
        // activity. runOnUiThread runs the task at once if the SDK already calls back on the UI
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onClose(expressAd.getExpressAdView());
            }
        });
    }

    @Override
    public void onCancel() {
        Logger.e("TTSDK", "bindInformationDislike-onCancel");
    }

}
