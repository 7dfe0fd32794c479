/*
 * Runnable that forwards an ad click to the loader's OSETListener. SplashLoadListener.onAdClicked
 * posts it to the loader's main-thread handler after uploading the click log.
 */
package com.od.ad;

/**
 * 点击通知任务类
 * 负责在主线程中通知广告点击事件
 */
public class ClickNotifyTask implements Runnable {
    /**
     * 开屏广告加载监听器
     */
    public final SplashLoadListener splashListener;

    /**
     * 构造函数
     * @param splashListener 开屏广告加载监听器
     */
    public ClickNotifyTask(SplashLoadListener splashListener) {
        this.splashListener = splashListener;
    }

    /**
     * 执行点击通知任务
     * 调用广告监听器的onClick方法
     */
    @Override
    public void run() {
        // 通知广告点击事件
        if (splashListener.loader.listener != null) {
            // The listener is read when the task runs, so a click queued after a close or fail
            // task finds it cleared and is dropped.
            splashListener.loader.listener.onClick();
        }
    }
}
