// Stand-in for the GDT (Tencent) ad SDK (not served by a registry): plain ad views and dialogs, no network I/O.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.GdtStandIn;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.AdStandIn;

/** The interstitial and the full-screen forms behave alike. */
public class UnifiedInterstitialAD {
    /** The win and loss notices this ad got, in order. */
    public final List<Map<String, Object>> winNotices = new ArrayList<>();
    public final List<Map<String, Object>> lossNotices = new ArrayList<>();

    private final String codeId;
    private final UnifiedInterstitialADListener listener;
    private UnifiedInterstitialMediaListener mediaListener;
    private boolean loaded;
    private Dialog dialog;

    public UnifiedInterstitialAD(Activity activity, String codeId, UnifiedInterstitialADListener listener) {
        this.codeId = codeId;
        this.listener = listener;
    }

    public void loadAD() {
        load();
    }

    public void loadFullScreenAD() {
        load();
    }

    private void load() {
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (AdStandIn.noAd(codeId)) {
                    listener.onNoAD(GdtStandIn.noAdError());
                    return;
                }
                loaded = true;
                listener.onADReceive();
                listener.onVideoCached();
            }
        });
    }

    public void show(Activity activity) {
        open(activity);
    }

    public void showFullScreenAD(Activity activity) {
        open(activity);
    }

    private void open(Activity activity) {
        dialog = GdtStandIn.showDialog(activity, codeId, new Runnable() {
            @Override
            public void run() {
                listener.onADClicked();
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (mediaListener != null) {
                    mediaListener.onVideoComplete();
                }
                listener.onADClosed();
            }
        });
        listener.onADOpened();
        listener.onADExposure();
        if (mediaListener != null) {
            mediaListener.onVideoStart();
        }
    }

    public boolean isValid() {
        return loaded;
    }

    public int getECPM() {
        return GdtStandIn.price(codeId);
    }

    /** No download is ever started, so the listener is never asked. */
    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }

    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void setVideoOption(VideoOption option) {
    }

    public void close() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void destroy() {
        loaded = false;
    }

    /**
     * Here the notice is only added to winNotices, and sendLossNotification below only adds to
     * lossNotices. The real GDT SDK's bidding calls report the result to its ad server instead.
     */
    public void sendWinNotification(Map<String, Object> notice) {
        winNotices.add(notice);
    }

    public void sendLossNotification(Map<String, Object> notice) {
        lossNotices.add(notice);
    }
}
