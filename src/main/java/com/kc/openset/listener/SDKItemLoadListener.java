/*
 * onLoad names the SDK that loaded; onerror carries no detail of the failure.
 */
package com.kc.openset.listener;

public interface SDKItemLoadListener {
    void onLoad(String sdkName);

    void onerror();
}
