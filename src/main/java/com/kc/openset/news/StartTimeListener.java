/*
 * OsetNewsActivity implements it as timeListener and hands it to both news fragments.
 */
package com.kc.openset.news;

import com.od.model.NewsItem;

/**
 * 阅读计时：start 滑动或点击时继续计时，onStopScroll 停止滑动后暂停（可能在计时线程上调用），
 * startActivityDetails 打开新闻详情页
 */
public interface StartTimeListener {
    void start();

    void startActivityDetails(NewsItem item);

    void onStopScroll();
}
