/*
 * Relays the content page's enter, leave, pause and resume events for the test fragment. Each one
 * logs the item's position and the event word under the ContentPage tag. It then passes the item
 * and that same word to the fragment's static updatePageStatus. All four use the fragment given at
 * construction.
 */
package com.od.contentpage;

import android.util.Log;

import com.kc.openset.TestContentAllianceFragment;
import com.kwad.sdk.api.KsContentPage;

public class ContentFragmentPageListener implements KsContentPage.PageListener {

    public final TestContentAllianceFragment fragment;

    public ContentFragmentPageListener(TestContentAllianceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageEnter(KsContentPage.ContentItem contentItem) {
        // Log.e is used for every page event, not only for failures, so these lines show up in
        // error-level logs.
        Log.e("ContentPage", "position: " + contentItem.position + "页面Enter");
        TestContentAllianceFragment.updatePageStatus(fragment, contentItem, "Enter");
    }

    @Override
    public void onPageLeave(KsContentPage.ContentItem contentItem) {
        Log.e("ContentPage", "position: " + contentItem.position + "页面Leave");
        TestContentAllianceFragment.updatePageStatus(fragment, contentItem, "Leave");
    }

    @Override
    public void onPagePause(KsContentPage.ContentItem contentItem) {
        Log.e("ContentPage", "position: " + contentItem.position + "页面Pause");
        TestContentAllianceFragment.updatePageStatus(fragment, contentItem, "Pause");
    }

    @Override
    public void onPageResume(KsContentPage.ContentItem contentItem) {
        Log.e("ContentPage", "position: " + contentItem.position + "页面Resume");
        TestContentAllianceFragment.updatePageStatus(fragment, contentItem, "Resume");
    }
}
