// Shared by the ad-SDK stand-ins (GDT, Pangle, GroMore, Baidu, Sigmob, Kuaishou): the "noad" and "noverify" rules, the price in a code id, answers on the main looper, the plain ad views and the full-screen Dialog.
package standin;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public final class AdStandIn {

    private AdStandIn() {
    }

    /** A code id that starts with "noad" gets no ad. */
    public static boolean noAd(String codeId) {
        return codeId != null && codeId.startsWith("noad");
    }

    /** A reward of a code id that starts with "noverify" is not verified by the network. */
    public static boolean rewardVerified(String codeId) {
        return codeId == null || !codeId.startsWith("noverify");
    }

    /** What follows the code id's last '_' or '-' (the whole id when it has neither; "" for null). */
    public static String priceText(String codeId) {
        if (codeId == null) {
            return "";
        }
        return codeId.substring(Math.max(codeId.lastIndexOf('_'), codeId.lastIndexOf('-')) + 1);
    }

    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** A "close" control that runs closed when tapped. */
    public static TextView close(Context context, final Runnable closed) {
        TextView close = new TextView(context);
        close.setText("close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closed.run();
            }
        });
        return close;
    }

    /** Fills host with a row: the label and, when closed is given, a "close" control; a tap on host runs tapped. */
    public static void fill(ViewGroup host, String label, final Runnable tapped, Runnable closed) {
        LinearLayout row = new LinearLayout(host.getContext());
        TextView text = new TextView(host.getContext());
        text.setText(label);
        row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        if (closed != null) {
            row.addView(close(host.getContext(), closed));
        }
        host.addView(row);
        host.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tapped.run();
            }
        });
    }

    /** Runs shown once, when view is (or gets) attached to a window. */
    public static void whenShown(View view, final Runnable shown) {
        if (view.isAttachedToWindow()) {
            shown.run();
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                shown.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /**
     * The ad as a column: its body reports a tap through onClick; a "Close" control (content
     * description "close") is added when onClose is given.
     */
    public static View adView(Context context, String label, View.OnClickListener onClick, View.OnClickListener onClose) {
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

    /** The content of a full-screen Dialog, given the Dialog's context and the action that closes it. */
    public interface Content {
        View create(Context dialogContext, Runnable close);
    }

    /** Opens a plain Dialog on context holding content; its close action dismisses the Dialog, then runs closed. */
    public static Dialog showDialog(Context context, boolean cancelable, Content content, final Runnable closed) {
        final Dialog dialog = new Dialog(context);
        if (!cancelable) {
            dialog.setCancelable(false);
        }
        dialog.setContentView(content.create(dialog.getContext(), new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                closed.run();
            }
        }));
        dialog.show();
        return dialog;
    }

    /** The full-screen ad as a Dialog on activity holding the fill() row. */
    public static Dialog showDialog(final Activity activity, final String label, final Runnable tapped, Runnable closed) {
        return showDialog(activity, true, new Content() {
            @Override
            public View create(Context dialogContext, Runnable close) {
                FrameLayout content = new FrameLayout(activity);
                fill(content, label, tapped, close);
                return content;
            }
        }, closed);
    }

    /** The full-screen ad as a Dialog on context holding the adView() column; it is not cancelable. */
    public static Dialog showAdView(Context context, final String label, final View.OnClickListener onClick, Runnable onClose) {
        return showDialog(context, false, new Content() {
            @Override
            public View create(Context dialogContext, final Runnable close) {
                return adView(dialogContext, label, onClick, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        close.run();
                    }
                });
            }
        }, onClose);
    }

    /** Follows the resumed Activity of an app, for ads whose show() is not given one. */
    public static final class Tracker {
        private Application app;
        private WeakReference<Activity> resumed;

        public void track(Context context) {
            Context app = context.getApplicationContext();
            if (!(app instanceof Application) || app == this.app) {
                return;
            }
            this.app = (Application) app;
            this.app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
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

        public Application app() {
            return app;
        }

        /** The last resumed Activity that is still open, else fallback. */
        public Context resumedOr(Context fallback) {
            Activity activity = resumed == null ? null : resumed.get();
            if (activity != null && !activity.isFinishing()) {
                return activity;
            }
            return fallback;
        }
    }
}
