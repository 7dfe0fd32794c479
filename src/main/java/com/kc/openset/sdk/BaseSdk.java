/*
 * Defines the shared base for ad-network adapters. Six public reporting methods each copy the same
 * placement, platform, user, request ids, price and category into an AdRecord and pass it to
 * AdTrackUtils.reportEvent; they differ only in the endpoint path, plus an error code for errors.
 * Subclasses supply display, validity, listener and user-id behaviour through the abstract
 * methods. The integer getters give a fixed ad-type code per format, and two static flags are
 * shared by every subclass instance in the process.
 */
package com.kc.openset.sdk;

import android.app.Activity;
import android.content.Context;

import com.kc.openset.OSETBaseListener;
import com.kc.openset.ad.SortBean;
import com.od.contentpage.AdConstants;
import com.od.crypto.AdTrackUtils;
import com.od.model.AdRecord;

public abstract class BaseSdk {

    /**
     * Reports that a request was sent. entity must be non-null, since each SortBean getter is
     * dereferenced. Note the id mapping: entity's parent request id becomes the record's request
     * id, and entity's own request id becomes the son id.
     */
    public void requestTrackLogUpLoad(Context context, String adSpotID, String platName, String userId, SortBean entity, int adType) {
        AdRecord record = new AdRecord();
        record.setUrl("https://track.adserver.example/track/event/request");
        record.setParentAdKey(entity.getKey());
        record.setRequestId(entity.getParentRequestId());
        record.setAdSpotId(adSpotID);
        record.setPlat(platName);
        record.setUserId(userId);
        record.setAdType(adType);
        // App id comes from the static AdConstants.appId rather than a parameter, so it reflects
        // whatever is set there at call time.
        record.setAppId(AdConstants.appId);
        record.setRequestSonId(entity.getRequestId());
        record.setPrice(entity.getPrice());
        record.setCategory(entity.getCategory());
        AdTrackUtils.reportEvent(context, record);
    }

    /**
     * Same record as requestTrackLogUpLoad plus the error string as error code, posted to the
     * error-log path instead of an event path.
     */
    public void requestErrorLogUpLoad(Context context, String adSpotID, String platName, String userId, SortBean entity, int adType, String error) {
        AdRecord record = new AdRecord();
        record.setUrl("https://track.adserver.example/error/log");
        record.setParentAdKey(entity.getKey());
        record.setRequestId(entity.getParentRequestId());
        record.setAdSpotId(adSpotID);
        record.setPlat(platName);
        record.setUserId(userId);
        record.setAdType(adType);
        record.setErrorCode(error);
        record.setAppId(AdConstants.appId);
        record.setRequestSonId(entity.getRequestId());
        record.setPrice(entity.getPrice());
        record.setCategory(entity.getCategory());
        AdTrackUtils.reportEvent(context, record);
    }

    /**
     * Reports a successful fill; the fields match requestTrackLogUpLoad and only the endpoint
     * differs.
     */
    public void requestSuccessLogUpLoad(Context context, String adSpotID, String platName, String userId, SortBean entity, int adType) {
        AdRecord record = new AdRecord();
        record.setUrl("https://track.adserver.example/track/event/request_success");
        record.setParentAdKey(entity.getKey());
        record.setRequestId(entity.getParentRequestId());
        record.setAdSpotId(adSpotID);
        record.setPlat(platName);
        record.setUserId(userId);
        record.setAdType(adType);
        record.setAppId(AdConstants.appId);
        record.setRequestSonId(entity.getRequestId());
        record.setPrice(entity.getPrice());
        record.setCategory(entity.getCategory());
        AdTrackUtils.reportEvent(context, record);
    }

    /**
     * Impression report with the same record layout, sent to the impression endpoint.
     */
    public void impTrackLogUpLoad(Context context, String adSpotID, String platName, String userId, SortBean entity, int adType) {
        AdRecord record = new AdRecord();
        record.setUrl("https://track.adserver.example/track/event/imp");
        record.setParentAdKey(entity.getKey());
        record.setRequestId(entity.getParentRequestId());
        record.setAdSpotId(adSpotID);
        record.setPlat(platName);
        record.setUserId(userId);
        record.setAdType(adType);
        record.setAppId(AdConstants.appId);
        record.setRequestSonId(entity.getRequestId());
        record.setPrice(entity.getPrice());
        record.setCategory(entity.getCategory());
        AdTrackUtils.reportEvent(context, record);
    }

    /**
     * Click report with the same record layout, sent to the click endpoint.
     */
    public void clickTrackLogUpLoad(Context context, String adSpotID, String platName, String userId, SortBean entity, int adType) {
        AdRecord record = new AdRecord();
        record.setUrl("https://track.adserver.example/track/event/click");
        record.setParentAdKey(entity.getKey());
        record.setRequestId(entity.getParentRequestId());
        record.setAdSpotId(adSpotID);
        record.setPlat(platName);
        record.setUserId(userId);
        record.setAdType(adType);
        record.setAppId(AdConstants.appId);
        record.setRequestSonId(entity.getRequestId());
        record.setPrice(entity.getPrice());
        record.setCategory(entity.getCategory());
        AdTrackUtils.reportEvent(context, record);
    }

    /**
     * Close report with the same record layout, sent to the close endpoint.
     */
    public void closeTrackLogUpLoad(Context context, String adSpotID, String platName, String userId, SortBean entity, int adType) {
        AdRecord record = new AdRecord();
        record.setUrl("https://track.adserver.example/track/event/close");
        record.setParentAdKey(entity.getKey());
        record.setRequestId(entity.getParentRequestId());
        record.setAdSpotId(adSpotID);
        record.setPlat(platName);
        record.setUserId(userId);
        record.setAdType(adType);
        record.setAppId(AdConstants.appId);
        record.setRequestSonId(entity.getRequestId());
        record.setPrice(entity.getPrice());
        record.setCategory(entity.getCategory());
        AdTrackUtils.reportEvent(context, record);
    }


    /**
     * Process-wide flag; because it is static, a value set through any subclass is seen by all of
     * them.
     */
    public static boolean isVerify;

    public static boolean isServiceReward;

    /**
     * ad is typed as Object, so each subclass decides which cached ad object it accepts; adtime
     * accompanies the ad here and in isUsable.
     */
    public abstract boolean showCacheAd(Activity activity, Object ad, long adtime);

    public abstract boolean isUsable(Object ad, long adtime);

    public abstract void removeListener();

    /**
     * Returns a BaseSdk so setup calls can be chained.
     */
    public abstract BaseSdk setUserId(String userId);

    public abstract void setOnSetVideoListener(OSETBaseListener setListener);

    /**
     * Ad-type codes run 0 to 7 across the eight format getters. They are not final, so a subclass
     * may report a different code for a format. The banner view sends 1 and the insert view sends
     * 2 with their material requests, matching these values.
     */
    public int getSplashAdType() {
        return 0;
    }

    public int getBannerAdType() {
        return 1;
    }

    public int getInsertAdType() {
        return 2;
    }

    public int getFullVideoAdType() {
        return 3;
    }

    public int getRewardAdType() {
        return 4;
    }

    public int getInformationAdType() {
        return 5;
    }

    public int getDrawInformationAdType() {
        return 6;
    }

    public int getSuspendAdType() {
        return 7;
    }
}
