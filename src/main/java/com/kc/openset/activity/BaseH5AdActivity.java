package com.kc.openset.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.kc.openset.OSETBanner;
import com.kc.openset.OSETListener;
import com.kc.openset.R;
import com.od.contentpage.AdConstants;
import com.od.log.Logger;
import com.od.reward.InsertVideoCache;
import com.od.reward.RewardVideoCache;

/**
 * The H5 pages with ads (treasure, almanac, dream, study, the H5 dial): the extra "url" in a WebView
 * with JavaScript on, the banner of "bannerId" above it, and the bridge {@link Bridge} added to the
 * page as "OSETH5".
 */
public abstract class BaseH5AdActivity extends Activity {
    public WebView webView;
    public String rewardId, insertId, userId;
    public int answerCount;

    /** Banner and insert events; kept here as the insert cache holds its listener softly. */
    public final OSETListener adListener = new OSETListener() {
        @Override
        public void onShow() {
            Logger.debug("BaseH5AdActivity", "ad onShow");
        }

        @Override
        public void onClick() {
            Logger.debug("BaseH5AdActivity", "ad onClick");
        }

        @Override
        public void onClose() {
            Logger.debug("BaseH5AdActivity", "ad onClose");
        }

        @Override
        public void onError(String code, String message) {
            Logger.debug("BaseH5AdActivity", "ad onError " + code + " " + message);
        }
    };

    /** Sets the page's own WebViewClient and WebChromeClient. */
    protected abstract void setClients(WebView webView);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oset_activity_h5);
        Intent intent = getIntent();
        rewardId = intent.getStringExtra("rewardId");
        insertId = intent.getStringExtra("insertId");
        userId = intent.getStringExtra("userId");
        // The page gets "" instead of null from getUserId.
        if (userId == null) {
            userId = "";
        }
        // Defaults to 0 when the starter passes no count.
        answerCount = intent.getIntExtra("answerCount", 0);
        webView = findViewById(R.id.web);
        WebSettings settings = webView.getSettings();
        // The page's scripts and the bridge need JavaScript; DOM storage lets the page keep state
        // in localStorage.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setClients(webView);
        // Added before loadUrl so that the first load already sees OSETH5.
        webView.addJavascriptInterface(new Bridge(this), "OSETH5");
        // One listener serves both the banner and the insert; the activity keeps it alive.
        OSETBanner.getInstance().show(this, intent.getStringExtra("bannerId"), findViewById(R.id.fl_banner), adListener);
        webView.loadUrl(intent.getStringExtra("url"));
    }

    /**
     * What the page may ask of the app. The page calls it on a WebView thread, so the ads are
     * shown from the main thread.
     */
    public static class Bridge {
        public final BaseH5AdActivity activity;

        public Bridge(BaseH5AdActivity activity) {
            this.activity = activity;
        }

        /**
         * Shows the reward video of "rewardId"; its callbacks go to the starter's listener, and its
         * reward key can be checked with the starter's verify.
         */
        @JavascriptInterface
        public void showRewardVideo() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // setVerify(true) makes the video's reward key checkable by verify.
                    RewardVideoCache.getInstance().setPosId(activity.rewardId).setVerify(true)
                            .setOSETAdListener(AdConstants.videoListener).showAd(activity);
                }
            });
        }

        /** Shows the insert of "insertId". */
        @JavascriptInterface
        public void showInsert() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    InsertVideoCache.getInstance().setPosId(activity.insertId)
                            .setOSETAdListener(activity.adListener).showAd(activity);
                }
            });
        }

        /**
         * Runs on a WebView thread, like the getters below.
         */
        @JavascriptInterface
        public void close() {
            activity.finish();
        }

        /**
         * Returns a value set once in onCreate and never null.
         */
        @JavascriptInterface
        public String getUserId() {
            return activity.userId;
        }

        @JavascriptInterface
        public int getAnswerCount() {
            return activity.answerCount;
        }
    }
}
