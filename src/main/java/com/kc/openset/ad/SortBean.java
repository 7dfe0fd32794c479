/*
 * Mutable data holder whose fields are public and also have plain getter and setter pairs. No
 * method validates or derives a value, so any field can be written directly without going through
 * a setter. Only advertisingAgency, key and token are null-safe on read and return an empty
 * string; the other String getters can return null. toString reports seven fields and leaves out
 * the rest, including the container.
 */
package com.kc.openset.ad;

import android.view.ViewGroup;

public class SortBean {

    public double scale;
    public int count;
    public int width;
    public int height;
    public String adSpotId;
    public String token;
    public int sort;
    public String advertisingAgency;
    public String requestId;
    public String parentRequestId;
    public boolean bidding;
    public int price;
    public String key;
    public String userId;
    public String category;


    /**
     * Holds a reference to a live view; its getter has no null substitute and toString leaves it
     * out.
     */
    public ViewGroup container;

    /**
     * A null agency reads back as an empty string, so callers can compare or concatenate without a
     * null check, while the field itself still holds null.
     */
    public String getAdvertisingAgency() {
        return advertisingAgency == null ? "" : advertisingAgency;
    }

    public void setAdvertisingAgency(String advertisingAgency) {
        this.advertisingAgency = advertisingAgency;
    }

    public String getKey() {
        return key == null ? "" : key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getToken() {
        return token == null ? "" : token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * Returns the raw int with no default or scaling, so an unset price reads as 0, the same as an
     * explicit zero.
     */
    public int getPrice() {
        return price;
    }


    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public boolean isBidding() {
        return bidding;
    }

    public void setBidding(boolean bidding) {
        this.bidding = bidding;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public double getScale() {
        return scale;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public int getCount() {
        return count;
    }

    public String getParentRequestId() {
        return parentRequestId;
    }

    public void setParentRequestId(String parentRequestId) {
        this.parentRequestId = parentRequestId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getAdSpotId() {
        return adSpotId;
    }

    public void setAdSpotId(String adSpotId) {
        this.adSpotId = adSpotId;
    }

    /**
     * Fields print with their raw values, so a null advertisingAgency, key or token shows as null
     * here even though their getters return an empty string.
     */
    @Override
    public String toString() {
        return "SortBean{" +
                "advertisingAgency='" + advertisingAgency + '\'' +
                ", key='" + key + '\'' +
                ", token='" + token + '\'' +
                ", sort=" + sort +
                ", price=" + price +
                ", requestId='" + requestId + '\'' +
                ", isBidding=" + bidding +
                '}';
    }
}
