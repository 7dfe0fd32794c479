package com.kc.openset.listener;

import com.kc.openset.OSETBaseListener;

/**
 * 语音验证回调：onSuccess 验证通过；onError 取不到文字（平台返回的 code 与 message）
 */
public interface OSETVoiceVerificationListener extends OSETBaseListener {
    void onSuccess();
}
