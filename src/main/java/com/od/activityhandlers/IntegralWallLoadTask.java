/*
 * Requests one information-stream ad as wide as the integral wall's container and puts it into
 * that container. loadSuccess clears the container and, for a non-null list, calls setWallVisible
 * with true and adds the list's first view. onRenderSuess adds a rendered view only while the
 * activity's wallVisible is false. Render failure, show, click, close, video and error events are
 * ignored.
 */
package com.od.activityhandlers;

import android.view.View;

import com.kc.openset.OSETInformation;
import com.kc.openset.OSETInformationListener;
import com.kc.openset.activity.OSETIntegralWallActivity;

import java.util.List;

public class IntegralWallLoadTask implements Runnable {

    public final OSETIntegralWallActivity activity;

    public IntegralWallLoadTask(OSETIntegralWallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 显示信息流
        int width = activity.informationContainer.getWidth();
        OSETInformation.getInstance().show(activity.activity, width, 0, activity.informationId, 1, new OSETInformationListener() {
            @Override
            public void loadSuccess(List<View> list) {
                // 移除容器中原有的view
                activity.informationContainer.removeAllViews();
                if (list != null) {
                    OSETIntegralWallActivity.setWallVisible(activity, true);
                    // Only the first view of the list is added, however many views the list holds.
                    activity.informationContainer.addView(list.get(0));
                }
            }

            @Override
            public void onRenderSuess(View view) {
                // The view is added only while wallVisible is false; in loadSuccess,
                // setWallVisible is called with true just before its view is added.
                if (!activity.wallVisible) {
                    activity.informationContainer.addView(view);
                }
            }

            @Override
            public void onRenderFail(View view) {
            }

            @Override
            public void onShow(View view) {
            }

            @Override
            public void onClick(View view) {
            }

            @Override
            public void onClose(View view) {
            }

            @Override
            public void onVideoPlayError(View view, String errorCode, String errorMsg) {
            }

            @Override
            public void onError(String code, String message) {
            }
        });
    }
}
