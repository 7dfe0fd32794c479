/*
 * Loads a server-ordered list of content-feed entries for a placement and opens the first usable
 * one as a view, a separate activity or a fragment. A show call records the mode and listener,
 * reports an open event, then posts the sequence request. The OkHttp callback stores code, message
 * and list in fields and signals the handler with message 1 (show) or 2 (error). The handler walks
 * the list from index, and destroy drops the shared instance and both listeners.
 */
package com.kc.openset;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.kc.openset.listener.OSETVideoContentFragmentListener;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsContentPage;
import com.kwad.sdk.api.KsScene;
import com.od.ad.ContentVideoListener;
import com.od.ad.KsAdLoader;
import com.od.contentpage.AdConstants;
import com.od.crypto.AdTrackUtils;
import com.od.util.AdSwitches;
import com.od.log.Logger;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OSETVideoContent {

    public KsAdLoader adManager;
    public static OSETVideoContent instance;

    /**
     * Lazily creates the shared instance; after destroy clears it, the next call builds a fresh
     * object whose settings are back to their defaults, such as rewardCount 10.
     */
    public static OSETVideoContent getInstance() {
        if (instance == null) {
            instance = new OSETVideoContent();
        }
        return instance;
    }

    public int downTime;
    public boolean verifyEnabled;
    public String desc;
    public int rewardCount = 10;
    /**
     * Built with the no-argument constructor, so it dispatches on the looper of the thread that
     * creates the instance; this is how network results reach the listeners away from the OkHttp
     * thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // A cleared, collected, destroyed or finishing activity ends the flow with an empty
            // error instead of showing anything; isDestroyed is only checked from API 17 up.
            if (activityRef == null || activityRef.get() == null || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activityRef.get().isDestroyed()) || activityRef.get().isFinishing()) {
                // Mode 2 reports through fragmentListener only; other modes use contentListener
                // and fall back to fragmentListener when it is null.
                if (showMode != 2 && contentListener != null) {
                    contentListener.onError("", "");
                } else if (fragmentListener != null) {
                    fragmentListener.onError("", "");
                }
                Logger.debug("OSETVideoContent", "");
                return;
            }
            switch (msg.what) {
                case 1:
                    showFromList(adList, index);
                    break;
                case 2:
                    if (showMode != 2 && contentListener != null) {
                        contentListener.onError(code + "", message);
                    } else if (fragmentListener != null) {
                        fragmentListener.onError(code + "", message);
                    }
                    Logger.debug("OSETVideoContent", code + " message=" + message);
                    break;
            }
        }
    };

    /**
     * Written on the OkHttp thread just before a handler message is sent, and read when message 2
     * is handled.
     */
    public int code;
    public String message;
    public JSONArray adList;
    /**
     * Next list position to try; showVideoContent resets it to 0 and showFromList moves it past
     * each entry it inspects.
     */
    public int index;
    /**
     * Added to the list length to set where the walk in showFromList stops.
     */
    public int offset;
    public WeakReference<Activity> activityRef;
    public int showMode; // 0 View，1 Activity，2 Fragment
    public OSETVideoContentListener contentListener;
    public OSETVideoContentFragmentListener fragmentListener;
    public String advertId;

    /**
     * Setters return this for chaining; their values are read only when an activity-mode entry
     * opens, as intent extras, so they must be set before the list arrives.
     */
    public OSETVideoContent setDesc(String desc) {
        this.desc = desc;
        return this;
    }

    public OSETVideoContent setDownTime(int downTime) {
        this.downTime = downTime;
        return this;
    }

    public OSETVideoContent setRewardCount(int rewardCount) {
        this.rewardCount = rewardCount;
        return this;
    }

    public OSETVideoContent setVerify(boolean verifyEnabled) {
        this.verifyEnabled = verifyEnabled;
        return this;
    }

    public void showVideoContentForActivity(Activity activity, String advertId, OSETVideoContentListener listener) {
        // The mode picks both the showing branch in showFromList and which listener receives
        // errors.
        this.showMode = 1;
        this.contentListener = listener;
        Logger.info("OSETVideoContent", "showVideoContentForActivity 进入方法");
        showVideoContent(activity, advertId);
    }

    public void showVideoContentForFragment(Activity activity, String advertId, OSETVideoContentFragmentListener listener) {
        this.showMode = 2;
        this.fragmentListener = listener;
        Logger.info("OSETVideoContent", "showVideoContentForFragment 进入方法");
        showVideoContent(activity, advertId);
    }

    public void showVideoContentForView(Activity activity, String advertId, OSETVideoContentListener listener) {
        this.showMode = 0;
        this.contentListener = listener;
        Logger.info("OSETVideoContent", "showVideoContentForView 进入方法");
        showVideoContent(activity, advertId);
    }

    public final void showVideoContent(Activity activity, String advertId) {
        Logger.info("OSETVideoContent", "showVideoContent 进入方法");
        // Only a weak reference is kept, and every later step checks the activity is still alive
        // before using it.
        this.activityRef = new WeakReference<Activity>(activity);
        this.advertId = advertId;
        // Resetting index makes each new show walk the list from the top.
        this.index = 0;
        Logger.debug("OSETVideoContent", "httpresponse 调用视频内容模块:" + advertId);

        Map<String, String> params = new HashMap<>();
        params.put("", advertId);
        params.put("deviceId", AdTrackUtils.getDeviceId(activity));
        // The open event is reported before the sequence request, whatever that request's outcome.
        AdTrackUtils.reportFromParams(activity, "https://track.adservice.example/track/content/ks/open", params);

        Map<String, Object> map = new HashMap<>();
        map.put("appKey", AdConstants.appKey);
        map.put("advertId", advertId);
        // This callback runs off the main thread, so it only fills fields and posts a message;
        // every listener call happens on the handler.
        AdTrackUtils.postSignedJson(activity, "https://api.adservice.example/ad/sdk/sequence/v4/", map, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure maps to 70001 with an empty message.
                code = 70001;
                message = "";
                handler.sendEmptyMessage(2);
                Logger.debug("OSETVideoContent", "" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String result = response.body().string();
                    response.close();
                    Logger.debug("OSETVideoContent", "httpresponse " + result);
                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.optInt("code");
                    message = jsonObject.optString("message");
                    // Only code 1 with a non-empty data array leads to showing; code 1 with a
                    // missing or empty array is reported as an error carrying code 1 and the
                    // server's message.
                    if (code == 1) {
                        adList = jsonObject.optJSONArray("data");
                        if (adList != null && adList.length() != 0) {
                            handler.sendEmptyMessage(1);
                        } else {
                            handler.sendEmptyMessage(2);
                        }
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not valid JSON maps to 71000.
                    code = 71000;
                    message = "";
                    handler.sendEmptyMessage(2);
                }
            }
        });
    }

    /**
     * Walks positions from index up to offset plus the list length, wrapping with a modulo, and
     * opens the first kuaishou entry with a non-empty key while the kuaishou switch is on. For
     * three entries, offset 0 and index 0 it tries positions 0, 1 and 2; with offset 1 and index 1
     * it tries 1, 2 and then 0. If nothing qualifies, the listener gets a no-suitable-entry error.
     */
    public final void showFromList(JSONArray list, int index) {
        int size = list.length();
        int toIndex = offset + size;

        for (int i = index; i < toIndex; ) {
            JSONObject jsonObject = list.optJSONObject(i % size);
            // index moves on before the entry is tried, so a later call resumes after it rather
            // than retrying it.
            this.index = ++i;
            // With the activity gone, entries are still counted off without being opened.
            if (this.activityRef != null && this.activityRef.get() != null) {
                String advertisingAgency = jsonObject.optString("advertisingAgency");
                String posId = jsonObject.optString("key");
                String token = jsonObject.optString("token");
                AdTrackUtils.getSavedString(this.activityRef.get(), advertisingAgency + "_appkey");
                switch (advertisingAgency) {
                    case "kuaishou":
                        if (!TextUtils.isEmpty(posId) && AdSwitches.kuaishouEnabled) {
                            if (this.adManager == null) {
                                this.adManager = new KsAdLoader();
                            }
                            // One loader is reused across entries and takes the current entry's
                            // token.
                            this.adManager.token = token;
                            // View mode hands contentListener straight to the loader and runs only
                            // when that listener is set.
                            if (this.showMode == 0 && this.contentListener != null) {
                                this.adManager.showContentView(this.activityRef.get(), posId, "", this.contentListener);
                            } else if (this.showMode == 1) {
                                this.adManager.init(this.activityRef.get(), AdConstants.ksAppId, "");
                                // Activity mode passes the listener through a static field and the
                                // settings through intent extras; the key must be a decimal number
                                // here, since Long.valueOf parses it.
                                AdConstants.videoContentListener = this.contentListener;
                                Intent intent = new Intent(this.activityRef.get(), TestContentAllianceActivity.class);
                                intent.putExtra("maxTime", downTime);
                                intent.putExtra("isVerify", verifyEnabled);
                                intent.putExtra("posId", Long.valueOf(posId));
                                intent.putExtra("desc", desc);
                                intent.putExtra("rewardCount", rewardCount);
                                this.activityRef.get().startActivity(intent);
                            } else if (this.showMode == 2) {
                                Activity activity = this.activityRef.get();
                                this.adManager.init(activity, AdConstants.ksAppId, AdConstants.ksAppName);
                                // Fragment mode builds the content page here and hands its
                                // fragment to fragmentListener rather than showing it; the video
                                // listener wraps both the loader and fragmentListener.
                                KsScene kuaishouScene = new KsScene.Builder(Long.valueOf(posId)).build();
                                KsContentPage contentPage = KsAdSDK.getLoadManager().loadContentPage(kuaishouScene);
                                contentPage.setAddSubEnable(true);
                                contentPage.setVideoListener(new ContentVideoListener(this.adManager, this.fragmentListener));
                                if (this.fragmentListener != null) {
                                    this.fragmentListener.loadSuccess(contentPage.getFragment());
                                }
                            }
                            // The first usable entry ends the walk, so later entries are not tried
                            // in this call.
                            return;
                        }
                        break;
                }
            }
        }

        // Reached when the walk ends with no usable entry, choosing the listener the same way as
        // the handler's error path.
        if (this.showMode != 2 && this.contentListener != null) {
            this.contentListener.onError("", "未能匹配到合适的入口组件");
        } else if (this.fragmentListener != null) {
            this.fragmentListener.onError("", "未能匹配到合适的入口组件");
        }
    }

    /**
     * Sends the score with the advertId from the latest show call, the configured app key and a
     * fixed user id key; the outcome arrives through the listener.
     */
    public void verify(String score, OnVerifyResultListener verifyResultListener) {
        AdTrackUtils.verifyReward("OSETVideoContent_userId", score, AdConstants.appKey, advertId, verifyResultListener);
    }

    /**
     * Also clears the static activity-mode listener and the shared instance, so the next
     * getInstance starts from defaults.
     */
    public void destroy() {
        this.adManager = null;
        this.activityRef = null;
        this.adList = null;
        instance = null;
        AdConstants.videoContentListener = null;
        this.contentListener = null;
        this.fragmentListener = null;
    }
}
