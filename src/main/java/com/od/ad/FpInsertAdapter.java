/*
 * Bridges an fp insert ad's load and display events to the ad cache and to the app. Each event
 * first logs and uploads a tracking record through the owning FpSdk: request success, request
 * error, impression, click or close. The rest of the work is posted to the owner's main-thread
 * handler. A successful load wraps insertView in a CacheData for loadListener. A failed load
 * reports the request id and key. Both are dropped once owner.timedOut is set. Display events go
 * to owner.listener, which is shared with FpSdk and is cleared by removeListener after a close or
 * a failed load.
 */
package com.od.ad;

import android.content.Context;

import com.kc.openset.ad.AdLoadCacheListener;
import com.kc.openset.ad.CacheData;
import com.kc.openset.ad.SortBean;
import com.kc.openset.sdk.dsp.dialog.ODInsertView;
import com.kc.openset.sdk.dsp.util.ODInsertListener;
import com.od.log.LogStringBuilder;
import com.od.log.Logger;

public class FpInsertAdapter implements ODInsertListener {

    public final FpSdk owner;
    public final Context context;
    public final String posId;
    public final SortBean sortBean;
    public final AdLoadCacheListener loadListener;
    public final ODInsertView insertView ;

    /**
     * The parameter order (owner, sortBean, context, posId, insertView, loadListener) differs from
     * the field order, so check call sites when changing it.
     */
    public FpInsertAdapter(FpSdk owner, SortBean sortBean, Context context, String posId , ODInsertView insertView , AdLoadCacheListener loadListener){
        this.owner= owner;
        this.sortBean=sortBean;
        this.context=context;
        this.posId=posId;
        this.insertView=insertView;
        this.loadListener=loadListener;
    }
    @Override
    public void onClick() {
        Logger.e("FPSDK", "loadInsert-onClick");
        owner.clickTrackLogUpLoad(context, posId, "fp", owner.userId, sortBean, owner.getInsertAdType());
        owner.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // owner.listener becomes null once removeListener has run, so the check sits
                // inside the posted task, at the moment of delivery.
                if (owner.listener != null) {
                    owner.listener.onClick();
                }
            }
        });
    }

    @Override
    public void onClose() {
        Logger.e("FPSDK", "loadInsert-onClose");
        owner.closeTrackLogUpLoad(context, posId, "fp", owner.userId, sortBean, owner.getInsertAdType());
        owner.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (owner.listener != null) {
                    owner.listener.onClose();
                }
                // removeListener runs after the app has been told of the close. From then on,
                // later click or show events from this owner reach no app listener.
                owner.removeListener();
            }
        });
    }

    @Override
    public void onLoaded() {
        LogStringBuilder.log(LogStringBuilder.of("loadInsert-onLoaded fp广告加载成功->"), sortBean, "FPSDK");
        owner.requestSuccessLogUpLoad(context, posId, "fp", owner.userId, sortBean, owner.getInsertAdType());
        // The success is uploaded even when the load has timed out. Only the hand-off to the cache
        // is skipped, so a late ad is counted but never cached.
        if (owner.timedOut) {
            LogStringBuilder.log(LogStringBuilder.of("FP插屏广告超时->"), sortBean, "FPSDK");
            return;
        }
        // The cached object is insertView itself. FpSdk.isUsable and showCacheAd accept it as an
        // ODInsertView and show it with showCacheInsert. The request id, key and price come from
        // sortBean.
        CacheData cacheData = new CacheData(owner, insertView, "opendsp", sortBean.getRequestId(), sortBean.getKey(), sortBean.getPrice(), false);
        owner.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loadListener.onSuccess(cacheData);
            }
        });
    }

    @Override
    public void onNo(int code, String message) {
        LogStringBuilder.log(LogStringBuilder.of("loadInsert-onNo 广告位id=").append(sortBean.getKey()).append("---code:S ")
                .append(code).append("---message:"), message, "FPSDK");
        // The numeric error code is uploaded as its decimal string. For example, code 20001 is
        // sent as "20001".
        owner.requestErrorLogUpLoad(context, posId, "fp", owner.userId, sortBean, owner.getInsertAdType(), String.valueOf(code));
        if (owner.timedOut) {
            LogStringBuilder.log(LogStringBuilder.of("fp广告加载超时->"), sortBean, "FPSDK");
            return;
        }
        owner.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loadListener.onFail(sortBean.getRequestId(), sortBean.getKey());
                // After reporting the failure, the listeners on the shared owner are cleared, so
                // this owner delivers no further app callbacks until a new listener is set.
                owner.removeListener();
            }
        });
    }

    @Override
    public void onShow() {
        Logger.e("FPSDK", "loadInsert-onShow");
        owner.impTrackLogUpLoad(context, posId, "fp", owner.userId, sortBean, owner.getInsertAdType());
        owner.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (owner.listener != null) {
                    owner.listener.onShow();
                }
            }
        });
    }


}
