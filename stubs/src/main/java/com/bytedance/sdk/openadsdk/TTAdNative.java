// Stand-in for the Pangle ad SDK (not served by a registry): plain ad views and dialogs, no network I/O.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import standin.AdStandIn;

public class TTAdNative {
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    /** The timeout is not used: the answer always comes with the next main-looper turn. */
    public void loadSplashAd(final AdSlot slot, final CSJSplashAdListener listener, int timeout) {
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (AdStandIn.noAd(slot.codeId)) {
                    listener.onSplashLoadFail(new CSJAdError(PangleStandIn.NO_AD_CODE, PangleStandIn.NO_AD_MESSAGE));
                    return;
                }
                CSJSplashAd ad = new CSJSplashAd(slot.codeId);
                // This stub never calls onSplashRenderFail and reports render success right after
                // load success, while the real SDK renders separately and can report a failed
                // render.
                listener.onSplashLoadSuccess();
                listener.onSplashRenderSuccess(ad);
            }
        });
    }

    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (AdStandIn.noAd(slot.codeId)) {
                    listener.onError(PangleStandIn.NO_AD_CODE, PangleStandIn.NO_AD_MESSAGE);
                    return;
                }
                TTFullScreenVideoAd ad = new TTFullScreenVideoAd(slot.codeId);
                listener.onFullScreenVideoAdLoad(ad);
                listener.onFullScreenVideoCached();
                listener.onFullScreenVideoCached(ad);
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (AdStandIn.noAd(slot.codeId)) {
                    listener.onError(PangleStandIn.NO_AD_CODE, PangleStandIn.NO_AD_MESSAGE);
                    return;
                }
                TTRewardVideoAd ad = new TTRewardVideoAd(slot.codeId);
                listener.onRewardVideoAdLoad(ad);
                listener.onRewardVideoCached();
                listener.onRewardVideoCached(ad);
            }
        });
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadExpressDrawFeedAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    /** Answers with adCount ads, at least one. */
    private void loadExpress(final AdSlot slot, final NativeExpressAdListener listener) {
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (AdStandIn.noAd(slot.codeId)) {
                    listener.onError(PangleStandIn.NO_AD_CODE, PangleStandIn.NO_AD_MESSAGE);
                    return;
                }
                List<TTNativeExpressAd> ads = new ArrayList<>();
                // The views take no size from the slot here, unlike the real SDK, which lays out
                // express ads at the size given to setExpressViewAcceptedSize.
                for (int i = 0; i < Math.max(1, slot.adCount); i++) {
                    ads.add(new TTNativeExpressAd(context, slot.codeId));
                }
                listener.onNativeExpressAdLoad(ads);
            }
        });
    }

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess();

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }
}
