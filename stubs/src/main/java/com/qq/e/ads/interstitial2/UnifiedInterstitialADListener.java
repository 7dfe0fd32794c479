// Stand-in for the GDT (Tencent) ad SDK (not served by a registry): plain ad views and dialogs, no network I/O.
package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

public interface UnifiedInterstitialADListener {
    void onADReceive();

    void onVideoCached();

    void onNoAD(AdError error);

    void onADClosed();

    void onADExposure();

    void onADClicked();

    void onADLeftApplication();

    void onADOpened();

    void onRenderSuccess();

    void onRenderFail();
}
