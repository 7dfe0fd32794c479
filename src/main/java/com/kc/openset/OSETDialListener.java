package com.kc.openset;

/**
 * The dial page's events: a spin's prize, the page closed, and (onError) a paid spin's reward video
 * that failed.
 */
public interface OSETDialListener extends OSETBaseListener {

    /**
     * Called once for each spin; isTopPrize flags the highest prize.
     */
    void onResult(String prize, boolean isTopPrize);

    void onClose();
}
