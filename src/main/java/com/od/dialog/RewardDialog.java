/*
 * Shows a reward name in its title and again in a congratulation line below it, with a close icon
 * that dismisses it.
 */
package com.od.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.kc.openset.R;

public class RewardDialog extends Dialog {

    public TextView titleView;
    public TextView detailView;


    public RewardDialog(@NonNull Context context, String reward) {
        super(context, R.style.OSETDialogStyle);
        // The layout is set in the constructor, so the views exist as soon as the dialog is built,
        // before show.
        setContentView(R.layout.oset_dialog_dial);

        titleView = findViewById(R.id.tv_dial);
        detailView = findViewById(R.id.tv_dial1);
        titleView.setText(reward);
        detailView.setText("恭喜您，获得" + reward);

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }
}
