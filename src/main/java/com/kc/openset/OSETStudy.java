/*
 * Launches OSETTreasureActivity with the reward, insert and banner posIds, an answer count and a
 * fixed question-page URL; verify forwards reward checks to the shared RewardVideoCache.
 */
package com.kc.openset;

import android.app.Activity;
import android.content.Intent;

import com.kc.openset.activity.OSETTreasureActivity;
import com.od.contentpage.AdConstants;
import com.od.reward.RewardVideoCache;
import com.od.log.Logger;

public class OSETStudy {

    /**
     * 显示学习天地
     * @param jlPosId 激励视频
     * @param cpPosId 插屏广告
     * @param bnPosId banner广告
     * @param answer 答题数量
     */
    public void showStudy(Activity activity, String jlPosId, String cpPosId, String bnPosId, int answer, OSETVideoListener videoListener) {
        Logger.warn("OSETStudy", "进入学习天地");
        // A static slot shared with OSETTreasure.showTreasure, so whichever screen was opened last
        // owns the video listener.
        AdConstants.videoListener = videoListener;
        String url;
        Intent intent = new Intent(activity, OSETTreasureActivity.class);
        intent.putExtra("rewardId", jlPosId);
        intent.putExtra("insertId", cpPosId);
        intent.putExtra("bannerId", bnPosId);
        // Passed as answerCount, alongside the rewardId, insertId and bannerId extras that
        // OSETTreasure also uses, though this screen sends no userId.
        intent.putExtra("answerCount", answer);
        url = "https://question.adplatform.example";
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
