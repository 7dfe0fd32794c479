package com.kc.openset;

public interface OSETVideoListener extends OSETBaseListener {

    void onLoad();

    void onShow();

    void onVideoStart();

    void onVideoEnd(String language);

    void onClick();

    void onClose(String language);

    void onReward(String language);
}
