// Stand-in for the GDT (Tencent) ad SDK (not served by a registry): plain ad views and dialogs, no network I/O.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.GdtStandIn;

import standin.AdStandIn;

/** Empty until the ad is received; then it shows the ad and reports exposure once attached. */
public class UnifiedBannerView extends FrameLayout {
    private final String codeId;
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String codeId, UnifiedBannerADListener listener) {
        super(activity);
        this.codeId = codeId;
        this.listener = listener;
    }

    public void loadAD() {
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (AdStandIn.noAd(codeId)) {
                    listener.onNoAD(GdtStandIn.noAdError());
                    return;
                }
                listener.onADReceive();
                GdtStandIn.fill(UnifiedBannerView.this, codeId, new Runnable() {
                    @Override
                    public void run() {
                        listener.onADClicked();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        listener.onADClosed();
                    }
                });
                AdStandIn.whenShown(UnifiedBannerView.this, new Runnable() {
                    @Override
                    public void run() {
                        listener.onADExposure();
                    }
                });
            }
        });
    }

    /** The stand-in never refreshes. */
    public void setRefresh(int seconds) {
    }

    /** No download is ever started, so the listener is never asked. */
    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }

    public void destroy() {
        removeAllViews();
    }
}
