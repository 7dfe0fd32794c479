/*
 * Both callbacks carry the tapped row's index in the feed list.
 */
package com.kc.openset.ydnews;

/**
 * 信息流广告点击：onAdClick 点击广告，onDownClick 点击下载按钮
 */
public interface OSETYDAdClick {
    void onAdClick(int position);

    void onDownClick(int position);
}
