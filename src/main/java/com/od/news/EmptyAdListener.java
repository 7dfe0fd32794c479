package com.od.news;

import com.kc.openset.OSETListener;
import com.kc.openset.news.OSETNewsWebViewActivity;

/**
 * 空广告监听器
 * 用于处理空广告的回调事件，实际上不执行任何操作
 */
public class EmptyAdListener implements OSETListener {

    /**
     * 构造函数
     * @param activity 网页活动实例
     */
    public EmptyAdListener(OSETNewsWebViewActivity activity) {

    }

    /**
     * 广告点击回调
     */
    @Override
    public void onClick() {
        // 空实现，不执行任何操作
    }

    /**
     * 广告关闭回调
     */
    @Override
    public void onClose() {
        // 空实现，不执行任何操作
    }

    /**
     * 广告错误回调
     * @param code 错误码
     * @param msg 错误信息
     */
    @Override
    public void onError(String code, String msg) {
        // 空实现，不执行任何操作
    }

    /**
     * 广告展示回调
     */
    @Override
    public void onShow() {
        // 空实现，不执行任何操作
    }
}
