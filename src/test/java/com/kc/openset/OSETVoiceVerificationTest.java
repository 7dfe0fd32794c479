/*
 * Drives the voice verification dialog under Robolectric against a local PlatformServer, whose
 * address goes into the oset.server system property. Each test shows the dialog and waits for the
 * text the server hands out. It then presses and releases the record button after giving
 * SpeechRecognizer.heard the words to report. The server's /text/identify reply decides among
 * success, a retry with the same text, a new text, and an error. Listener callbacks are recorded
 * as strings in calls, so each assertion compares the exact sequence of outcomes.
 */
package com.kc.openset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.TextView;

import com.iflytek.cloud.SpeechRecognizer;
import com.kc.openset.listener.OSETVoiceVerificationListener;

import org.json.JSONObject;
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

@RunWith(RobolectricTestRunner.class)
public class OSETVoiceVerificationTest {
    private PlatformServer server;
    private Activity activity;
    private final List<String> calls = new ArrayList<>();
    private Dialog dialog;

    @Before
    public void start() {
        // Each test gets a fresh server on a free port, so texts and miss counts start from zero.
        server = PlatformServer.start();
        System.setProperty("oset.server", server.baseUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Shadows.shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void stop() {
        // heard is static, so clearing it keeps one test's words from being reported in the next.
        SpeechRecognizer.heard(null);
        server.stop();
        System.clearProperty("oset.server");
    }

    private void show(String appKey) {
        new OSETVoiceVerification().setAppKey(appKey).setUserId("u1").showVerification(activity,
                new OSETVoiceVerificationListener() {
                    @Override
                    public void onSuccess() {
                        calls.add("onSuccess");
                    }

                    @Override
                    public void onError(String code, String message) {
                        calls.add("onError " + code + " " + message);
                    }
                });
        // Takes the newest dialog Robolectric saw, which relies on showVerification having opened
        // its dialog before returning.
        dialog = ShadowDialog.getLatestDialog();
    }

    private TextView view(int id) {
        return dialog.findViewById(id);
    }

    /** Holds and releases the button while the recogniser hears the words. */
    private void read(String words) {
        // Counting identify requests first lets the wait tell this reading's request from earlier
        // ones. For example, on a test's third read two are already recorded, so the wait needs a
        // third.
        int asked = server.received("/text/identify").size();
        hold(words);
        Button button = dialog.findViewById(R.id.btn);
        // The read is done once the server has recorded the new request and either a callback was
        // recorded or the button accepts clicks again.
        await(() -> server.received("/text/identify").size() > asked && (!calls.isEmpty() || button.isClickable()));
    }

    private void hold(String words) {
        SpeechRecognizer.heard(words);
        Button button = dialog.findViewById(R.id.btn);
        // Down then up, with the main looper idled after each, so the dialog handles the press
        // before the release arrives.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            long now = SystemClock.uptimeMillis();
            button.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 0, 0, 0));
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Polls for up to ten seconds, idling the main looper between checks so posted callbacks run.
     * Unlike TestPlatform.await, it fails the test on timeout instead of returning false.
     */
    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private String shownText() {
        // The text appears only after the server replies, so reading it early would give an empty
        // string.
        await(() -> view(R.id.tv_text).getText().length() > 0);
        return view(R.id.tv_text).getText().toString();
    }

    @Test
    public void readingTheShownTextPasses() throws Exception {
        show("voice_app");
        String text = shownText();
        // A fresh server picks texts by how many it has handed out, so the first entry of the data
        // file's voice.texts is expected.
        assertEquals("春眠不觉晓", text);

        // The trailing full stop must still pass, because the server drops punctuation and
        // whitespace from both texts before comparing.
        read(text + "。");

        assertEquals(List.of("onSuccess"), calls);
        assertEquals("语音验证成功", view(R.id.tv_desc).getText().toString());
        JSONObject identify = new JSONObject(server.received("/text/identify").get(0).body);
        assertEquals(text + "。", identify.getString("result_text"));
        // Advancing the main looper by one second of fake time lets any delayed dismissal run
        // before the dialog is checked.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void wrongWordsLetTheUserTryAgain() {
        show("voice_app");
        String text = shownText();

        read("夜来风雨声");

        assertTrue(calls.isEmpty());
        assertTrue(dialog.isShowing());
        // The first and second misses keep the same text, because the server only replaces it at
        // the third miss on one request_id.
        assertEquals(text, view(R.id.tv_text).getText().toString());
        assertEquals("请用普通话重新读出上面文字。", view(R.id.tv_desc_lose).getText().toString());
        read(text);
        assertEquals(List.of("onSuccess"), calls);
    }

    @Test
    public void silenceCountsAsWrongWords() {
        show("voice_app");
        shownText();

        // With no words heard, an identify request is still sent, and it gets the same retry
        // prompt as any mismatch.
        read(null);

        assertTrue(calls.isEmpty());
        assertEquals("请用普通话重新读出上面文字。", view(R.id.tv_desc_lose).getText().toString());
    }

    @Test
    public void theThirdWrongReadingBringsANewText() {
        show("voice_app");
        String first = shownText();
        read("不对");
        read("不对");
        // Third miss on the same request_id: the server answers result 2 with the next text from
        // its list, so the shown text changes.
        read("不对");

        String second = view(R.id.tv_text).getText().toString();
        assertNotEquals(first, second);
        read(second);
        assertEquals(List.of("onSuccess"), calls);
    }

    @Test
    public void aNetworkFailureReachesOnErrorOnceInsteadOfRetrying() {
        // Stopping the server before show makes the very first text request fail.
        server.stop();
        show("voice_app");
        await(() -> !calls.isEmpty());
        assertEquals(List.of("onError 70001 网络请求失败"), calls);
        assertFalse(dialog.isShowing());

        server = PlatformServer.start();
        System.setProperty("oset.server", server.baseUrl());
        calls.clear();
        show("voice_app");
        String text = shownText();
        // The text is loaded, then the server goes away so only the identify request fails. hold
        // is used instead of read because read waits for an identify request the server can no
        // longer record.
        server.stop();
        hold(text);
        await(() -> !calls.isEmpty());
        // Exactly one onError entry is expected, so a retried request that reported a second time
        // would fail here.
        assertEquals(List.of("onError 70001 网络请求失败"), calls);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aRefusedTextRequestReachesOnErrorAndClosesTheDialog() {
        // other_app differs from the data file's voice.app_key, so the text request is answered
        // with 40002, and that code and message reach onError unchanged.
        show("other_app");

        await(() -> !calls.isEmpty());

        assertEquals(List.of("onError 40002 unknown app_key other_app"), calls);
        assertFalse(dialog.isShowing());
    }
}
