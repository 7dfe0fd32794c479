package com.kc.openset.sdk.dsp.util;

/**
 * Callbacks of the platform's own banner and splash.
 */
public interface ODListener {
    void onLoadSuccess();

    /**
     * Load failures come through onNo with a numeric code, not a String one.
     */
    void onNo(int code, String message);

    void onShow();

    void onClick();

    void onClose();
}
