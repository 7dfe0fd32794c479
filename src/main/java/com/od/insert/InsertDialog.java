/*
 * Shows one of the platform's own ads as a dialog sized from the ad's own proportions. Glide loads
 * the image and stretches it to fit. Tapping the image logs the click, opens the landing page in
 * ODWebViewActivity and tells the listener, while the × mark in the top-end corner dismisses the
 * dialog. onShow fires only after the window is shown, and onClose comes from the dismiss
 * listener, so every way of dismissing reports it.
 */
package com.od.insert;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.kc.openset.sdk.dsp.banner.ODWebViewActivity;
import com.kc.openset.sdk.dsp.util.ODInsertListener;
import com.od.crypto.AdTrackUtils;
import com.od.log.Logger;
import com.od.net.AdResponse;

/**
 * The platform's own interstitial: the ad's image, opening its landing page on a tap, and a close
 * mark. Shown, it reports onShow; dismissed (close mark or back), onClose.
 */
public class InsertDialog extends Dialog {
    public final Activity activity;
    public final ODInsertListener listener;
    public final AdResponse.AdItem ad;
    public final String posId;

    public InsertDialog(Activity activity, ODInsertListener listener, AdResponse.AdItem ad, String posId) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        this.ad = ad;
        this.posId = posId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before setContentView at the end of onCreate; Android rejects window features
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int width = AdTrackUtils.dipToPx(activity, 300);
        // Keeps the ad's aspect ratio at a 300dp width. For a 600×300 ad the height is
        // width*300/600, half the width. Multiplying before dividing keeps integer truncation to
        // one step. A width of zero or less, as opt parsing gives for a missing field, falls back
        // to a square and avoids dividing by zero.
        int height = ad.width > 0 ? width * ad.height / ad.width : width;
        FrameLayout layout = new FrameLayout(activity);

        ImageView image = new ImageView(activity);
        // FIT_XY fills the computed box exactly; because the box already has the ad's ratio, the
        // picture is not distorted when the reply's width and height are right.
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        layout.addView(image, new FrameLayout.LayoutParams(width, height));
        Glide.with(activity).load(ad.url).into(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.e("ODInsert", "onClick posId=" + posId + " id=" + ad.id);
                ODWebViewActivity.open(activity, ad.landingPage, 1);
                listener.onClick();
            }
        });

        TextView close = new TextView(activity);
        close.setText("×");
        close.setPadding(16, 0, 16, 0);
        layout.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(layout);
        // Runs on every dismissal, whether from the close mark, the back key (a cancel ends in
        // dismiss) or dismiss() called from code, so onClose is reported in each case.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onClose();
            }
        });
    }

    @Override
    public void show() {
        // onShow is reported only after the window has been added; if super.show() throws, the
        // listener never hears onShow.
        super.show();
        listener.onShow();
    }
}
