/*
 * Relays the callbacks of one Baidu express ad to an OSET information listener, running each
 * listener call on the activity's UI thread. Clicks and exposures also upload tracking logs
 * through the owning BaiduAdLoader, using its userId and information ad type under the name
 * "baidu". A saved-string lookup keyed by request and view tag limits click uploads to one per ad
 * view. Render results pass only the rendered view on, and union clicks are only logged.
 */
package com.od.ad;

import android.app.Activity;
import android.view.View;

import com.baidu.mobads.sdk.api.ExpressResponse;
import com.kc.openset.OSETInformationListener;
import com.kc.openset.ad.SortBean;
import com.od.crypto.AdTrackUtils;
import com.od.log.Logger;

public class BaiduExpressListener implements ExpressResponse.ExpressInteractionListener {
        /**
         * Every field is final and set once in the constructor, so each instance stays bound to
         * one ExpressResponse and one listener.
         */
        public final Activity activity ;
        public final String  requestId ;
        public final ExpressResponse expressResponse ;
        public final String slotKey ;
        public final SortBean bean ;
        public final OSETInformationListener listener ;
        public final BaiduAdLoader adapter ;

    public BaiduExpressListener(BaiduAdLoader adapter, Activity activity, String requestId, ExpressResponse expressResponse, String slotKey, SortBean bean, OSETInformationListener listener) {
        this.adapter = adapter;
        this.activity = activity;
        this.requestId = requestId;
        this.expressResponse = expressResponse;
        this.slotKey = slotKey;
        this.bean = bean;
        this.listener = listener;
    }

    /**
     * Click tracking is keyed by requestId followed by the view's tag text, e.g. requestId "a" and tag "7"
     * give "a7". The view must carry a tag and the stored lookup must not return null, since both
     * are dereferenced.
     */
    @Override
    public void onAdClick() {
        Logger.error("BDSDK", "renderExpressResponses-onAdClick ");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the first click on a given ad view is reported
                if (AdTrackUtils.getSavedString(activity, requestId + expressResponse.getExpressAdView().getTag().toString()).equals("")) {
                    // Storing any non-empty value under the key makes later clicks skip the
                    // upload, but the listener's onClick below still fires on every click.
                    AdTrackUtils.putSavedString(activity, requestId + expressResponse.getExpressAdView().getTag().toString(), "aa");
                    adapter.clickTrackLogUpLoad(activity.getApplicationContext(), slotKey, "baidu", adapter.userId, bean, adapter.getInformationAdType());
                }
                listener.onClick(expressResponse.getExpressAdView());
            }
        });

    }

    @Override
    public void onAdExposed() {
        Logger.error("BDSDK", "renderExpressResponses-onAdExposed ");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Impressions are not deduplicated, so each exposure callback uploads another
                // impression log.
                adapter.impTrackLogUpLoad(activity.getApplicationContext(), slotKey, "baidu", adapter.userId, bean, adapter.getInformationAdType());
                listener.onShow(expressResponse.getExpressAdView());
            }
        });
    }

    @Override
    public void onAdRenderFail(final View view, String s, int i) {
        Logger.error("BDSDK", "renderExpressResponses-onAdRenderFail ");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onRenderFail(view);
            }
        });
    }

    @Override
    public void onAdRenderSuccess(final View view, float v, float v1) {
        Logger.error("BDSDK", "renderExpressResponses-onAdRenderSuccess ");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onRenderSuess(view);
            }
        });
    }

    @Override
    public void onAdUnionClick() {
        Logger.error("BDSDK", "renderExpressResponses-onAdUnionClick ");
    }


}
