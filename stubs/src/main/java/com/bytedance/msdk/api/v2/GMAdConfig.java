// Stand-in for the GroMore ad SDK (not served by a registry): plain ad views, no network I/O.
package com.bytedance.msdk.api.v2;

public class GMAdConfig {
    public String appId;
    public GMPangleOption pangleOption;

    public static class Builder {
        private final GMAdConfig config = new GMAdConfig();

        public Builder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder setPangleOption(GMPangleOption option) {
            config.pangleOption = option;
            return this;
        }

        public GMAdConfig build() {
            return config;
        }
    }
}
