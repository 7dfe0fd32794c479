/*
 * Handles the dislike dialog of a ByteDance express banner. Only a selection has an effect: it
 * uploads close tracking, then on the activity's UI thread empties the container, notifies the
 * host and destroys the ad. Cancel and show events are only logged.
 */
package com.od.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kc.openset.OSETListener;
import com.kc.openset.ad.SortBean;
import com.od.log.Logger;

public class TTBannerDislikeListener implements TTAdDislike.DislikeInteractionCallback {
    public final Activity activity;
    public final TTNativeExpressAd bannerAd;
    public final ViewGroup container;
    public final TtAdLoader loader;
    public final OSETListener listener;
    public final String posId;
    public final SortBean sortBean;

    public TTBannerDislikeListener(TtAdLoader ttAdLoader, Activity activity, String posId, SortBean sortBean, ViewGroup container, OSETListener listener, TTNativeExpressAd bannerAd) {
        this.loader = ttAdLoader;
        this.activity = activity;
        this.posId = posId;
        this.sortBean = sortBean;
        this.container = container;
        this.listener = listener;
        this.bannerAd = bannerAd;
    }

    @Override
    public void onCancel() {
        Logger.log("TTSDK", "bindBannerDislike-onCancel");
    }

    @Override
    public void onSelected(int position, String value, boolean enforce) {
        Logger.log("TTSDK", "bindBannerDislike-onSelected");
        // A dislike selection is uploaded as a close, using the application context.
        this.loader.closeTrackLogUpLoad(this.activity.getApplicationContext(), this.posId, "chuanshanjia", this.loader.userId, this.sortBean, this.loader.getBannerAdType());
        // This runs through the activity rather than the loader's handler; if the caller is
        // already on the UI thread, the Runnable runs at once.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same order as a banner close: the views go first, then the host onClose, then
                // destroy releases the ad.
                TTBannerDislikeListener.this.container.removeAllViews();
                if (TTBannerDislikeListener.this.listener != null) {
                    TTBannerDislikeListener.this.listener.onClose();
                }
                TTBannerDislikeListener.this.bannerAd.destroy();
            }
        });
    }

    @Override
    public void onShow() {
        Logger.log("TTSDK", "bindBannerDislike-onShow");
    }
}
