// Stand-in for the GroMore ad SDK (not served by a registry): plain ad views, no network I/O.
package com.bytedance.msdk.api.v2.slot;

/** Only the ad count changes what the stand-in does. */
public class GMAdSlotDraw {
    public int adCount = 1;

    public static class Builder {
        private final GMAdSlotDraw slot = new GMAdSlotDraw();

        public Builder setImageAdSize(int width, int height) {
            return this;
        }

        public Builder setAdCount(int count) {
            slot.adCount = count;
            return this;
        }

        public Builder setBidNotify(boolean notify) {
            return this;
        }

        public GMAdSlotDraw build() {
            return slot;
        }
    }
}
