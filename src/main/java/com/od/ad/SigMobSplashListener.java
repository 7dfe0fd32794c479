/*
 * Receives the Sigmob splash callbacks for one loadSplash request. It uploads click, close,
 * impression, request-error and request-success logs through the owning SigMobAdLoader. It then
 * posts task objects to the owner's mainHandler, which call the cache listener or the owner's show
 * listener on the UI thread. The tasks read this object's public fields. Once the owner's timedOut
 * flag is set, load results still upload their logs but are not posted to the cache listener.
 */
package com.od.ad;

import android.content.Context;

import com.kc.openset.ad.AdLoadCacheListener;
import com.kc.openset.ad.CacheData;
import com.kc.openset.ad.SortBean;
import com.od.log.Logger;
import com.sigmob.windad.Splash.WindSplashADListener;
import com.sigmob.windad.WindAdError;

public class SigMobSplashListener implements WindSplashADListener {
    public final Context context ;
    public final String slotKey ;
    public final SortBean bean ;
    public final AdLoadCacheListener cacheListener ;
    public final String requestId ;
    public final String adKey ;
    public final SigMobAdLoader owner ;

    public SigMobSplashListener(SigMobAdLoader owner,Context context, String slotKey, SortBean bean, AdLoadCacheListener cacheListener, String requestId, String adKey) {
        this.owner = owner;
        this.context = context;
        this.slotKey = slotKey;
        this.bean = bean;
        this.cacheListener = cacheListener;
        this.requestId = requestId;
        this.adKey = adKey;
    }

    @Override
    public void onSplashAdClick(String placementId) {
        Logger.info("SigMobSDK", "loadSplash-onSplashAdClick s=" + placementId);
        // Tracking uploads run on the SDK's callback thread before posting; only the listener
        // calls go through mainHandler.
        owner.clickTrackLogUpLoad(context, slotKey, "sigmob", owner.userId, bean, owner.getSplashAdType());
        owner.mainHandler.post(new SplashClickTask(this));
    }

    @Override
    public void onSplashAdClose(String placementId) {
        Logger.info("SigMobSDK", "loadSplash-onSplashAdClose s=" + placementId);
        owner.closeTrackLogUpLoad(context, slotKey, "sigmob", owner.userId, bean, owner.getSplashAdType());
        owner.mainHandler.post(new SplashCloseTask(this));
    }

    @Override
    public void onSplashAdLoadFail(WindAdError windAdError, String placementId) {
        Logger.error("SigMobSDK", "loadSplash-onSplashAdLoadFail code=" + windAdError.getErrorCode() + " message=" + windAdError.getMessage() + " s=" + placementId);
        owner.requestErrorLogUpLoad(context, slotKey, "sigmob", owner.userId, bean, owner.getSplashAdType(), windAdError.getErrorCode() + "");
        // The error log is uploaded before this check, so a failure that arrives after timeout is
        // still recorded.
        if(owner.timedOut){
            Logger.info("SigMobSDK", "sigMob开屏广告已超时");
            return;
        }
        owner.mainHandler.post(new SplashLoadFailTask(this));
    }

    @Override
    public void onSplashAdLoadSuccess(String placementId) {
        Logger.info("SigMobSDK", "loadSplash-onSplashAdLoadSuccess");
        // For bidding, the eCPM text must parse as a whole number. For example, "120" gives 120,
        // while "12.5" or null throws, reports onFail and ends here.
        try {
            if(bean.isBidding()){
                String ecpm = owner.splashAd.getEcpm();
                int price = Integer.parseInt(ecpm);
                bean.setPrice(price);
            }
        } catch (Exception e) {
            // This path calls onFail directly on the callback thread, without posting and without
            // checking timedOut. It then clears the owner's listeners and skips the success
            // upload.
            cacheListener.onFail(requestId, adKey);
            owner.removeListener();
            return;
        }
        // Reached by non-bidding beans and by bidding beans whose price parsed. For non-bidding
        // beans the price is left as it was already set.
        owner.requestSuccessLogUpLoad(context, slotKey, "sigmob", owner.userId, bean, owner.getSplashAdType());
        if(owner.timedOut){
            Logger.info("SigMobSDK", "sigMob开屏广告已超时");
            return;
        }
        // Packs owner.splashAd, the same object whose eCPM was read above, with the bean's request
        // id, key, price and bidding flag for the cache listener.
        final CacheData cacheData = new CacheData(owner,owner.splashAd,"sigmob",bean.getRequestId(),bean.getKey(),bean.getPrice(),bean.isBidding());
        owner.mainHandler.post(new SplashLoadSuccessTask(this,cacheData));
    }

    @Override
    public void onSplashAdShow(String placementId) {
        Logger.info("SigMobSDK", "loadSplash-onSplashAdShow s=" + placementId);
        // An impression log is uploaded on each show callback, before the show task is posted.
        owner.impTrackLogUpLoad(context, slotKey, "sigmob", owner.userId, bean, owner.getSplashAdType());
        owner.mainHandler.post(new SplashShowTask(this));
    }

    @Override
    public void onSplashAdShowError(WindAdError windAdError, String placementId) {
        Logger.error("SigMobSDK", "loadSplash-onSplashAdShowError code=" + windAdError.getErrorCode() + " message=" + windAdError.getMessage() + " s=" + placementId);
        // Unlike a load failure, a show error uploads no log. The posted task reports it to the
        // owner's OSETListener and clears the listeners.
        owner.mainHandler.post(new SplashShowErrorTask(this,windAdError));
    }

    @Override
    public void onSplashAdSkip(String placementId) {
        // A skip only writes a log line, with no tracking upload and no posted task.
        Logger.info("SigMobSDK", "loadSplash-onSplashAdSkip s="+placementId);
    }
}
