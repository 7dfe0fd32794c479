/*
 * Shows the page of the "url" extra in a WebView with JavaScript on and OSETWebViewWebClient. The
 * on-screen back control and the system back both run onBackPressed, which steps back through the
 * page's history and closes the activity only when no history is left.
 */
package com.kc.openset.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.kc.openset.R;
import com.od.activityhandlers.OSETWebViewWebClient;

/**
 * Opens the page of the extra "url" (a floating-ad tap); the back control goes back in the page,
 * then closes.
 */
public class OSETWebViewActivity extends Activity {
    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.od_activity_webview);
        webView = findViewById(R.id.web);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new OSETWebViewWebClient(this));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // Example: after following two links, two presses go back to the first page and a third
        // press closes the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
