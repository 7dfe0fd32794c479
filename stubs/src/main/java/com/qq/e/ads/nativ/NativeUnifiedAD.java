// Stand-in for the GDT (Tencent) ad SDK (not served by a registry): plain ad views and dialogs, no network I/O.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.util.GdtStandIn;

import java.util.ArrayList;
import java.util.List;

import standin.AdStandIn;

public class NativeUnifiedAD {
    private final String codeId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String codeId, NativeADUnifiedListener listener) {
        this.codeId = codeId;
        this.listener = listener;
    }

    public void setMaxVideoDuration(int seconds) {
    }

    public void setMinVideoDuration(int seconds) {
    }

    /** Answers with count ads, at least one. */
    public void loadData(final int count) {
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (AdStandIn.noAd(codeId)) {
                    listener.onNoAD(GdtStandIn.noAdError());
                    return;
                }
                List<NativeUnifiedADData> ads = new ArrayList<>();
                // Always max(1, count) ads here; the real SDK may return fewer.
                for (int i = 0; i < Math.max(1, count); i++) {
                    ads.add(new NativeUnifiedADData(codeId));
                }
                listener.onADLoaded(ads);
            }
        });
    }
}
