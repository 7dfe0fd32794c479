/*
 * Runnable that passes a CacheData to AdLoadCacheListener.onSuccess. SplashLoadListener.onAdLoaded
 * posts it to the loader's main-thread handler only when the load has not already timed out.
 */
package com.od.ad;

import com.kc.openset.ad.CacheData;

/**
 * 加载成功任务类
 * 负责在主线程中通知广告加载成功
 */
public class LoadSuccessTask implements Runnable {
    /**
     * 开屏广告加载监听器
     */
    public final SplashLoadListener splashListener;
    /**
     * 广告数据缓存对象
     */
    public final CacheData cacheData;

    /**
     * 构造函数
     *
     * @param splashListener 开屏广告加载监听器
     * @param cacheData      广告数据缓存对象
     */
    public LoadSuccessTask(SplashLoadListener splashListener, CacheData cacheData) {
        this.splashListener = splashListener;
        this.cacheData = cacheData;
    }

    /**
     * 执行加载成功任务
     * 调用广告加载监听器的onSuccess方法
     */
    @Override
    public void run() {
        // Unlike the fail task, this leaves the loader's listener and container in place, so the
        // cached ad can still be shown later.
        splashListener.adCacheListener.onSuccess(cacheData);
    }
}
