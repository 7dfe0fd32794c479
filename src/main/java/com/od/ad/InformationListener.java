/*
 * Receives Baidu native express results for one loadInformation call. On success each response is
 * bound through the loader (listeners attached, then rendered), tagged with its index and
 * collected into a view list for the caller. Failure and no-fill are each posted to the UI thread
 * as a task that uploads the error and calls onerror.
 */
package com.od.ad;

import android.app.Activity;
import android.view.View;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.kc.openset.OSETInformationListener;
import com.kc.openset.ad.SortBean;
import com.kc.openset.listener.SDKItemLoadListener;
import com.od.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class InformationListener implements BaiduNativeManager.ExpressAdListener {
    public final Activity activity;
    public final String sdkPosId;
    public final String mRequestId;

    public final OSETInformationListener listener;
    public final String mAdId;
    public final SortBean sortBean;
    public final SDKItemLoadListener mLoadListener;
    public final BaiduAdLoader owner;
    public InformationListener(BaiduAdLoader loader,Activity activity, String sdkPosId,String mRequestId,OSETInformationListener listener,String mAdId,SortBean sortBean,SDKItemLoadListener mLoadListener){
        owner = loader;
        this.activity = activity;
        this.sdkPosId = sdkPosId;
        this.mRequestId = mRequestId;
        this.listener = listener;
        this.mAdId = mAdId;
        this.sortBean = sortBean;
        this.mLoadListener = mLoadListener;
    }
    @Override
    public void onLpClosed() {
        Logger.log("BDSDK","showInformation-onLpClosed ");
    }

    @Override
    public void onNativeLoad(List<ExpressResponse> list) {
        // A null or empty list counts as failure. Here onerror is called on the callback thread
        // without an error upload, unlike in onNativeFail and onNoAd.
        if (list!=null && list.size()>0){
            List<View> views = new ArrayList<>();
            for (ExpressResponse expressResponse : list) {
                // Each response is bound first, so render() has already been called on every view
                // before loadSuccess receives the list.
                owner.bindExpressView(activity, sdkPosId, mRequestId, listener, expressResponse, sortBean);
                // The tag is the view's index as text because size() is read before add(): the
                // first view gets "0" and the second "1".
                expressResponse.getExpressAdView().setTag(views.size() + "");
                views.add(expressResponse.getExpressAdView());
            }
            // Success is uploaded once per batch, not once per view, and before the caller
            // receives the views.
            owner.requestSuccessLogUpLoad(activity.getApplicationContext(),sdkPosId, "baidu",owner.userId, sortBean,owner.getInformationAdType());
            listener.loadSuccess(views);
            Logger.log("BDSDK","showInformation-onNativeLoad");
        }else {
            Logger.log("BDSDK","showInformation-onNativeLoad code:BD数量为0");
            mLoadListener.onerror();
        }
    }

    @Override
    public void onNativeFail(int code, String message) {
        // Failure is handed to the UI thread, which uploads the error and calls onerror.
        activity.runOnUiThread(new InformationFailTask(this,code,message));
    }

    @Override
    public void onNoAd(int code, String message) {
        // No-fill takes the same upload-then-onerror path through its own task.
        activity.runOnUiThread(new InformationNoAdTask(this,code,message));
    }

    @Override
    public void onVideoDownloadSuccess() {
        Logger.log("BDSDK","showInformation-onVideoDownloadSuccess ");
    }

    @Override
    public void onVideoDownloadFailed() {
        Logger.log("BDSDK","showInformation-onVideoDownloadFailed ");
    }
}
