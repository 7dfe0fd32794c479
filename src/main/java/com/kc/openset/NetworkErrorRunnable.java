/*
 * Runs on the UI thread when the identify request fails: shows a retry toast, closes the
 * verification dialog and reports error 70001 to the caller's listener.
 */
package com.kc.openset;

import com.od.crypto.AdTrackUtils;

public class NetworkErrorRunnable implements Runnable {

    public final VoiceVerifyCallback callback;

    public NetworkErrorRunnable(VoiceVerifyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        AdTrackUtils.showToast(callback.verification.activity, "网络开小差了～ 请稍后再试");
        callback.verification.dialog.dismiss();
        callback.verification.listener.onError("70001", "网络请求失败");
    }
}
