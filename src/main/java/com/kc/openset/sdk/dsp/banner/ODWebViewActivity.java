/*
 * Shows an ad landing page in a WebView with a back button. onCreate reads the url and type extras
 * that open puts into the intent, normalises the url and configures the WebView. Downloads are
 * handed to an external viewer, and SSL errors abort loading. For type 2, both the on-screen back
 * button and the system back key call ODSplash's listener onClose before the activity ends.
 */
package com.kc.openset.sdk.dsp.banner;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.kc.openset.R;
import com.kc.openset.sdk.dsp.splash.ODSplash;

public class ODWebViewActivity extends Activity {
    public ImageView backButton;

    public WebView webView;

    public String url;
    public int adType = 0;

    /**
     * Opens an ad's landing page; type 2 (splash) tells ODSplash's listener of the close.
     */
    public static void open(Context context, String url, int type) {
        Intent intent = new Intent(context, ODWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.od_activity_webview);

        url = getIntent().getStringExtra("url").trim();
        if (url.indexOf("http") != 0) {
            url = "https://" + url;
        }

        // Defaults to 0 when absent, so only an explicit type 2 triggers the splash close
        // callback.
        adType = getIntent().getIntExtra("type", 0);

        initViews();
    }

    public final void initViews() {
        backButton = findViewById(R.id.iv_back);
        webView = findViewById(R.id.web);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back through page history first; only when none remains does the button
                // count as closing.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    if (adType == 2 && ODSplash.getInstance().listener != null) {
                        ODSplash.getInstance().listener.onClose();
                    }
                    finish();
                }
            }
        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDisplayZoomControls(false);

        // Pinch zoom works, while setDisplayZoomControls(false) above hides the on-screen zoom
        // buttons.
        webSettings.setSupportZoom(true);
        //设置是否可以缩放
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);

        // setMixedContentMode exists only from API 21, hence the version check; it lets HTTPS
        // pages load HTTP resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebSettings settings = webView.getSettings();
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        webView.setDownloadListener(new WebDownloadListener());

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();// 证书无效时不加载
            }
        });

        // 加载url
        webView.loadUrl(url);
    }

    public class WebDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Passes the URL to whatever app handles ACTION_VIEW; if none exists, the exception is
            // only printed and nothing is downloaded.
            Uri uri = Uri.parse(url);
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Unlike the on-screen button, system back ignores web history and closes the page,
        // notifying the splash listener first.
        if (adType == 2 && ODSplash.getInstance().listener != null) {
            ODSplash.getInstance().listener.onClose();
        }

        super.onBackPressed();
    }
}
