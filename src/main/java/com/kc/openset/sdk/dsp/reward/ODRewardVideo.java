/*
 * load keeps the first item of the ad server's answer, and showAd starts MATVideoActivity with its
 * id, url, texts and landing page. The instance hears that activity through the static
 * AdTrackUtils.rewardListener. It passes each event on to the ODVideoListener given to load.
 * showAd must follow a successful load, since it reads ad.
 */
package com.kc.openset.sdk.dsp.reward;

import android.app.Activity;
import android.content.Intent;

import com.kc.openset.sdk.dsp.util.ODVideoListener;
import com.kc.openset.sdk.mat.MATRewardListener;
import com.kc.openset.sdk.mat.MATVideoActivity;
import com.od.crypto.AdTrackUtils;
import com.od.net.AdCallback;
import com.od.net.AdResponse;
import com.od.net.AppState;
import com.od.net.HttpClient;
import com.od.net.LogQueue;

import java.util.List;

/**
 * A video of the platform's own ads: load asks /ad/mat/v2 for it, showAd plays it in
 * MATVideoActivity. What the load and the activity report reaches the ODVideoListener.
 */
public class ODRewardVideo implements MATRewardListener {
    public AdResponse.AdItem ad;
    public ODVideoListener listener;

    public void load(String posId, int advertType, ODVideoListener listener) {
        // Stored before the emulator check, so that failure also reaches the listener, as onNo
        // 70009.
        this.listener = listener;
        if (AppState.isEmulator) {
            LogQueue.getInstance().error("odInitError", "模拟器不能展示广告");
            listener.onNo(70009, "od模拟器不能展示广告");
            return;
        }
        HttpClient.getInstance().postAdRequest("https://api.adserver.example/ad/mat/v2", posId, advertType, new AdCallback() {
            @Override
            public void onAd(List<AdResponse.AdItem> items) {
                ad = items.get(0);
                onLoad();
            }

            @Override
            public void onNoAd(int code, String message) {
                // The int code goes out as a string, and onError parses it back for onNo.
                onError("" + code, message);
            }
        });
    }

    public void showAd(Activity activity) {
        Intent intent = new Intent(activity, MATVideoActivity.class);
        intent.putExtra("mat_id", ad.id);
        intent.putExtra("url", ad.url);
        intent.putExtra("title", ad.title);
        intent.putExtra("desc", ad.desc);
        intent.putExtra("landing_page", ad.landingPage);
        // A single static slot: the video shown last receives the activity's events.
        AdTrackUtils.rewardListener = this;
        activity.startActivity(intent);
    }

    @Override
    public void onLoad() {
        listener.onLoad();
    }

    @Override
    public void onShow() {
        listener.onShow();
    }

    @Override
    public void onError(String code, String message) {
        listener.onNo(Integer.parseInt(code), message);
    }

    @Override
    public void onClose() {
        listener.onClose();
    }

    @Override
    public void onVideoEnd() {
        listener.onVideoEnd();
    }

    @Override
    public void onClick() {
        listener.onClick();
    }
}
