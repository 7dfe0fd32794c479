/*
 * Runnable that calls the details activity's static refresh on the activity given at construction
 * each time it runs.
 */
package com.od.activityhandlers;

import com.kc.openset.activity.OSETConstellatoryDetailsActivity;

public class ConstellatoryRefreshTask implements Runnable {

    public final OSETConstellatoryDetailsActivity activity;

    public ConstellatoryRefreshTask(OSETConstellatoryDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        OSETConstellatoryDetailsActivity.refresh(activity);
    }
}
