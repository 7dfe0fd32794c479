/*
 * Shows one sign's fortune. onCreate posts the sign name and appKey to FORTUNE_URL behind a
 * loading dialog, with ConstellatoryCallback as the response handler. The public handlers take the
 * result on the main thread: what 1 draws the fortune through showFortune, and errorHandler shows
 * the error text. The unlock button plays the reward video. Its onReward forwards the key to the
 * listener held in AdConstants and runs ConstellatoryRefreshTask on the UI thread, while refresh
 * sets unlocked and redraws the page.
 */
package com.kc.openset.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.kc.openset.OSETBanner;
import com.kc.openset.OSETListener;
import com.kc.openset.OSETVideoListener;
import com.kc.openset.R;
import com.od.activityhandlers.ConstellatoryCallback;
import com.od.activityhandlers.ConstellatoryRefreshTask;
import com.od.contentpage.AdConstants;
import com.od.crypto.AdTrackUtils;
import com.od.dialog.LoadingDialog;
import com.od.log.Logger;
import com.od.model.FortuneData;
import com.od.reward.RewardVideoCache;

import java.util.HashMap;
import java.util.Map;

/**
 * One sign's fortune: date and summary at once; love, work, money and health once the reward
 * video is watched (its reward goes to the host's OSETConstellatoryListener).
 */
public class OSETConstellatoryDetailsActivity extends Activity {
    public static final String TAG = "OSETConstellatoryDetailsActivity";
    public static final String FORTUNE_URL = "https://api.adplatform.example/content/constellation";
    public FortuneData fortuneData;
    /**
     * Stays false until refresh; showFortune reads it to show or hide the locked text and the
     * unlock button.
     */
    public boolean unlocked;
    public String rewardId;
    public LoadingDialog loadingDialog;

    /** what 1: ConstellatoryCallback stored fortuneData. */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages with any other what value are ignored.
            if (msg.what == 1) {
                loadingDialog.dismiss();
                // fortuneData must be set before this message arrives, as showFortune reads its
                // fields.
                showFortune();
            }
        }
    };

    /** msg.obj: the text of a failed request. */
    public final Handler errorHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loadingDialog.dismiss();
            // msg.obj must be non-null, since toString is called on it.
            Toast.makeText(OSETConstellatoryDetailsActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
        }
    };

    /** The ads hold their listeners softly, so the page keeps them. */
    public final OSETListener bannerListener = new OSETListener() {
        @Override
        public void onShow() {
            Logger.debug(TAG, "banner onShow");
        }

        @Override
        public void onClick() {
            Logger.debug(TAG, "banner onClick");
        }

        @Override
        public void onClose() {
            Logger.debug(TAG, "banner onClose");
        }

        @Override
        public void onError(String code, String message) {
            Logger.debug(TAG, "banner onError " + code + " " + message);
        }
    };

    /**
     * Only onReward and onError act. Both forward to AdConstants.constellatoryListener when it is
     * set, and when it is not, errors are dropped.
     */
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
        public void onClose(String key) {
        }

        @Override
        public void onReward(String key) {
            if (AdConstants.constellatoryListener != null) {
                AdConstants.constellatoryListener.onReward(key);
            }
            // The refresh runs on the main thread, whatever thread delivers the reward.
            runOnUiThread(new ConstellatoryRefreshTask(OSETConstellatoryDetailsActivity.this));
        }

        @Override
        public void onError(String code, String message) {
            if (AdConstants.constellatoryListener != null) {
                AdConstants.constellatoryListener.onError(code, message);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oset_activity_constellatory_details);
        String name = getIntent().getStringExtra("name");
        rewardId = getIntent().getStringExtra("rewardId");
        ((TextView) findViewById(R.id.tv_name)).setText(name);
        findViewById(R.id.btn_unlock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap reconfigures the shared RewardVideoCache singleton with this page's id
                // and listener before showing the ad.
                RewardVideoCache.getInstance().setPosId(rewardId).setVerify(true)
                        .setOSETAdListener(rewardListener).showAd(OSETConstellatoryDetailsActivity.this);
            }
        });
        OSETBanner.getInstance().show(this, getIntent().getStringExtra("bannerId"),
                findViewById(R.id.fl_banner), bannerListener);
        loadingDialog = new LoadingDialog(this);
        // Shown before the request, and both handlers dismiss it, so every outcome must reach one
        // of them or the dialog stays up.
        loadingDialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put("consName", name);
        params.put("appKey", AdConstants.appKey);
        AdTrackUtils.postSignedJson(this, FORTUNE_URL, params, new ConstellatoryCallback(this));
    }

    /** After the reward video: the locked part shows. */
    public static void refresh(OSETConstellatoryDetailsActivity activity) {
        // Call only once fortuneData is set, because showFortune reads its fields.
        activity.unlocked = true;
        activity.showFortune();
    }

    public void showFortune() {
        ((TextView) findViewById(R.id.tv_date)).setText(fortuneData.date);
        ((TextView) findViewById(R.id.tv_summary)).setText(fortuneData.summary);
        TextView more = findViewById(R.id.tv_more);
        // All four locked values are formatted into tv_more even while the page is locked; only
        // the view's visibility changes.
        more.setText(getString(R.string.oset_fortune_more, fortuneData.love, fortuneData.work,
                fortuneData.money, fortuneData.health));
        more.setVisibility(unlocked ? View.VISIBLE : View.GONE);
        // The button's visibility is always the inverse of tv_more's.
        findViewById(R.id.btn_unlock).setVisibility(unlocked ? View.GONE : View.VISIBLE);
    }
}
