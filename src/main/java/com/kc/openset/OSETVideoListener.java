/*
 * Rewarded-video lifecycle callbacks; end, close and reward each carry a key string.
 */
package com.kc.openset;

public interface OSETVideoListener extends OSETBaseListener {

    void onLoad();

    void onShow();

    void onVideoStart();

    void onVideoEnd(String key);

    void onClick();

    void onClose(String key);

    void onReward(String key);
}
