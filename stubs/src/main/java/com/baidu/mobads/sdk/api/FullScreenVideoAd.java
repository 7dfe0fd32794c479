// Stand-in for the Baidu ad SDK (not served by a registry): plain ad views and dialogs, no network I/O.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.View;

import standin.AdStandIn;

/**
 * Full-screen video ad: a dialog on the Activity it was created with.
 */
public class FullScreenVideoAd {
    private final Context context;
    private final String codeId;
    private final FullScreenVideoAdListener listener;
    private boolean ready;

    public FullScreenVideoAd(Context context, String codeId, FullScreenVideoAdListener listener) {
        this.context = context;
        this.codeId = codeId;
        this.listener = listener;
    }

    public void load() {
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (AdStandIn.noAd(codeId)) {
                    listener.onAdFailed(StandIn.NO_AD_MESSAGE);
                    return;
                }
                ready = true;
                listener.onAdLoaded();
                listener.onVideoDownloadSuccess();
            }
        });
    }

    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        StandIn.showDialog(context, "Baidu full-screen video " + codeId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.playCompletion();
                listener.onAdClose(1f);
            }
        });
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
            }
        });
    }

    public interface FullScreenVideoAdListener {
        void onAdShow();

        void onAdClick();

        /**
         * @param playScale share of the video played, 1 when it ran to the end
         */
        void onAdClose(float playScale);

        void onAdFailed(String message);

        void onAdLoaded();

        void playCompletion();

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onAdSkip(float playScale);
    }
}
