/*
 * Runs a spin-the-wheel page: onCreate reads the limits and ad ids from the intent, then start
 * decides on each tap whether a spin is free, needs a reward video or is refused. Today's spin
 * count is kept by AdTrackUtils, and start, spin and showNum all read it; spin raises it before
 * animating. The prize is drawn in spin, the wheel turns for three seconds, and only then does the
 * prize dialog show and the host's dialListener get the result. A paid spin reaches spin only
 * through rewardListener, after the video has given its reward and closed.
 */
package com.kc.openset.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kc.openset.OSETBanner;
import com.kc.openset.OSETListener;
import com.kc.openset.OSETVideoListener;
import com.kc.openset.R;
import com.od.contentpage.AdConstants;
import com.od.crypto.AdTrackUtils;
import com.od.dialog.RewardDialog;
import com.od.log.Logger;
import com.od.reward.InsertVideoCache;
import com.od.reward.RewardVideoCache;

import java.util.Random;

/**
 * 大转盘: freeCount free spins a day, then spins after a reward video up to maxCount a day. A spin
 * wins topPrizeStr with topPrizeChance percent, else one of smallAwardStr (separated by ",").
 */
public class OSETDialActivity extends Activity {
    private static final String TAG = "OSETDialActivity";

    public String topPrizeStr, smallAwardStr, bannerId, insertId, rewardId;
    public int topPrizeChance, freeCount, maxCount;
    public ImageView dialView;
    public TextView numView;
    /**
     * True for the length of one spin animation; start returns at once while it is set, so a tap
     * during the turn neither spins nor opens a video.
     */
    public boolean spinning;
    /**
     * Set by onReward and consumed by onClose, so closing a video that gave no reward gives no
     * spin, and one reward gives exactly one spin.
     */
    public boolean rewarded;
    public final Random random = new Random();

    // The caches hold their listeners softly, so the page keeps them.
    public final OSETVideoListener rewardListener = new OSETVideoListener() {
        @Override
        public void onLoad() {
        }

        @Override
        public void onShow() {
        }

        @Override
        public void onVideoStart() {
        }

        @Override
        public void onVideoEnd(String key) {
        }

        @Override
        public void onClick() {
        }

        @Override
        public void onReward(String key) {
            rewarded = true;
        }

        @Override
        public void onClose(String key) {
            // The paid spin runs once the rewarded video is closed.
            if (rewarded) {
                // Cleared before spinning so that a repeated onClose cannot start a second spin
                // for the same reward.
                rewarded = false;
                spin();
            }
        }

        @Override
        public void onError(String code, String message) {
            // A failed video gives no spin; the error is only logged and passed on to the host
            // when a dialListener is set.
            Logger.error(TAG, "激励视频 onError code=" + code + " message=" + message);
            if (AdConstants.dialListener != null) {
                AdConstants.dialListener.onError(code, message);
            }
        }
    };

    public final OSETVideoListener insertListener = new OSETVideoListener() {
        @Override
        public void onLoad() {
        }

        @Override
        public void onShow() {
        }

        @Override
        public void onVideoStart() {
        }

        @Override
        public void onVideoEnd(String key) {
        }

        @Override
        public void onClick() {
        }

        @Override
        public void onClose(String key) {
        }

        @Override
        public void onReward(String key) {
        }

        @Override
        public void onError(String code, String message) {
            Logger.error(TAG, "插屏 onError code=" + code + " message=" + message);
        }
    };

