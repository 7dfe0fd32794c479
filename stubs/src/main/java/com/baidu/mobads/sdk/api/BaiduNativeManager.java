// Stand-in for the Baidu ad SDK (not served by a registry): plain ad views and dialogs, no network I/O.
package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import standin.AdStandIn;

/**
 * Loads express feed ads; each load answers with one ad.
 */
public class BaiduNativeManager {
    private final Context context;
    private final String codeId;

    public BaiduNativeManager(Context context, String codeId) {
        this.context = context;
        this.codeId = codeId;
    }

    public void loadExpressAd(RequestParameters parameters, final ExpressAdListener listener) {
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (AdStandIn.noAd(codeId)) {
                    listener.onNoAd(StandIn.NO_AD_CODE, StandIn.NO_AD_MESSAGE);
                    return;
                }
                List<ExpressResponse> ads = new ArrayList<>();
                ads.add(new ExpressResponse(context, codeId));
                listener.onNativeLoad(ads);
            }
        });
    }

    public interface ExpressAdListener {
        void onLpClosed();

        void onNativeLoad(List<ExpressResponse> ads);

        void onNativeFail(int code, String message);

        void onNoAd(int code, String message);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();
    }
}
