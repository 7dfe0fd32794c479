/*
 * Keeps one splash for the app. showSplash stores the listener and the first ad of the answer.
 * show lays the ad into a container as a full-size image with a skip mark. A main-thread Runnable
 * counts SECONDS down once a second on the mark and reports onClose at zero. The skip mark reports
 * onClose at once, and a tap on the image stops the count and opens the landing page. show reads
 * ad and listener, so it must follow onLoadSuccess.
 */
package com.kc.openset.sdk.dsp.splash;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.kc.openset.sdk.dsp.banner.ODWebViewActivity;
import com.kc.openset.sdk.dsp.util.ODListener;
import com.od.net.AdCallback;
import com.od.net.AdResponse;
import com.od.net.AppState;
import com.od.net.HttpClient;
import com.od.net.LogQueue;

import java.util.List;

/**
 * The platform's own splash, one for the app: ODWebViewActivity tells its listener when the landing
 * page that a splash tap opened is left. showSplash loads the ad (onLoadSuccess or onNo); show puts
 * it into a container (onShow) with a skip mark counting down; skip or the end of the count reports
 * onClose, a tap opens the landing page (onClick).
 */
public class ODSplash {
    private static final ODSplash instance = new ODSplash();
    private static final int SECONDS = 5;

    /**
     * Replaced by each showSplash; the countdown and click handlers report to whichever listener
     * was set last.
     */
    public ODListener listener;
    public AdResponse.AdItem ad;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public int left;
    public TextView skipView;

    public final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Example: show sets left to 5, and the ticks at 1 to 4 s show 4 down to 1. The tick
            // at 5 s reaches 0 and reports onClose without posting again.
            left--;
            if (left <= 0) {
                listener.onClose();
            } else {
                skipView.setText("跳过 " + left);
                handler.postDelayed(this, 1000);
            }
        }
    };

    public static ODSplash getInstance() {
        return instance;
    }

    public void showSplash(Activity activity, String posId, final ODListener listener) {
        this.listener = listener;
        if (AppState.isEmulator) {
            LogQueue.getInstance().error("odInitError", "模拟器不能展示广告");
            listener.onNo(70009, "od模拟器不能展示广告");
            return;
        }
        HttpClient.getInstance().postAdRequest("https://api.adserver.example/ad/mat/v2", posId, 0, new AdCallback() {
            @Override
            public void onAd(List<AdResponse.AdItem> items) {
                ad = items.get(0);
                listener.onLoadSuccess();
            }

            @Override
            public void onNoAd(int code, String message) {
                listener.onNo(code, message);
            }
        });
    }

    public void show(ViewGroup container) {
        final Context context = container.getContext();
        // Captured so this view's tap opens its own landing page even if a later load replaces ad.
        final AdResponse.AdItem item = ad;
        FrameLayout layout = new FrameLayout(context);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        layout.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Glide.with(context).load(item.url).into(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count stops so onClose does not fire while the landing page is open.
                handler.removeCallbacks(tick);
                ODWebViewActivity.open(context, item.landingPage, 2);
                listener.onClick();
            }
        });

        left = SECONDS;
        skipView = new TextView(context);
        skipView.setText("跳过 " + left);
        skipView.setPadding(24, 12, 24, 12);
        layout.addView(skipView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the tick keeps the countdown from reporting a second onClose.
                handler.removeCallbacks(tick);
                listener.onClose();
            }
        });

        container.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onShow();
        // Clears a tick left from an earlier show before starting this one, so only one countdown
        // runs.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000);
    }
}
