// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): the short-video content page, a Fragment holding a plain view.
package com.kwad.sdk.api;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * The page shows one content video (position 0, materialType 1). Its view shown: onPageEnter and
 * onVideoPlayStart; a tap: onVideoPlayCompleted; its view destroyed: onPageLeave.
 */
public class KsContentPage {
    private final long posId;
    private final ContentItem item = new ContentItem();
    private PageListener pageListener;
    private VideoListener videoListener;
    private Fragment fragment;

    KsContentPage(long posId) {
        this.posId = posId;
        item.materialType = 1;
    }

    /** Accepted; the stand-in page has no subscribe control. */
    public void setAddSubEnable(boolean enable) {
    }

    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public Fragment getFragment() {
        if (fragment == null) {
            fragment = new PageFragment(this);
        }
        return fragment;
    }

    public static class PageFragment extends Fragment {
        private final KsContentPage page;

        public PageFragment(KsContentPage page) {
            this.page = page;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return KsStandIn.adView(inflater.getContext(), "kuaishou content " + page.posId, new Runnable() {
                @Override
                public void run() {
                    if (page.pageListener != null) {
                        page.pageListener.onPageEnter(page.item);
                    }
                    if (page.videoListener != null) {
                        page.videoListener.onVideoPlayStart(page.item);
                    }
                }
            }, new Runnable() {
                @Override
                public void run() {
                    if (page.videoListener != null) {
                        page.videoListener.onVideoPlayCompleted(page.item);
                    }
                }
            }, null);
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            if (page.pageListener != null) {
                page.pageListener.onPageLeave(page.item);
            }
        }
    }

    public static class ContentItem {
        public int position;
        public int materialType;
    }

    public interface PageListener {
        void onPageEnter(ContentItem item);

        void onPageResume(ContentItem item);

        void onPagePause(ContentItem item);

        void onPageLeave(ContentItem item);
    }

    public interface VideoListener {
        void onVideoPlayStart(ContentItem item);

        void onVideoPlayPaused(ContentItem item);

        void onVideoPlayResume(ContentItem item);

        void onVideoPlayCompleted(ContentItem item);

        void onVideoPlayError(ContentItem item, int what, int extra);
    }
}
