package com.od.news;

import android.view.View;

import com.kc.openset.OSETInformationListener;
import com.kc.openset.news.NewsTypeFragment;
import com.od.model.NewsItem;

import java.util.List;

/**
 * 新闻加载监听器
 * 用于处理新闻和广告的加载状态
 */
public class NewsLoadListener implements OSETInformationListener {
    /**
     * 新闻类型Fragment
     * 用于展示新闻列表
     */
    public final NewsTypeFragment fragment;

    /**
     * 是否单广告模式
     * true: 只把第一个广告追加到列表末尾
     * false: 按间隔把广告插入列表
     */
    public final boolean singleAd;

    /**
     * 构造函数
     * @param fragment 新闻类型Fragment
     * @param singleAd 是否单广告模式
     */
    public NewsLoadListener(NewsTypeFragment fragment, boolean singleAd) {
        this.fragment = fragment;
        this.singleAd = singleAd;
    }

    /**
     * 广告加载成功回调
     * @param views 加载成功的广告视图列表
     */
    @Override
    public void loadSuccess(List<View> views) {
        // 清空之前的广告视图
        fragment.views.clear();
        // A null or empty list leaves no stored ads and still sends message 1, as the error and
        // render callbacks also do.
        if (views == null || views.isEmpty()) {
            fragment.dataHandler.sendEmptyMessage(1);
            return;
        }
        // 添加广告视图到新闻列表
        fragment.views.addAll(views);
        if (!singleAd) {
            // 按间隔插入多个广告
            for (int i = 0; i < views.size(); i++) {
                // Stops once the next slot would fall past the end of items, as the render path does.
                if (fragment.beginIndex + fragment.showCount * (fragment.pageSize + 1) + fragment.pageSize > fragment.items.size()) {
                    break;
                }
                // An ad goes after every pageSize items, and each ad already placed shifts the
                // slot by one. With beginIndex 0 and pageSize 5, the ads land at 5, 11 and 17.
                fragment.items.add(fragment.beginIndex + (fragment.pageSize + 1) * fragment.showCount + fragment.pageSize, new NewsItem(views.get(i)));
                fragment.dataHandler.obtainMessage(5, fragment.beginIndex + (fragment.pageSize + 1) * fragment.showCount + fragment.pageSize, 1).sendToTarget();
                // showCount counts the ads placed so far, so later callbacks continue the same
                // spacing.
                fragment.showCount++;
            }
        } else {
            // 只添加一个广告
            fragment.items.add(new NewsItem(views.get(0)));
            fragment.dataHandler.obtainMessage(5, fragment.items.size() - 1, 1).sendToTarget();
        }
        fragment.dataHandler.sendEmptyMessage(1);
    }

    /**
     * 广告加载失败回调
     * @param code 错误码
     * @param msg 错误信息
     */
    @Override
    public void onError(String code, String msg) {
        // A failed load still sends message 1.
        fragment.dataHandler.sendEmptyMessage(1);
    }

    /**
     * 广告点击回调
     * @param view 被点击的广告视图
     */
    @Override
    public void onClick(View view) {
        // 调用点击监听器
        if (fragment.clickListener != null) {
            fragment.clickListener.onItemClick(true);
        }
    }

    /**
     * 广告关闭回调
     * @param view 被关闭的广告视图
     */
    @Override
    public void onClose(View view) {

    }

    /**
     * 广告展示回调
     * @param view 被展示的广告视图
     */
    @Override
    public void onShow(View view) {

    }

    /**
     * 广告渲染成功回调
     * @param view 渲染成功的广告视图
     */
    @Override
    public void onRenderSuess(View view) {
        // Adds the rendered view only when loadSuccess stored no views.
        if (fragment.views.size() == 0) {
            if (singleAd) {
                // 添加单个广告到新闻列表
                fragment.items.add(new NewsItem(view));
                fragment.dataHandler.obtainMessage(5, fragment.items.size() - 1, 1).sendToTarget();
            } else {
                // 按间隔插入广告
                if (fragment.beginIndex + fragment.showCount * (fragment.pageSize + 1) + fragment.pageSize <= fragment.items.size()) {
                    // Uses the same slot formula, with showCount as the ad's ordinal.
                    fragment.items.add(fragment.beginIndex + (fragment.pageSize + 1) * fragment.showCount + fragment.pageSize, new NewsItem(view));
                    fragment.dataHandler.obtainMessage(5, fragment.beginIndex + (fragment.pageSize + 1) * fragment.showCount + fragment.pageSize, 1).sendToTarget();
                    fragment.showCount++;
                }
            }
        }
        fragment.dataHandler.sendEmptyMessage(1);
    }

    /**
     * 广告渲染失败回调
     * @param view 渲染失败的广告视图
     */
    @Override
    public void onRenderFail(View view) {

    }

    /**
     * 视频播放错误回调
     * @param view 视频播放错误的广告视图
     * @param code 错误码
     * @param msg 错误信息
     */
    @Override
    public void onVideoPlayError(View view, String code, String msg) {

    }

}
