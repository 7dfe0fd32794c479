package com.od.ad;

import android.app.Activity;
import android.os.Build;

import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.kc.openset.OSETVideoListener;
import com.kc.openset.ad.SortBean;
import com.kc.openset.listener.SDKItemLoadListener;
import com.od.log.Logger;

/**
 * Receives full-screen video callbacks and switches caller-facing work to the UI thread with
 * runOnUiThread. The activity is held strongly for as long as this listener lives.
 */
public class FullVideoListener implements FullScreenVideoAd.FullScreenVideoAdListener {
    public final Activity activity;
    public final String sdkPosId;
    public final SortBean sortBean;
    public final OSETVideoListener listener;
    public final String mAdId;
    public final SDKItemLoadListener mLoadListener;
    public final BaiduAdLoader owner;
    public FullVideoListener(BaiduAdLoader mPlatformName,Activity activity,String sdkPosId,SortBean sortBean,OSETVideoListener listener,String mAdId,SDKItemLoadListener mLoadListener){
        owner = mPlatformName;
        this.activity = activity;
        this.sdkPosId = sdkPosId;
        this.sortBean = sortBean;
        this.listener = listener;
        this.mAdId = mAdId;
        this.mLoadListener = mLoadListener;
    }
    @Override
    public void onAdShow() {
        Logger.e("BDSDK","loadFullScreen-onAdShow");
        activity.runOnUiThread(new FullVideoShowTask(this));
    }

    @Override
    public void onAdClick() {
        Logger.e("BDSDK","loadFullScreen-onAdClick");
        owner.clickTrackLogUpLoad(activity.getApplicationContext(),sdkPosId, "baidu",owner.mUserId, sortBean,owner.getFullVideoAdType());
        activity.runOnUiThread(new FullVideoClickTask(this));
    }

    @Override
    public void onAdClose(float v) {
        Logger.e("BDSDK","loadFullScreen-onAdClose");
        owner.closeTrackLogUpLoad(activity.getApplicationContext(),sdkPosId,"baidu",owner.mUserId,sortBean,owner.getFullVideoAdType());
        activity.runOnUiThread(new FullVideoCloseTask(this));
    }

    @Override
    public void onAdFailed(String msg) {
        // All failure handling, including the error upload, runs on the UI thread.
        activity.runOnUiThread(new FullVideoFailTask(this,msg));
    }

    @Override
    public void onAdLoaded() {
        // A load that arrives after the activity finished or was destroyed is reported as an error
        // instead. isDestroyed exists only from API 17, hence the version check.
        if (activity==null || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) || activity.isFinishing()){
            mLoadListener.onerror();
            Logger.e("BDSDK","loadFullScreen-onAdLoaded activity已销毁");
        }else {
            Logger.e("BDSDK","loadFullScreen-onAdLoaded");
            activity.runOnUiThread(new FullVideoLoadTask(this));
        }

    }

    @Override
    public void playCompletion() {
        Logger.e("BDSDK","loadFullScreen-playCompletion");
    }

    @Override
    public void onVideoDownloadSuccess() {
        Logger.e("BDSDK","loadFullScreen-onVideoDownloadSuccess");
    }

    @Override
    public void onVideoDownloadFailed() {
        Logger.e("BDSDK","loadFullScreen-onVideoDownloadFailed");
    }

    @Override
    public void onAdSkip(float v) {
        Logger.e("BDSDK","loadFullScreen-onAdSkip");
    }
}
