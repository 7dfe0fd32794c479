/*
 * Adds to OSETBaseListener the loaded Fragment plus start, pause, resume and end events per item
 * position, with isAd set for ads.
 */
package com.kc.openset.listener;

import androidx.fragment.app.Fragment;

import com.kc.openset.OSETBaseListener;

/**
 * 视频内容 Fragment 方式的回调
 */
public interface OSETVideoContentFragmentListener extends OSETBaseListener {
    void loadSuccess(Fragment fragment);

    void startVideo(int position, boolean isAd);

    void pauseVideo(int position, boolean isAd);

    void resumeVideo(int position, boolean isAd);

    void endVideo(int position, boolean isAd);
}
