/*
 * Plays one of the platform's own video ads full screen and reports its progress to the reward
 * listener. onCreate builds everything in code: the video view, a hidden white end card built from
 * the title, desc and landing_page extras, and a close mark on top. It then starts playback and
 * reports onShow. Playback either completes, which reports onVideoEnd, or fails; either way the
 * end card is revealed. close() is the single exit. Both the close mark and back go through it, so
 * onClose is reported before the activity finishes.
 */
package com.kc.openset.sdk.mat;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.kc.openset.sdk.dsp.banner.ODWebViewActivity;
import com.od.crypto.AdTrackUtils;
import com.od.log.Logger;

/**
 * Plays a video of the platform's own ads (extras mat_id, url, title, desc, landing_page) and
 * reports to AdTrackUtils.rewardListener: onShow when it starts, onVideoEnd when the video has
 * played to its end, then an end card whose tap opens the landing page (onClick); the close mark
 * or back reports onClose and finishes.
 */
public class MATVideoActivity extends Activity {
    /**
     * Read once from AdTrackUtils.rewardListener in onCreate. Every report this activity makes
     * goes to that captured instance.
     */
    public MATRewardListener listener;
    public VideoView videoView;
    public LinearLayout endCard;
    /**
     * Kept in a field so that the end card's click handler can open it later.
     */
    public String landingPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static is read at creation, so replacing AdTrackUtils.rewardListener afterwards does
        // not redirect this activity's reports.
        listener = AdTrackUtils.rewardListener;
        String matId = getIntent().getStringExtra("mat_id");
        String url = getIntent().getStringExtra("url");
        landingPage = getIntent().getStringExtra("landing_page");
        Logger.e("MATAD", "play mat_id=" + matId + " url=" + url);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        videoView = new VideoView(this);
        // The video is centred with its natural height, so the black root shows above and below
        // it.
        root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        endCard = new LinearLayout(this);
        endCard.setOrientation(LinearLayout.VERTICAL);
        endCard.setGravity(Gravity.CENTER);
        endCard.setBackgroundColor(Color.WHITE);
        // Hidden until playback completes or fails. It is added after the video, so the
        // FrameLayout draws it on top of the video when it is shown.
        endCard.setVisibility(View.GONE);
        endCard.addView(text(getIntent().getStringExtra("title")));
        endCard.addView(text(getIntent().getStringExtra("desc")));
        // The third line of text is a fixed call-to-action label under the title and description.
        endCard.addView(text("查看详情"));
        root.addView(endCard, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        endCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere on the end card opens the landing page and then reports onClick.
                ODWebViewActivity.open(MATVideoActivity.this, landingPage, 1);
                listener.onClick();
            }
        });

        // The close mark is added last, so it sits above both the video and the end card and stays
        // tappable in every state.
        TextView close = text("×");
        close.setTextColor(Color.GRAY);
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        setContentView(root);

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onVideoEnd();
                endCard.setVisibility(View.VISIBLE);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // No reward for a video that did not play: straight to the end card.
                Logger.e("MATAD", "play error what=" + what + " extra=" + extra);
                endCard.setVisibility(View.VISIBLE);
                // Returning true marks the error as handled. VideoView then neither shows its own
                // error dialog nor calls the completion listener, so onVideoEnd is not reported
                // for a failed video.
                return true;
            }
        });
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
        // onShow is reported as soon as playback is requested, not when the first frame appears.
        listener.onShow();
    }

    public final TextView text(String s) {
        TextView view = new TextView(this);
        view.setText(s);
        // Padding is in pixels, 24 on each side.
        view.setPadding(24, 24, 24, 24);
        return view;
    }

    /**
     * Playback is stopped before onClose, so the listener never hears the video still running
     * after a close.
     */
    public final void close() {
        videoView.stopPlayback();
        listener.onClose();
        finish();
    }

    /**
     * Back is routed through close() instead of the default handling, so onClose is always
     * reported.
     */
    @Override
    public void onBackPressed() {
        close();
    }
}
