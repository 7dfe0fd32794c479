package com.kc.openset;

import com.od.crypto.AdTrackUtils;

public class RetryRecognizeRunnable implements Runnable {

    public final VoiceVerifyCallback callback;

    public RetryRecognizeRunnable(VoiceVerifyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        AdTrackUtils.showToast(callback.verification.activity, "网络开小差了～ 正在重新识别");
        callback.verification.getResult(callback.resultText);
    }
}
