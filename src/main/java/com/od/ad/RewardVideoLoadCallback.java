/*
 * Receives the Kuaishou rewarded-video load result for one request and turns it into a CacheData
 * for the AdLoadCacheListener, or into a failure. Request logs are uploaded first, and
 * adapter.timedOut drops late results without notifying the listener. The first loaded ad gets an
 * interaction listener that tracks impressions, clicks and closes, reports skip and reward events,
 * and can post server-side reward calls. It forwards show, start, end, reward, close and error to
 * adapter.videoListener on adapter.handler, and both close and play errors are followed by
 * removeListener.
 */
package com.od.ad;

import android.content.Context;

import androidx.annotation.Nullable;

import com.kc.openset.ad.AdLoadCacheListener;
import com.kc.openset.ad.CacheData;
import com.kc.openset.ad.SortBean;
import com.kc.openset.sdk.BaseSdk;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.od.contentpage.AdConstants;
import com.od.crypto.AdTrackUtils;
import com.od.log.Logger;
import com.od.log.LogStringBuilder;

import java.util.List;

/**
 * 快手激励视频加载回调
 */
public class RewardVideoLoadCallback implements KsLoadManager.RewardVideoAdListener {
    /**
     * Ad slot key used in logs, in failures, in skip and reward event reports and in the
     * CacheData; the SortBean key is not read in this class.
     */
    public final String adKey;//adId
    public final Context context;//上下文
    public final String posId;
    public final SortBean sortBean;
    public final KsAdLoader adapter;
    public final AdLoadCacheListener listener;
    /**
     * Identifies this load. videoListener receives its md5Signed form on close, end and reward,
     * while the reward callbacks receive the raw value.
     */
    public final String requestId;
    /**
     * When true, onVideoPlayStart posts an init call to the reward service.
     */
    public final boolean serverVerify;

    public RewardVideoLoadCallback(KsAdLoader adapter,String adKey, Context context, String posId, SortBean sortBean, AdLoadCacheListener listener, String requestId, boolean serverVerify) {
        this.adapter = adapter;
        this.adKey = adKey;
        this.context = context;
        this.posId = posId;
        this.sortBean = sortBean;
        this.listener = listener;
        this.requestId = requestId;
        this.serverVerify = serverVerify;
    }

