/*
 * Receives the reply to an OkHttp fortune request and reports it to the constellation details
 * activity through its two handlers. A network failure, an unparseable body or a nonzero code each
 * sends one Message to errorHandler with the text to show in obj. Only a parsed reply with code 0
 * stores its data on the activity and then signals handler with what 1. The data is stored before
 * the message is sent, so fortuneData is already set when that message is handled.
 */
package com.od.activityhandlers;

import android.os.Message;

import com.kc.openset.activity.OSETConstellatoryDetailsActivity;
import com.od.log.Logger;
import com.od.model.ApiResponse;
import com.od.model.FortuneData;
import com.od.crypto.AdTrackUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;

public class ConstellatoryCallback implements Callback {
    public final OSETConstellatoryDetailsActivity activity;

    public ConstellatoryCallback(OSETConstellatoryDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // 请求失败
        Message msg = new Message();
        // The text travels in obj and what stays 0; errorHandler gets the same shape of message
        // for every failure.
        msg.obj = "网络请求失败";
        activity.errorHandler.sendMessage(msg);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // 请求成功
        String result = response.body().string();
        response.close();
        Logger.debug("osetres", result);
        try {
            // 解析 JSON 响应
            ApiResponse<FortuneData> apiResponse = AdTrackUtils.parseFortuneResponse(result);

            // Only code 0 stores the data and sends message 1. Any other code sends the server's
            // message to errorHandler.
            if (apiResponse.code == 0) {
                activity.fortuneData = apiResponse.data;
                activity.handler.sendEmptyMessage(1);
            } else {
                Message msg = new Message();
                msg.obj = apiResponse.msg;
                activity.errorHandler.sendMessage(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.obj = "解析数据失败";
            activity.errorHandler.sendMessage(msg);

        }

    }
}
