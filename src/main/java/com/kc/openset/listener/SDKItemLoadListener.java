package com.kc.openset.listener;

public interface SDKItemLoadListener {
    void onLoad(String result);

    void onerror();
}
