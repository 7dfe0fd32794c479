/*
 * Follows video playback on the content page for the test activity's timed task and relays it to
 * the optional global OSETVideoContentListener. Start and resume call setVideoPaused with false
 * and may start the one-second timer. Pause, error and completion call it with true. Each relay
 * sends the item's position and whether its materialType is 2, and is skipped when AdConstants
 * holds no listener.
 */
package com.od.contentpage;

import android.util.Log;

import com.kc.openset.OSETVideoContentListener;
import com.kc.openset.TestContentAllianceActivity;
import com.kwad.sdk.api.KsContentPage;
import com.od.log.Logger;

/**
 * 视频状态的监听
 */
public class ContentActivityVideoListener implements KsContentPage.VideoListener {

    public final TestContentAllianceActivity activity;

    public ContentActivityVideoListener(TestContentAllianceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVideoPlayStart(KsContentPage.ContentItem contentItem) {
        TestContentAllianceActivity.setVideoPaused(activity, false);
        // The timer starts only when taskType is not 0, elapsedSeconds is below targetSeconds and
        // no timer is running. With 10 of 30 seconds used and no timer running, what 1 is posted
        // after 1000 ms. The timerRunning check keeps a second message chain from starting.
        if (activity.taskType != 0 && activity.elapsedSeconds < activity.targetSeconds && !activity.timerRunning) {
            TestContentAllianceActivity.setTimerRunning(activity, true);
            activity.timerHandler.sendEmptyMessageDelayed(1, 1000);
        }

        // The static field is read once into a local, so the null check and the call use the same
        // object.
        OSETVideoContentListener videoContentListener = AdConstants.videoContentListener;
        if (videoContentListener != null) {
            videoContentListener.startVideo(contentItem.position, contentItem.materialType == 2);
        }
        Logger.info("TestContentAllianceActivity", "initListener-onVideoPlayStart item=" + contentItem);
    }

    @Override
    public void onVideoPlayPaused(KsContentPage.ContentItem contentItem) {
        TestContentAllianceActivity.setVideoPaused(activity, true);

        OSETVideoContentListener videoContentListener = AdConstants.videoContentListener;
        if (videoContentListener != null) {
            videoContentListener.pauseVideo(contentItem.position, contentItem.materialType == 2);
        }
        Logger.info("TestContentAllianceActivity", "initListener-onVideoPlayPaused item=" + contentItem);
    }



    @Override
    public void onVideoPlayError(KsContentPage.ContentItem contentItem, int what, int extra) {
        // On an error the video is marked paused and the status view shows PlayError; unlike the
        // other events, nothing is passed to the global listener.
        TestContentAllianceActivity.setVideoPaused(activity, true);
        Log.e("aaaContentPage", "position: " + contentItem.position + "视频PlayError");
        activity.videoStatusView.setText(new StringBuilder().append("item videoStatus: ").append("PlayError").toString());
        // videoPlaying is cleared only here; the other four callbacks don't set it.
        activity.videoPlaying = false;
        Logger.error("TestContentAllianceActivity", "initListener-onVideoPlayError item=" + contentItem + " what=" + what + " extra=" + extra);
    }


    @Override
    public void onVideoPlayResume(KsContentPage.ContentItem contentItem) {
        TestContentAllianceActivity.setVideoPaused(activity, false);
        // Same guard as at start, so resuming starts the timer only if the task's target isn't
        // reached and no timer is running.
        if (activity.taskType != 0 && activity.elapsedSeconds < activity.targetSeconds && !activity.timerRunning) {
            TestContentAllianceActivity.setTimerRunning(activity, true);
            activity.timerHandler.sendEmptyMessageDelayed(1, 1000);
        }

        OSETVideoContentListener videoContentListener = AdConstants.videoContentListener;
        if (videoContentListener != null) {
            videoContentListener.resumeVideo(contentItem.position, contentItem.materialType == 2);
        }
        Logger.info("TestContentAllianceActivity", "initListener-onVideoPlayResume item=" + contentItem);
    }

    @Override
    public void onVideoPlayCompleted(KsContentPage.ContentItem contentItem) {
        // Completion marks the video paused and reports endVideo, but doesn't start the timer.
        TestContentAllianceActivity.setVideoPaused(activity, true);

        OSETVideoContentListener videoContentListener = AdConstants.videoContentListener;
        if (videoContentListener != null) {
            videoContentListener.endVideo(contentItem.position, contentItem.materialType == 2);
        }
        Logger.info("TestContentAllianceActivity", "initListener-onVideoPlayCompleted item=" + contentItem);
    }
}
