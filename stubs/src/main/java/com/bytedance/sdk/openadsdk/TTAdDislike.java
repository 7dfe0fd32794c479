// Stand-in for the Pangle ad SDK (not served by a registry): plain ad views and dialogs, no network I/O.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
