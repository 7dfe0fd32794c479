// Stand-in for the GDT (Tencent) ad SDK (not served by a registry): plain ad views and dialogs, no network I/O.
package com.qq.e.ads.splash;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.util.GdtStandIn;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.AdStandIn;

public class SplashAD {
    /** The win and loss notices this ad got, in order. */
    public final List<Map<String, Object>> winNotices = new ArrayList<>();
    public final List<Map<String, Object>> lossNotices = new ArrayList<>();

    private final String codeId;
    private final SplashADListener listener;
    private boolean loaded;

    public SplashAD(Context context, String codeId, SplashADListener listener) {
        this.codeId = codeId;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (AdStandIn.noAd(codeId)) {
                    listener.onNoAD(GdtStandIn.noAdError());
                    return;
                }
                loaded = true;
                listener.onADLoaded(System.currentTimeMillis() + 60 * 60 * 1000L);
            }
        });
    }

    public int getECPM() {
        return GdtStandIn.price(codeId);
    }

    public boolean isValid() {
        return loaded;
    }

    /** Adds the ad's view to the container and reports present and exposure at once. */
    public void showAd(ViewGroup container) {
        FrameLayout view = new FrameLayout(container.getContext());
        GdtStandIn.fill(view, codeId, new Runnable() {
            @Override
            public void run() {
                listener.onADClicked();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onADDismissed();
            }
        });
        container.addView(view);
        listener.onADPresent();
        listener.onADExposure();
    }

    public void sendWinNotification(Map<String, Object> notice) {
        winNotices.add(notice);
    }

    public void sendLossNotification(Map<String, Object> notice) {
        lossNotices.add(notice);
    }
}
