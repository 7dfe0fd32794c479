// Stand-in for the GroMore ad SDK (not served by a registry): plain ad views, no network I/O.
package com.bytedance.msdk.api.v2.ad.banner;

public class GMBannerAd {

    public void destroy() {
    }
}
