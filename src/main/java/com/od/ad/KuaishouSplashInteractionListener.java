/*
 * Reacts to display events of a shown Kuaishou splash ad for one SortBean request. It uploads
 * show, click and close tracking through the shared KsAdLoader and forwards show, click, error and
 * close to adapter.osetListener on adapter.handler. Both a skip and a natural end count as a
 * close, and a mark saved per request id through AdTrackUtils keeps onAdShowEnd from reporting the
 * close a second time after onSkippedAd. After an error or a close, removeListener is called.
 */
package com.od.ad;

import android.content.Context;

import com.kc.openset.ad.SortBean;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.od.crypto.AdTrackUtils;
import com.od.log.Logger;
import com.od.log.LogStringBuilder;

/**
 * 快手开屏广告交互监听
 */
public class KuaishouSplashInteractionListener implements KsSplashScreenAd.SplashScreenAdInteractionListener {
    public final Context context;//上下文
    public final SortBean sortBean;
    public final String posId;
    public final KsAdLoader adapter;


    public KuaishouSplashInteractionListener(KsAdLoader adapter,Context context, String posId, SortBean sortBean) {
        this.adapter = adapter;
        this.context = context;
        this.posId = posId;
        this.sortBean = sortBean;
    }

    @Override
    public void onAdShowStart() {
        Logger.info("KSSDK", "showCacheSplash-onSplashScreenAdLoad-onAdShowStart");
        // Impression tracking is uploaded on the callback thread; the null check on osetListener
        // happens later, inside the posted runnable.
        adapter.impTrackLogUpLoad(context, posId, "kuaishou", adapter.userId, sortBean, adapter.getSplashAdType());
        adapter.handler.post(new Runnable() {
            @Override
            public void run() {
                if (adapter.osetListener != null) {
                    adapter.osetListener.onShow();
                }
            }
        });
    }


    @Override
    public void onAdShowError(int code, String extra) {
        Logger.info("KSSDK", "showCacheSplash-onSplashScreenAdLoad-onAdShowError code" + code + " extra=" + extra);
        // The app sees the SDK code prefixed with "K", and the session ends through
        // removeListener.
        adapter.handler.post(new Runnable() {
            @Override
            public void run() {
                // The error is logged inside the posted block under the splashError tag rather
                // than KSSDK.
                LogStringBuilder.appendAndLog(LogStringBuilder.of("开屏广告显示错误").append(code).append(" extra "), extra, "splashError");
                if (adapter.osetListener != null) {
                    adapter.osetListener.onError("K" + code, extra);
                }
                adapter.removeListener();
            }
        });
    }


    @Override
    public void onAdShowEnd() {
        // 已跳过的广告不再回调关闭
        String skipMark = AdTrackUtils.getSavedString(context, sortBean.getRequestId());
        // The mark is keyed by request id, so a skip on one request does not suppress the close of
        // another.
        if (!skipMark.equals("")) {
            return;
        }
        Logger.info("KSSDK", "showCacheSplash-onSplashScreenAdLoad-onAdShowEnd");
        // With no saved mark, the close is tracked and reported here. For example, a splash that
        // plays to its end takes this path, while a skipped one was already closed in onSkippedAd.
        adapter.closeTrackLogUpLoad(context, posId, "kuaishou", adapter.userId, sortBean, adapter.getSplashAdType());
        adapter.handler.post(new Runnable() {
            @Override
            public void run() {
                if (adapter.osetListener != null) {
                    adapter.osetListener.onClose();
                }
                adapter.removeListener();
            }
        });
    }

    @Override
    public void onDownloadTipsDialogShow() {
        // The download tip dialog events are only logged and change no state.
        Logger.info("KSSDK", "showCacheSplash-onSplashScreenAdLoad-onDownloadTipsDialogShow");
    }

    @Override
    public void onDownloadTipsDialogDismiss() {
        Logger.info("KSSDK", "showCacheSplash-onSplashScreenAdLoad-onDownloadTipsDialogDismiss");
    }

    @Override
    public void onDownloadTipsDialogCancel() {
        Logger.info("KSSDK", "showCacheSplash-onSplashScreenAdLoad-onDownloadTipsDialogCancel");
    }

    @Override
    public void onAdClicked() {
        Logger.info("KSSDK", "showCacheSplash-onSplashScreenAdLoad-onAdClicked");
        // Click tracking is uploaded before posting; the app callback runs later on the handler.
        adapter.clickTrackLogUpLoad(context, posId, "kuaishou", adapter.userId, sortBean, adapter.getSplashAdType());
        adapter.handler.post(new Runnable() {
            @Override
            public void run() {
                if (adapter.osetListener != null) {
                    adapter.osetListener.onClick();
                }
            }
        });
    }

    @Override
    public void onSkippedAd() {
        Logger.info("KSSDK", "showCacheSplash-onSplashScreenAdLoad-onSkippedAd");
        // A skip counts as a close: close tracking, onClose and removeListener all run here, and
        // the stored mark makes onAdShowEnd skip its own close.
        // 标记该请求已跳过
        AdTrackUtils.putSavedString(context, sortBean.getRequestId(), "111");
        // The mark is stored before this point, so an onAdShowEnd that arrives after the skip
        // finds it and returns early.
        adapter.closeTrackLogUpLoad(context, posId, "kuaishou", adapter.userId, sortBean, adapter.getSplashAdType());
        adapter.handler.post(new Runnable() {
            @Override
            public void run() {
                if (adapter.osetListener != null) {
                    adapter.osetListener.onClose();
                }
                adapter.removeListener();
            }
        });
    }
}
