/*
 * Turns the base H5 ad page into the lucky-turntable page by giving its WebView the turntable's
 * own page client and Chrome client through the setClients hook.
 */
package com.kc.openset.activity;

import android.webkit.WebView;

import com.od.activityhandlers.DiaH5ChromeClient;
import com.od.activityhandlers.DiaH5WebViewClient;

/**
 * The lucky turntable page of OSETDialH5.
 */
public class OSETDiaH5Activity extends BaseH5AdActivity {

    @Override
    protected void setClients(WebView webView) {
        webView.setWebViewClient(new DiaH5WebViewClient(this));
        webView.setWebChromeClient(new DiaH5ChromeClient(this));
    }
}
