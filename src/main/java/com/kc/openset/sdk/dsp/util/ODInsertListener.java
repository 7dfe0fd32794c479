package com.kc.openset.sdk.dsp.util;

/**
 * Callbacks of the platform's own interstitial.
 */
public interface ODInsertListener {
    void onLoaded();

    /**
     * A failed load is reported through onNo, with a numeric code and a message.
     */
    void onNo(int code, String message);

    void onShow();

    void onClick();

    void onClose();
}
