package com.od.ad;

import android.content.Context;

import com.kc.openset.ad.AdLoadCacheListener;
import com.kc.openset.ad.CacheData;
import com.kc.openset.ad.SortBean;
import com.od.log.Logger;
import f.b.b.a;

/**
 * 开屏广告加载监听器类
 * 负责处理开屏广告的加载、展示、点击等事件
 */
public class SplashLoadListener implements a {
    /**
     * AdScope加载器实例
     */
    public final AdScopeLoader loader;
    /**
     * 上下文
     */
    public final Context context;
    /**
     * 广告位ID
     */
    public final String posId;
    /**
     * 广告信息
     */
    public final SortBean sortBean;
    /**
     * 请求ID
     */
    public final String requestId;
    /**
     * 广告唯一标识
     */
    public final String key;
    /**
     * 广告加载监听器
     */
    public final AdLoadCacheListener adCacheListener;

    /**
     * 构造函数
     *
     * @param loader        AdScope加载器实例
     * @param context       上下文
     * @param posId         广告位ID
     * @param sortBean      广告信息
     * @param requestId     请求ID
     * @param key           广告唯一标识
     * @param adCacheListener 广告加载监听器
     */
    public SplashLoadListener(AdScopeLoader loader, Context context, String posId, SortBean sortBean, String requestId, String key, AdLoadCacheListener adCacheListener) {
        // Each listener keeps the ids of the request it was created for. Only loader state such as
        // listener, splashAd and timedOut is shared. Results go through loader.handler, so they
        // run on the main looper.
        this.loader = loader;
        this.context = context;
        this.posId = posId;
        this.sortBean = sortBean;
        this.requestId = requestId;
        this.key = key;
        this.adCacheListener = adCacheListener;
    }

    /**
     * 广告加载成功回调
     */
    @Override
    public void onAdLoaded() {
        // 打印日志
        Logger.info("AdScopeSDK", "showSplash-onAdLoaded");
        // 上报请求成功日志
        loader.requestSuccessLogUpLoad(context, posId, "adscope", loader.userId, sortBean, loader.getSplashAdType());
        // 检查是否已经超时
        if (loader.timedOut) {
            // A load that finishes after the timeout is still logged as a request success above,
            // but it never reaches adCacheListener.
            Logger.info("AdScopeSDK", "百度开屏广告已超时");
            return;
        }
        // 创建广告数据缓存对象
        CacheData cacheData = new CacheData(loader, loader.splashAd, "adscope", requestId, key, sortBean.getPrice(), sortBean.isBidding());
        // 切换到主线程处理
        loader.handler.post(new LoadSuccessTask(this, cacheData));
    }

    /**
     * 广告tick事件回调
     * @param msLeft 剩余时间（毫秒）
     */
    @Override
    public void onAdTick(long msLeft) {
    }

    /**
     * 广告展示回调
     */
    @Override
    public void onAdShown() {
        // 打印日志
        Logger.info("AdScopeSDK", "showSplash-onAdShown");
        // 上报展示日志
        loader.impTrackLogUpLoad(context, posId, "adscope", loader.userId, sortBean, loader.getSplashAdType());
        // 切换到主线程处理
        loader.handler.post(new ShowNotifyTask(this));
    }

    /**
     * 广告点击回调
     */
    @Override
    public void onAdClicked() {
        // 打印日志
        Logger.info("AdScopeSDK", "showSplash-onAdClicked");
        // 上报点击日志
        loader.clickTrackLogUpLoad(context, posId, "adscope", loader.userId, sortBean, loader.getSplashAdType());
        // 切换到主线程处理
        loader.handler.post(new ClickNotifyTask(this));
    }

    /**
     * 广告关闭回调
     */
    @Override
    public void onAdClosed() {
        // 打印日志
        Logger.info("AdScopeSDK", "showSplash-onAdClosed");
        // 上报关闭日志
        loader.closeTrackLogUpLoad(context, posId, "adscope", loader.userId, sortBean, loader.getSplashAdType());
        // 切换到主线程处理
        loader.handler.post(new CloseNotifyTask(this));
        // 释放广告对象
        loader.splashAd = null;
    }

    /**
     * 广告加载失败回调
     * @param errorCode 错误码
     */
    @Override
    public void onAdFailedToLoad(int errorCode) {
        // 上报请求错误日志
        loader.requestErrorLogUpLoad(context, posId, "adscope", loader.userId, sortBean, loader.getSplashAdType(), String.valueOf(errorCode));
        // 打印错误日志
        Logger.error("AdScopeSDK", "showSplash-onAdFailedToLoad 广告位id=" + key + "---code:AS" + errorCode);
        // 检查是否已经超时
        if (loader.timedOut) {
            // A failure after the timeout is still logged and uploaded, but onFail is not called
            // and removeListener does not run.
            Logger.info("AdScopeSDK", "百度开屏广告已超时");
            return;
        }
        // 切换到主线程处理
        loader.handler.post(new LoadFailTask(this));
    }
}
