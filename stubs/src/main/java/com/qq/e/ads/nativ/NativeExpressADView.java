// Stand-in for the GDT (Tencent) ad SDK (not served by a registry): plain ad views and dialogs, no network I/O.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.GdtStandIn;

import standin.AdStandIn;

public class NativeExpressADView extends FrameLayout {
    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, String codeId, NativeExpressAD.NativeExpressADListener adListener) {
        super(context);
        this.listener = adListener;
        GdtStandIn.fill(this, codeId, new Runnable() {
            @Override
            public void run() {
                listener.onADClicked(NativeExpressADView.this);
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onADClosed(NativeExpressADView.this);
            }
        });
    }

    public AdData getBoundData() {
        return new AdData();
    }

    /** Reports render success on the main looper, and exposure once the view is attached. */
    public void render() {
        // Rendering never fails here, so onRenderFail never comes; the real SDK reports it when
        // rendering fails.
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                listener.onRenderSuccess(NativeExpressADView.this);
            }
        });
        AdStandIn.whenShown(this, new Runnable() {
            @Override
            public void run() {
                listener.onADExposure(NativeExpressADView.this);
            }
        });
    }

    /** No download is ever started, so the listener is never asked. */
    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }

    /** The stand-in's ads hold no video, so no media events come. */
    public void setMediaListener(NativeExpressMediaListener listener) {
    }

    public void destroy() {
        removeAllViews();
    }

    public static class AdData {
        /** 1: a picture-and-text ad; the stand-in has no video ads. */
        public int getAdPatternType() {
            return 1;
        }
    }
}
