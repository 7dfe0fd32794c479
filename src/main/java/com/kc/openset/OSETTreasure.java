/*
 * Opens OSETTreasureActivity with the reward, banner and insert posIds, the user id and a page URL
 * chosen by the debug flag, from a lazily created shared instance; verify forwards reward checks
 * to RewardVideoCache.
 */
package com.kc.openset;

import android.app.Activity;
import android.content.Intent;

import com.kc.openset.activity.OSETTreasureActivity;
import com.od.contentpage.AdConstants;
import com.od.reward.RewardVideoCache;
import com.od.log.Logger;

/**
 * 视频夺宝
 */
public class OSETTreasure {
    public static OSETTreasure instance;
    public boolean debugEnabled = false;

    public static OSETTreasure getInstance() {
        if (instance == null) {
            instance = new OSETTreasure();
        }
        return instance;
    }

    /**
     * Returns this for chaining; the flag only decides which URL showTreasure passes.
     */
    public OSETTreasure isDebug(boolean debug) {
        this.debugEnabled = debug;
        return this;
    }

    public void showTreasure(Activity activity, String userId, String jlPosId, String cpPosId, String bnPosId, OSETVideoListener videoListener) {
        Logger.warn("OSETTreasure", "showTreasure 进入视频夺宝");
        // Replaces any listener set by an earlier screen, since the slot is static.
        AdConstants.videoListener = videoListener;
        String url;
        Intent intent = new Intent(activity, OSETTreasureActivity.class);
        intent.putExtra("rewardId", jlPosId);
        intent.putExtra("bannerId", bnPosId);
        intent.putExtra("insertId", cpPosId);
        intent.putExtra("userId", userId);
        // true picks the test page over plain http, false the https page.
        if (debugEnabled) {
            url = "http://funding-test.adplatform.example/#/home";
        } else {
            url = "https://funding.adplatform.example/#/home";
        }
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }


    /**
     * 验证激励视频奖励是否有效 只有回调成功再给用户发放奖励，不成功不发放
     *
     * @param key             如果onRewardVerify收到false 则不发放奖励
     * @param onVerifyResultListener 验证视频回调
     */
    public void verify(String key,OnVerifyResultListener onVerifyResultListener) {
        RewardVideoCache.getInstance().verify(key,onVerifyResultListener);
    }
}
