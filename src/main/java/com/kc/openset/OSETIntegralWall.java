/*
 * Holds user and partner settings for a points wall and opens the wall activity with them. The
 * setters return the shared instance so they can be chained, and they must run before
 * showActivity, which copies the current values into intent extras.
 */
package com.kc.openset;

import android.app.Activity;
import android.content.Intent;

import com.kc.openset.activity.OSETIntegralWallActivity;
import com.od.log.Logger;

/**
 * 积分墙
 */
public class OSETIntegralWall {
    /**
     * Shared instance; settings persist across showActivity calls until overwritten.
     */
    public static OSETIntegralWall instance;
    public String appUserId;
    public String dyAppKey;
    public String dyAppSecret;
    public String dyUnit;
    public String ypAppKey;

    /**
     * Created on the first call, then reused.
     */
    public static OSETIntegralWall getInstance() {
        if (instance == null) {
            instance = new OSETIntegralWall();
        }
        return instance;
    }

    /**
     * 传入用户id
     *
     * @param appUserId 用户id
     * @return OSETIntegralWall
     */
    public OSETIntegralWall setAppUserId(String appUserId) {
        this.appUserId = appUserId;
        return this;
    }

    public OSETIntegralWall setDyAppKey(String dyAppKey) {
        this.dyAppKey = dyAppKey;
        return this;
    }

    public OSETIntegralWall setDyAppSecret(String dyAppSecret) {
        this.dyAppSecret = dyAppSecret;
        return this;
    }

    public OSETIntegralWall setDyUnit(String dyUnit) {
        this.dyUnit = dyUnit;
        return this;
    }

    public OSETIntegralWall setYPAppKey(String appKey) {
        this.ypAppKey = appKey;
        return this;
    }

    /**
     * Copies the stored settings and the three ad ids into the intent; any setting never set is
     * sent as null.
     */
    public void showActivity(Activity activity, String bannerId, String informationId, String insertId) {
        Logger.e("OSETIntegralWall", "");
        Intent intent = new Intent(activity, OSETIntegralWallActivity.class);
        intent.putExtra("dyAppKey", dyAppKey);
        intent.putExtra("dyAppSecret", dyAppSecret);
        intent.putExtra("dyUnit", dyUnit);
        intent.putExtra("appUserId", appUserId);
        intent.putExtra("bannerId", bannerId);
        intent.putExtra("informationId", informationId);
        intent.putExtra("insertId", insertId);
        intent.putExtra("ypAppKey", ypAppKey);
        activity.startActivity(intent);
    }
}
