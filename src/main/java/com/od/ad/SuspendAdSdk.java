/*
 * Shows a single-image floating ad from a server reply. ResponseCallback stores the reply fields
 * and signals the main-thread handler. On success the handler uploads a success log, inserts the
 * image into container and calls suspendListener.loadSuccess; on error it uploads an error log and
 * calls loadListener.onerror. showAd sizes an ImageView like the container, loads imageUrl with
 * Glide, tracks an impression once the view first becomes visible, and opens linkUrl in a web view
 * activity on each click. The cache-related overrides return false or do nothing.
 */
package com.od.ad;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.kc.openset.OSETBaseListener;
import com.kc.openset.activity.OSETWebViewActivity;
import com.kc.openset.ad.SortBean;
import com.kc.openset.listener.OSETSuspendListener;
import com.kc.openset.listener.SDKItemLoadListener;
import com.kc.openset.sdk.BaseSdk;
import com.od.crypto.AdTrackUtils;

public class SuspendAdSdk extends BaseSdk {
    public String requestId;
    public Activity activity;
    public String posId;
    /**
     * Channel string passed to every log upload and tracking call in this class.
     */
    public String channelCode = "hdxf";
    public String userId;
    public SortBean sortBean;
    public OSETSuspendListener suspendListener;
    public int errorCode;
    public String errorMsg;
    public ViewGroup container;
    public String imageUrl;
    public String linkUrl;
    public SDKItemLoadListener loadListener;
    public String sourceId;


    /**
     * Bound to the main looper, so showAd and the listener calls run on the UI thread whatever
     * thread sends the message.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A missing, finishing or destroyed activity ends handling with error S70070 before
            // any log upload; isDestroyed is checked only from API 17, where it exists.
            if (activity == null || activity.isFinishing() ||
                    (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
                suspendListener.onError("S70070", "activity已经被关闭");
                return;
            }
            switch (msg.what) {
                case 1:
                    requestSuccessLogUpLoad(activity,
                            posId, channelCode,
                            userId, sortBean, getSuspendAdType());
                    showAd();
                    suspendListener.loadSuccess();
                    break;
                // Uses the application context and the errorCode left by ResponseCallback, e.g.
                // 71000 after a parse failure is uploaded as "71000".
                case 2:
                    requestErrorLogUpLoad(activity.getApplicationContext(),
                            posId, channelCode,
                            userId, sortBean, getSuspendAdType(),
                            String.valueOf(errorCode));
                    loadListener.onerror();

                    break;

            }
        }
    };

    public final void showAd() {
        ImageView imageView = new ImageView(container.getContext());
        // The view is added before its layout params are read, because addView assigns them; the
        // next two lines then overwrite their size with the container's own width and height.
        container.addView(imageView);
        imageView.getLayoutParams().width = container.getLayoutParams().width;
        imageView.getLayoutParams().height = container.getLayoutParams().height;
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                Rect rect = new Rect();
                // The impression is tracked on the first layout pass where part of the view is on
                // screen, and the listener then removes itself so it fires once; until then each
                // layout pass checks again.
                if (imageView.getLocalVisibleRect(rect)) {
                    AdTrackUtils.trackEvent("https://track.example/track/event/imp",
                            sourceId, activity, requestId, posId,
                            getSuspendAdType(), channelCode, userId);
                    imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        Glide.with(container.getContext()).load(imageUrl).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdTrackUtils.trackEvent("https://track.example/track/event/click",
                        sourceId, activity, requestId, posId,
                        getSuspendAdType(), channelCode, userId);
                Intent intent = new Intent(activity, OSETWebViewActivity.class);
                intent.putExtra("url", linkUrl);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public boolean isUsable(Object o, long l) {
        return false;
    }

    @Override
    public void removeListener() {

    }

    @Override
    public BaseSdk setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    @Override
    public boolean showCacheAd(Activity activity, Object o, long l) {
        return false;
    }

    @Override
    public void setOnSetVideoListener(OSETBaseListener osetBaseListener) {

    }
}
