package com.kc.openset.news;

/**
 * 列表项点击回调
 */
public interface RecycleItemListener {
    /**
     * Carries only the position, not the item or its view.
     */
    void onItemClick(int position);
}
