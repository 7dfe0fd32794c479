// Stand-in for the GDT (Tencent) ad SDK (not served by a registry): plain ad views and dialogs, no network I/O.
package com.qq.e.ads.cfg;

/** The stand-in's ads hold no video, so the options change nothing. */
public class VideoOption {

    public static class Builder {

        public Builder setAutoPlayPolicy(int policy) {
            return this;
        }

        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public Builder setDetailPageMuted(boolean muted) {
            return this;
        }

        public Builder setEnableDetailPage(boolean enable) {
            return this;
        }

        public Builder setNeedProgressBar(boolean need) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
