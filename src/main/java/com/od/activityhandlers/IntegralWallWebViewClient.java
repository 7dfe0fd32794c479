/*
 * WebView client for the integral wall web page that opens every navigation in the same WebView
 * and keeps the default WebViewClient reaction to SSL errors.
 */
package com.od.activityhandlers;

import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.kc.openset.activity.OSETIntegralWallWebViewActivity;

public class IntegralWallWebViewClient extends WebViewClient {

    public IntegralWallWebViewClient(OSETIntegralWallWebViewActivity activity) {
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // 默认处理会取消加载
        super.onReceivedSslError(view, handler, error);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Loading the URL here and returning true keeps navigation in this view instead of the
        // system handling it; below Lollipop the request's string form is what gets loaded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.loadUrl(request.getUrl().toString());
        } else {
            view.loadUrl(request.toString());
        }
        return true;
    }
}
