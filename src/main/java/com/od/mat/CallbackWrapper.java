package com.od.mat;

import com.od.net.AdCallback;
import com.od.net.AdResponse;

import java.util.List;

/**
 * Fills a MatAdInfo from the /ad/mat/v2 answer and tells its listener: onLoad, or onError with the
 * code and message.
 */
public class CallbackWrapper extends AdCallback {
    public final MatAdInfo info;

    public CallbackWrapper(MatAdInfo info) {
        this.info = info;
    }

    @Override
    public void onAd(List<AdResponse.AdItem> items) {
        // Only the first ad fills info. onLoad is heard on the OkHttp thread.
        AdResponse.AdItem item = items.get(0);
        info.matId = item.id;
        info.url = item.url;
        info.title = item.title;
        info.desc = item.desc;
        info.landingPage = item.landingPage;
        info.listener.onLoad();
    }

    @Override
    public void onNoAd(int code, String message) {
        // The numeric code becomes a string, so 70002 gives "70002".
        info.listener.onError("" + code, message);
    }
}
