/*
 * Relays playback events from a Kuaishou content page to an OSETVideoContentFragmentListener,
 * passing each item's position and a flag that is true when its materialType equals 2. Start,
 * pause, resume and completion are forwarded, play errors are not, and each forward is skipped
 * when the listener is null.
 */
package com.od.ad;

import com.kc.openset.listener.OSETVideoContentFragmentListener;
import com.kwad.sdk.api.KsContentPage;

/**
 * 视频流监听
 */
public class ContentVideoListener implements KsContentPage.VideoListener {
    public final OSETVideoContentFragmentListener listener;

    public ContentVideoListener(KsAdLoader adapter,OSETVideoContentFragmentListener listener) {
        this.listener = listener;
    }

    @Override
    public void onVideoPlayCompleted(KsContentPage.ContentItem contentItem) {
        if (listener != null) {
            // These calls run directly on the callback that delivered the event; nothing here is
            // posted to a handler.
            listener.endVideo(contentItem.position, contentItem.materialType == 2);
        }
    }

    @Override
    public void onVideoPlayError(KsContentPage.ContentItem contentItem, int i, int i1) {

    }

    @Override
    public void onVideoPlayPaused(KsContentPage.ContentItem contentItem) {
        if (listener != null) {
            listener.pauseVideo(contentItem.position, contentItem.materialType == 2);
        }
    }

    @Override
    public void onVideoPlayResume(KsContentPage.ContentItem contentItem) {
        if (listener != null) {
            listener.resumeVideo(contentItem.position, contentItem.materialType == 2);
        }
    }

    @Override
    public void onVideoPlayStart(KsContentPage.ContentItem contentItem) {
        if (listener != null) {
            listener.startVideo(contentItem.position, contentItem.materialType == 2);
        }
    }
}
