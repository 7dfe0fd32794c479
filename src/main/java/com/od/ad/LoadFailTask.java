package com.od.ad;

/**
 * 加载失败任务类
 * 负责在主线程中通知广告加载失败
 */
public class LoadFailTask implements Runnable {
    /**
     * 开屏广告加载监听器
     */
    public final SplashLoadListener splashListener;

    /**
     * 构造函数
     * @param splashListener 开屏广告加载监听器
     */
    public LoadFailTask(SplashLoadListener splashListener) {
        // run() reports onFail first and only then calls removeListener, which clears the
        // loader's listener and container.
        this.splashListener = splashListener;
    }

    /**
     * 执行加载失败任务
     * 调用广告加载监听器的onFail方法，并移除监听器
     */
    @Override
    public void run() {
        // 通知广告加载失败
        splashListener.adCacheListener.onFail(splashListener.requestId, splashListener.key);
        // 移除监听器，释放资源
        splashListener.loader.removeListener();
    }
}
