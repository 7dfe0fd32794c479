/*
 * Connects the Tencent ad SDK's download-confirm hook to the SDK's own DownloadDialog, logging the
 * scene and info URL first.
 */
package com.od.util;

import android.app.Activity;

import com.kc.openset.util.OSETDownDialogListener;
import com.od.dialog.DownloadDialog;
import com.od.log.Logger;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;

/**
 * 广点通下载确认：下载前弹出 DownloadDialog，把用户的选择回传给 SDK
 */
public class DownloadConfirm implements DownloadConfirmListener {

    @Override
    public void onDownloadConfirm(Activity activity, int scenes, String infoUrl, final DownloadConfirmCallBack callBack) {
        Logger.debug("TencentSDK", "onDownloadConfirm scenes=" + scenes + " infoUrl=" + infoUrl);
        // Each button answers the SDK through exactly one callback method; cancel and sure map one
        // to one onto onCancel and onConfirm.
        new DownloadDialog(activity, new OSETDownDialogListener() {
            @Override
            public void cancel() {
                callBack.onCancel();
            }

            @Override
            public void sure() {
                callBack.onConfirm();
            }
        }).show();
    }
}
