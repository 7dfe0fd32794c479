/*
 * Runnable that builds a short-video entry view from a KsEntryElement and hands it to the loader's
 * OSETVideoContentListener through loadSuccess. The click handler attached to that view opens
 * TestContentAllianceActivity with the loader's posId and promoteId, then calls toVideoPage on the
 * listener.
 */
package com.od.ad;

import android.content.Intent;
import android.view.View;

import com.kc.openset.OSETVideoContentListener;
import com.kc.openset.TestContentAllianceActivity;
import com.kwad.sdk.api.KsEntryElement;
import com.od.log.Logger;

/**
 * 视频入口加载任务类
 * 负责加载和展示短视频入口视图
 */
public class EntryLoadTask implements Runnable {
    /**
     * 短视频入口元素
     */
    public final KsEntryElement entryElement;
    
    /**
     * 快手广告加载器
     */
    public final KsAdLoader loader;

    /**
     * 构造函数
     * @param loader 快手广告加载器
     * @param entryElement 短视频入口元素
     */
    public EntryLoadTask(KsAdLoader loader, KsEntryElement entryElement) {
        this.loader = loader;
        this.entryElement = entryElement;
    }

    /**
     * 执行加载任务
     * 获取并展示短视频入口视图
     */
    @Override
    public void run() {
        // 打印日志
        Logger.info("KSSDK", "showVideoContentForView-onEntryLoad");
        // 获取短视频入口视图
        View entryView = entryElement.getEntryView(loader.activity, new KsEntryElement.OnFeedClickListener() {
            @Override
            public void handleFeedClick(int i, int i1, View view) {
                // 创建跳转到视频详情页的Intent
                Intent intent = new Intent(loader.activity, TestContentAllianceActivity.class);
                intent.putExtra("posId", Long.valueOf(loader.posId));
                intent.putExtra("promoteId", loader.promoteId);
                loader.activity.startActivity(intent);
                // The listener is read again at click time, so it may be a different one, or null,
                // compared with the one that received loadSuccess.
                OSETVideoContentListener listener = loader.listener;
                if (listener != null) {
                    listener.toVideoPage();
                }
                // 打印日志
                Logger.info("KSSDK", "showVideoContentForView-onEntryLoad-handleFeedClick 短视频view被点击，跳转到视频详情页");
            }
        });
        // 通知加载成功
        OSETVideoContentListener listener = loader.listener;
        // With no listener set, the built entry view is not passed anywhere and the load goes
        // unreported.
        if (listener != null) {
            listener.loadSuccess(entryView);
        }
    }
}