    @Override
    public void onError(int code, String msg) {
        LogStringBuilder.appendAndLog(LogStringBuilder.of("loadRewardVideo-onError-cache 广告位id=").append(adKey).append("---code:K").append(code).append("---code:message:"), msg, "KSSDK");
        // Uploads use the application context, so the tracking calls do not hold on to the
        // caller's context.
        adapter.requestErrorLogUpLoad(context.getApplicationContext(), posId, "kuaishou", adapter.userId, sortBean, adapter.getRewardAdType(), String.valueOf(code));
        if (adapter.timedOut) {
            LogStringBuilder.appendObjectAndLog(LogStringBuilder.of("loadRewardVideo-onError 快手广告超时 sortBean="), sortBean, "KSSDK");
            return;
        }
        // Only onFail is posted on this path; removeListener is not called here.
        adapter.handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFail(requestId, adKey);
            }
        });
    }


    @Override
    public void onRewardVideoResult(@Nullable List<KsRewardVideoAd> list) {

    }

    @Override
    public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> list) {
        Logger.info("KSSDK", "loadRewardVideo-onRewardVideoAdLoad-cache adList=" + list);
        // For bidding requests the first ad's eCPM becomes the price; for example, eCPM 800 sets
        // the price to 800 before the CacheData is built.
        if (list != null && !list.isEmpty()) {
            if (sortBean.isBidding()) {
                int ecpm = list.get(0).getECPM();
                sortBean.setPrice(ecpm);
            }
        }
        // Success is uploaded before the timeout and empty-list checks, so a null or empty list
        // still logs a request success.
        adapter.requestSuccessLogUpLoad(context, posId, "kuaishou", adapter.userId, sortBean, adapter.getRewardAdType());
        if (adapter.timedOut) {
            LogStringBuilder.appendObjectAndLog(LogStringBuilder.of("loadRewardVideo-onRewardVideoAdLoad 快手广告超时 sortBean="), sortBean, "KSSDK");
            return;
        }
        if (list != null && list.size() > 0) {
            Logger.error("KSSDK", "loadRewardVideo-onRewardVideoAdLoad-cache-1-oset-reward");
            // Only the first ad is wired and cached; any further ads are ignored.
            KsRewardVideoAd ksRewardVideoAd = list.get(0);
            ksRewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    Logger.info("KSSDK", "loadRewardVideo-onAdClicked-cache");
                    adapter.clickTrackLogUpLoad(context.getApplicationContext(), posId, "kuaishou", adapter.userId, sortBean, adapter.getRewardAdType());
                    adapter.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // videoListener is checked when the runnable executes, so a listener
                            // set or cleared in the meantime is seen.
                            if (adapter.videoListener != null) {
                                adapter.videoListener.onClick();
                            }
                        }
                    });
                }

                @Override
                public void onPageDismiss() {
                    Logger.info("KSSDK", "loadRewardVideo-onPageDismiss-cache");
                    adapter.closeTrackLogUpLoad(context.getApplicationContext(), posId, "kuaishou", adapter.userId, sortBean, adapter.getRewardAdType());
                    adapter.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter.videoListener != null) {
                                // Close passes the md5Signed request id, then removeListener ends
                                // the session inside the same posted block.
                                adapter.videoListener.onClose(AdTrackUtils.md5Signed(requestId));
                            }
                            adapter.removeListener();
                        }
                    });
                }

                @Override
                public void onVideoSkipToEnd(long l) {
                    //未完整观看视频结束广告
                    Logger.debug("KSSDK", "loadRewardVideo-onVideoSkipToEnd-cache");
                    // A skip to the end only reports a skip event to the tracking service;
                    // videoListener is not notified and the session stays open.
                    AdTrackUtils.reportCallbackForward("https://track.reportsvc.example/track/event/skip", adKey, context, requestId, posId, adapter.getRewardAdType(), "kuaishou", adapter.userId);
                }

                @Override
                public void onVideoPlayError(int code, int extra) {
                    adapter.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The SDK code and extra are uploaded joined by a space (code 12,
                            // extra 3 gives "12 3"), while the app always receives the fixed code
                            // S70004.
                            adapter.requestErrorLogUpLoad(context.getApplicationContext(), posId, "kuaishou", adapter.userId, sortBean, adapter.getRewardAdType(), code + " " + extra);
                            Logger.error("KSSDK", "loadRewardVideo-onVideoPlayError-cache 广告位id=" + adKey + "---code:K" + code + "---code:message:" + extra);
                            if (adapter.videoListener != null) {
                                adapter.videoListener.onError("S70004", "视频播放错误");
                            }
                            adapter.removeListener();
                        }
                    });
                }

                @Override
                public void onVideoPlayEnd() {
                    Logger.debug("KSSDK", "loadRewardVideo-onVideoPlayEnd-cache-1 oset-reward");
                    adapter.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter.videoListener != null) {
                                // The end notification does not close the session; that waits for
                                // onPageDismiss.
                                adapter.videoListener.onVideoEnd(AdTrackUtils.md5Signed(requestId));
                            }
                        }
                    });
                    Logger.debug("KSSDK", "loadRewardVideo-onVideoPlayEnd-cache-2 oset-reward");
                }

                @Override
                public void onVideoPlayStart() {
                    Logger.debug("KSSDK", "loadRewardVideo-onVideoPlayStart-cache");
                    adapter.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The impression is tracked on playback start, inside the posted block
                            // rather than on the callback thread.
                            adapter.impTrackLogUpLoad(context.getApplicationContext(), posId, "kuaishou", adapter.userId, sortBean, adapter.getRewardAdType());
                            if (serverVerify) {
                                String url = requestId;
                                if (adapter.userId != null && !adapter.userId.equals("")) {
                                    url += "?userId=" + adapter.userId;
                                }
                                // The init call sends the raw requestId, appKey, posId and userId.
                                AdTrackUtils.postCallbackToUrl(context.getApplicationContext(), "https://api.reportsvc.example/reward/ad/init", requestId, AdConstants.appKey, posId, adapter.userId);
                            }
                            if (adapter.videoListener != null) {
                                // A single playback start produces both onShow and onVideoStart,
                                // in that order.
                                adapter.videoListener.onShow();
                                adapter.videoListener.onVideoStart();
                            }
                        }
                    });
                }

                @Override
                public void onRewardVerify() {
                    Logger.debug("KSSDK", "loadRewardVideo-onRewardVerify-cache key=" + AdTrackUtils.md5Signed(requestId));
                    // BaseSdk.isServiceReward is read when the reward arrives and is separate from
                    // the serverVerify field; when it is set, the reward is also posted to the
                    // server before the app is told.
                    if (BaseSdk.isServiceReward) {
                        Logger.debug("KSSDK", "loadRewardVideo-onRewardVerify-cache 服务器验证");
                        AdTrackUtils.postRewardCallback(context.getApplicationContext(), adapter.userId, requestId, AdConstants.appKey, posId);
                    }
                    adapter.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter.videoListener != null) {
                                // The app receives the reward before the reward event is forwarded
                                // to the tracking service.
                                adapter.videoListener.onReward(AdTrackUtils.md5Signed(requestId));
                            }
                            AdTrackUtils.reportCallbackForward("https://track.reportsvc.example/track/event/reward", adKey, context, requestId, posId, adapter.getRewardAdType(), "kuaishou", adapter.userId);
                        }
                    });
                }


                @Override
                public void onRewardStepVerify(int i, final int i1) {
                    // Step and extra reward verifications are only logged and produce no callback.
                    Logger.debug("KSSDK", "loadRewardVideo-onRewardStepVerify-cache i=" + i + " i1=" + i1);
                }

                @Override
                public void onExtraRewardVerify(int i) {
                    Logger.debug("KSSDK", "loadRewardVideo-onExtraRewardVerify-cache i" + i);
                }
            });
            Logger.info("KSSDK", "loadRewardVideo-onRewardVideoAdLoad 非超时数据");
            adapter.handler.post(new Runnable() {
                @Override
                public void run() {
                    // The CacheData uses this callback's requestId and adKey; the price is
                    // whatever the SortBean holds when the runnable executes.
                    CacheData cacheData = new CacheData(
                            adapter,
                            ksRewardVideoAd,
                            "kuaishou",
                            requestId,
                            adKey,
                            sortBean.getPrice(),
                            sortBean.isBidding()
                    );
                    listener.onSuccess(cacheData);
                }
            });
            Logger.debug("KSSDK", "loadRewardVideo-onRewardVideoAdLoad-cache-2 oset-reward");
        } else {
            adapter.handler.post(new Runnable() {
                @Override
                public void run() {
                    // A null or empty list is uploaded with a fixed error code string, and then
                    // onFail reports the failure for this request.
                    adapter.requestErrorLogUpLoad(context.getApplicationContext(), posId, "kuaishou", adapter.userId, sortBean, adapter.getRewardAdType(), "ks_shuju_null");
                    Logger.error("showRewardVideoError", "广告位id=" + adKey + "---code:K" + "---code:message:数据为空");
                    listener.onFail(requestId, adKey);
                }
            });
        }
    }
}
