/*
 * Holds the same content page inside a fragment. onCreateView loads the page for posId and nests
 * the SDK's fragment through the child fragment manager. The two static helpers let the page and
 * video listeners write status text into the views that onCreateView found.
 */
package com.kc.openset;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsContentPage;
import com.kwad.sdk.api.KsScene;
import com.od.contentpage.ContentFragmentPageListener;
import com.od.contentpage.ContentFragmentVideoListener;

/**
 * 快手短视频内容页（Fragment）：hosts the content page of posId and shows its page and video
 * status.
 */
public class TestContentAllianceFragment extends Fragment {
    /**
     * Must be set before the view is created, because onCreateView reads it; if it is never set, 0
     * is used.
     */
    public long posId;
    public TextView pageStatusView;
    public TextView videoStatusView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.oset_fragment_test_content_alliance, container, false);
        pageStatusView = view.findViewById(R.id.oset_tv_page_status);
        videoStatusView = view.findViewById(R.id.oset_tv_video_status);

        KsContentPage contentPage = KsAdSDK.getLoadManager().loadContentPage(new KsScene.Builder(posId).build());
        contentPage.setPageListener(new ContentFragmentPageListener(this));
        contentPage.setVideoListener(new ContentFragmentVideoListener(this));
        // Uses the child fragment manager, because the page fragment is nested inside this
        // fragment's own view.
        getChildFragmentManager().beginTransaction().add(R.id.oset_fl_content, contentPage.getFragment(), null).commit();
        return view;
    }

    /**
     * Usable only after onCreateView, which assigns the status views; before that the views are
     * null.
     */
    public static void updatePageStatus(TestContentAllianceFragment fragment, KsContentPage.ContentItem item, String status) {
        fragment.pageStatusView.setText("item " + item.position + " pageStatus: " + status);
    }

    public static void updateVideoStatus(TestContentAllianceFragment fragment, String status) {
        fragment.videoStatusView.setText("item videoStatus: " + status);
    }
}
