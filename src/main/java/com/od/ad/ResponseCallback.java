/*
 * Handles the HTTP reply for a floating-ad request by writing errorCode and errorMsg into the
 * shared SuspendAdSdk, plus imageUrl and linkUrl on success. It then sends message 1 (show) or 2
 * (error) to that object's main-thread handler, which reads those fields.
 */
package com.od.ad;

import com.od.log.Logger;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseCallback implements Callback {
    public final SuspendAdSdk suspendSdk;

    public ResponseCallback(SuspendAdSdk sdk) {
        this.suspendSdk = sdk;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Network failures use code 70001, which the handler's error case uploads as its string.
        suspendSdk.errorCode = 70001;
        suspendSdk.errorMsg = "网络请求失败";
        suspendSdk.handler.sendEmptyMessage(2);
        Logger.debug(
                "httpresponse-内", "网络错误:" + e.getMessage());

    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {

        try {
            String data = response.body().string();
            // The body is read fully into a string before the response is closed; an IOException
            // from reading is not caught here and propagates out of onResponse.
            response.close();

            Logger.debug(
                    "httpresponse-内", data);
            JSONObject object = new JSONObject(data);

            suspendSdk.errorCode = object.optInt("code");
            suspendSdk.errorMsg = object.optString("message");
            // Only a top-level code of 1 counts as success; a missing code reads as 0 through
            // optInt and goes to message 2.
            if (suspendSdk.errorCode == 1) {
                suspendSdk.imageUrl = object.optString("adm");
                suspendSdk.linkUrl = object.optString("link");
                suspendSdk.handler.sendEmptyMessage(1);
            } else {
                suspendSdk.handler.sendEmptyMessage(2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            suspendSdk.errorCode = 71000;
            suspendSdk.errorMsg = "解析失败";
            suspendSdk.handler.sendEmptyMessage(2);
        }

    }
}
