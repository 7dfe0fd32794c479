/*
 * Relays the five video playback events for the test fragment. Each one logs the item's position
 * and the event name under the ContentPage tag, then passes only the event name to the fragment's
 * static updateVideoStatus. No item and no error details reach the fragment.
 */
package com.od.contentpage;

import android.util.Log;

import com.kc.openset.TestContentAllianceFragment;
import com.kwad.sdk.api.KsContentPage;

public class ContentFragmentVideoListener implements KsContentPage.VideoListener {

    public final TestContentAllianceFragment fragment;

    public ContentFragmentVideoListener(TestContentAllianceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onVideoPlayStart(KsContentPage.ContentItem contentItem) {
        Log.e("ContentPage", "position: " + contentItem.position + "视频PlayStart");
        TestContentAllianceFragment.updateVideoStatus(fragment, "PlayStart");
    }

    @Override
    public void onVideoPlayPaused(KsContentPage.ContentItem contentItem) {
        Log.e("ContentPage", "position: " + contentItem.position + "视频PlayPaused");
        TestContentAllianceFragment.updateVideoStatus(fragment, "PlayPaused");
    }

    @Override
    public void onVideoPlayError(KsContentPage.ContentItem contentItem, int what, int extra) {
        Log.e("ContentPage", "position: " + contentItem.position + "视频PlayError");
        // The what and extra codes are neither logged nor forwarded; the fragment sees only the
        // label PlayError.
        TestContentAllianceFragment.updateVideoStatus(fragment, "PlayError");
    }

    @Override
    public void onVideoPlayResume(KsContentPage.ContentItem contentItem) {
        Log.e("ContentPage", "position: " + contentItem.position + "视频PlayResume");
        TestContentAllianceFragment.updateVideoStatus(fragment, "PlayResume");
    }

    @Override
    public void onVideoPlayCompleted(KsContentPage.ContentItem contentItem) {
        Log.e("ContentPage", "position: " + contentItem.position + "视频PlayCompleted");
        TestContentAllianceFragment.updateVideoStatus(fragment, "PlayCompleted");
    }
}
