/*
 * Hosts the news list in a fragment under a back button and a countdown label, and counts reading
 * seconds on a main-thread Handler. The fragment gets timeListener: start resumes the count and
 * onStopScroll pauses it. startActivityDetails hands the countdown to OSETNewsWebViewActivity,
 * which counts on and returns it through onActivityResult. Each time downTime reaches zero, one
 * round is counted and timeOver reports it. A new round then starts under a new requestId, until
 * nowDownCount reaches maxDownCount.
 */
package com.kc.openset.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.kc.openset.OSETNews;
import com.kc.openset.R;
import com.kc.openset.ydnews.YDNewsData;
import com.kc.openset.ydnews.YdNewsFragment;
import com.od.contentpage.AdConstants;
import com.od.crypto.AdTrackUtils;
import com.od.log.Logger;
import com.od.model.NewsItem;

import java.util.ArrayList;
import java.util.UUID;

/**
 * 新闻页 (OSETNews.showNews, or showNewsYD with the extra yd): the news tabs of NewsFragment (or
 * the YdNewsFragment feed) under a title bar that counts maxTime down while the reader scrolls the
 * list or reads an article; each time it runs out (up to maxDownCount times)
 * AdConstants.newsListener hears onTimeOver.
 */
public class OsetNewsActivity extends FragmentActivity {
    public String posId, videoPosId, insertId, bannerId, requestId;
    public int adInterval, maxTime, downTime, nowDownCount, maxDownCount;
    public boolean isVerify;
    /**
     * The list counts only between start() and onStopScroll(), and not while an article is open
     * (that page counts on and hands the state back).
     */
    public boolean paused = true;
    /**
     * True from opening an article until its result comes back; both the tick and start() stand
     * still meanwhile.
     */
    public boolean articleOpen;
    public TextView timeView;

