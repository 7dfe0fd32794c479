/*
 * Shows one wall's page: a WebView with JavaScript and DOM storage turned on loads the "url" extra
 * through IntegralWallWebViewClient, and the back control closes the page at once instead of
 * stepping back through its history.
 */
package com.kc.openset.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.kc.openset.R;
import com.od.activityhandlers.IntegralWallWebViewClient;

/**
 * One wall of the integral wall: the extra "url" in a WebView.
 */
public class OSETIntegralWallWebViewActivity extends Activity {
    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.od_activity_webview);
        webView = findViewById(R.id.web);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The client is set before loadUrl so that the first load already goes through it.
        webView.setWebViewClient(new IntegralWallWebViewClient(this));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
