/*
 * Bridges native feed ad callbacks from ODInformationListener to the app's OSETInformationListener
 * and an SDKItemLoadListener, uploading request, impression, click, close and error logs through
 * the OpenDspAdLoader under its sdkName and userId. On success each returned view is tagged with
 * its list index. In onClick that tag, prefixed with tagPrefix, keys a saved string that limits
 * the click upload for a view. Calls to the app listeners run on the activity's UI thread.
 */
package com.od.ad;

import android.app.Activity;
import android.view.View;

import com.kc.openset.OSETInformationListener;
import com.kc.openset.ad.SortBean;
import com.kc.openset.listener.SDKItemLoadListener;
import com.kc.openset.sdk.dsp.util.ODInformationListener;
import com.od.log.Logger;
import com.od.crypto.AdTrackUtils;

import java.util.List;

public class InformationAdListener implements ODInformationListener {

    public final OpenDspAdLoader sdk;
    public final Activity activity;
    public final String placementId;
    public final SortBean sortBean;
    public final OSETInformationListener listener;
    public final String adId;
    public final SDKItemLoadListener loadListener;
    /**
     * Put in front of a view's tag to form the saved-string key, so two views with the same index
     * under the same prefix share one key.
     */
    public final String tagPrefix;

    public InformationAdListener(OpenDspAdLoader sdk, Activity activity, String placementId, SortBean sortBean, OSETInformationListener listener, String adId, SDKItemLoadListener loadListener, String tagPrefix) {
        this.sdk = sdk;
        this.activity = activity;
        this.placementId = placementId;
        this.sortBean = sortBean;
        this.listener = listener;
        this.adId = adId;
        this.loadListener = loadListener;
        this.tagPrefix = tagPrefix;
    }

    @Override
    public void loadSuccess(final List<View> adList) {
        Logger.e("OpenDspSDK", "showInformation-loadSuccess");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The request-success upload runs on the UI thread, before the views are tagged
                // and handed to the app.
                sdk.requestSuccessLogUpLoad(activity.getApplicationContext(), placementId, sdk.sdkName, sdk.userId, sortBean, sdk.getInformationAdType());
                for (int i=0;i<adList.size();i++){

                    // Tags are index strings, e.g. the third view gets "2"; onClick calls toString
                    // on this tag, so clicked views need it set.
                    adList.get(i).setTag(""+i);


                }
                listener.loadSuccess(adList);
            }
        });
    }

    @Override
    public void onClick(final View view) {
        Logger.e("OpenDspSDK", "showInformation-onClick");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The click is reported only the first time for each ad view
                String tag = AdTrackUtils.getSavedString(activity, tagPrefix +view.getTag().toString());
                // When the saved value equals the empty string, a marker is stored and the click
                // uploaded; any other value skips both.
                if (tag.equals("")){
                    AdTrackUtils.putSavedString(activity, tagPrefix +view.getTag().toString(),"aa");
                    sdk.clickTrackLogUpLoad(activity.getApplicationContext(), placementId, sdk.sdkName, sdk.userId, sortBean, sdk.getInformationAdType());
                }
                // The app listener gets every click, including the ones not uploaded.
                listener.onClick(view);
            }
        });
    }

    @Override
    public void onClose(View view) {
        Logger.e("OpenDspSDK", "showInformation-onClose");
        // The close upload happens on the delivering thread, before the UI-thread hand-off.
        sdk.closeTrackLogUpLoad(activity.getApplicationContext(), placementId, sdk.sdkName, sdk.userId, sortBean, sdk.getInformationAdType());
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onClose(view);
            }
        });
    }

    @Override
    public void onError(final String code, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // code is already a String, so valueOf returns it as is, or "null" for a null
                // code.
                sdk.requestErrorLogUpLoad(activity.getApplicationContext(), placementId, sdk.sdkName, sdk.userId, sortBean, sdk.getInformationAdType(), String.valueOf(code));
                Logger.e("OpenDspSDK", "showInformation-onError 广告位id=" + adId + "---code:"+"S "+code+"--message:"+message);
                // onerror carries no code, and the app's information listener is not told of the
                // error.
                loadListener.onerror();
            }
        });

    }

    @Override
    public void onShow(final View view) {
        Logger.e("OpenDspSDK", "showInformation-onShow");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdk.impTrackLogUpLoad(activity.getApplicationContext(),placementId, sdk.sdkName, sdk.userId, sortBean,sdk.getInformationAdType());
                // The app sees onShow only after the impression upload has been called.
                listener.onShow(view);
            }
        });
    }
}
