package com.od.mat;

import com.kc.openset.sdk.mat.MATRewardListener;

/**
 * One reward video of the platform's own ads, as /ad/mat/v2 gave it, and the listener of its load
 * and play.
 */
public class MatAdInfo {
    /**
     * matId holds the ad's id. Every field is null until a load fills it.
     */
    public String matId;
    public String url;
    public String title;
    public String desc;
    public String landingPage;
    public MATRewardListener listener;
}
