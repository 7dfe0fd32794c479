/*
 * Shows one city's weather fetched from WEATHER_URL. onCreate sets up the forecast list, the
 * banner and a loading dialog, then sends the city and app key through AdTrackUtils.postSignedJson
 * with a WeatherCallback. The answer comes back through handler on the main thread, which closes
 * the dialog and then either fills the views and list or shows the message.
 */
package com.kc.openset.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kc.openset.OSETBanner;
import com.kc.openset.R;
import com.od.activityhandlers.WeatherCallback;
import com.od.activityhandlers.WeatherListener;
import com.od.adapter.WeatherAdapter;
import com.od.contentpage.AdConstants;
import com.od.crypto.AdTrackUtils;
import com.od.dialog.LoadingDialog;
import com.od.model.WeatherItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One city's weather: now (weather, temperature, air quality, wind, humidity) and the forecast, as
 * the server gives them; WeatherCallback fills the fields and sends handler 0, or 1 with message.
 */
public class OSETWeatherDetailsActivity extends Activity {
    public static final String WEATHER_URL = "https://api.adplatform.example/content/weather";
    public String weather, temperature, aqi, windDirection, humidity, message;
    public List<WeatherItem> weatherItems;
    public WeatherAdapter adapter;
    public LoadingDialog loadingDialog;
    public WeatherListener bannerListener;

    /**
     * what 0: show the weather and the forecast; what 1: show message.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed first for every message, so a failure or an unknown what still ends the
            // loading state.
            loadingDialog.dismiss();
            // On what 0, aqi and humidity go into format strings from the resources, so the text
            // around them lives there and not in the fetched values.
            if (msg.what == 0) {
                ((TextView) findViewById(R.id.tv_weather)).setText(weather);
                ((TextView) findViewById(R.id.tv_now_temperature)).setText(temperature);
                ((TextView) findViewById(R.id.tv_aqi)).setText(getString(R.string.oset_weather_aqi, aqi));
                ((TextView) findViewById(R.id.tv_direct)).setText(windDirection);
                ((TextView) findViewById(R.id.tv_humidity)).setText(getString(R.string.oset_weather_humidity, humidity));
                // The list is replaced, not merged, and notifyDataSetChanged redraws every row.
                adapter.items = weatherItems;
                adapter.notifyDataSetChanged();
            } else if (msg.what == 1) {
                Toast.makeText(OSETWeatherDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oset_activity_weather_details);
        String city = getIntent().getStringExtra("city");
        ((TextView) findViewById(R.id.tv_city)).setText(city);
        RecyclerView recyclerView = findViewById(R.id.rv_weather);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter exists before the request starts, so the handler always finds it.
        adapter = new WeatherAdapter();
        recyclerView.setAdapter(adapter);
        bannerListener = new WeatherListener(this);
        OSETBanner.getInstance().show(this, getIntent().getStringExtra("bannerId"),
                findViewById(R.id.fl_banner), bannerListener);
        // The dialog is created and shown before the request, so the handler's dismiss always has
        // a dialog to close.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        Map<String, Object> params = new HashMap<>();
        // The request carries only the city from the intent and the global appKey.
        params.put("city", city);
        params.put("appKey", AdConstants.appKey);
        AdTrackUtils.postSignedJson(this, WEATHER_URL, params, new WeatherCallback(this));
    }
}
