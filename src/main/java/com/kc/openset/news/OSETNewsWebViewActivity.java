/*
 * Shows a news article in a WebView with an optional banner and insert ad, and carries on the
 * reading countdown it got in its intent extras. A main-thread Handler lowers downTime once a
 * second while paused is false. At zero it counts one round in nowDownCount and reports it through
 * OsetNewsActivity.timeOver. If rounds remain, it starts a new round with a fresh requestId. The
 * fields are public so the scroll and close listeners can read and change the countdown.
 */
package com.kc.openset.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.TextView;

import com.kc.openset.OSETBanner;
import com.kc.openset.R;
import com.od.news.EmptyAdListener;
import com.od.news.NewsWebViewClient;
import com.od.news.WebCloseClickListener;
import com.od.news.WebScrollListener;
import com.od.reward.InsertVideoCache;

import java.util.Timer;

/**
 * 新闻详情页: the article (html_data, else url) with a banner and an insert ad. When opened from
 * the news page it counts that page's countdown on while the reader scrolls (WebScrollListener)
 * and hands it back on close (WebCloseClickListener).
 */
public class OSETNewsWebViewActivity extends Activity {
    public String requestId, posId;
    public int maxTime, downTime, nowDownCount, maxDownCount;
    public boolean isVerify;
    /**
     * Cleared by a scroll, set again 3 s later by ScrollResetTask (on the Timer's thread).
     */
    public volatile boolean paused = true;
    public Timer timer;
    public WebView webView;
    public TextView timeView;

    /**
     * what 1: one second of reading, counted while not paused.
     */
    public final Handler timerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops any tick still queued, so however often a tick is sent, only one chain of
            // one-second ticks runs.
            removeMessages(1);
            // Ends the chain when paused, when no time is set or when every round is used; a later
            // message starts it again.
            if (paused || downTime <= 0 || nowDownCount >= maxDownCount) {
                return;
            }
            downTime--;
            // Example: with maxTime 30, downTime 1 and 0 of 2 rounds used, this tick ends round 1
            // and timeOver reports it. downTime then goes back to 30 under a new requestId. After
            // round 2, downTime stays 0 and the next tick returns above.
            if (downTime == 0) {
                nowDownCount++;
                OsetNewsActivity.timeOver(OSETNewsWebViewActivity.this, requestId, isVerify, posId);
                if (nowDownCount < maxDownCount) {
                    requestId = OsetNewsActivity.newRequestId();
                    downTime = maxTime;
                }
            }
            showTime();
            sendEmptyMessageDelayed(1, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oset_activity_news_webview);
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        String html = intent.getStringExtra("html_data");
        maxTime = intent.getIntExtra("maxTime", 0);
        String insertId = intent.getStringExtra("insertId");
        String bannerId = intent.getStringExtra("bannerId");
        requestId = intent.getStringExtra("requestId");
        downTime = intent.getIntExtra("downTime", 0);
        nowDownCount = intent.getIntExtra("nowDownCount", 0);
        maxDownCount = intent.getIntExtra("maxDownCount", 0);
        isVerify = intent.getBooleanExtra("isVerify", false);
        posId = intent.getStringExtra("posId");

        timeView = findViewById(R.id.tv_time);
        findViewById(R.id.iv_close).setOnClickListener(new WebCloseClickListener(this));
        showTime();
        webView = findViewById(R.id.web);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new NewsWebViewClient(this));
        webView.setOnScrollChangeListener(new WebScrollListener(this));
        if (!TextUtils.isEmpty(bannerId)) {
            OSETBanner.getInstance().show(this, bannerId, findViewById(R.id.fl_banner), new EmptyAdListener(this));
        }
        if (!TextUtils.isEmpty(insertId)) {
            InsertVideoCache.getInstance().setPosId(insertId).setOSETAdListener(new EmptyAdListener(this)).showAd(this);
        }
        if (!TextUtils.isEmpty(html)) {
            // url serves as the base, so relative links in the html resolve against the article's
            // address.
            webView.loadDataWithBaseURL(url, html, "text/html", "utf-8", null);
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same close handling as the close mark instead of the default
        // finish.
        new WebCloseClickListener(this).onClick(null);
    }

    @Override
    protected void onDestroy() {
        // Stops both the tick chain and the Timer so neither runs after the activity is gone.
        timerHandler.removeCallbacksAndMessages(null);
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    public final void showTime() {
        // Blank when no countdown was set (maxTime 0) or every round is used.
        timeView.setText(maxTime > 0 && nowDownCount < maxDownCount ? downTime + "s" : "");
    }

    public static void setPaused(OSETNewsWebViewActivity activity, boolean paused) {
        activity.paused = paused;
    }
}
