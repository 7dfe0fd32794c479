/*
 * Callbacks of a Draw feed ad: the loaded ad views, each view's show and click, and the stages of
 * its video playback.
 */
package com.kc.openset;

import android.view.View;

import java.util.List;

/**
 * Draw信息流广告回调
 */
public interface OSETDrawInformationListener extends OSETBaseListener {
    void loadSuccess(List<View> ads);

    void onAdShow(View ad);

    void onAdClicked(View ad);

    void onVideoAdStartPlay();

    void onVideoAdPaused();

    void onVideoAdContinuePlay();

    void onVideoAdComplete();
}
