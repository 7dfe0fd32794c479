/*
 * Builds a banner view from a single ad: a frame sized from the container and the ad's aspect,
 * holding the ad image that opens the landing page when tapped and a close mark that detaches the
 * frame. Both taps are reported through the ODListener.
 */
package com.od.banner;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.kc.openset.sdk.dsp.banner.ODWebViewActivity;
import com.kc.openset.sdk.dsp.util.ODListener;
import com.od.log.Logger;
import com.od.net.AdResponse;

/**
 * Builds the banner: the ad's image, opening its landing page on a tap, and a close mark that
 * takes the banner away.
 */
public class BannerViewFactory {
    /**
     * Used only in the click log line.
     */
    public String posId;

    /**
     * @param width  the container's width in px (0 before layout: fill it)
     * @param height the container's height in px (0: from the width and the ad's aspect)
     */
    public View createView(final Context context, final ODListener listener, int width, int height, final AdResponse.AdItem ad) {
        final FrameLayout layout = new FrameLayout(context);
        if (height <= 0) {
            // For example, a 1080 px width and a 640 by 100 ad give 1080 * 100 / 640 = 168 px,
            // since integer division drops the fraction. If either width is zero, the height wraps
            // its content.
            height = width > 0 && ad.width > 0 ? width * ad.height / ad.width : ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // Checked after the height, so a zero width first makes the height wrap and then fills the
        // parent's width.
        if (width <= 0) {
            width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        layout.setLayoutParams(new ViewGroup.LayoutParams(width, height));

        ImageView image = new ImageView(context);
        // FIT_XY stretches the image to the frame, so a computed height keeps the ad's aspect and
        // a forced one distorts it.
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setAdjustViewBounds(true);
        layout.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Glide.with(context).load(ad.url).into(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.e("ODBanner", "onClick posId=" + posId + " id=" + ad.id);
                // The landing page opens before the listener hears of the click.
                ODWebViewActivity.open(context, ad.landingPage, 1);
                listener.onClick();
            }
        });

        TextView close = new TextView(context);
        close.setText("×");
        close.setPadding(16, 0, 16, 0);
        layout.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The frame is removed only while it is still attached, so a repeated tap does
                // nothing to the tree, yet onClose is reported on every tap.
                if (layout.getParent() != null) {
                    ((ViewGroup) layout.getParent()).removeView(layout);
                }
                listener.onClose();
            }
        });
        return layout;
    }
}
