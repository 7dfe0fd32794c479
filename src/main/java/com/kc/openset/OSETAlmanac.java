/*
 * Opens the treasure activity for the almanac page, passing the reward and banner slot ids and a
 * fixed page address as intent extras. The listener travels through a static field on AdConstants
 * instead of the intent, so each call replaces whatever listener an earlier call left there.
 * Reward verification goes straight to the shared reward video cache.
 */
package com.kc.openset;

import android.app.Activity;
import android.content.Intent;

import com.kc.openset.activity.OSETTreasureActivity;
import com.od.contentpage.AdConstants;
import com.od.reward.RewardVideoCache;
import com.od.log.Logger;

/**
 * 年度万年历
 */
public class OSETAlmanac {

    public static OSETAlmanac instance;

    public static OSETAlmanac getInstance() {
        // Built on first use and reused afterwards.
        if (instance == null) {
            instance = new OSETAlmanac();
        }
        return instance;
    }

    /**
     * 显示年度万年历
     *
     * @param activity  activity
     * @param rewardId  激励视频广告位id
     * @param bannerId  banner广告位id
     * @param listener  回调
     */
    public void showAlmanac(Activity activity, String rewardId, String bannerId, OSETVideoListener listener) {
        Logger.debug("OSETAlmanac", "");
        AdConstants.videoListener = listener;
        Intent intent = new Intent(activity, OSETTreasureActivity.class);
        intent.putExtra("rewardId", rewardId);
        intent.putExtra("bannerId", bannerId);
        intent.putExtra("url", "https://lunar.adsdk.example");
        activity.startActivity(intent);
    }

    /**
     * 激励回调验证
     */
    public void verify(String token, OnVerifyResultListener listener){
        // Delegates entirely, so the result arrives on the given listener the way the shared cache
        // reports it.
        RewardVideoCache.getInstance().verify(token,listener);
    }

}
