package com.od.banner;

import com.kc.openset.sdk.dsp.banner.ODBannerView;
import com.od.net.AdCallback;
import com.od.net.AdResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands the banner's /ad/mat/v2 answer to the view's handler: message 1 with the ad, or message 2
 * with {"code", "message"}.
 */
public class BannerRequestCallback extends AdCallback {
    public final ODBannerView view;

    public BannerRequestCallback(ODBannerView view) {
        this.view = view;
    }

    @Override
    public void onAd(List<AdResponse.AdItem> items) {
        // Expects at least one item: only the first is shown, and get(0) throws on an empty list.
        view.handler.sendMessage(view.handler.obtainMessage(1, items.get(0)));
    }

    @Override
    public void onNoAd(int code, String message) {
        // The code goes in as an Integer; the message is passed as given.
        Map<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("message", message);
        view.handler.sendMessage(view.handler.obtainMessage(2, map));
    }
}
