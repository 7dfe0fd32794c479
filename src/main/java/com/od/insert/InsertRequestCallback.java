package com.od.insert;

import com.kc.openset.sdk.dsp.dialog.ODInsertView;
import com.od.net.AdCallback;
import com.od.net.AdResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the interstitial's ad on its view; shows it at once (handler message 1) when asked to,
 * else tells the listener it is loaded. No ad: handler message 2 with {"code", "message"}.
 */
public class InsertRequestCallback extends AdCallback {
    public final ODInsertView view;
    public final boolean isShow;

    public InsertRequestCallback(ODInsertView view, boolean isShow) {
        this.view = view;
        this.isShow = isShow;
    }

    @Override
    public void onAd(List<AdResponse.AdItem> items) {
        // AdCallback calls onAd only with a non-empty list. Only the first ad is kept.
        view.adData = items.get(0);
        if (isShow) {
            view.handler.sendMessage(view.handler.obtainMessage(1, view.adData));
        } else {
            view.listener.onLoaded();
        }
    }

    @Override
    public void onNoAd(int code, String message) {
        Map<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("message", message);
        view.handler.sendMessage(view.handler.obtainMessage(2, map));
    }
}
