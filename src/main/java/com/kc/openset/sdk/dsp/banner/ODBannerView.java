/*
 * Requests banner material for a placement and renders it into a caller's container. showBanner
 * stores the activity, container, listener and placement id, then posts a request whose callback
 * holds this view. The handler turns messages into actions: what 1 builds and attaches the banner
 * view and reports onShow; what 2 clears the container and reports onNo with the map's code and
 * message; what 3 records a per-ad impression flag once the banner is attached.
 */
package com.kc.openset.sdk.dsp.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.kc.openset.sdk.dsp.util.ODListener;
import com.od.banner.BannerLayoutListener;
import com.od.banner.BannerRequestCallback;
import com.od.banner.BannerViewFactory;
import com.od.net.AdResponse;
import com.od.net.AppState;
import com.od.net.HttpClient;
import com.od.net.LogDispatcher;
import com.od.net.LogQueue;

import java.util.Map;

public class ODBannerView {

    public Activity activity;
    /**
     * Created without a Looper, so it handles messages on the thread that constructed this object.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    // Uses the container's current size; a container that has not yet been laid
                    // out reports 0 by 0.
                    int width = container.getWidth();
                    int height = container.getHeight();

                    final AdResponse.AdItem ad = (AdResponse.AdItem) msg.obj;

                    BannerViewFactory factory = new BannerViewFactory();
                    factory.posId = posId;
                    bannerView = factory.createView(container.getContext(), listener, width, height, ad);

                    container.addView(bannerView);

                    listener.onShow();

                    bannerView.getViewTreeObserver().addOnGlobalLayoutListener(new BannerLayoutListener(ODBannerView.this, ad));
                    break;
                }
                case 2:
                    container.removeAllViews();
                    Map map = (Map) msg.obj;
                    listener.onNo((Integer) map.get("code"), (String) map.get("message"));
                    break;
                case 3:
                    // Requires case 1 to have run first, since bannerView is only assigned there.
                    if (bannerView.getParent() != null) {
                        final AdResponse.AdItem ad = (AdResponse.AdItem) msg.obj;
                        // The key ad.id + "show" in AppState.extras makes the inits run only the
                        // first time for each ad id.
                        if (AppState.extras.get(ad.id + "show") == null) {
                            HttpClient.getInstance().init();
                            LogDispatcher.getInstance().init();
                        }

                        AppState.extras.put(ad.id + "show", "111");
                    }
                    break;
            }
        }
    };
    public String posId;
    public View bannerView;
    public ViewGroup container;
    public ODListener listener;

    /**
     * Each call returns a fresh instance, so banners don't share state.
     */
    public static synchronized ODBannerView getInstance() {
        return new ODBannerView();
    }

    public void showBanner(Activity activity, ViewGroup container, String posId,
                           ODListener listener) {

        if (AppState.isEmulator) {
            LogQueue.getInstance().error("odInitError", "模拟器不能展示广告");
            listener.onNo(70009, "od模拟器不能展示广告");
            return;
        }

        this.posId = posId;
        this.container = container;
        this.listener = listener;
        this.activity = activity;

        this.container.removeAllViews();
        HttpClient.getInstance().postAdRequest("https://api.adserver.example/ad/mat/v2", posId, 1, new BannerRequestCallback(ODBannerView.this));
    }
}
