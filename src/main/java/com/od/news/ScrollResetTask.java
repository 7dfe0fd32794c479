/*
 * TimerTask that sets the activity's paused flag back to true through setPaused. WebScrollListener
 * schedules it three seconds after a scroll it acts on, so a later scroll is acted on again.
 */
package com.od.news;

import com.kc.openset.news.OSETNewsWebViewActivity;

import java.util.TimerTask;

/**
 * 滚动重置任务类
 * 用于在定时器到期时恢复网页的状态标记
 */
public class ScrollResetTask extends TimerTask {
    /**
     * 网页活动实例
     */
    public final OSETNewsWebViewActivity activity;

    /**
     * 构造函数
     *
     * @param activity 网页活动实例
     */
    public ScrollResetTask(OSETNewsWebViewActivity activity) {
        this.activity = activity;
    }

    /**
     * 定时器任务执行方法
     * 定时器到期时调用此方法
     */
    @Override
    public void run() {
        // 将状态标记恢复为true，使下一次滚动可再次触发
        OSETNewsWebViewActivity.setPaused(activity, true);
    }
}
