/*
 * Connects the fp network to the common BaseSdk. It holds the app's listeners, a weak reference to
 * the splash container, a main-thread handler that the adapters post callbacks through, the userId
 * and the timedOut flag. loadSplash tracks the request and then starts an ODSplash with a
 * SplashListener. isUsable and showCacheAd accept three kinds of cached object: MatAdInfo,
 * ODInsertView and ODSplash. A listener has to be set through setOnSetVideoListener before showing
 * for callbacks to reach the app. removeListener clears both listeners.
 */
package com.od.ad;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.kc.openset.OSETBaseListener;
import com.kc.openset.OSETListener;
import com.kc.openset.OSETVideoListener;
import com.kc.openset.ad.AdLoadCacheListener;
import com.kc.openset.ad.SortBean;
import com.kc.openset.sdk.BaseSdk;
import com.kc.openset.sdk.dsp.dialog.ODInsertView;
import com.kc.openset.sdk.dsp.splash.ODSplash;
import com.kc.openset.sdk.mat.MATVideoActivity;
import com.od.crypto.AdTrackUtils;
import com.od.mat.MatAdInfo;

import java.lang.ref.WeakReference;

public class FpSdk extends BaseSdk {
    public OSETVideoListener videoListener;
    public OSETListener listener;
    /**
     * A weak reference keeps a cached splash from holding its container alive. Once the container
     * has been collected, the splash counts as unusable.
     */
    public WeakReference<ViewGroup> containerRef;
    /**
     * Bound to the main looper, so tasks that adapters post run on the UI thread whatever thread
     * the fp SDK calls back on.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public ODSplash splashAd;
    public String userId;
    /**
     * Adapters read this flag so that load results arriving after a timeout are tracked but not
     * delivered.
     */
    public boolean timedOut = false;

    @Override
    public void setOnSetVideoListener(OSETBaseListener osetVideoListener) {
        // A listener is stored in only one field. Types matching neither branch are ignored, and
        // the previous listener is left in place.
        if (osetVideoListener instanceof OSETVideoListener) {
            this.videoListener = (OSETVideoListener) osetVideoListener;
        } else if (osetVideoListener instanceof OSETListener) {
            this.listener = (OSETListener) osetVideoListener;
        }
    }

    public void loadSplash(Activity activity, String posId, SortBean sortBean, AdLoadCacheListener loadListener) {
        String mainKey = sortBean.getKey();
        String mainRequestId = sortBean.getRequestId();
        // The container is overwritten on each load, so an earlier cached ODSplash would be shown
        // in the container from the latest load.
        containerRef = new WeakReference<>(sortBean.getContainer());

        requestTrackLogUpLoad(activity.getApplicationContext(), posId, "fp", userId, sortBean, getSplashAdType());

        splashAd = ODSplash.getInstance();
        SplashListener splashListener = new SplashListener(this, activity, posId, sortBean, mainKey, loadListener, mainRequestId);

        // The outcome arrives through SplashListener, which captured mainKey and mainRequestId at
        // this point.
        splashAd.showSplash(activity, posId, splashListener);
    }

    @Override
    public boolean isUsable(Object adObject, long poolingTime) {
        if (adObject == null) return false;
        if (adObject instanceof MatAdInfo) return true;
        if (adObject instanceof ODInsertView) return true;
        if (adObject instanceof ODSplash) {
            // A splash can only be shown while its container is still alive
            return containerRef != null && containerRef.get() != null;
        }
        return false;
    }

    @Override
    public void removeListener() {
        videoListener = null;
        listener = null;
    }

    @Override
    public boolean showCacheAd(Activity activity, Object adObject, long cacheTime) {
        if (adObject == null) return false;

        if (adObject instanceof MatAdInfo) {
            MatAdInfo matInfo = (MatAdInfo) adObject;
            Intent intent = new Intent(activity, MATVideoActivity.class);
            intent.putExtra("mat_id", matInfo.matId);
            intent.putExtra("url", matInfo.url);
            intent.putExtra("title", matInfo.title);
            intent.putExtra("desc", matInfo.desc);
            intent.putExtra("landing_page", matInfo.landingPage);
            // The reward listener goes into a static field before the activity starts. A second
            // MAT show replaces it.
            AdTrackUtils.rewardListener = matInfo.listener;
            activity.startActivity(intent);
            return true;
        }

        if (adObject instanceof ODInsertView) {
            ((ODInsertView) adObject).showCacheInsert(activity);
            return true;
        }

        if (adObject instanceof ODSplash) {
            // The container is checked again because it may have been collected after isUsable
            // returned true. In that case false is returned and nothing is shown.
            if (containerRef != null && containerRef.get() != null) {
                ((ODSplash) adObject).show(containerRef.get());
                return true;
            }
        }

        return false;
    }

    @Override
    public BaseSdk setUserId(String userId) {
        // Returns this so calls can be chained. Adapters read userId when each event fires, so a
        // later call still affects tracking for ads that are already loaded.
        this.userId = userId;
        return this;
    }
}
