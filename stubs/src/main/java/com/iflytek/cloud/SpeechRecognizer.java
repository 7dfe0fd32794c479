// Stand-in for the iFlytek speech SDK (com.iflytek.cloud): a recognizer that "hears" the text set with heard(String).
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * There is no microphone: the example or a test says what was spoken with heard(String). Answers
 * come on the main looper. createRecognizer reports onInit(0). startListening reports
 * onBeginOfSpeech; stopListening then reports onEndOfSpeech and either onResult(text, true), the
 * text being plain, or, when nothing was heard (null or empty), onError(NO_SPEECH).
 */
public class SpeechRecognizer {
    public static final int NO_SPEECH = 10118;

    private static String heard;

    private RecognizerListener listener;

    private SpeechRecognizer() {
    }

    /** Sets what the next recognitions hear; null for silence. */
    public static void heard(String text) {
        heard = text;
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInit(0);
                }
            }
        });
        return new SpeechRecognizer();
    }

    /** Accepted; the stand-in has no timeouts or formats to apply. */
    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startListening(final RecognizerListener listener) {
        this.listener = listener;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onBeginOfSpeech();
            }
        });
        // Always 0 (success) here, unlike the SDK, which can return an error code.
        return 0;
    }

    public void stopListening() {
        final RecognizerListener listener = this.listener;
        if (listener == null) {
            return;
        }
        this.listener = null;
        final String text = heard;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onEndOfSpeech();
                if (text == null || text.isEmpty()) {
                    listener.onError(new SpeechError(NO_SPEECH, "nothing was heard"));
                } else {
                    listener.onResult(new RecognizerResult(text), true);
                }
            }
        });
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
