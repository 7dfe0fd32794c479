/*
 * Handles the OkHttp reply to an ad-configuration request and turns it into an AdInfoBean for the
 * caller's OSETHttpUtils.ICallBack. onResponse parses the JSON body and reports a request event
 * through AdTrackUtils. It then parses the data and bidding arrays into SortBean lists and builds
 * the AdSortInfoBean queue with an OSETHttpUtils builder chosen by biddingEnabled and the group
 * type. Network failures, error codes, empty queues and exceptions all reach the callback through
 * a Runnable posted to httpUtils.handler.
 */
package com.od.reward;

import android.content.Context;

import com.kc.openset.ad.AdInfoBean;
import com.kc.openset.ad.AdSortInfoBean;
import com.kc.openset.ad.OSETHttpUtils;
import com.kc.openset.ad.SortBean;
import com.od.crypto.AdTrackUtils;
import com.od.log.Logger;
import com.od.model.AdRecord;
import com.od.log.LogStringBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告请求回调实现类，用于处理广告请求的成功和失败情况
 */
public class AdRequestCallback implements Callback {

    /**
     * Supplies the handler that every callback is posted to, and is passed into the static
     * OSETHttpUtils grouping and queue builders.
     */
    public final OSETHttpUtils httpUtils;
    /**
     * Receives either onSuccess with the assembled AdInfoBean or onLoadFail, and is never called
     * directly from the OkHttp thread.
     */
    public final OSETHttpUtils.ICallBack callBack;
    public final String posId;
    public final int adType;
    public final String userId;
    public final Context context;
    /**
     * When false, the queue is built with buildGroupedQueue and a group number of 1, whatever
     * request_group_type says.
     */
    public final boolean biddingEnabled;

