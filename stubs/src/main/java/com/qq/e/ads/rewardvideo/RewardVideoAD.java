// Stand-in for the GDT (Tencent) ad SDK (not served by a registry): plain ad views and dialogs, no network I/O.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;

import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.GdtStandIn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.AdStandIn;

public class RewardVideoAD {
    /** The win and loss notices this ad got, in order. */
    public final List<Map<String, Object>> winNotices = new ArrayList<>();
    public final List<Map<String, Object>> lossNotices = new ArrayList<>();

    private final String codeId;
    private final RewardVideoADListener listener;
    private boolean loaded;
    private boolean shown;

    public RewardVideoAD(Context context, String codeId, RewardVideoADListener listener) {
        this.codeId = codeId;
        this.listener = listener;
    }

    public void loadAD() {
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (AdStandIn.noAd(codeId)) {
                    listener.onError(GdtStandIn.noAdError());
                    return;
                }
                loaded = true;
                listener.onADLoad();
                listener.onVideoCached();
            }
        });
    }

    public void showAD(Activity activity) {
        shown = true;
        GdtStandIn.showDialog(activity, codeId, new Runnable() {
            @Override
            public void run() {
                listener.onADClick();
            }
        }, new Runnable() {
            // Closing counts as a full watch here, so reward always comes; the real SDK rewards
            // only after enough of the video plays.
            @Override
            public void run() {
                listener.onVideoComplete();
                listener.onReward(new HashMap<String, Object>());
                listener.onADClose();
            }
        });
        listener.onADShow();
        listener.onADExpose();
    }

    public boolean isValid() {
        return loaded;
    }

    public boolean hasShown() {
        return shown;
    }

    public int getECPM() {
        return GdtStandIn.price(codeId);
    }

    /** No download is ever started, so the listener is never asked. */
    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }

    /** Server-side verification needs the network, which the stand-in does not use. */
    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
    }

    public void sendWinNotification(Map<String, Object> notice) {
        winNotices.add(notice);
    }

    public void sendLossNotification(Map<String, Object> notice) {
        lossNotices.add(notice);
    }
}
