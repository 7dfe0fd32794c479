/*
 * Handles the reply to the speech-identify request on OkHttp's callback thread and hops to the
 * activity's UI thread for each outcome. A transport failure goes to NetworkErrorRunnable, code 0
 * goes to ShowResultRunnable, and anything else dismisses the dialog with error 71000.
 */
package com.kc.openset;

import com.od.log.Logger;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceVerifyCallback implements Callback {

    public final String resultText;
    public final OSETVoiceVerification verification;

    public VoiceVerifyCallback(OSETVoiceVerification verification, String resultText) {
        this.verification = verification;
        this.resultText = resultText;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Dialog and listener work cannot run on the OkHttp thread, so the runnable is posted to
        // the activity.
        verification.activity.runOnUiThread(new NetworkErrorRunnable(this));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String result = response.body().string();
        Logger.debug("http-verificationVoice", "--" + result);
        try {
            JSONObject object = new JSONObject(result);
            int code = object.optInt("code");
            // Returning here keeps a code 0 reply from also falling through to the error path
            // below.
            if (code == 0) {
                verification.activity.runOnUiThread(new ShowResultRunnable(this, object));
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Any other code, or a body that is not JSON, ends the check and tells the listener.
        verification.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                verification.dialog.dismiss();
                verification.listener.onError("71000", "识别失败");
            }
        });
    }
}
