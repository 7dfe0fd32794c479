package com.kc.openset.sdk.dsp.util;

import android.view.View;

import java.util.List;

/**
 * Callbacks of the platform's own feed ads, one view per ad.
 */
public interface ODInformationListener {
    /**
     * Each loaded ad arrives as its own view, and the later calls name the view they concern.
     */
    void loadSuccess(List<View> views);

    void onShow(View view);

    void onClick(View view);

    void onClose(View view);

    void onError(String code, String message);
}
