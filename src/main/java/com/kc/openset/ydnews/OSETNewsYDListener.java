package com.kc.openset.ydnews;

import androidx.fragment.app.Fragment;

import com.kc.openset.OSETNewsListener;

/**
 * 第二新闻源回调：showNewsYDFragment 的 Fragment 由 loadSuccess 交给宿主；新闻页的倒计时与关闭同 OSETNewsListener
 * （新闻页只认这一种回调）；加载失败走 onError
 */
public interface OSETNewsYDListener extends OSETNewsListener {
    /**
     * The host places this Fragment itself. A failed load still arrives through onError.
     */
    void loadSuccess(Fragment fragment);
}
