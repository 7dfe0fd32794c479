/*
 * Runs a hold-to-talk voice check: pressing the button posts a message that starts recording
 * through the VoiceVerificationListener, releasing posts one that hands off for recognition, and
 * showSuccess later posts a delayed close. The handler turns those messages into listener calls
 * and changes to the texts, button and animation. The view fields stay null until onCreate runs,
 * so showText and showSuccess must wait until the dialog has been shown.
 */
package com.od.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.kc.openset.R;
import com.kc.openset.util.VoiceVerificationListener;
import com.od.contentpage.AdConstants;

public class VoiceVerificationDialog extends Dialog {

    public Activity activity;
    public TextView textView;
    public TextView descView;
    public TextView loseDescView;
    public Button button;
    public ImageView voiceView;
    public ImageView refreshView;
    public AnimationDrawable animation;
    public VoiceVerificationListener listener;

    public VoiceVerificationDialog(@NonNull Activity activity, VoiceVerificationListener voiceVerificationListener) {
        super(activity, R.style.OSETDialogStyle);
        listener = voiceVerificationListener;
        this.activity = activity;
    }


    /**
     * The no-argument Handler binds to the looper of the thread that builds the dialog, so it must
     * be built on a thread with a looper, normally the main one.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 begins recording, 2 ends it and locks the button for recognition, and 3
            // closes the dialog.
            switch (msg.what) {
                case 1:
                    listener.start();
                    descView.setText("录音中");
                    loseDescView.setText("");
                    button.setText("松手取消");

                    button.setBackgroundResource(R.drawable.oset_background_button_check);
                    animation.start();
                    break;
                case 2:
                    listener.finish();
                    descView.setText("识别中");
                    loseDescView.setText("");

                    button.setText("识别中");
                    button.setBackgroundResource(R.drawable.oset_background_button);
                    animation.stop();
                    // The button stays unclickable after this; showSuccess also leaves it off.
                    button.setClickable(false);
                    break;
                case 3:
                    dismiss();
            }
        }
    };

    /**
     * Puts the phrase in the main text and repeats it in the instruction line.
     */
    public void showText(String text) {
        textView.setText(text);
        descView.setText("长按按钮并大声读出 " + text);
    }


    /**
     * On API 23 and later a missing RECORD_AUDIO grant triggers a request with code 0 and returns
     * false at once, so the press is dropped; the grant comes back through the activity's
     * permission callback and the user must press again. Below API 23 it returns true without
     * checking.
     */
    public final boolean hasRecordPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO},
                        0);
                return false;
            }
        }
        return true;
    }

    public void showSuccess() {
        button.setClickable(false);
        button.setText("长按读出文字（普通话）");
        voiceView.setImageResource(R.mipmap.oset_voice_dialog_success);
        descView.setText("语音验证成功");
        loseDescView.setText("");
        // The dismiss runs through message 3 about one second later, so the success text stays
        // visible briefly.
        handler.sendEmptyMessageDelayed(3, 1000L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Back and outside taps cannot close it; only the success and error paths dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.oset_dialog_voice_verification);
        LinearLayout container = findViewById(R.id.ll);
        container.getLayoutParams().width = (int) (AdConstants.screenWidth * 0.8);

        textView = findViewById(R.id.tv_text);
        refreshView = findViewById(R.id.iv_refresh);
        descView = findViewById(R.id.tv_desc);
        loseDescView = findViewById(R.id.tv_desc_lose);
        voiceView = findViewById(R.id.iv_voice);
        button = findViewById(R.id.btn);
        // The image in the layout must be an AnimationDrawable or this cast throws.
        animation = (AnimationDrawable) voiceView.getDrawable();

        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.refresh();
            }
        });

        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (hasRecordPermission()) {
                            handler.sendEmptyMessage(1);
                        } else {
                            return false;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (hasRecordPermission()) {
                            handler.sendEmptyMessage(2);

                        } else {
                            return false;
                        }
                        break;
                }
                // Returning false leaves the event to the button's own touch handling.
                return false;
            }
        });
    }

}
