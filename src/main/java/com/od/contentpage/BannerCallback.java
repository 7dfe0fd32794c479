package com.od.contentpage;

import android.view.ViewGroup;

import com.kc.openset.OSETBanner;
import com.kc.openset.OSETListener;

/**
 * OSETBanner's side of a Kuaishou banner load: the container the banner goes into, and the host's
 * listener, read when each event fires (OSETBanner.destroy clears it).
 */
public class BannerCallback implements OSETListener {
    public final OSETBanner banner;

    public BannerCallback(OSETBanner banner) {
        this.banner = banner;
    }

    /**
     * The container passed to OSETBanner.show, or null once it is gone.
     */
    public ViewGroup getContainer() {
        // Null while show was never called, as well as once the container is gone.
        return banner.containerRef == null ? null : banner.containerRef.get();
    }

    @Override
    public void onShow() {
        // The listener is read at each event rather than kept. Once destroy clears it, later
        // events are dropped.
        if (banner.listener != null) {
            banner.listener.onShow();
        }
    }

    @Override
    public void onClick() {
        if (banner.listener != null) {
            banner.listener.onClick();
        }
    }

    @Override
    public void onClose() {
        if (banner.listener != null) {
            banner.listener.onClose();
        }
    }

    @Override
    public void onError(String code, String message) {
        if (banner.listener != null) {
            banner.listener.onError(code, message);
        }
    }
}
