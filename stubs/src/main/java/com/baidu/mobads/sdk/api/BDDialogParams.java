// Stand-in for the Baidu ad SDK (not served by a registry): plain ad views and dialogs, no network I/O.
package com.baidu.mobads.sdk.api;

/**
 * Download dialog settings handed to BDAdConfig.
 */
public class BDDialogParams {
    private final int dlDialogType;
    private final int dlDialogAnimStyle;

    private BDDialogParams(int dlDialogType, int dlDialogAnimStyle) {
        this.dlDialogType = dlDialogType;
        this.dlDialogAnimStyle = dlDialogAnimStyle;
    }

    public static class Builder {
        private int dlDialogType;
        private int dlDialogAnimStyle;

        public Builder setDlDialogType(int dlDialogType) {
            this.dlDialogType = dlDialogType;
            return this;
        }

        public Builder setDlDialogAnimStyle(int dlDialogAnimStyle) {
            this.dlDialogAnimStyle = dlDialogAnimStyle;
            return this;
        }

        public BDDialogParams build() {
            return new BDDialogParams(dlDialogType, dlDialogAnimStyle);
        }
    }
}
