package com.kc.openset.example;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.TextView;

import com.iflytek.cloud.SpeechRecognizer;
import com.kc.openset.OSETVoiceVerification;
import com.kc.openset.R;
import com.kc.openset.listener.OSETVoiceVerificationListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.server.PlatformServer;

/**
 * The example host app: one method a job, each doing what a host app does, printing what the SDK
 * answers. Inputs come from system properties (posId, userId, oset.stub.data).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    private PlatformServer server;
    private Activity activity;

    @Before
    public void start() {
        server = PlatformServer.start();
        System.setProperty("oset.server", server.baseUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        System.out.println("stand-in server at " + server.baseUrl());
    }

    @After
    public void stop() {
        for (PlatformServer.Received r : server.received()) {
            System.out.println("server got: " + r);
        }
        server.stop();
        System.clearProperty("oset.server");
    }

    static String input(String name, String fallback) {
        String value = System.getProperty(name);
        return value == null || value.isEmpty() ? fallback : value;
    }

    /** Idles the main looper until done says so, for at most ten seconds. */
    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    static void print(String line) {
        System.out.println(line);
    }

    @Test
    public void harness() {
        print("host activity: " + activity.getClass().getName() + " resumed");
    }

    /**
     * Voice check: shows the dialog, holds and releases its button while the stand-in recogniser
     * hears -Dheard (default: the text the dialog shows). Inputs: -DappKey (default voice_app, the
     * data file's voice.app_key; another one makes the server refuse), -DuserId.
     */
    @Test
    public void voice() throws InterruptedException {
        Shadows.shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        final List<String> calls = new ArrayList<>();
        new OSETVoiceVerification().setAppKey(input("appKey", "voice_app")).setUserId(input("userId", "user_1"))
                .showVerification(activity, new OSETVoiceVerificationListener() {
                    @Override
                    public void onSuccess() {
                        calls.add("onSuccess()");
                        print("listener onSuccess()");
                    }

                    @Override
                    public void onError(String code, String message) {
                        calls.add("onError");
                        print("listener onError(" + code + ", " + message + ")");
                    }
                });
        final Dialog dialog = ShadowDialog.getLatestDialog();
        final TextView text = dialog.findViewById(R.id.tv_text);
        final Button button = dialog.findViewById(R.id.btn);
        await(() -> !calls.isEmpty() || text.getText().length() > 0);
        printVoiceDialog(dialog);
        if (!calls.isEmpty()) {
            return;
        }
        String heard = input("heard", text.getText().toString());
        SpeechRecognizer.heard(heard);
        print("holding the button; the recogniser hears: " + heard);
        touch(button, MotionEvent.ACTION_DOWN);
        printVoiceDialog(dialog);
        print("releasing the button");
        touch(button, MotionEvent.ACTION_UP);
        await(() -> !calls.isEmpty() || button.isClickable());
        printVoiceDialog(dialog);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        print("a second later: " + (dialog.isShowing() ? "dialog showing" : "dialog closed"));
    }

    static void touch(Button button, int action) {
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 0, 0, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    static void printVoiceDialog(Dialog dialog) {
        if (!dialog.isShowing()) {
            print("dialog closed");
            return;
        }
        Button button = dialog.findViewById(R.id.btn);
        print("dialog shows: text=\"" + ((TextView) dialog.findViewById(R.id.tv_text)).getText()
                + "\" desc=\"" + ((TextView) dialog.findViewById(R.id.tv_desc)).getText()
                + "\" lose=\"" + ((TextView) dialog.findViewById(R.id.tv_desc_lose)).getText()
                + "\" button=\"" + button.getText() + "\"" + (button.isClickable() ? "" : " (not clickable)"));
    }
}
