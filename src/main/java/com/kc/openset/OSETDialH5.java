/*
 * Opens the H5 wheel-draw activity with the reward, banner and interstitial slot ids, the caller's
 * user id and a page address as intent extras. The address depends on the isDebug flag set earlier
 * through setIsDebug, so that call must come before showLuckyTurntable to take effect. The video
 * listener goes into a static AdConstants field, replacing any earlier one, and reward
 * verification is handed to the shared reward video cache.
 */
package com.kc.openset;

import android.app.Activity;
import android.content.Intent;

import com.kc.openset.activity.OSETDiaH5Activity;
import com.od.contentpage.AdConstants;
import com.od.reward.RewardVideoCache;
import com.od.log.Logger;

public class OSETDialH5 {
    /**
     * Chooses the test page address when true; defaults to the production one.
     */
    public boolean isDebug = false;

    public static OSETDialH5 instance;


    public static OSETDialH5 getInstance() {
        if (instance == null) {
            instance = new OSETDialH5();
        }
        return instance;
    }
    /**
     * Returns this so it can be chained, e.g.
     * getInstance().setIsDebug(true).showLuckyTurntable(...).
     */
    public OSETDialH5 setIsDebug(boolean isDebug){
        this.isDebug = isDebug;
        return this;
    }
    /**
     * 显示转盘抽奖
     * @param activity     activity
     * @param tuid         用户id
     * @param rewardPosId  激励广告位id
     * @param bannerPosId  banner广告位id(头部广告)
     * @param insertPosId  插屏广告位id(列表广告)
     * @param listener  轮盘抽奖页面回调
     */
    public void showLuckyTurntable(Activity activity, String tuid, String rewardPosId, String bannerPosId, String insertPosId, OSETVideoListener listener) {

        Logger.debug("","showLuckyTurntable "+"进入转盘抽奖H5页面");

        AdConstants.videoListener = listener;
        Intent intent = new Intent(activity, OSETDiaH5Activity.class);
        intent.putExtra("rewardId",rewardPosId);
        intent.putExtra("bannerId",bannerPosId);
        intent.putExtra("insertId",insertPosId);
        intent.putExtra("userId",tuid);
        // The debug address is plain HTTP, while the default uses HTTPS.
        String url = "https://roulette.adsdk.example";
        if (isDebug){
            url = "http://roulette-test.adsdk.example";
        }
        intent.putExtra("url",url);
        activity.startActivity(intent);
    }
    /**
     * 激励回调验证
     */
    public void verify(String token, OnVerifyResultListener listener){
        // The result arrives on the given listener the way the shared cache reports it.
        RewardVideoCache.getInstance().verify(token,listener);
    }

}
