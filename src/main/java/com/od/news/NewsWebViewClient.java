/*
 * WebViewClient that keeps navigation inside the same WebView and leaves SSL errors to the default
 * handling.
 */
package com.od.news;

import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.kc.openset.news.OSETNewsWebViewActivity;

/**
 * 新闻网页视图客户端
 * 用于处理网页加载过程中的事件
 */
public class NewsWebViewClient extends WebViewClient {
    /**
     * 构造函数
     * @param activity 网页活动实例
     */
    public NewsWebViewClient(OSETNewsWebViewActivity activity) {

    }

    /**
     * 处理SSL错误
     * 交由默认实现处理，取消加载
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The default WebViewClient implementation cancels the load when an SSL error occurs.
        super.onReceivedSslError(view, handler, error);
    }

    /**
     * 处理URL加载
     * 当网页内容需要加载新的URL时调用
     * 直接在WebView中加载URL，不跳转到外部浏览器
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url;
        // The URL is read through getUrl when the SDK level is at least 21, and from the request's
        // toString otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            url = request.getUrl().toString();
        }else{
            url = request.toString();
        }
        // 直接在WebView中加载URL
        view.loadUrl(url);
        // Returning true tells the WebView that the app handled the request, so the page is loaded
        // only by the loadUrl call above.
        return true;
    }
}
