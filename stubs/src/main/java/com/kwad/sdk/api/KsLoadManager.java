// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): the loads, answered on the main looper (rules in KsStandIn).
package com.kwad.sdk.api;

import java.util.ArrayList;
import java.util.List;

import standin.AdStandIn;

public class KsLoadManager {

    KsLoadManager() {
    }

    public void loadSplashScreenAd(final KsScene scene, final SplashScreenAdListener listener) {
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (KsStandIn.hasAd(scene.posId)) {
                    listener.onSplashScreenAdLoad(new KsSplashScreenAd(scene.posId));
                } else {
                    listener.onError(KsStandIn.NO_AD_CODE, KsStandIn.NO_AD_MESSAGE);
                }
            }
        });
    }

    public void loadInterstitialAd(final KsScene scene, final InterstitialAdListener listener) {
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!KsStandIn.hasAd(scene.posId)) {
                    listener.onError(KsStandIn.NO_AD_CODE, KsStandIn.NO_AD_MESSAGE);
                    return;
                }
                List<KsInterstitialAd> ads = new ArrayList<>();
                for (int i = 0; i < Math.max(1, scene.adNum); i++) {
                    ads.add(new KsInterstitialAd(scene.posId));
                }
                listener.onInterstitialAdLoad(ads);
            }
        });
    }

    public void loadRewardVideoAd(final KsScene scene, final RewardVideoAdListener listener) {
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!KsStandIn.hasAd(scene.posId)) {
                    listener.onError(KsStandIn.NO_AD_CODE, KsStandIn.NO_AD_MESSAGE);
                    return;
                }
                List<KsRewardVideoAd> ads = new ArrayList<>();
                for (int i = 0; i < Math.max(1, scene.adNum); i++) {
                    ads.add(new KsRewardVideoAd(scene.posId));
                }
                listener.onRewardVideoAdLoad(ads);
            }
        });
    }

    public void loadFullScreenVideoAd(final KsScene scene, final FullScreenVideoAdListener listener) {
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!KsStandIn.hasAd(scene.posId)) {
                    listener.onError(KsStandIn.NO_AD_CODE, KsStandIn.NO_AD_MESSAGE);
                    return;
                }
                List<KsFullScreenVideoAd> ads = new ArrayList<>();
                for (int i = 0; i < Math.max(1, scene.adNum); i++) {
                    ads.add(new KsFullScreenVideoAd(scene.posId));
                }
                listener.onFullScreenVideoAdLoad(ads);
            }
        });
    }

    /** Feed ads; a banner is shown with the same view. */
    public void loadFeedAd(final KsScene scene, final FeedAdListener listener) {
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!KsStandIn.hasAd(scene.posId)) {
                    listener.onError(KsStandIn.NO_AD_CODE, KsStandIn.NO_AD_MESSAGE);
                    return;
                }
                List<KsFeedAd> ads = new ArrayList<>();
                for (int i = 0; i < Math.max(1, scene.adNum); i++) {
                    ads.add(new KsFeedAd(scene.posId));
                }
                listener.onFeedAdLoad(ads);
            }
        });
    }

    public void loadDrawAd(final KsScene scene, final DrawAdListener listener) {
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!KsStandIn.hasAd(scene.posId)) {
                    listener.onError(KsStandIn.NO_AD_CODE, KsStandIn.NO_AD_MESSAGE);
                    return;
                }
                List<KsDrawAd> ads = new ArrayList<>();
                for (int i = 0; i < Math.max(1, scene.adNum); i++) {
                    ads.add(new KsDrawAd(scene.posId));
                }
                listener.onDrawAdLoad(ads);
            }
        });
    }

    /** The content page is made at once; it has no error path. */
    public KsContentPage loadContentPage(KsScene scene) {
        return new KsContentPage(scene.posId);
    }

    public void loadEntryElement(final KsScene scene, final EntryElementListener listener) {
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (KsStandIn.hasAd(scene.posId)) {
                    listener.onEntryLoad(new KsEntryElement(scene.posId));
                } else {
                    listener.onError(KsStandIn.NO_AD_CODE, KsStandIn.NO_AD_MESSAGE);
                }
            }
        });
    }

    public interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd splashScreenAd);
    }

    public interface InterstitialAdListener {
        void onError(int code, String msg);

        void onInterstitialAdLoad(List<KsInterstitialAd> adList);

        void onRequestResult(int adNumber);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoResult(List<KsRewardVideoAd> adList);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> adList);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> adList);
    }

    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> adList);
    }

    public interface DrawAdListener {
        void onError(int code, String msg);

        void onDrawAdLoad(List<KsDrawAd> adList);
    }

    public interface EntryElementListener {
        void onError(int code, String msg);

        void onEntryLoad(KsEntryElement entryElement);
    }
}
