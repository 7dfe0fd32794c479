// Stand-in for the Sigmob ad SDK (not served by a registry): plain ad views and dialogs, no network I/O.
package com.sigmob.windad;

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
 * Shared parts of the stand-in: answers on the main looper, the "noad" rule, the price read from
 * the placement id, the ad view and the full-screen dialog.
 */
public final class StandIn {
    /**
     * Code of the stand-in's no-ad error.
     */
    public static final int NO_AD_CODE = 204;

    private static Application trackedApp;
    private static WeakReference<Activity> resumed;

    private StandIn() {
    }

    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /**
     * A placement id that starts with "noad" gets no ad.
     */
    public static boolean noAd(String placementId) {
        return placementId != null && placementId.startsWith("noad");
    }

    public static WindAdError noAdError() {
        return new WindAdError(NO_AD_CODE, "no ad");
    }

    /**
     * The digits after the id's last '_' or '-', e.g. "abc_120" gives "120"; else "0".
     */
    public static String ecpm(String placementId) {
        if (placementId == null) {
            return "0";
        }
        String tail = placementId.substring(Math.max(placementId.lastIndexOf('_'), placementId.lastIndexOf('-')) + 1);
        return tail.matches("\\d+") ? tail : "0";
    }

    /**
     * The ad: its body reports a tap through onClick; a "Close" control reports onClose.
     */
    public static View adView(Context context, String label, View.OnClickListener onClick, View.OnClickListener onClose) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setOnClickListener(onClick);
        TextView body = new TextView(context);
        body.setText(label);
        layout.addView(body);
        TextView close = new TextView(context);
        close.setText("Close");
        close.setContentDescription("close");
        close.setOnClickListener(onClose);
        layout.addView(close);
        return layout;
    }

    /**
     * Opens the full-screen ad as a dialog on the Activity in front; its close control dismisses
     * it, then runs onClose.
     */
    public static Dialog showDialog(String label, View.OnClickListener onClick, final Runnable onClose) {
        Activity activity = resumed == null ? null : resumed.get();
        final Dialog dialog = new Dialog(activity != null && !activity.isFinishing() ? activity : trackedApp);
        dialog.setCancelable(false);
        dialog.setContentView(adView(dialog.getContext(), label, onClick, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onClose.run();
            }
        }));
        dialog.show();
        return dialog;
    }

    /**
     * Follows the resumed Activity, since show() is not given one.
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
}
