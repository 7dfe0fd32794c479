package com.kc.openset;

/**
 * 新闻页回调：onTimeOver 阅读倒计时结束，key 可用于 OSETNews.verify；onClose 新闻页关闭
 */
public interface OSETNewsListener extends OSETBaseListener {
    /**
     * onClose passes no key, so keep this one until verify is called.
     */
    void onTimeOver(String key);

    void onClose();
}
