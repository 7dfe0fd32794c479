/*
 * Handles the reply to an OkHttp weather request by writing the parsed fields, or an error text,
 * straight onto the weather details activity and then signalling activity.handler. Message 0 means
 * the current weather and the forecast list are filled in. Message 1 means activity.message holds
 * the text to show, whether the cause was the network, a nonzero code or a parse error. Fields are
 * always written before the message is sent, so the handler reads complete values when it runs.
 */
package com.od.activityhandlers;

import com.kc.openset.activity.OSETWeatherDetailsActivity;
import com.od.log.Logger;
import com.od.model.WeatherItem;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 天气网络请求
 */
public class WeatherCallback implements Callback {
    public final OSETWeatherDetailsActivity activity;

    public WeatherCallback(OSETWeatherDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // 请求失败
        activity.message = "网络请求失败";
        activity.handler.sendEmptyMessage(1);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // 请求成功
        String result = response.body().string();
        response.close();
        Logger.debug("httpresponse:", result);
        try {
            // 解析 JSON 响应
            JSONObject jsonObject = new JSONObject(result);
            // optInt gives 0 when code is missing or not a number, so a reply without a code takes
            // the success branch, and without data it then ends in the parse-error path.
            int code = jsonObject.optInt("code");
            // Only code 0 fills the weather fields. Otherwise the server's message text is stored
            // and message 1 is sent; a code 0 without data or future fails as a parse error.
            if (code == 0) {
                JSONObject dataObject = jsonObject.getJSONObject("data");
                // optString doesn't throw on a missing key, so absent current-weather fields don't
                // fail the reply; only a missing data or future does.
                activity.weather = dataObject.optString("info");
                activity.temperature = dataObject.optString("temperature");
                activity.aqi = dataObject.optString("aqi");
                activity.windDirection = dataObject.optString("direct");
                activity.humidity = dataObject.optString("humidity");
                JSONArray future = dataObject.getJSONArray("future");
                // A new list replaces any earlier one on each successful reply, with one
                // WeatherItem per future entry; three entries give three items, in reply order.
                activity.weatherItems = new ArrayList<>();
                for (int i = 0; i < future.length(); i++) {
                    WeatherItem weatherItem = new WeatherItem();
                    weatherItem.date = future.optJSONObject(i).optString("date");
                    weatherItem.weather = future.optJSONObject(i).optString("weather");
                    weatherItem.temperature = future.optJSONObject(i).optString("temperature");
                    activity.weatherItems.add(weatherItem);
                }
                activity.handler.sendEmptyMessage(0);
            } else {
                activity.message = jsonObject.optString("message");
                activity.handler.sendEmptyMessage(1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A parse error that happens midway leaves fields already assigned above on the
            // activity, but the handler still gets what 1.
            activity.message = "数据解析失败";
            activity.handler.sendEmptyMessage(1);
        }
    }
}
