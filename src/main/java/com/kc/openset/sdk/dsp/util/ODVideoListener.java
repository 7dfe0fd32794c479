package com.kc.openset.sdk.dsp.util;

/**
 * Callbacks of the platform's own full-screen video.
 */
public interface ODVideoListener {
    void onLoad();

    void onLoadSuccess();

    /**
     * A failed load arrives through onNo with a numeric code and a message.
     */
    void onNo(int code, String message);

    void onShow();

    void onClick();

    void onClose();

    void onVideoEnd();

    void onVideoSkip();
}
