/*
 * Builds the integral-wall page from intent extras: a banner, a feed ad loaded by
 * IntegralWallLoadTask once its container is laid out, and one entry per wall network. Each entry
 * gets a URL built here from WALL_URL, the network's key and the user id, and a tap opens that URL
 * in OSETIntegralWallWebViewActivity.
 */
package com.kc.openset.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.kc.openset.OSETBanner;
import com.kc.openset.R;
import com.od.activityhandlers.IntegralWallListener;
import com.od.activityhandlers.IntegralWallLoadTask;
import com.od.crypto.AdTrackUtils;

/**
 * The integral wall: a banner, a feed ad (IntegralWallLoadTask) and one entry a wall whose key the
 * host set, each opening the wall's page.
 */
public class OSETIntegralWallActivity extends Activity {
    public static final String WALL_URL = "https://api.adplatform.example/wall/";

    public Activity activity;
    public ViewGroup informationContainer;
    public String informationId;
    public boolean wallVisible;

    public static void setWallVisible(OSETIntegralWallActivity activity, boolean wallVisible) {
        activity.wallVisible = wallVisible;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oset_activity_integral_wall);
        activity = this;
        Intent intent = getIntent();
        informationId = intent.getStringExtra("informationId");
        informationContainer = findViewById(R.id.fl_information);
        // posted, so that the container has its width
        informationContainer.post(new IntegralWallLoadTask(this));
        OSETBanner.getInstance().show(this, intent.getStringExtra("bannerId"),
                findViewById(R.id.fl_banner), new IntegralWallListener(this));

        String userId = intent.getStringExtra("appUserId");
        String dyAppKey = intent.getStringExtra("dyAppKey");
        String dyUnit = intent.getStringExtra("dyUnit");
        // The signature covers the key, unit and user id joined in that order, signed with the
        // dyAppSecret extra; changing that order or those values changes the signature the wall
        // receives.
        String sign = AdTrackUtils.sign(dyAppKey + dyUnit + userId, intent.getStringExtra("dyAppSecret"));
        // Uri.Builder encodes each query value, so user ids with spaces or symbols arrive intact;
        // the result is WALL_URL plus "dy" with four parameters.
        showEntry(R.id.tv_dy, dyAppKey, Uri.parse(WALL_URL + "dy").buildUpon().appendQueryParameter("app_key", dyAppKey)
                .appendQueryParameter("unit", dyUnit).appendQueryParameter("user_id", userId)
                .appendQueryParameter("sign", sign).toString());
        String ypAppKey = intent.getStringExtra("ypAppKey");
        // This wall gets only app_key and user_id, with no signature.
        showEntry(R.id.tv_yp, ypAppKey, Uri.parse(WALL_URL + "yp").buildUpon().appendQueryParameter("app_key", ypAppKey)
                .appendQueryParameter("user_id", userId).toString());
    }

    /** The entry opens url in the wall's page; without a key it is hidden. */
    private void showEntry(int id, String key, final String url) {
        View entry = findViewById(id);
        // Visibility depends on the key alone; the URL is built even for an entry that ends up
        // hidden.
        if (TextUtils.isEmpty(key)) {
            entry.setVisibility(View.GONE);
            return;
        }
        entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new wall page with the URL captured when the entry was set up.
                startActivity(new Intent(OSETIntegralWallActivity.this, OSETIntegralWallWebViewActivity.class).putExtra("url", url));
            }
        });
    }
}
