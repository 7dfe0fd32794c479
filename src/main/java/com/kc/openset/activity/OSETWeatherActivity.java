/*
 * Lets the user pick a city from a resource list and puts its weather page behind a reward video.
 * A tap stores the city in chosenCity and shows the verified reward video. rewardListener passes
 * every video callback on to the host's AdConstants.videoListener when one is set, and both
 * onClose and onError call openDetails. openDetails starts OSETWeatherDetailsActivity with the
 * city and banner id, then clears chosenCity, so one tap opens the weather at most once. The
 * banner and the insert ad share adListener, which only logs.
 */
package com.kc.openset.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.kc.openset.OSETBanner;
import com.kc.openset.OSETListener;
import com.kc.openset.OSETVideoListener;
import com.kc.openset.R;
import com.od.adapter.CityAdapter;
import com.od.contentpage.AdConstants;
import com.od.log.Logger;
import com.od.reward.InsertVideoCache;
import com.od.reward.RewardVideoCache;

import java.util.Arrays;
import java.util.List;

/**
 * 天气预报: the city list, with a banner and the insert ad. A chosen city plays the reward video,
 * whose callbacks go to the host's OSETVideoListener, then opens that city's weather.
 */
public class OSETWeatherActivity extends Activity {
    public static final String TAG = "OSETWeatherActivity";
    public String bannerId, insertId, rewardId;
    /**
     * A fixed-size list over the resource array, in the same order as the rows, so a row position
     * indexes it directly.
     */
    public List<String> cities;
    /** The city whose weather opens when the reward video ends. */
    public String chosenCity;

    /** The ads hold their listeners softly, so the page keeps them. */
    public final OSETListener adListener = new OSETListener() {
        @Override
        public void onShow() {
            Logger.debug(TAG, "ad onShow");
        }

        @Override
        public void onClick() {
            Logger.debug(TAG, "ad onClick");
        }

        @Override
        public void onClose() {
            Logger.debug(TAG, "ad onClose");
        }

        @Override
        public void onError(String code, String message) {
            Logger.debug(TAG, "ad onError " + code + " " + message);
        }
    };

    /**
     * Each callback is forwarded only when the host has set AdConstants.videoListener; the page's
     * own reaction does not depend on it.
     */
    public final OSETVideoListener rewardListener = new OSETVideoListener() {
        @Override
        public void onLoad() {
            if (AdConstants.videoListener != null) {
                AdConstants.videoListener.onLoad();
            }
        }

        @Override
        public void onShow() {
            if (AdConstants.videoListener != null) {
                AdConstants.videoListener.onShow();
            }
        }

        @Override
        public void onVideoStart() {
            if (AdConstants.videoListener != null) {
                AdConstants.videoListener.onVideoStart();
            }
        }

        @Override
        public void onVideoEnd(String key) {
            if (AdConstants.videoListener != null) {
                AdConstants.videoListener.onVideoEnd(key);
            }
        }

        @Override
        public void onClick() {
            if (AdConstants.videoListener != null) {
                AdConstants.videoListener.onClick();
            }
        }

        @Override
        public void onClose(String key) {
            if (AdConstants.videoListener != null) {
                AdConstants.videoListener.onClose(key);
            }
            // The weather opens on close whether or not onReward came first; the reward is not
            // checked here.
            openDetails();
        }

        @Override
        public void onReward(String key) {
            if (AdConstants.videoListener != null) {
                AdConstants.videoListener.onReward(key);
            }
        }

        @Override
        public void onError(String code, String message) {
            if (AdConstants.videoListener != null) {
                AdConstants.videoListener.onError(code, message);
            }
            // A failed video still opens the weather, so a chosen city does not stay stuck behind
            // an ad that cannot play.
            openDetails();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oset_activity_weather);
        bannerId = getIntent().getStringExtra("bannerId");
        insertId = getIntent().getStringExtra("insertId");
        rewardId = getIntent().getStringExtra("rewardId");
        cities = Arrays.asList(getResources().getStringArray(R.array.oset_weather_cities));
        ListView cityList = findViewById(R.id.lv_city);
        cityList.setAdapter(new CityAdapter(cities));
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // CityAdapter.getItem gives null: the name comes from the list itself.
                chosenCity = cities.get(position);
                RewardVideoCache.getInstance().setPosId(rewardId).setVerify(true)
                        .setOSETAdListener(rewardListener).showAd(OSETWeatherActivity.this);
            }
        });
        // Banner and insert are shown without checking their ids, and both report to the same
        // logging listener.
        OSETBanner.getInstance().show(this, bannerId, findViewById(R.id.fl_banner), adListener);
        InsertVideoCache.getInstance().setPosId(insertId).setOSETAdListener(adListener).showAd(this);
    }

    public void openDetails() {
        // Null means no tap is waiting, for example when onError arrives after onClose has already
        // opened the page; returning keeps one tap to one weather page.
        if (chosenCity == null) {
            return;
        }
        Intent intent = new Intent(this, OSETWeatherDetailsActivity.class);
        intent.putExtra("city", chosenCity);
        // Only the banner id is passed on; the details page shows no insert or reward ad of its
        // own.
        intent.putExtra("bannerId", bannerId);
        // Cleared before startActivity so that a second callback for the same video finds null and
        // returns.
        chosenCity = null;
        startActivity(intent);
    }
}
