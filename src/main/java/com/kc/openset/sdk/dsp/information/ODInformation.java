/*
 * Builds the platform's own feed ads as plain views. showInformation asks the ad server for count
 * ads. On the main thread it turns each ad into a view with createView and hands the list to
 * loadSuccess. On an emulator, or when no ad comes, the listener hears onError instead. Each view
 * has its own handlers for tap, close and first visibility, and all of them report the root
 * layout.
 */
package com.kc.openset.sdk.dsp.information;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.kc.openset.sdk.dsp.banner.ODWebViewActivity;
import com.kc.openset.sdk.dsp.util.ODInformationListener;
import com.od.crypto.AdTrackUtils;
import com.od.net.AdCallback;
import com.od.net.AdResponse;
import com.od.net.AppState;
import com.od.net.HttpClient;
import com.od.net.LogQueue;

import java.util.ArrayList;
import java.util.List;

/**
 * The platform's own feed ads: one view per ad (image, title, close mark), built on the main
 * thread. A view reports onShow the first time it is on screen, onClick when tapped (the landing
 * page opens) and onClose from its close mark.
 */
public class ODInformation {
    /**
     * One shared instance; it holds no per-request state, only the main-thread handler.
     */
    private static final ODInformation instance = new ODInformation();
    public final Handler handler = new Handler(Looper.getMainLooper());

    public static ODInformation getInstance() {
        return instance;
    }

    public void showInformation(final Activity activity, final int widthDp, String posId, int count, final ODInformationListener listener) {
        // Refused on emulators before any request is made, with code 70009.
        if (AppState.isEmulator) {
            LogQueue.getInstance().error("odInitError", "模拟器不能展示广告");
            listener.onError("70009", "od模拟器不能展示广告");
            return;
        }
        HttpClient.getInstance().postAdRequest("https://api.adserver.example/ad/mat/v2", posId, 5, count, new AdCallback() {
            @Override
            public void onAd(final List<AdResponse.AdItem> items) {
                // Views are built and loadSuccess is called on the main thread, whatever thread
                // onAd arrives on.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        List<View> views = new ArrayList<>();
                        for (AdResponse.AdItem item : items) {
                            views.add(createView(activity, widthDp, item, listener));
                        }
                        listener.loadSuccess(views);
                    }
                });
            }

            @Override
            public void onNoAd(int code, String message) {
                // Not posted: onError comes on whatever thread the callback runs on, unlike
                // loadSuccess.
                listener.onError("" + code, message);
            }
        });
    }

    public final View createView(final Activity activity, int widthDp, final AdResponse.AdItem ad, final ODInformationListener listener) {
        // A positive widthDp is converted to pixels; otherwise the ad fills its parent's width.
        int width = widthDp > 0 ? AdTrackUtils.dipToPx(activity, widthDp) : ViewGroup.LayoutParams.MATCH_PARENT;
        final FrameLayout layout = new FrameLayout(activity);
        layout.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        layout.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        // Image height keeps the ad's aspect ratio when both widths are known. At 900 px wide, a
        // 600 by 300 ad gets 900 * 300 / 600 = 450 px. With MATCH_PARENT (negative) or a zero ad
        // width, the image wraps its content.
        int height = width > 0 && ad.width > 0 ? width * ad.height / ad.width : ViewGroup.LayoutParams.WRAP_CONTENT;
        content.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        Glide.with(activity).load(ad.url).into(image);
        TextView title = new TextView(activity);
        title.setText(ad.title);
        content.addView(title);

        TextView close = new TextView(activity);
        close.setText("×");
        close.setPadding(16, 0, 16, 0);
        // The close mark sits in the top end corner over the content, so taps on it do not reach
        // the content's click listener.
        layout.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The landing page opens before the listener hears onClick with the ad's root
                // layout.
                ODWebViewActivity.open(activity, ad.landingPage, 1);
                listener.onClick(layout);
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClose(layout);
            }
        });
        layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The check runs on every layout pass until the view is shown with some part on
                // screen. The listener then removes itself, so onShow comes once per view.
                if (layout.isShown() && layout.getLocalVisibleRect(new Rect())) {
                    layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    listener.onShow(layout);
                }
            }
        });
        return layout;
    }
}
