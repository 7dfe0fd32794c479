/*
 * A loading dialog that, once created, dims its backing view slightly and spins an icon around its
 * own center.
 */
package com.od.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.kc.openset.R;

public class LoadingDialog extends Dialog {

    public ImageView loadingIcon;
    public View background;

    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.OSETDialogStyle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oset_dialog_loading);

        setCanceledOnTouchOutside(true);

        loadingIcon = findViewById(R.id.iv_loading);
        background = findViewById(R.id.v_bg);
        // An alpha of 230 out of 255 leaves the background about 90% opaque.
        background.getBackground().setAlpha(230);
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 360F, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        // A repeat count of 100 means 101 turns of 1000 ms each, so the spin stops after roughly
        // 101 seconds.
        rotateAnimation.setRepeatCount(100);
        loadingIcon.startAnimation(rotateAnimation);
    }

}
