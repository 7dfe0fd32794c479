package com.kc.openset.sdk.mat;

/**
 * Callbacks of the platform's own reward video: the load of its material, then what MATVideoActivity
 * reports while it plays.
 */
public interface MATRewardListener {
    void onLoad();

    void onShow();

    /**
     * Unlike onNo in the OD listeners, the error code here is a String.
     */
    void onError(String code, String message);

    void onClose();

    void onVideoEnd();

    void onClick();
}
