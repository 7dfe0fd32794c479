package com.od.banner;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

import com.kc.openset.sdk.dsp.banner.ODBannerView;
import com.od.net.AdResponse;

/**
 * Waits until the banner is on screen, then sends the view's handler message 3 (the impression)
 * once.
 */
public class BannerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final ODBannerView view;
    public final AdResponse.AdItem ad;

    public BannerLayoutListener(ODBannerView view, AdResponse.AdItem ad) {
        this.view = view;
        this.ad = ad;
    }

    @Override
    public void onGlobalLayout() {
        // getLocalVisibleRect is false while no part of the banner is on screen, so earlier
        // layouts send nothing.
        if (view.bannerView.getLocalVisibleRect(new Rect())) {
            // Removed before sending, so later layout passes cannot report the impression again.
            view.bannerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            view.handler.sendMessage(view.handler.obtainMessage(3, ad));
        }
    }
}
