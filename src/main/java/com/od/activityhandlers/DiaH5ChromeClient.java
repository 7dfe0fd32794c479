/*
 * Shows JavaScript alert() calls from the H5 dialog activity's WebView as a native dialog titled
 * Alert, with the page's message and one OK button.
 */
package com.od.activityhandlers;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.kc.openset.activity.OSETDiaH5Activity;

public class DiaH5ChromeClient extends WebChromeClient {
    public final OSETDiaH5Activity activity;

    public DiaH5ChromeClient(OSETDiaH5Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // 使用 AlertDialog 来显示 JavaScript 的 alert 弹窗
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Alert");
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();  // 确认 JavaScript 弹窗
                    }
                });
        // With cancelling off, Back or an outside tap can't close the dialog, so OK is the only
        // way out and result.confirm() always runs; until it does, the page's alert() call stays
        // blocked.
        builder.setCancelable(false);
        builder.create().show();
        return true;  // 返回 true 表示自定义处理
    }
}
