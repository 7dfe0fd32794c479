/*
 * Lazily created singleton front for insert-video ads that forwards the init context and
 * per-activity destroy calls to the InsertAdCache singleton.
 */
package com.od.reward;

import android.app.Activity;
import android.content.Context;

import com.kc.openset.ad.BaseInsertVideoCache;

/**
 * 插屏视频
 * 缓存管理器
 */
public class InsertVideoCache extends BaseInsertVideoCache {

    /**
     * volatile, together with the second null check under the lock in getInstance, keeps callers
     * from creating or seeing two instances.
     */
    public static volatile InsertVideoCache instance;

    public static InsertVideoCache getInstance() {
        if (instance == null) {
            synchronized (InsertVideoCache.class) {
                if (instance == null) {
                    instance = new InsertVideoCache();
                }
            }
        }
        return instance;
    }

    public BaseInsertVideoCache initContext(Context context) {
        InsertAdCache.getInstance().setInitContext(context);
        return this;
    }

    public void destroyAds(Activity activity) {
        InsertAdCache.getInstance().destroy(activity);
    }

}
