package com.od.ad;

/**
 * 展示通知任务类
 * 负责在主线程中通知广告展示事件
 */
public class ShowNotifyTask implements Runnable {
    /**
     * 开屏广告加载监听器
     */
    public final SplashLoadListener splashListener;

    /**
     * 构造函数
     * @param splashListener 开屏广告加载监听器
     */
    public ShowNotifyTask(SplashLoadListener splashListener) {
        this.splashListener = splashListener;
    }
    
    /**
     * 执行展示通知任务
     * 调用广告监听器的onShow方法
     */
    @Override
    public void run() {
        // 通知广告展示事件
        if (splashListener.loader.listener != null) {
            // loader.listener is null once a close or fail task has called removeListener, so the
            // check is needed.
            splashListener.loader.listener.onShow();
        }
    }
}
