// Stand-in for the GroMore ad SDK (not served by a registry): plain ad views, no network I/O.
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class GMNativeAd {
    private final TextView view;

    public GMNativeAd(Context context, String codeId) {
        view = new TextView(context);
        view.setText("GroMore " + codeId);
    }

    public View getExpressView() {
        return view;
    }
}
