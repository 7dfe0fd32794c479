/*
 * Receives the user's answer to the download confirmation dialog: cancel or confirm.
 */
package com.kc.openset.util;

/**
 * 下载确认弹窗的选择回调
 */
public interface OSETDownDialogListener {
    void cancel();

    void sure();
}
