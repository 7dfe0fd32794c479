// Stand-in for the GroMore ad SDK (not served by a registry): plain ad views and dialogs, no network I/O.
package com.bytedance.msdk.api.v2.ad.banner;

import com.bytedance.msdk.api.AdError;

public interface GMBannerAdLoadCallback {
    void onAdLoaded();

    void onAdFailedToLoad(AdError error);
}
