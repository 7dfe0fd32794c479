/*
 * Hands out one lazily created splash loader; the volatile field with double-checked locking makes
 * concurrent first calls share it.
 */
package com.kc.openset;

import com.kc.openset.ad.BaseSplashLoad;

public class OSETSplash extends BaseSplashLoad {
    public static volatile OSETSplash instance;

    public static OSETSplash getInstance() {
        if (instance == null) {
            synchronized (OSETSplash.class) {
                if (instance == null) {
                    instance = new OSETSplash();
                }
            }
        }
        return instance;
    }
}
