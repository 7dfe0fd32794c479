/*
 * Callbacks for feed ads: the loaded batch of views, then per-view show, click, close, render and
 * video-error events.
 */
package com.kc.openset;

import android.view.View;

import java.util.List;

/**
 * 信息流广告回调
 */
public interface OSETInformationListener extends OSETBaseListener {
    void loadSuccess(List<View> ads);

    void onShow(View ad);

    void onVideoPlayError(View ad, String code, String msg);

    void onClick(View ad);

    void onClose(View ad);

    void onRenderFail(View ad);

    void onRenderSuess(View ad);

}
