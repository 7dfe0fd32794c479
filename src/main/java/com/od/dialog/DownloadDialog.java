/*
 * A confirm dialog that reports the user's choice to an OSETDownDialogListener and then closes;
 * its layout is sized to 80% of the screen width kept in AdConstants.
 */
package com.od.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.kc.openset.R;
import com.kc.openset.util.OSETDownDialogListener;
import com.od.contentpage.AdConstants;

public class DownloadDialog extends Dialog {

    public LinearLayout container;
    public TextView cancelView;
    public TextView sureView;
    public OSETDownDialogListener listener;

    public DownloadDialog(@NonNull Context context, OSETDownDialogListener listener) {
        super(context, R.style.OSETDialogStyle);
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.oset_dialog_down);
        // Outside taps are ignored, but the back key can still close it without either callback
        // running.
        setCanceledOnTouchOutside(false);
        container = findViewById(R.id.ll);
        // Example: a screenWidth of 1080 gives a width of 864 px; the cast drops any fraction.
        container.getLayoutParams().width = (int) (AdConstants.screenWidth * 0.8);
        cancelView = findViewById(R.id.tv_cencle);
        sureView = findViewById(R.id.tv_sure);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told before dismiss, so it runs while the dialog is still
                // showing.
                listener.cancel();
                dismiss();
            }
        });
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.sure();
                dismiss();
            }
        });
    }
}
