/*
 * Click handler that finishes the web activity with result code 1. It returns requestId, downTime,
 * nowDownCount and maxDownCount as extras for the caller's onActivityResult.
 */
package com.od.news;

import android.content.Intent;
import android.view.View;

import com.kc.openset.news.OSETNewsWebViewActivity;

/**
 * 网页关闭按钮点击监听器
 * 用于处理网页关闭按钮的点击事件
 */
public class WebCloseClickListener implements View.OnClickListener {
    /**
     * 网页活动实例
     */
    public final OSETNewsWebViewActivity activity;

    /**
     * 构造函数
     * @param activity 网页活动实例
     */
    public WebCloseClickListener(OSETNewsWebViewActivity activity) {
        this.activity = activity;
    }
    
    /**
     * 点击事件处理方法
     * 当关闭按钮被点击时调用
     *
     * @param v 被点击的视图
     */
    @Override
    public void onClick(View v) {
        // 创建返回的Intent
        Intent intent = new Intent();
        intent.putExtra("requestId", activity.requestId);
        intent.putExtra("downTime", activity.downTime);
        intent.putExtra("nowDownCount", activity.nowDownCount);
        intent.putExtra("maxDownCount", activity.maxDownCount);
        // setResult must come before finish, or the result would not reach the caller.
        activity.setResult(1, intent);
        activity.finish();
    }
}
