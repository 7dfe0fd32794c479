/*
 * Adds loadSuccess to the events of OSETBaseListener.
 */
package com.kc.openset.listener;

import com.kc.openset.OSETBaseListener;

/**
 * 悬浮广告回调
 */
public interface OSETSuspendListener extends OSETBaseListener {
    void loadSuccess();
}
