// Stand-in for the Baidu ad SDK (not served by a registry): plain ad views and dialogs, no network I/O.
package com.baidu.mobads.sdk.api;

import android.content.Context;

/**
 * SDK set-up; init always succeeds.
 */
public class BDAdConfig {
    private final Context context;
    private final String appsid;
    private final BDDialogParams dialogParams;

    private BDAdConfig(Context context, String appsid, BDDialogParams dialogParams) {
        this.context = context;
        this.appsid = appsid;
        this.dialogParams = dialogParams;
    }

    public void init() {
        StandIn.TRACKER.track(context);
    }

    public static class Builder {
        private String appsid;
        private BDDialogParams dialogParams;

        public Builder setAppsid(String appsid) {
            this.appsid = appsid;
            return this;
        }

        public Builder setDialogParams(BDDialogParams dialogParams) {
            this.dialogParams = dialogParams;
            return this;
        }

        public BDAdConfig build(Context context) {
            return new BDAdConfig(context, appsid, dialogParams);
        }
    }
}
