package com.od.ad;

/**
 * 关闭通知任务类
 * 负责在主线程中通知广告关闭事件
 */
public class CloseNotifyTask implements Runnable {
    /**
     * 开屏广告加载监听器
     */
    public final SplashLoadListener splashListener;

    /**
     * 构造函数
     * @param splashListener 开屏广告加载监听器
     */
    public CloseNotifyTask(SplashLoadListener splashListener) {
        this.splashListener = splashListener;
    }

    /**
     * 执行关闭通知任务
     * 调用广告监听器的onClose方法，并移除监听器
     */
    @Override
    public void run() {
        // 通知广告关闭事件
        if (splashListener.loader.listener != null) {
            // onClose is delivered before removeListener clears the listener. Show or click tasks
            // queued after this one find it null.
            splashListener.loader.listener.onClose();
        }
        // 移除监听器，释放资源
        splashListener.loader.removeListener();
    }
}