    public AdRequestCallback(OSETHttpUtils httpUtils, OSETHttpUtils.ICallBack callBack, String posId, int adType, String userId, Context context, boolean biddingEnabled) {
        this.httpUtils = httpUtils;
        this.callBack = callBack;
        this.posId = posId;
        this.adType = adType;
        this.userId = userId;
        this.context = context;
        this.biddingEnabled = biddingEnabled;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // OkHttp runs this on its own worker thread, so the failure is passed to the handler
        // thread before it reaches the callback; no response code or message exists here.
        httpUtils.handler.post(new Runnable() {
            @Override
            public void run() {
                Logger.debug("OSETHttpUtils", LogStringBuilder.create("").append(e.getMessage()).toString());
                callBack.onLoadFail("", "");
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            // The body can be read only once, so it is buffered into a string before the response
            // is closed; a null body throws here and ends in onLoadFail through the catch below.
            String body = response.body().string();
            response.close();

            JSONObject json = new JSONObject(body);
            Logger.e("OSETHttpUtils", body);
            // optInt yields 0 when code is absent or not numeric, so such replies take the failure
            // branch below.
            int code = json.optInt("code");
            String message = json.optString("message");

            if (code == 1) {
                // 处理成功响应
                List<SortBean> data = new ArrayList<>();
                List<SortBean> bidding = new ArrayList<>();
                List<SortBean> compareData;
                Queue<AdSortInfoBean> sortInfoBeans;

                JSONArray dataArray = json.optJSONArray("data");
                JSONArray biddingArray = json.optJSONArray("bidding");
                String requestId = json.optString("requestId");
                // Missing numeric fields default to 0 through optInt; for example an absent
                // request_group_type is not 1, so grouping falls to the by-number builders.
                int fullPadding = json.optInt("full_padding");
                int requestTimeOut = json.optInt("request_time_out");
                int requestGroupNumber = json.optInt("request_group_number");
                int requestGroupType = json.optInt("request_group_type");
                int requestAdCacheNumber = json.optInt("request_ad_cache_number");

                // 上报请求事件
                AdRecord adRecord = new AdRecord();
                adRecord.setRequestId(requestId);
                adRecord.setAdSpotId(posId);
                adRecord.setAdType(adType);
                adRecord.setUserId(userId);
                adRecord.setRequestAdCacheNumber(requestAdCacheNumber);
                adRecord.setRequestGroupType(requestGroupType);
                adRecord.setRequestGroupNumber(requestGroupNumber);
                adRecord.setRequestTimeOut(requestTimeOut);
                adRecord.setUrl("https://track.service.example/track/event/request_all");
                AdTrackUtils.reportEvent(context, adRecord);

                // At least one ad is cached: request_ad_cache_number 0, missing or negative
                // becomes 1, while 3 stays 3.
                int adCacheNumber = requestAdCacheNumber;
                if (adCacheNumber <= 0) {
                    adCacheNumber = 1;
                }

                // Without a data array, compareData is an empty list and the group list data stays
                // empty; bidding entries are still parsed.
                if (dataArray != null) {
                    compareData = AdTrackUtils.parseSortBeans(dataArray, false, requestId, posId);
                    // 按分组方式将广告填入分组数据
                    if (requestGroupType == 1) {
                        OSETHttpUtils.fillGroupData(httpUtils, data, compareData);
                    } else {
                        OSETHttpUtils.fillGroupDataByNumber(httpUtils, data, compareData, requestGroupNumber);
                    }
                } else {
                    compareData = new ArrayList<>();
                }

                if (biddingArray != null) {
                    // The true flag marks these beans as bidding entries, unlike the data array,
                    // which is parsed with false.
                    bidding = AdTrackUtils.parseSortBeans(biddingArray, true, requestId, posId);
                }

                if (biddingEnabled) {
                    if (requestGroupType == 1) {
                        sortInfoBeans = OSETHttpUtils.buildQueue(httpUtils, bidding, compareData, fullPadding, requestId);
                    } else {
                        sortInfoBeans = OSETHttpUtils.buildGroupedQueue(httpUtils, bidding, compareData, fullPadding, requestId, requestGroupNumber);
                    }
                } else {
                    // With bidding disabled, any parsed bidding entries are still passed in, but
                    // the group number is fixed at 1.
                    sortInfoBeans = OSETHttpUtils.buildGroupedQueue(httpUtils, bidding, compareData, fullPadding, requestId, 1);
                }

                // The anonymous Runnable can only capture effectively final locals, and
                // adCacheNumber and bidding are both reassigned above.
                int finalAdCacheNumber = adCacheNumber;
                List<SortBean> finalBidding = bidding;

                httpUtils.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A single parsed bidding entry makes the whole result BIDDING, however
                        // many normal entries there are.
                        AdDataType adDataType = AdDataType.NORMAL;
                        if (finalBidding.size() != 0) {
                            adDataType = AdDataType.BIDDING;
                        }
                        // An empty queue counts as a failure even with code 1, so onSuccess is
                        // called only when at least one AdSortInfoBean exists.
                        if (sortInfoBeans.size() != 0) {
                            AdInfoBean adInfo = new AdInfoBean();
                            adInfo.setData(compareData);
                            adInfo.setBidding(finalBidding);
                            adInfo.setGroupData(data);
                            adInfo.setDataType(adDataType);
                            adInfo.setFullPadding(fullPadding);
                            adInfo.setRequestId(requestId);
                            adInfo.setRequestTimeout(requestTimeOut);
                            adInfo.setGroupType(requestGroupType);
                            adInfo.setGroupNumber(requestGroupNumber);
                            adInfo.setAdCacheNumber(finalAdCacheNumber);
                            adInfo.setAdSortInfoBeans(sortInfoBeans);
                            callBack.onSuccess(adInfo);
                        } else {
                            callBack.onLoadFail(String.format("", code), message);
                        }
                    }
                });
            } else {
                // 处理失败响应
                httpUtils.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onLoadFail(String.format("", code), message);
                    }
                });
            }
        } catch (Exception e) {
            // 处理异常
            e.printStackTrace();
            // Exceptions from body reading, JSON parsing, event reporting or the queue builders
            // land here and are reported through onLoadFail on the handler thread.
            Logger.warn("OSETHttpUtils", "" + e.getMessage());
            httpUtils.handler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onLoadFail("", "");
                }
            });
        }
    }
}
