/*
 * Wraps android.util.Log so that each level writes to logcat and, once uploadTestLog has been
 * called, also hands the same tag and message to LogQueue for upload. The longer names (debug,
 * info, log, warn, error) only forward to the one-letter methods, so every call passes through
 * keep. String.valueOf turns a null message into "null" rather than failing.
 */
package com.od.log;

import android.content.Context;
import android.util.Log;

import com.od.net.LogQueue;

/**
 * SDK log over android.util.Log. Every call is (tag, message). After uploadTestLog the lines are
 * also kept for the platform's test log.
 */
public class Logger {
    /**
     * Set only by uploadTestLog and never reset here; it is read on every log call.
     */
    public static boolean uploadTestLog;

    public static void uploadTestLog(Context context) {
        uploadTestLog = true;
    }

    private static void keep(String tag, String msg) {
        if (uploadTestLog) {
            LogQueue.getInstance().add(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
        keep(tag, msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        keep(tag, msg);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void log(String tag, String msg) {
        i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
        keep(tag, msg);
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        keep(tag, msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }
}
