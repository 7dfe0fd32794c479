/*
 * Lazily created singleton front for rewarded-video ads that forwards the init context and
 * per-activity destroy calls to RewardCacheManager's singleton.
 */
package com.od.reward;

import android.app.Activity;
import android.content.Context;

import com.kc.openset.ad.BaseRewardVideoCache;

/**
 * 激励视频
 * 缓存管理器
 */
public class RewardVideoCache extends BaseRewardVideoCache {

    public static volatile RewardVideoCache instance;

    public static RewardVideoCache getInstance() {
        if (instance == null) {
            synchronized (RewardVideoCache.class) {
                if (instance == null) {
                    instance = new RewardVideoCache();
                }
            }
        }
        return instance;
    }

    /**
     * Returns this, so setup can be chained onto getInstance().
     */
    public BaseRewardVideoCache initContext(Context context) {
        RewardCacheManager.getInstance().setInitContext(context);
        return this;
    }

    public void destroyAds(Activity activity) {
        RewardCacheManager.getInstance().destroy(activity);
    }

}
