package com.kc.openset.listener;

import com.kc.openset.OSETBaseListener;

/**
 * 语音验证回调：onSuccess 验证通过；onError 取不到文字或识别失败，弹窗随之关闭（平台返回的 code 与 message；
 * 网络请求失败为 70001，应答无法解析或识别未被受理为 71000）
 */
public interface OSETVoiceVerificationListener extends OSETBaseListener {
    void onSuccess();
}
