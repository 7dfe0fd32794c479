package com.kc.openset.listener;

/**
 * 新闻列表点击回调：isAdOrVideo 为 true 时点击的是广告或视频
 */
public interface OSETNewsClickListener {
    void onItemClick(boolean isAdOrVideo);
}
