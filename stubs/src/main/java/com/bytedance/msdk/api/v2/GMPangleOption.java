// Stand-in for the GroMore ad SDK (not served by a registry): plain ad views, no network I/O.
package com.bytedance.msdk.api.v2;

/** The settings do not change what the stand-in does. */
public class GMPangleOption {

    public static class Builder {

        public Builder setAllowShowNotify(boolean allow) {
            return this;
        }

        public Builder setDirectDownloadNetworkType(int... types) {
            return this;
        }

        public GMPangleOption build() {
            return new GMPangleOption();
        }
    }
}
