/*
 * Implements the OSETListener callbacks for the weather details screen with empty bodies, so show,
 * close, click and error events are ignored; the activity argument isn't kept.
 */
package com.od.activityhandlers;

import com.kc.openset.OSETListener;
import com.kc.openset.activity.OSETWeatherDetailsActivity;

public class WeatherListener implements OSETListener {

    public WeatherListener(OSETWeatherDetailsActivity activity) {
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onClose() {
    }

    @Override
    public void onClick() {
    }

    @Override
    public void onError(String code, String message) {
    }
}
