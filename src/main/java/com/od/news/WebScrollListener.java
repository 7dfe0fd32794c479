/*
 * Throttles scroll events. When paused is true, a scroll clears it, restarts a three-second Timer
 * whose ScrollResetTask sets it back, and sends message 1 to timerHandler at once. Scrolls while
 * paused is false do nothing.
 */
package com.od.news;

import android.view.View;

import com.kc.openset.news.OSETNewsWebViewActivity;

import java.util.Timer;

/**
 * 网页滚动监听器
 * 用于处理网页滚动时的定时器重置
 */
public class WebScrollListener implements View.OnScrollChangeListener {
    /**
     * 网页活动实例
     */
    public final OSETNewsWebViewActivity activity;

    /**
     * 构造函数
     *
     * @param activity 网页活动实例
     */
    public WebScrollListener(OSETNewsWebViewActivity activity) {
        this.activity = activity;
    }

    /**
     * 滚动变化回调方法
     * 当网页滚动位置发生变化时调用此方法
     */
    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // 检查状态标记
        if (activity.paused) {
            // 清除状态标记
            activity.paused = false;
            // 尝试取消当前定时器
            try {
                // Any exception here, including a NullPointerException when no timer exists yet,
                // is caught and ignored.
                activity.timer.cancel();
            } catch (Exception e) {
            }
            // 创建新的定时器，3秒后执行重置任务
            activity.timer = new Timer();
            // The reset task runs on the Timer's own thread, not the main thread.
            activity.timer.schedule(new ScrollResetTask(activity), 3000);
            // 立即发送消息1
            activity.timerHandler.sendEmptyMessageDelayed(1, 0);
        }
    }
}
