package com.kc.openset;

import android.app.Activity;
import android.content.Intent;

import com.kc.openset.activity.OSETDialActivity;
import com.od.contentpage.AdConstants;
import com.od.crypto.AdTrackUtils;
import com.od.log.Logger;

/**
 * 大转盘商品抽奖
 */
public class OSETDial {

    public static OSETDial instance;

    public static OSETDial getInstance() {
        if (instance == null) {
            instance = new OSETDial();
        }
        return instance;
    }

    /**
     * 显示大转盘商品抽奖
     *
     * @param activity           activity
     * @param topPrizeStr        最高奖品名称字符串
     * @param topPrizeChance     最高奖品命中率
     * @param smallAwardStr      小奖品字符串
     * @param bannerId           banner广告位id
     * @param insertId           插屏广告位id
     * @param rewardId           激励广告位id
     * @param freeCount          每日免费点击次数
     * @param maxCount           每日最大点击次数
     * @param listener           大转盘页面回调
     */
    public void show(Activity activity, String topPrizeStr,int topPrizeChance, String smallAwardStr, String bannerId, String insertId, String rewardId, int freeCount, int maxCount, OSETDialListener listener) {

        Logger.debug("","");

        Intent intent = new Intent(activity, OSETDialActivity.class);
        intent.putExtra("topPrizeStr",topPrizeStr);
        intent.putExtra("topPrizeChance",topPrizeChance);
        intent.putExtra("smallAwardStr",smallAwardStr);
        intent.putExtra("bannerId",bannerId);
        intent.putExtra("insertId",insertId);
        intent.putExtra("reawardId",rewardId);
        intent.putExtra("freeCount",freeCount);
        intent.putExtra("maxCount",maxCount);

        AdConstants.dialListener = listener;
        activity.startActivity(intent);
    }

    /**
     * 清除当前用户大转盘点击次数
     * @param activity activity
     */
    public void clearNum(Activity activity){
        AdTrackUtils.saveDialCountToday(activity,0);
    }
}
