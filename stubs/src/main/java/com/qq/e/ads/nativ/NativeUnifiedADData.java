// Stand-in for the GDT (Tencent) ad SDK (not served by a registry): plain ad views and dialogs, no network I/O.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.GdtStandIn;

import java.util.List;

import standin.AdStandIn;

public class NativeUnifiedADData {
    private final String codeId;
    private NativeADEventListener listener;

    NativeUnifiedADData(String codeId) {
        this.codeId = codeId;
    }

    /**
     * Shows the ad in the container, which then reports click when tapped and exposure once
     * attached. The layout params and view lists are not used.
     */
    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params,
                             List<View> clickViews, List<View> creativeViews) {
        GdtStandIn.fill(container, codeId, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onADClicked();
                }
            }
        }, null);
        AdStandIn.whenShown(container, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onADExposed();
                }
            }
        });
    }

    /** No download is ever started, so the listener is never asked. */
    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }

    /** The stand-in's ads hold no video, so no media events come. */
    public void bindMediaView(MediaView view, VideoOption option, NativeADMediaListener listener) {
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.listener = listener;
    }
}
