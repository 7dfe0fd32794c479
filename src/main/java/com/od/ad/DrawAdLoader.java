/*
 * Loads draw-format ads through GMUnifiedDrawAd. The constructor stores the activity, image size,
 * ad count and load callback, and loadAd builds a GMAdSlotDraw from those fields and hands the
 * callback to the ad object, which reports the result. configCallback calls loadAd with the codeId
 * field when configLoad fires. The constructor never sets codeId, so it must be assigned before
 * that callback fires.
 */
package com.od.ad;

import android.app.Activity;

import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.draw.GMDrawAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.draw.GMUnifiedDrawAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotDraw;

/**
 * Draw信息流广告加载器类
 * 负责加载和管理Draw信息流广告
 */
public class DrawAdLoader {

    /**
     * 活动实例
     */
    public Activity activity;  // activity
    /**
     * 代码ID
     */
    public String codeId;  // 代码id
    /**
     * 广告数量
     */
    public int adCount = 1;  // 广告数量

    /**
     * 图片宽度
     */
    public int imageWidth = 600;
    /**
     * 图片高度
     */
    public int imageHeight = 600;
    /**
     * Draw广告对象
     */
    public GMUnifiedDrawAd drawAd;
    /**
     * 广告加载回调
     */
    public GMDrawAdLoadCallback loadCallback;
    /**
     * 配置回调
     */
    public GMSettingConfigCallback configCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            // Uses the codeId field rather than a parameter, so the value in place when the config
            // finishes loading is the one requested.
            loadAd(codeId);
        }
    };

    /**
     * 构造函数
     *
     * @param activity      活动实例
     * @param adCount       广告数量
     * @param imageWidth    图片宽度
     * @param imageHeight   图片高度
     * @param loadCallback  广告加载回调
     */
    public DrawAdLoader(Activity activity, int adCount, int imageWidth, int imageHeight, GMDrawAdLoadCallback loadCallback) {
        this.activity = activity;
        this.adCount = adCount;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.loadCallback = loadCallback;
    }

    /**
     * 加载广告
     * @param codeId 代码ID
     */
    public final void loadAd(String codeId) {
        // Each call replaces drawAd, so only the latest ad object stays referenced by this loader.
        drawAd = new GMUnifiedDrawAd(activity, codeId);
        GMAdSlotDraw adSlotDraw = new GMAdSlotDraw.Builder()
                .setImageAdSize(imageWidth, imageHeight)
                .setAdCount(adCount)
                .setBidNotify(true)
                .build();
        // Results arrive through loadCallback, not through a return value.
        drawAd.loadAd(adSlotDraw, loadCallback);
    }
}
