/*
 * Carries a position's sequence reply as plain fields set one by one, with no logic of its own.
 * dataType, requestTimeout, adCacheNumber and the queue of groups can be read back; the raw lists
 * data, bidding and groupData and the other numbers are only stored.
 */
package com.kc.openset.ad;

import com.od.reward.AdDataType;

import java.util.List;
import java.util.Queue;

/**
 * A position's sequence reply, with its groups in the order they are tried.
 */
public class AdInfoBean {
    private List<SortBean> data;
    private List<SortBean> bidding;
    private List<SortBean> groupData;
    private AdDataType dataType;
    private int fullPadding;
    private int requestTimeout;
    private int groupType;
    private int groupNumber;
    private int adCacheNumber;
    private String requestId;
    /**
     * Each AdSortInfoBean is one group, holding its own queue of beans and its own data type.
     */
    private Queue<AdSortInfoBean> adSortInfoBeans;

    public void setData(List<SortBean> data) {
        this.data = data;
    }

    public void setBidding(List<SortBean> bidding) {
        this.bidding = bidding;
    }

    public void setGroupData(List<SortBean> groupData) {
        this.groupData = groupData;
    }

    public AdDataType getDataType() {
        return dataType;
    }

    public void setDataType(AdDataType dataType) {
        this.dataType = dataType;
    }

    public void setFullPadding(int fullPadding) {
        this.fullPadding = fullPadding;
    }

    public int getRequestTimeout() {
        return requestTimeout;
    }

    public void setRequestTimeout(int requestTimeout) {
        this.requestTimeout = requestTimeout;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public void setGroupNumber(int groupNumber) {
        this.groupNumber = groupNumber;
    }

    public int getAdCacheNumber() {
        return adCacheNumber;
    }

    public void setAdCacheNumber(int adCacheNumber) {
        this.adCacheNumber = adCacheNumber;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public Queue<AdSortInfoBean> getAdSortInfoBeans() {
        // Returns the stored queue itself, so removing a group through it changes what every
        // holder of this bean sees.
        return adSortInfoBeans;
    }

    public void setAdSortInfoBeans(Queue<AdSortInfoBean> adSortInfoBeans) {
        this.adSortInfoBeans = adSortInfoBeans;
    }
}
