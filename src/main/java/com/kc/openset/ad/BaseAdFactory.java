/*
 * Routes each SortBean of a group to the loader of its network and carries the settings every
 * loader needs. The settings come from a subclass's Builder at construction, and the update
 * methods can change them later, so one factory can serve a new position or user. createAd picks
 * the network by the bean's agency string and checks that network's AdSwitches flag; a disabled or
 * unknown network reports onFail at once with the bean's request id and key. The loader fields are
 * the shared state: listener changes, removal and time-outs are pushed into whichever of them is
 * non-null at that moment.
 */
package com.kc.openset.ad;

import android.app.Activity;
import android.content.Context;

import com.kc.openset.OSETBaseListener;
import com.kc.openset.sdk.BaseSdk;
import com.od.ad.AdScopeLoader;
import com.od.ad.BaiduAdLoader;
import com.od.ad.FpSdk;
import com.od.ad.GroMoreAdLoader;
import com.od.ad.KsAdLoader;
import com.od.ad.SigMobAdLoader;
import com.od.ad.TencentSdk;
import com.od.ad.TtAdLoader;
import com.od.log.Logger;
import com.od.reward.AdPlatformLoader;
import com.od.util.AdSwitches;

/**
 * Loads one bean of a group through the loader of its network. Every load ends in the load
 * listener's onSuccess or onFail.
 */
public abstract class BaseAdFactory implements AdPlatformLoader {
    /**
     * One loader field per network, each possibly null; only the non-null ones are reached by the
     * listener and time-out methods.
     */
    public TencentSdk tencent;
    public FpSdk fpsdk;
    public AdScopeLoader adScopeSDK;
    public SigMobAdLoader sigMob;
    public TtAdLoader ttsdk;
    public BaiduAdLoader bdsdk;
    public GroMoreAdLoader groMoreSDK;
    public KsAdLoader kssdk;

    private OSETBaseListener osetBaseListener;
    private String posId;
    private String userId;
    private boolean isServiceReward;
    private boolean isVerify;
    private AdLoadCacheListener adLoadListener;

    /**
     * Copies the builder's values once, so later changes to the builder do not reach this factory.
     */
    public BaseAdFactory(Builder builder) {
        this.osetBaseListener = builder.osetBaseListener;
        this.posId = builder.posId;
        this.userId = builder.userId;
        this.isServiceReward = builder.isServiceReward;
        this.isVerify = builder.isVerify;
        this.adLoadListener = builder.adLoadListener;
    }

    /**
     * Subclasses supply build; the fields are public and set directly, and only the base listener
     * has a chaining setter.
     */
    public abstract static class Builder {
        public boolean isServiceReward;
        public boolean isVerify;
        public AdLoadCacheListener adLoadListener;
        public String posId;
        public String userId;
        private OSETBaseListener osetBaseListener;

        public Builder setOSetBaseListener(OSETBaseListener listener) {
            this.osetBaseListener = listener;
            return this;
        }

        public abstract BaseAdFactory build();
    }

    public OSETBaseListener getOSetBaseListener() {
        return osetBaseListener;
    }

    public String getPosId() {
        return posId;
    }

    public String getUserId() {
        return userId;
    }

    public AdLoadCacheListener getAdLoadListener() {
        return adLoadListener;
    }

    public boolean isServiceReward() {
        return isServiceReward;
    }

    public boolean isVerify() {
        return isVerify;
    }

    /**
     * The update methods only change this factory's field; unlike updateOSetVideoListener, they
     * push nothing into the loaders.
     */
    public void updatePosId(String posId) {
        this.posId = posId;
    }

    public void updateUserId(String userId) {
        this.userId = userId;
    }

    public void updateVerify(boolean isVerify) {
        this.isVerify = isVerify;
    }

    public void updateServiceReward(boolean isServiceReward) {
        this.isServiceReward = isServiceReward;
    }

    /**
     * Built fresh on each call from the current fields, so a loader assigned after construction is
     * included; entries may be null.
     */
    private BaseSdk[] loaders() {
        return new BaseSdk[]{tencent, fpsdk, adScopeSDK, sigMob, ttsdk, bdsdk, groMoreSDK, kssdk};
    }

    /**
     * Swaps the listener here and in each live loader, so callbacks from loaders already at work
     * reach the new listener.
     */
    public void updateOSetVideoListener(OSETBaseListener listener) {
        this.osetBaseListener = listener;
        for (BaseSdk loader : loaders()) {
            if (loader != null) {
                loader.setOnSetVideoListener(listener);
            }
        }
    }

