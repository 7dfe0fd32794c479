package com.kc.openset.sdk.dsp.reward;

import com.kc.openset.sdk.dsp.util.ODVideoListener;

/**
 * The platform's own full-screen video (advertType 3).
 */
public class ODFullScreenVideo extends ODRewardVideo {

    /**
     * Loads only; the listener hears onLoad, then showAd plays it.
     */
    public void showFullScreenVideo(String posId, ODVideoListener listener) {
        // Only advertType 3 differs from a reward video load.
        load(posId, 3, listener);
    }
}
