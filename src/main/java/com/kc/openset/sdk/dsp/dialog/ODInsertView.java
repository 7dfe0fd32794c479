/*
 * Fetches interstitial material for a placement and shows it as an InsertDialog. loadInsert
 * requests with the show flag false and showInsert with true; both keep the placement id and
 * listener that the request callback and handler use. showCacheInsert posts the stored adData to
 * the handler, which builds the dialog only if the referenced activity is still alive. Messages
 * with what 2 report failure via onNo.
 */
package com.kc.openset.sdk.dsp.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.kc.openset.sdk.dsp.util.ODInsertListener;
import com.od.insert.InsertDialog;
import com.od.insert.InsertRequestCallback;
import com.od.net.AdResponse;
import com.od.net.AppState;
import com.od.net.HttpClient;
import com.od.net.LogQueue;

import java.lang.ref.WeakReference;
import java.util.Map;

public class ODInsertView {

    public AdResponse.AdItem adData;

    /**
     * Weak, so holding this view doesn't keep a finished activity in memory.
     */
    public WeakReference<Activity> activityRef;

    public String posId;

    public ODInsertListener listener;

    /**
     * Bound to the main looper, so the dialog is created on the UI thread whatever thread posts
     * the message.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // isDestroyed exists only from API 17, so older devices rely on the
                    // isFinishing test alone.
                    if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()
                            && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activityRef.get().isDestroyed())) {
                        AdResponse.AdItem ad = (AdResponse.AdItem) msg.obj;

                        InsertDialog insertDialog = new InsertDialog(activityRef.get(), listener, ad, posId);
                        insertDialog.show();
                    }
                    break;
                case 2:
                    Map map = (Map) msg.obj;
                    listener.onNo((Integer) map.get("code"), (String) map.get("message"));
                    break;
            }
        }
    };

    public final void requestMaterial(String posId, boolean isShow) {
        HttpClient.getInstance().postAdRequest("https://api.adserver.example/ad/mat/v2", posId, 2, new InsertRequestCallback(this, isShow));
    }

    public void loadInsert(Context context, String posId, ODInsertListener insertListener) {
        if (AppState.isEmulator) {
            LogQueue.getInstance().error("odInitError", "模拟器不能展示广告");
            insertListener.onNo(70009, "od模拟器不能展示广告");
            return;
        }

        this.posId = posId;
        listener = insertListener;

        requestMaterial(posId, false);
    }

    /**
     * Only posts when adData is set; otherwise the call does nothing and the listener hears
     * nothing. The activity must be passed here because loadInsert stores none.
     */
    public void showCacheInsert(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
        if (adData != null) {
            Message msg = new Message();
            msg.obj = adData;
            msg.what = 1;

            handler.sendMessage(msg);
        }
    }

    public void showInsert(Activity activity, String posId, ODInsertListener insertListener) {
        if (AppState.isEmulator) {
            LogQueue.getInstance().error("odInitError", "模拟器不能展示广告");
            insertListener.onNo(70009, "od模拟器不能展示广告");
            return;
        }

        this.posId = posId;

        activityRef = new WeakReference<Activity>(activity);

        listener = insertListener;

        requestMaterial(posId, true);
    }
}
