package com.kc.openset.ad;

import com.od.reward.AdDataType;

import java.util.Queue;

/**
 * One group of a position's sequence: the beans loaded together, and whether they bid.
 */
public class AdSortInfoBean {
    private final Queue<SortBean> sortBeanList;
    private final AdDataType dataType;

    /**
     * The queue is stored as passed, not copied, so whoever polls it changes this group.
     */
    public AdSortInfoBean(Queue<SortBean> sortBeanList, AdDataType dataType) {
        this.sortBeanList = sortBeanList;
        this.dataType = dataType;
    }

    public Queue<SortBean> getSortBeanList() {
        return sortBeanList;
    }

    public AdDataType getDataType() {
        return dataType;
    }

    @Override
    public String toString() {
        return "AdSortInfoBean{dataType=" + dataType + ", sortBeanList=" + sortBeanList + "}";
    }
}
