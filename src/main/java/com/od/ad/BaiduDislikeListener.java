/*
 * Forwards a Baidu express ad's dislike events. When a dislike reason is chosen, a close is
 * reported through the loader and the ad's view is then handed to the publisher's close callback
 * on the UI thread. The dislike window showing or closing is only logged, and all state is fixed
 * at construction.
 */
package com.od.ad;

import android.app.Activity;

import com.baidu.mobads.sdk.api.ExpressResponse;
import com.kc.openset.OSETInformationListener;
import com.kc.openset.ad.SortBean;
import com.od.log.Logger;

public class BaiduDislikeListener implements ExpressResponse.ExpressDislikeListener {
    public final OSETInformationListener listener;
    public final Activity activity;
    public final ExpressResponse expressResponse;
    public final SortBean sortBean;

    /**
     * Supplies the userId and the information ad type that tag the close report.
     */
    public final BaiduAdLoader sdk;
    public final String posId;

    public BaiduDislikeListener(BaiduAdLoader sdk, Activity activity, String posId
            , SortBean sortBean,
                                OSETInformationListener listener, ExpressResponse expressResponse) {
        this.sdk = sdk;
        this.activity = activity;
        this.posId = posId;
        this.sortBean = sortBean;
        this.listener = listener;
        this.expressResponse = expressResponse;
    }

    /**
     * The close is tracked on the calling thread before the UI callback is posted, so the report
     * goes out even though onClose runs later; the chosen reason string is not used.
     */
    public void onDislikeItemClick(String s) {
        Logger.error("BDSDK", "renderExpressResponses-onDislikeItemClick ");
        sdk.closeTrackLogUpLoad(activity.getApplicationContext(), posId, "baidu", sdk.userId, sortBean, sdk.getInformationAdType());
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onClose(expressResponse.getExpressAdView());
            }
        });
    }

    @Override
    public void onDislikeWindowShow() {
        Logger.error("BDSDK", "renderExpressResponses-onDislikeWindowShow ");

    }

    @Override
    public void onDislikeWindowClose() {
        Logger.error("BDSDK", "renderExpressResponses-onDislikeWindowClose");

    }
}
