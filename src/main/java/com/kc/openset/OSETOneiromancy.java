/*
 * Opens a web-page activity for dream interpretation with reward and banner ids, and checks reward
 * keys through the shared reward cache.
 */
package com.kc.openset;

import android.app.Activity;
import android.content.Intent;

import com.kc.openset.activity.OSETTreasureActivity;
import com.od.contentpage.AdConstants;
import com.od.reward.RewardVideoCache;
import com.od.log.Logger;

/**
 * 周公解梦
 */
public class OSETOneiromancy {
    public static OSETOneiromancy instance;

    public static OSETOneiromancy getInstance() {
        if (instance == null) {
            instance = new OSETOneiromancy();
        }
        return instance;
    }

    /**
     * 开始周公解梦
     *
     * @param context       活动上下文
     * @param rewardId      激励视频id
     * @param listener 回调
     */
    public void showOneiromancy(Activity context, String rewardId, String bannerId, OSETVideoListener listener) {
        Logger.e("OSETOneiromancy", "");
        // Stored statically so the opened activity can reach the listener; a later call replaces
        // it.
        AdConstants.videoListener = listener;
        Intent intent = new Intent(context, OSETTreasureActivity.class);
        intent.putExtra("rewardId", rewardId);
        intent.putExtra("bannerId", bannerId);
        intent.putExtra("url", "https://dream.sdkvendor.example");
        context.startActivity(intent);
    }

    /**
     * 验证
     *
     * @param key      onReward 收到的key
     * @param listener 回调
     */
    public void verify(String key, OnVerifyResultListener listener) {
        // Delegates to the shared reward cache, which answers through the listener.
        RewardVideoCache.getInstance().verify(key, listener);
    }
}
