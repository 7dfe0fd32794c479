/*
 * Hosts a KsAdSDK content page for posId inside this activity and, when the extra maxTime is
 * positive, sets up a watch task timed by a main-looper handler. The handler counts seconds only
 * while the video plays. The static helpers take the activity as an argument, so listener classes
 * kept elsewhere can write its status texts and the paused and playing flags that the timer reads.
 * Each time targetSeconds of playback accumulate, a toast shows desc and rewardTimes grows, and
 * the count restarts until rewardCount rewards are reached.
 */
package com.kc.openset;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsContentPage;
import com.kwad.sdk.api.KsScene;
import com.od.contentpage.ContentActivityPageListener;
import com.od.contentpage.ContentActivityVideoListener;
import com.od.crypto.AdTrackUtils;
import com.od.log.Logger;

/**
 * 快手短视频内容页。Opened by OSETVideoContent (ForActivity: a watch task of maxTime seconds,
 * rewarded up to rewardCount times with desc) and by the entry view of ForView (posId and promoteId
 * only, no task).
 */
public class TestContentAllianceActivity extends FragmentActivity {
    /**
     * ≠0: a watch task is running (maxTime > 0).
     */
    public int taskType;
    public int elapsedSeconds;
    public int targetSeconds;
    /**
     * Tells whether a tick is scheduled; the handler clears it when it stops rescheduling, on a
     * pause or after the last reward.
     */
    public boolean timerRunning;
    public boolean videoPlaying;
    /**
     * Starts true, so a tick that arrives before any video callback stops the timer instead of
     * counting a second.
     */
    public boolean videoPaused = true;
    public boolean verifyEnabled;
    public String desc;
    public int rewardCount;
    /**
     * The timer restarts only while this stays below rewardCount, so a rewardCount of 0 or 1 ends
     * the task after the first completion.
     */
    public int rewardTimes;
    public String promoteId;
    public TextView pageStatusView;
    public TextView videoStatusView;

    /**
     * what 1: a one-second tick, counted only while the video plays. At targetSeconds the reward
     * text is shown and, while rewards remain, the count starts again.
     */
    public final Handler timerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what != 1) {
                return;
            }
            if (videoPaused) {
                // 暂停时停表，继续播放时由视频回调重新开始
                timerRunning = false;
                return;
            }
            // With targetSeconds 30, the thirtieth tick during playback makes elapsedSeconds 30
            // and falls through to the reward; ticks while paused never reach this line.
            elapsedSeconds++;
            if (elapsedSeconds < targetSeconds) {
                sendEmptyMessageDelayed(1, 1000);
                return;
            }
            timerRunning = false;
            rewardTimes++;
            Logger.info("TestContentAllianceActivity", "观看任务完成 rewardTimes=" + rewardTimes);
            AdTrackUtils.showToast(TestContentAllianceActivity.this, desc);
            // With rewardCount 3, rewards come after 30, 60 and 90 seconds of playback, and after
            // that no further tick is sent.
            if (rewardTimes < rewardCount) {
                elapsedSeconds = 0;
                timerRunning = true;
                sendEmptyMessageDelayed(1, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oset_activity_test_content_alliance);
        pageStatusView = findViewById(R.id.oset_tv_page_status);
        videoStatusView = findViewById(R.id.oset_tv_video_status);

        Intent intent = getIntent();
        targetSeconds = intent.getIntExtra("maxTime", 0);
        // Derived from maxTime alone; a missing extra gives 0, which means no task.
        taskType = targetSeconds > 0 ? 1 : 0;
        verifyEnabled = intent.getBooleanExtra("isVerify", false);
        desc = intent.getStringExtra("desc");
        rewardCount = intent.getIntExtra("rewardCount", 0);
        promoteId = intent.getStringExtra("promoteId");
        // posId defaults to 0 when the extra is absent, and the content page is still loaded with
        // that value.
        long posId = intent.getLongExtra("posId", 0);

        KsContentPage contentPage = KsAdSDK.getLoadManager().loadContentPage(new KsScene.Builder(posId).build());
        contentPage.setPageListener(new ContentActivityPageListener(this));
        contentPage.setVideoListener(new ContentActivityVideoListener(this));
        getSupportFragmentManager().beginTransaction().add(R.id.oset_fl_content, contentPage.getFragment(), null).commit();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending tick, so the main-looper handler stops counting and showing toasts for
        // an activity that is gone.
        timerHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * These helpers write the views found in onCreate, so they must not be called before onCreate
     * has run.
     */
    public static void updatePageStatus(TestContentAllianceActivity activity, KsContentPage.ContentItem item, String status) {
        activity.pageStatusView.setText("item " + item.position + " pageStatus: " + status);
    }

    /**
     * Keeps videoPlaying as the inverse of videoPaused. Unpausing does not by itself resume
     * counting: once the handler has stopped, ticks resume only when a new message 1 is sent.
     */
    public static void setVideoPaused(TestContentAllianceActivity activity, boolean paused) {
        activity.videoPaused = paused;
        activity.videoPlaying = !paused;
        activity.videoStatusView.setText("item videoStatus: " + (paused ? "Paused" : "Playing"));
    }

    /**
     * Only records the flag; it neither sends nor removes message 1.
     */
    public static void setTimerRunning(TestContentAllianceActivity activity, boolean running) {
        activity.timerRunning = running;
    }
}
