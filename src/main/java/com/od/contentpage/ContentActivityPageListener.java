/*
 * Forwards the content page's enter, leave, pause and resume events to the test activity. Each
 * event passes the item and a fixed label to the activity's static updatePageStatus, then logs the
 * item at info level. Every call uses the activity given at construction, and the label is the
 * only thing that differs between the four methods.
 */
package com.od.contentpage;

import com.kc.openset.TestContentAllianceActivity;
import com.kwad.sdk.api.KsContentPage;
import com.od.log.Logger;

/**
 * 页面状态的监听
 */
public class ContentActivityPageListener implements KsContentPage.PageListener {
    public final TestContentAllianceActivity activity;

    public ContentActivityPageListener(TestContentAllianceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageEnter(KsContentPage.ContentItem item) {
        // The label is updated before the log line is written.
        TestContentAllianceActivity.updatePageStatus(activity, item, "Enter");
        Logger.info("TestContentAllianceActivity", "initListener-onPageEnter item=" + item);
    }

    @Override
    public void onPageLeave(KsContentPage.ContentItem item) {
        TestContentAllianceActivity.updatePageStatus(activity, item, "Leave");
        Logger.info("TestContentAllianceActivity", "initListener-onPageLeave item=" + item);
    }

    @Override
    public void onPagePause(KsContentPage.ContentItem item) {
        TestContentAllianceActivity.updatePageStatus(activity, item, "Pause");
        Logger.info("TestContentAllianceActivity", "initListener-onPagePause item=" + item);
    }

    @Override
    public void onPageResume(KsContentPage.ContentItem item) {
        TestContentAllianceActivity.updatePageStatus(activity, item, "Resume");
        Logger.info("TestContentAllianceActivity", "initListener-onPageResume item=" + item);
    }
}
