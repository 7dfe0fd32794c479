package com.od.net;

import com.od.log.Logger;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Reads a /ad/mat/v2 reply on the OkHttp thread: its ads, or why there are none (the reply's code
 * and message; 70002 for an empty list, 71000 for a reply that does not parse, 70001 for a network
 * failure).
 */
public abstract class AdCallback implements Callback {

    public abstract void onAd(List<AdResponse.AdItem> items);

    public abstract void onNoAd(int code, String message);

    @Override
    public void onFailure(Call call, IOException e) {
        Logger.e("ODHttp", "mat 网络错误:" + e.getMessage());
        onNoAd(70001, "网络请求失败");
    }

    @Override
    public void onResponse(Call call, Response response) {
        AdResponse ad;
        // Reading, logging and parsing share one try, so both a read error and bad JSON end as
        // 71000.
        try {
            String body = response.body().string();
            Logger.e("ODHttp", "mat httpresponse:" + body);
            ad = AdResponse.parse(body);
        } catch (Exception e) {
            onNoAd(71000, "解析失败");
            return;
        } finally {
            // The response is closed on every path, after onNoAd(71000) when parsing failed.
            response.close();
        }
        // Any code but 1 is passed on as is, with the server's message, before the list is looked
        // at.
        if (ad.code != 1) {
            onNoAd(ad.code, ad.message);
        } else if (ad.data.isEmpty()) {
            onNoAd(70002, "未能匹配到合适的广告");
        } else {
            onAd(ad.data);
        }
    }
}
