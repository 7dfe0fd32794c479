/*
 * Plugs the treasure WebView client and Chrome client into the setClients hook of
 * BaseH5AdActivity; this override is the page's only code, and everything else is inherited.
 */
package com.kc.openset.activity;

import android.webkit.WebView;

import com.od.activityhandlers.TreasureChromeClient;
import com.od.activityhandlers.TreasureWebViewClient;

/**
 * The page of OSETTreasure, OSETAlmanac, OSETOneiromancy and OSETStudy.
 */
public class OSETTreasureActivity extends BaseH5AdActivity {

    @Override
    protected void setClients(WebView webView) {
        webView.setWebViewClient(new TreasureWebViewClient(this));
        webView.setWebChromeClient(new TreasureChromeClient(this));
    }
}
