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
     * 外部类实例引用
     */
    public final KsAdLoader outer;

    /**
     * 构造函数
     * @param outer 外部类实例
     * @param entryElement 短视频入口元素
     */
    public EntryLoadTask(KsAdLoader outer, KsEntryElement entryElement) {
        this.outer = outer;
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
        View entryView = entryElement.getEntryView(outer.activity, new KsEntryElement.OnFeedClickListener() {
            @Override
            public void handleFeedClick(int i, int i1, View view) {
                // 创建跳转到视频详情页的Intent
                Intent intent = new Intent(outer.activity, TestContentAllianceActivity.class);
                // posId is parsed with Long.valueOf, so a non-numeric value throws
                // NumberFormatException inside the click handler. The extra is stored as a Long,
                // not a String.
                intent.putExtra("posId", Long.valueOf(outer.posId));
                intent.putExtra("promoteId", outer.promoteId);
                outer.activity.startActivity(intent);
                // The listener is read at click time and may be null. The activity starts either
                // way.
                OSETVideoContentListener listener = outer.listener;
                if (listener != null) {
                    listener.toVideoPage();
                }
                // 打印日志
                Logger.info("KSSDK", "showVideoContentForView-onEntryLoad-handleFeedClick 短视频view被点击，跳转到视频详情页");
            }
        });
        // 通知加载成功
        OSETVideoContentListener listener = outer.listener;
        // Success is reported after the click handler is attached, using whatever view
        // getEntryView returned.
        if (listener != null) {
            listener.loadSuccess(entryView);
        }
    }
}
