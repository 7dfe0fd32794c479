package com.kc.openset;

/**
 * 十二星座页面回调: the reward video that unlocks a fortune was watched; key is what verify takes.
 */
public interface OSETConstellatoryListener extends OSETBaseListener {
    /**
     * The key comes from the reward video's onReward, before the locked fortune is shown.
     */
    void onReward(String key);
}
