/*
 * Runs a read-aloud check: a dialog shows a passage fetched from the server, the user reads it
 * while speech is recognized, and the recognized text is sent back for scoring. showVerification
 * must come first, as it sets the activity, listener, recognizer and dialog that every other
 * method uses. getText stores the request_id that getResult signs, and ShowResultRunnable may
 * replace it when the server issues a new passage. Network replies are moved onto the activity's
 * UI thread before they touch the dialog or listener.
 */
package com.kc.openset;

import android.app.Activity;
import android.os.Bundle;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.Setting;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.kc.openset.listener.OSETVoiceVerificationListener;
import com.kc.openset.util.VoiceVerificationListener;
import com.od.contentpage.AdConstants;
import com.od.crypto.AdTrackUtils;
import com.od.dialog.VoiceVerificationDialog;
import com.od.log.Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OSETVoiceVerification {

    public String appKey;
    /**
     * Defaults to "0" and is part of both request signatures.
     */
    public String userId = "0";
    public Activity activity;
    public static final String TAG = "OSETVoiceVerification";
    public SpeechRecognizer mIat;
    public VoiceVerificationDialog dialog;
    public OSETVoiceVerificationListener listener;
    /**
     * Collects the partial results of one listening session; startVoice replaces it each time.
     */
    public StringBuffer recognizedText;
    /**
     * Ties a reading to the passage it was fetched with; null until getText succeeds.
     */
    public String request_id;

    /**
     * Both setters return this and must be called before showVerification, whose first passage
     * request reads them.
     */
    public OSETVoiceVerification setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public OSETVoiceVerification setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public void showVerification(Activity activity, OSETVoiceVerificationListener verificationListener) {
        Logger.info(TAG, "showVerification 进入方法");//入口
        this.activity = activity;
        this.listener = verificationListener;
        // 初始化识别无UI识别对象
        SpeechUtility.createUtility(activity, "appid=YOUR_APP_ID");
        mIat = SpeechRecognizer.createRecognizer(activity, new InitListener() {
            @Override
            public void onInit(int code) {
                // A non-zero init code is only logged; the dialog is still shown.
                if (code != 0) {
                    Logger.error(TAG, code + "");//初始化失败，错误码%d
                }
            }
        });
        Setting.setShowLog(false);
        // The dialog drives the flow: start begins listening, finish stops it, and refresh fetches
        // a new passage.
        dialog = new VoiceVerificationDialog(activity, new VoiceVerificationListener() {
            @Override
            public void start() {
                Logger.info(TAG, "showVerification-start");
                startVoice();
            }

            @Override
            public void finish() {
                Logger.info(TAG, "showVerification-finish");
                finishVoice();
            }

            @Override
            public void refresh() {
                Logger.info(TAG, "showVerification-refresh");
                getText();
            }
        });
        dialog.show();
        // The first passage is requested right away, so the dialog opens before its text arrives.
        getText();
    }

    private void finishVoice() {
        // Only stops listening; scoring starts from the recognizer's last-result callback in
        // startVoice.
        mIat.stopListening();
    }

    final void getResult(final String text) {
        // device_type is 1 for an imei id, 2 for an oaid id and 0 for any other type.
        int device_type = 0;
        String type = AdTrackUtils.getDeviceType(activity);
        if (type.equals("imei")) {
            device_type = 1;
        } else if (type.equals("oaid")) {
            device_type = 2;
        }
        String app_key = appKey;
        String device_id = AdConstants.getDeviceId(activity);
        String result_text = text;
        // Seconds, not milliseconds.
        long timestamp = System.currentTimeMillis() / 1000;
        String user_id = userId;
        // Signature is md5 of the fields joined in this fixed order with no separators: app_key
        // "k", device_id "d", device_type 2, request_id "r", text "hi", timestamp 100 and user_id
        // "0" give md5 of "kd2rhi1000". A null request_id joins as "null".
        String source = app_key + device_id + device_type + request_id + result_text + timestamp + user_id + "";
        Map<String, Object> map = new HashMap<>();
        map.put("app_key", app_key);
        map.put("user_id", user_id);
        map.put("device_id", device_id);
        map.put("device_type", device_type);
        map.put("timestamp", timestamp);
        map.put("result_text", result_text);
        map.put("request_id", request_id);
        map.put("sign", AdTrackUtils.md5(source));
        // Reply handling lives in VoiceVerifyCallback.
        AdTrackUtils.postSignedJson(activity, "https://api.adservice.example/text/identify", map, new VoiceVerifyCallback(this, text));
    }

    private void getText() {
        int device_type = 0;
        String type = AdTrackUtils.getDeviceType(activity);
        if (type.equals("imei")) {
            device_type = 1;
        } else if (type.equals("oaid")) {
            device_type = 2;
        }
        String app_key = appKey;
        String device_id = AdConstants.getDeviceId(activity);
        long timestamp = System.currentTimeMillis() / 1000;
        String user_id = userId;
        // Same scheme without request_id and text: "k", "d", 2, 100 and "0" give md5 of "kd21000".
        String source = app_key + device_id + device_type + timestamp + user_id + "";
        Map<String, Object> map = new HashMap<>();
        map.put("app_key", app_key);
        map.put("user_id", user_id);
        map.put("device_id", device_id);
        map.put("device_type", device_type);
        map.put("timestamp", timestamp);
        map.put("sign", AdTrackUtils.md5(source));
        Logger.info(TAG, String.format("getText app_key=%s user_id=%s device_id=%s device_type=%s timestamp=%s sign=%s", app_key, user_id, device_id, device_type, timestamp, AdTrackUtils.md5(source)));
        AdTrackUtils.postSignedJson(activity, "https://api.adservice.example/text/acquire", map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp callbacks run off the main thread, so every dialog and listener call is
                // posted to the activity.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AdTrackUtils.showToast(activity, "网络开小差了～ 请稍后再试");
                        Logger.warn(TAG, e.getMessage() + "");
                        dialog.dismiss();
                        listener.onError("70001", "网络请求失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Logger.debug(TAG, "getText-onResponse http-getverificationtext --" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    // Code 0 stores the request_id for the next getResult and shows the passage;
                    // any other code closes the dialog and passes the server's code and message
                    // on.
                    if (code == 0) {
                        final String text = jsonObject.optString("text");
                        request_id = jsonObject.optString("request_id");
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.showText(text);
                            }
                        });
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                listener.onError(code + "", jsonObject.optString("message"));
                                Logger.warn(TAG, "getText-onResponse code=" + code + " message=" + jsonObject.optString("message"));
                            }
                        });
                    }
                } catch (JSONException e) {
                    // An unparsable body closes the dialog and reports 71000.
                    e.printStackTrace();
                    Logger.warn(TAG, "getText-onResponse 异常 e=" + e.getMessage());
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            listener.onError("71000", "数据解析失败");
                        }
                    });
                }

            }
        });
    }


    private void startVoice() {
        // A fresh buffer per session keeps an earlier attempt's text out of this one.
        recognizedText = new StringBuffer();
        mIat.setParameter("", "10000");
        mIat.setParameter("", "10000");
        mIat.setParameter("", "0");
        // Plain results can be joined as text without parsing.
        mIat.setParameter("result_type", "plain");
        mIat.startListening(new RecognizerListener() {
            @Override
            public void onVolumeChanged(int volume, byte[] bytes) {

            }

            @Override
            public void onBeginOfSpeech() {

            }

            @Override
            public void onEndOfSpeech() {

            }

            @Override
            public void onResult(RecognizerResult recognizerResult, boolean isLast) {
                recognizedText.append(recognizerResult.getResultString());
                // Only the last result submits, carrying the whole joined text.
                if (isLast) {
                    getResult(recognizedText.toString());
                }
            }

            @Override
            public void onError(SpeechError speechError) {
                Logger.error("", speechError.getErrorCode() + "=" + speechError.getErrorDescription());
                // A recognition error still submits, with empty text, so a failed reading is
                // scored like any other attempt.
                getResult("");
            }

            @Override
            public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {

            }
        });
    }
}
