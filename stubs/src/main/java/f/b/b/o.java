// Stand-in for the AdScope splash ad SDK (not served by a registry): a plain splash view, no network I/O.
package f.b.b;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Splash ad: a(width, height) loads, b(container) shows a plain view in the container.
 */
public class o {
    /**
     * Code of the stand-in's no-ad answer.
     */
    public static final int NO_AD_CODE = 204;

    private final String codeId;
    private final a listener;
    private boolean ready;

    public o(Context context, View skipView, String codeId, a listener, long timeoutMs) {
        this.codeId = codeId;
        this.listener = listener;
    }

    /**
     * Loads; a code id that starts with "noad" gets no ad.
     */
    public void a(float width, float height) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (codeId != null && codeId.startsWith("noad")) {
                    listener.onAdFailedToLoad(NO_AD_CODE);
                    return;
                }
                ready = true;
                listener.onAdLoaded();
            }
        });
    }

    /**
     * Shows the loaded ad: its body reports a tap, its "Close" control the close.
     */
    public void b(ViewGroup container) {
        if (!ready) {
            return;
        }
        ready = false;
        Context context = container.getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked();
            }
        });
        TextView body = new TextView(context);
        body.setText("AdScope splash " + codeId);
        layout.addView(body);
        TextView close = new TextView(context);
        close.setText("Close");
        close.setContentDescription("close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClosed();
            }
        });
        layout.addView(close);
        container.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShown();
            }
        });
    }
}
