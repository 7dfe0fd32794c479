/*
 * Relays full-screen video interaction events from the ByteDance SDK as an insert ad. Show, bar
 * click and close each upload tracking with the insert ad type on the callback thread. Each then
 * posts the matching host callback to the loader's mainHandler. Skip and completion are only
 * logged.
 */
package com.od.ad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.kc.openset.OSETListener;
import com.kc.openset.ad.SortBean;
import com.od.log.Logger;

public class TTFullScreenInteractionListener implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    public final Context context;
    public final OSETListener listener;
    public final TtAdLoader loader;
    public final String posId;
    public final SortBean sortBean;

    public TTFullScreenInteractionListener(TtAdLoader ttAdLoader, Context context, String posId, SortBean sortBean, OSETListener listener) {
        this.loader = ttAdLoader;
        this.context = context;
        this.posId = posId;
        this.sortBean = sortBean;
        this.listener = listener;
    }

    // Events go to the loader's listener as it is when they fire: BaseAdCache.setOSETAdListener
    // hands a later host listener on through setOnSetVideoListener.
    @Override
    public void onAdClose() {
        Logger.log("TTSDK", "bindFullVideoListener-onAdClose");
        // Close notifies the listener but does not call removeListener, unlike the splash and
        // reward listeners.
        this.loader.closeTrackLogUpLoad(this.context, this.posId, "chuanshanjia", this.loader.userId, this.sortBean, this.loader.getInsertAdType());
        this.loader.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loader.listener != null) {
                    loader.listener.onClose();
                }
            }
        });
    }

    @Override
    public void onAdShow() {
        Logger.log("TTSDK", "bindFullVideoListener-onAdShow");
        // The impression upload is sent before the host onShow is posted.
        this.loader.impTrackLogUpLoad(this.context, this.posId, "chuanshanjia", this.loader.userId, this.sortBean, this.loader.getInsertAdType());
        this.loader.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loader.listener != null) {
                    loader.listener.onShow();
                }
            }
        });
    }

    @Override
    public void onAdVideoBarClick() {
        Logger.log("TTSDK", "bindFullVideoListener-onAdVideoBarClick");
        // A tap on the video bar is the only event uploaded and reported as a click.
        this.loader.clickTrackLogUpLoad(this.context, this.posId, "chuanshanjia", this.loader.userId, this.sortBean, this.loader.getInsertAdType());
        this.loader.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loader.listener != null) {
                    loader.listener.onClick();
                }
            }
        });
    }

    @Override
    public void onSkippedVideo() {
        // A skip sends no close upload; the close is recorded only when onAdClose follows.
        Logger.log("TTSDK", "bindFullVideoListener-onSkippedVideo");
    }

    @Override
    public void onVideoComplete() {
        Logger.log("TTSDK", "bindFullVideoListener-onVideoComplete");
    }
}