    /**
     * what 1: one second of reading.
     */
    public final Handler timerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Keeps a single chain of one-second ticks even if several messages were queued.
            removeMessages(1);
            // With maxTime 0, downTime starts at 0, so the count never runs.
            if (paused || articleOpen || downTime <= 0 || nowDownCount >= maxDownCount) {
                return;
            }
            downTime--;
            // Example: with maxTime 20 and maxDownCount 1, round 1 is reported after 20 ticks.
            // With no round left, downTime stays 0 and the label goes blank.
            if (downTime == 0) {
                nowDownCount++;
                timeOver(OsetNewsActivity.this, requestId, isVerify, posId);
                if (nowDownCount < maxDownCount) {
                    requestId = newRequestId();
                    downTime = maxTime;
                }
            }
            showTime();
            sendEmptyMessageDelayed(1, 1000);
        }
    };

    public final StartTimeListener timeListener = new StartTimeListener() {
        @Override
        public void start() {
            // Only a paused list starts a chain, so start() called on every scroll event queues
            // one chain, not many.
            if (paused && !articleOpen) {
                paused = false;
                timerHandler.sendEmptyMessageDelayed(1, 1000);
            }
        }

        @Override
        public void startActivityDetails(NewsItem item) {
            // Set before the article opens so no list tick counts the seconds the article page
            // will count.
            articleOpen = true;
            paused = true;
            Intent intent = new Intent(OsetNewsActivity.this, OSETNewsWebViewActivity.class);
            intent.putExtra("url", item.url);
            intent.putExtra("html_data", item.htmlData);
            intent.putExtra("maxTime", maxTime);
            intent.putExtra("insertId", insertId);
            intent.putExtra("bannerId", bannerId);
            // The requestId, downTime and round counts travel with the intent, so the page picks
            // up where the list stopped.
            intent.putExtra("requestId", requestId);
            intent.putExtra("downTime", downTime);
            intent.putExtra("nowDownCount", nowDownCount);
            intent.putExtra("maxDownCount", maxDownCount);
            intent.putExtra("isVerify", isVerify);
            intent.putExtra("posId", posId);
            startActivityForResult(intent, 1);
        }

        @Override
        public void onStopScroll() {
            // Comes on the list's Timer thread.
            timerHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Set through the Handler so paused changes on the main thread, where the tick
                    // reads it, in order with queued ticks.
                    paused = true;
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oset_activity_news_page);
        Intent intent = getIntent();
        posId = intent.getStringExtra("posId");
        // Missing extras fall back to adInterval 5, maxTime 0 (no countdown) and maxDownCount 1.
        adInterval = intent.getIntExtra("adInterval", 5);
        videoPosId = intent.getStringExtra("videoPosId");
        maxTime = intent.getIntExtra("maxTime", 0);
        isVerify = intent.getBooleanExtra("isVerify", false);
        insertId = intent.getStringExtra("insertId");
        bannerId = intent.getStringExtra("bannerId");
        maxDownCount = intent.getIntExtra("maxDownCount", 1);
        // Each round starts full at maxTime under a fresh requestId.
        downTime = maxTime;
        requestId = newRequestId();
        Logger.info("OsetNewsActivity", "onCreate posId=" + posId + " maxTime=" + maxTime + " maxDownCount=" + maxDownCount);

        timeView = findViewById(R.id.tv_time);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        showTime();
        Fragment fragment;
        // The extra yd picks the YdNewsFragment feed with rows passed in the intent; otherwise
        // NewsFragment loads by posId. Both fragments get the same timeListener.
        if (intent.getBooleanExtra("yd", false)) {
            // The second feed (YdNewsLoader), with the rows it loaded.
            YdNewsFragment ydFragment = new YdNewsFragment().setData(intent.getStringExtra("userId"),
                    intent.getStringArrayListExtra("titleArray"), insertId, bannerId,
                    (ArrayList<YDNewsData>) intent.getSerializableExtra("data"));
            ydFragment.timeListener = timeListener;
            fragment = ydFragment;
        } else {
            NewsFragment newsFragment = new NewsFragment().setData(this, posId, adInterval, videoPosId, insertId, bannerId)
                    .setClickListener(OSETNews.getInstance().clickListener);
            newsFragment.timeListener = timeListener;
            fragment = newsFragment;
        }
        getSupportFragmentManager().beginTransaction().add(R.id.fl_content, fragment, "news").commit();
    }

    /**
     * The article page hands back (result 1) the countdown as it left it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared on any return, even one without a result, so start() can resume the count;
        // paused stays true until then.
        articleOpen = false;
        if (resultCode == 1 && data != null) {
            requestId = data.getStringExtra("requestId");
            // Missing extras keep the list's own values. Example: the article ran downTime from 15
            // down to 9, so the list resumes at 9 under the article's requestId.
            downTime = data.getIntExtra("downTime", downTime);
            nowDownCount = data.getIntExtra("nowDownCount", nowDownCount);
            maxDownCount = data.getIntExtra("maxDownCount", maxDownCount);
            showTime();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops counting while the activity is not in front; ticks already queued return early.
        paused = true;
    }

    @Override
    protected void onDestroy() {
        // Pending ticks are removed first, so no timeOver reaches the listener after its onClose.
        timerHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        if (AdConstants.newsListener != null) {
            AdConstants.newsListener.onClose();
        }
    }

    public final void showTime() {
        // Blank when there is no countdown or every round is used.
        timeView.setText(maxTime > 0 && nowDownCount < maxDownCount ? downTime + "s" : "");
    }

    /**
     * A countdown ran out: with isVerify the platform is told that requestId was read out, so the
     * key the host hears passes OSETNews.verify.
     */
    public static void timeOver(Context context, String requestId, boolean isVerify, String posId) {
        Logger.info("OsetNewsActivity", "timeOver requestId=" + requestId + " isVerify=" + isVerify);
        // The report is posted only with isVerify; the listener hears onTimeOver with the key
        // derived from requestId either way.
        if (isVerify) {
            AdTrackUtils.postRewardCallback(context, "", requestId, AdConstants.appKey, posId);
        }
        if (AdConstants.newsListener != null) {
            AdConstants.newsListener.onTimeOver(AdTrackUtils.getRewardKey(requestId));
        }
    }

    public static String newRequestId() {
        // A random UUID without dashes: 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
