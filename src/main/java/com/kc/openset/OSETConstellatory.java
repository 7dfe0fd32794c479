/*
 * Opens the zodiac activity, passing the banner, interstitial and reward slot ids as intent
 * extras. The page listener goes into a static field on AdConstants instead of the intent, so each
 * call replaces any listener set before. Reward verification is delegated to the shared reward
 * video cache.
 */
package com.kc.openset;

import android.app.Activity;
import android.content.Intent;

import com.kc.openset.activity.OSETConstellatoryActivity;
import com.od.contentpage.AdConstants;
import com.od.reward.RewardVideoCache;
import com.od.log.Logger;

public class OSETConstellatory {
    public static OSETConstellatory instance;


    public static OSETConstellatory getInstance() {
        // Created on first use and reused afterwards.
        if (instance == null) {
            instance = new OSETConstellatory();
        }
        return instance;
    }

    /**
     * 显示十二星座
     * @param activity     activity
     * @param bannerPosId  banner广告位id(头部广告)
     * @param insertPosId  插屏广告位id(列表广告)
     * @param rewardPosId  激励广告位id
     * @param listener  十二星座页面回调
     */
    public void show(Activity activity, String bannerPosId,String insertPosId, String rewardPosId, OSETConstellatoryListener listener) {

        Logger.debug("OSETConstellatory","show "+"进入十二星座");

        Intent intent = new Intent(activity, OSETConstellatoryActivity.class);
        intent.putExtra("bannerId",bannerPosId);
        intent.putExtra("insertId",insertPosId);
        intent.putExtra("rewardId",rewardPosId);

        // Set before startActivity, so the field already holds this listener when the new activity
        // is launched.
        AdConstants.constellatoryListener = listener;
        activity.startActivity(intent);
    }
    /**
     * 激励回调验证
     */
    public void verify(String token, OnVerifyResultListener listener){
        RewardVideoCache.getInstance().verify(token,listener);
    }
}