    public final OSETListener bannerListener = new OSETListener() {
        @Override
        public void onShow() {
        }

        @Override
        public void onClick() {
        }

        @Override
        public void onClose() {
        }

        @Override
        public void onError(String code, String message) {
            Logger.error(TAG, "banner onError code=" + code + " message=" + message);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oset_activity_dial);
        Intent intent = getIntent();
        topPrizeStr = intent.getStringExtra("topPrizeStr");
        // Missing extras read as 0, so without topPrizeChance the top prize is never won, and
        // without freeCount and maxCount every tap is refused once today's count is 0 or more.
        topPrizeChance = intent.getIntExtra("topPrizeChance", 0);
        smallAwardStr = intent.getStringExtra("smallAwardStr");
        bannerId = intent.getStringExtra("bannerId");
        insertId = intent.getStringExtra("insertId");
        rewardId = intent.getStringExtra("reawardId");
        freeCount = intent.getIntExtra("freeCount", 0);
        maxCount = intent.getIntExtra("maxCount", 0);

        dialView = findViewById(R.id.iv_dial);
        numView = findViewById(R.id.tv_num);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start();
            }
        });
        // Shows the counters before any tap, using the count already stored for today.
        showNum();

        // Each ad is shown only when its id came in the intent; the spins work without either of
        // them.
        if (!TextUtils.isEmpty(bannerId)) {
            OSETBanner.getInstance().show(this, bannerId, findViewById(R.id.fl_banner), bannerListener);
        }
        if (!TextUtils.isEmpty(insertId)) {
            InsertVideoCache.getInstance().setPosId(insertId).setOSETAdListener(insertListener).showAd(this);
        }
    }

    /**
     * The spin control: free while today's count is under freeCount, after a reward video while it
     * is under maxCount, else refused.
     */
    public void start() {
        if (spinning) {
            return;
        }
        // With freeCount 2 and maxCount 5, counts 0 and 1 spin free, counts 2 to 4 need a video,
        // and 5 is refused; if maxCount is not above freeCount, no video spin is ever offered.
        int count = AdTrackUtils.getDialCountToday(this);
        if (count < freeCount) {
            spin();
        } else if (count < maxCount) {
            // The spin does not happen here; it comes later from rewardListener.onClose, and start
            // returns at once.
            RewardVideoCache.getInstance().setPosId(rewardId).setOSETAdListener(rewardListener).showAd(this);
        } else {
            AdTrackUtils.showToast(this, "今日抽奖次数已用完");
        }
    }

    public void spin() {
        spinning = true;
        // The count rises before the animation, so a spin is counted even if the page closes
        // before the prize shows, and showNum reflects it at once.
        AdTrackUtils.saveDialCountToday(this, AdTrackUtils.getDialCountToday(this) + 1);
        showNum();
        // nextInt(100) gives 0 to 99, so topPrizeChance 30 wins on 30 of the 100 values; 0 or less
        // never wins and 100 or more always wins.
        final boolean top = random.nextInt(100) < topPrizeChance;
        final String prize;
        if (top) {
            prize = topPrizeStr;
        } else {
            // Each comma-separated piece is equally likely; for "a,b,c" each one has one chance in
            // three.
            String[] awards = smallAwardStr.split(",");
            prize = awards[random.nextInt(awards.length)];
        }
        Logger.debug(TAG, "spin prize=" + prize + " top=" + top);
        // Five full turns plus 0 to 359 degrees, so the wheel turns between 1800 and 2159 degrees;
        // the stop angle is drawn separately from the prize.
        ObjectAnimator animator = ObjectAnimator.ofFloat(dialView, "rotation", 0f, 360f * 5 + random.nextInt(360));
        animator.setDuration(3000);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared when the turn ends and before the dialog, so the next tap is accepted
                // again.
                spinning = false;
                // The dialog needs a live page, but the host is told the result even when the page
                // is finishing.
                if (!isFinishing()) {
                    new RewardDialog(OSETDialActivity.this, prize).show();
                }
                if (AdConstants.dialListener != null) {
                    AdConstants.dialListener.onResult(prize, top);
                }
            }
        });
        animator.start();
    }

    public void showNum() {
        int count = AdTrackUtils.getDialCountToday(this);
        // Example: freeCount 3, maxCount 10 and count 4 show 6 remaining and 0 free; the larger of
        // the two limits counts as the day's total.
        numView.setText("今日剩余次数：" + Math.max(0, Math.max(freeCount, maxCount) - count)
                + "，免费次数：" + Math.max(0, freeCount - count));
    }

    @Override
    protected void onDestroy() {
        // The host hears onClose when the page is destroyed, before the base class tears it down.
        if (AdConstants.dialListener != null) {
            AdConstants.dialListener.onClose();
        }
        super.onDestroy();
    }
}
