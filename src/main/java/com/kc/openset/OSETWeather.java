/*
 * Lazily created singleton that opens the weather screen and forwards reward verification to the
 * shared reward-video cache.
 */
package com.kc.openset;

import android.content.Context;
import android.content.Intent;

import com.kc.openset.activity.OSETWeatherActivity;
import com.od.contentpage.AdConstants;
import com.od.reward.RewardVideoCache;
import com.od.log.Logger;

public class OSETWeather {

    public static OSETWeather instance;

    public static OSETWeather getInstance() {
        if (instance == null) {
            instance = new OSETWeather();
        }
        return instance;
    }

    /**
     * No verification happens here; the key and listener go straight to the reward-video cache
     * singleton.
     */
    public void verify(String key, OnVerifyResultListener verifyResultListener) {
        RewardVideoCache.getInstance().verify(key, verifyResultListener);
    }

    public void showWeather(Context context, String bannerPosId, String insertPosId, String videoPosId, OSETVideoListener listener) {
        Logger.info("OSETWeather", "showWeather 进入天气预报");//入口
        // The listener is held in a static field, not in the intent, and a later call overwrites
        // it.
        AdConstants.videoListener = listener;
        Intent intent = new Intent(context, OSETWeatherActivity.class);
        // The three position ids travel as string extras named bannerId, insertId and rewardId.
        intent.putExtra("bannerId", bannerPosId);
        intent.putExtra("insertId", insertPosId);
        intent.putExtra("rewardId", videoPosId);
        context.startActivity(intent);
    }
}
