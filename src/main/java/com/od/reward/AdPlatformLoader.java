package com.od.reward;

import android.app.Activity;
import android.content.Context;

import com.kc.openset.ad.SortBean;

/**
 * 抽取各平台广告加载逻辑的通用接口，由广告工厂实现
 */
public interface AdPlatformLoader {
    /**
     * 加载广点通广告的具体实现
     *
     * @param sortBean 排序信息
     * @param activity 上下文Activity
     * @param context  上下文Context
     */
    void loadGdt(SortBean sortBean, Activity activity, Context context);

    /**
     * 加载FP广告的具体实现
     *
     * @param sortBean 排序信息
     * @param activity 上下文Activity
     * @param context  上下文Context
     */
    void loadFp(SortBean sortBean, Activity activity, Context context);

    /**
     * 加载AdScope广告的具体实现
     *
     * @param sortBean 排序信息
     * @param activity 上下文Activity
     * @param context  上下文Context
     */
    void loadAdScope(SortBean sortBean, Activity activity, Context context);

    /**
     * 加载Sigmob广告的具体实现
     *
     * @param sortBean 排序信息
     * @param activity 上下文Activity
     * @param context  上下文Context
     */
    void loadSigMob(SortBean sortBean, Activity activity, Context context);

    /**
     * 加载TouTiao广告的具体实现
     *
     * @param sortBean 排序信息
     * @param activity 上下文Activity
     * @param context  上下文Context
     */
    void loadTouTiao(SortBean sortBean, Activity activity, Context context);

    /**
     * 加载Baidu广告的具体实现
     *
     * @param sortBean 排序信息
     * @param activity 上下文Activity
     * @param context  上下文Context
     */
    void loadBaidu(SortBean sortBean, Activity activity, Context context);

    /**
     * 加载其他广告平台的具体实现
     *
     * @param sortBean 排序信息
     * @param activity 上下文Activity
     * @param context  上下文Context
     */
    void loadOther(SortBean sortBean, Activity activity, Context context);

    /**
     * 加载快手广告的具体实现
     *
     * @param sortBean 排序信息
     * @param activity 上下文Activity
     * @param context  上下文Context
     */
    void loadKuaishou(SortBean sortBean, Activity activity, Context context);
}
