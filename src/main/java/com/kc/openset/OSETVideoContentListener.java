package com.kc.openset;

import android.view.View;

/**
 * 视频内容回调。A class, not an interface: hosts override only what they need and may call
 * super. onError stays abstract.
 */
public abstract class OSETVideoContentListener implements OSETBaseListener {

    /**
     * The short-video entry view (showVideoContentForView).
     */
    public void loadSuccess(View view) {
    }

    /**
     * The entry view was tapped and the video page opens.
     */
    public void toVideoPage() {
    }

    /**
     * All four video callbacks get the item position and whether it is an ad; by default each does
     * nothing.
     */
    public void startVideo(int position, boolean isAd) {
    }

    public void pauseVideo(int position, boolean isAd) {
    }

    public void resumeVideo(int position, boolean isAd) {
    }

    public void endVideo(int position, boolean isAd) {
    }
}
