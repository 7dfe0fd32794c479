// Stand-in for the Baidu ad SDK (not served by a registry): plain ad views and dialogs, no network I/O.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * Shared parts of the stand-in: answers on the main looper, the "noad" rule, the ad view and the
 * full-screen dialog.
 */
final class StandIn {
    /**
     * Code and message of the stand-in's no-ad answer.
     */
    static final int NO_AD_CODE = 204;
    static final String NO_AD_MESSAGE = "no ad";

    private static Application trackedApp;
    private static WeakReference<Activity> resumed;

    private StandIn() {
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /**
     * A code id that starts with "noad" gets no ad.
     */
    static boolean noAd(String codeId) {
        return codeId != null && codeId.startsWith("noad");
    }

    /**
     * The ad: its body reports a tap through onClick; a "Close" control is added when onClose is
     * given.
     */
    static View adView(Context context, String label, View.OnClickListener onClick, View.OnClickListener onClose) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setOnClickListener(onClick);
        TextView body = new TextView(context);
        body.setText(label);
        layout.addView(body);
        if (onClose != null) {
            TextView close = new TextView(context);
            close.setText("Close");
            close.setContentDescription("close");
            close.setOnClickListener(onClose);
            layout.addView(close);
        }
        return layout;
    }

    /**
     * Opens the full-screen ad as a dialog; its close control dismisses it, then runs onClose.
     */
    static void showDialog(Context context, String label, View.OnClickListener onClick, final Runnable onClose) {
        final Dialog dialog = new Dialog(screen(context));
        dialog.setCancelable(false);
        dialog.setContentView(adView(dialog.getContext(), label, onClick, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onClose.run();
            }
        }));
        dialog.show();
    }

    /**
     * Follows the resumed Activity, for ads whose show() is not given one.
     */
    static void track(Context context) {
        Context app = context.getApplicationContext();
        if (!(app instanceof Application) || app == trackedApp) {
            return;
        }
        trackedApp = (Application) app;
        trackedApp.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                resumed = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * The given context when it is an Activity, else the last resumed Activity that is still
     * open, else the given context.
     */
    private static Context screen(Context context) {
        if (context instanceof Activity) {
            return context;
        }
        Activity activity = resumed == null ? null : resumed.get();
        if (activity != null && !activity.isFinishing()) {
            return activity;
        }
        return context;
    }
}