    /**
     * Clears the listener here and calls removeListener on each non-null loader.
     */
    public void removeListener() {
        this.osetBaseListener = null;
        for (BaseSdk loader : loaders()) {
            if (loader != null) {
                loader.removeListener();
            }
        }
    }

    /**
     * The group's time ran out: the live loaders drop what still answers.
     */
    public void markTimeOut() {
        // Only loaders that exist now are marked; a loader assigned later starts unmarked.
        if (tencent != null) {
            tencent.timedOut = true;
        }
        if (fpsdk != null) {
            fpsdk.timedOut = true;
        }
        if (adScopeSDK != null) {
            adScopeSDK.timedOut = true;
        }
        if (sigMob != null) {
            sigMob.timedOut = true;
        }
        if (ttsdk != null) {
            ttsdk.timedOut = true;
        }
        if (bdsdk != null) {
            bdsdk.timedOut = true;
        }
        // The GroMore loader names its flag isTimeout; the other loaders use timedOut.
        if (groMoreSDK != null) {
            groMoreSDK.isTimeout = true;
        }
        if (kssdk != null) {
            kssdk.timedOut = true;
        }
    }

    public void createAd(SortBean sortBean, Activity activity, Context context) {
        String agency = sortBean.getAdvertisingAgency();
        // A null agency becomes "" because switching on a null String throws NullPointerException;
        // "" then falls to default and fails through loadOther. Matching is exact and
        // case-sensitive, so "Baidu" also goes to default.
        switch (agency == null ? "" : agency) {
            case "guangdiantong":
                // Each case loads only if enabled returns true; otherwise enabled has already
                // reported the failure, so every case ends in either a load or one onFail.
                if (enabled(AdSwitches.guangdiantongEnabled, sortBean)) {
                    loadGdt(sortBean, activity, context);
                }
                break;
            case "opendsp":
                if (enabled(AdSwitches.opendspEnabled, sortBean)) {
                    loadFp(sortBean, activity, context);
                }
                break;
            case "adscope":
                if (enabled(AdSwitches.adscopeEnabled, sortBean)) {
                    loadAdScope(sortBean, activity, context);
                }
                break;
            case "sigmob":
                if (enabled(AdSwitches.sigmobEnabled, sortBean)) {
                    loadSigMob(sortBean, activity, context);
                }
                break;
            case "chuanshanjia":
                if (enabled(AdSwitches.chuanshanjiaEnabled, sortBean)) {
                    loadTouTiao(sortBean, activity, context);
                }
                break;
            case "baidu":
                if (enabled(AdSwitches.baiduEnabled, sortBean)) {
                    loadBaidu(sortBean, activity, context);
                }
                break;
            // Example: a "gromore" bean with its switch on reaches loadGroMore, which here falls
            // to loadOther and fails as unsupported unless a subclass overrides it.
            case "gromore":
                if (enabled(AdSwitches.gromoreEnabled, sortBean)) {
                    loadGroMore(sortBean, activity, context);
                }
                break;
            case "kuaishou":
                if (enabled(AdSwitches.kuaishouEnabled, sortBean)) {
                    loadKuaishou(sortBean, activity, context);
                }
                break;
            default:
                loadOther(sortBean, activity, context);
                break;
        }
    }

    /**
     * A network that init did not start fails its bean at once.
     */
    private boolean enabled(boolean enabled, SortBean sortBean) {
        // Reporting inside the check keeps each switch case to a single if; adLoadListener must be
        // set, or this throws NullPointerException.
        if (!enabled) {
            Logger.e("BaseAdFactory", "network not started: " + sortBean.getAdvertisingAgency());
            adLoadListener.onFail(sortBean.getRequestId(), sortBean.getKey());
        }
        return enabled;
    }

    /**
     * Overridable; this default treats GroMore as unsupported.
     */
    public void loadGroMore(SortBean sortBean, Activity activity, Context context) {
        loadOther(sortBean, activity, context);
    }

    /**
     * Every unknown agency also ends here: the bean is logged and failed through the load listener
     * at once, without loading anything.
     */
    public void loadOther(SortBean sortBean, Activity activity, Context context) {
        Logger.e("BaseAdFactory", "unsupported network: " + sortBean.getAdvertisingAgency());
        adLoadListener.onFail(sortBean.getRequestId(), sortBean.getKey());
    }
}
