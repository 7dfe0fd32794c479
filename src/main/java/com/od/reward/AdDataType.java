/*
 * Kinds of ad result data; AdRequestCallback sets only NORMAL or BIDDING.
 */
package com.od.reward;

public enum AdDataType {

    /**
     * 普通类型
     */
    NORMAL,
    /**
     * 竞价类型
     */
    BIDDING,
    /**
     * 竞价与普通类型
     */
    BIDDING_WITH_NORMAL,
    /**
     * FP类型
     */
    FP;
}
