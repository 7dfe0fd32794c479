/*
 * Handles the platform's reply to a full-screen video request on OkHttp's thread. It checks the
 * code and writes the network list, request id and full_padding flag into the OSETFullVideo. It
 * then sends a tracking record and either triggers the handler, loads the fallback through
 * loadOpenDsp, or reports an error. Each error reaches the host listener through onError on the UI
 * thread.
 */
package com.od.contentpage;

import android.app.Activity;

import com.kc.openset.OSETFullVideo;
import com.kc.openset.OSETVideoListener;
import com.od.crypto.AdTrackUtils;
import com.od.log.LogStringBuilder;
import com.od.log.Logger;
import com.od.model.AdRecord;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * OSETFullVideo's sequence callback: stores the networks to try and starts the walk on
 * OSETFullVideo's main-looper handler, as the other fronts do with their own callbacks.
 */
public class AdResponseHandler implements Callback {
    public final OSETFullVideo fullVideo;
    public final Activity activity;
    public final OSETVideoListener listener;

    public AdResponseHandler(OSETFullVideo fullVideo, Activity activity, OSETVideoListener listener) {
        this.fullVideo = fullVideo;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Logger.debug("OSETFullVideo", "httpresponse " + e.getMessage());
        // A network failure carries no code or message.
        onError("", "");
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            String body = response.body().string();
            // The body is already read into text, so closing here frees the connection before
            // parsing.
            response.close();
            Logger.debug("OSETFullVideo", "httpresponse " + body);
            JSONObject object = new JSONObject(body);
            int code = object.optInt("code");
            String message = object.optString("message");
            // Any code but 1 is an error with the code as text, so 0 gives "0"; a missing code
            // reads as 0.
            if (code != 1) {
                onError(LogStringBuilder.newBuilder("").append(code).toString(), message);
                return;
            }
            JSONArray data = object.optJSONArray("data");
            // A missing data array becomes empty, so the length check below needs no null check.
            fullVideo.dataArray = data == null ? new JSONArray() : data;
            fullVideo.parentRequestId = object.optString("requestId");
            fullVideo.requestType = object.optInt("full_padding");
            // The walk starts again at the first entry of this reply.
            fullVideo.offset = 0;

            //这四个是统计信息
            AdRecord adRecord = new AdRecord();
            adRecord.setRequestId(fullVideo.parentRequestId);
            adRecord.setAdSpotId(fullVideo.osetPosId);
            adRecord.setAdType(3);
            adRecord.setUserId(fullVideo.userId);
            // Missing counts read as 0 through optInt.
            adRecord.setRequestAdCacheNumber(object.optInt("request_ad_cache_number"));
            adRecord.setRequestGroupType(object.optInt("request_group_type"));
            adRecord.setRequestGroupNumber(object.optInt("request_group_number"));
            adRecord.setRequestTimeOut(object.optInt("request_time_out"));
            adRecord.setUrl("https://track.adserver.example/track/event/request_all");
            AdTrackUtils.reportEvent(activity.getApplicationContext(), adRecord);

            if (fullVideo.dataArray.length() == 0) {
                // Only full_padding 1 falls back; otherwise the error carries the code, which is 1
                // on this path: code 1 with data [] and full_padding 0 gives onError("1",
                // message).
                if (fullVideo.requestType == 1) {
                    // 兜底：直接加载自有广告，不再在 loadAd 里重试一次
                    fullVideo.retried = true;
                    // loadOpenDsp is run on the UI thread, because this callback runs on an OkHttp
                    // thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            fullVideo.loadOpenDsp("", "fp");
                        }
                    });
                } else {
                    onError(LogStringBuilder.newBuilder("").append(code).toString(), message);
                }
                return;
            }
            // Sent last, after dataArray, offset and the ids are set, so the handler reads them
            // complete.
            fullVideo.handler.sendEmptyMessage(1);
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON is reported like a network failure, with empty code and message.
            onError("", "");
        }
    }

    private void onError(final String code, final String message) {
        // The listener may be null; then the error is dropped.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(code, message);
                }
            }
        });
    }
}
