/*
 * Applies a code-0 identify reply on the UI thread: result 0 marks the check passed, and any other
 * value resets the dialog for another reading.
 */
package com.kc.openset;

import org.json.JSONObject;

public class ShowResultRunnable implements Runnable {

    public final VoiceVerifyCallback callback;
    public final JSONObject object;

    public ShowResultRunnable(VoiceVerifyCallback callback, JSONObject object) {
        this.callback = callback;
        this.object = object;
    }

    @Override
    public void run() {
        int result = object.optInt("result");
        if (result == 0) {
            callback.verification.dialog.showSuccess();
            callback.verification.listener.onSuccess();
        } else {
            callback.verification.dialog.descView.setText("");
            callback.verification.dialog.loseDescView.setText("请用普通话重新读出上面文字。");
            callback.verification.dialog.button.setText("长按读出文字（普通话）");
            callback.verification.dialog.button.setClickable(true);
            // Result 2 also brings a new passage and request_id, which getResult will sign on the
            // next attempt; other failures keep the old text.
            if (result == 2) {
                String text = object.optString("text");
                callback.verification.dialog.showText(text);
                callback.verification.request_id = object.optString("request_id");
            }
        }
    }
}
