/*
 * Holds one ad-request log record: ids for the app, device, user, ad spot and request,
 * request-round counters, price, timing and result fields. Values are filled one by one through
 * setters and read back through getters, with the int counters also offered as strings, and
 * toString prints every field on one line. The two enums list fixed labels for request status and
 * ad category.
 */
package com.od.model;

public class AdRecord {

    public enum AdRequestStatus {
        NOAD("noad"),
        TIMEOUT("timeout"),//超时
        NORMAL("normal"),//正常
        WEEDOUT("weedout");
        AdRequestStatus(String adRequestStatus){}
    }

    public enum AdCategory {
        BIDDING("bidding"),
        DATA("data"),
        FP("fp");
        AdCategory(String category) {
        }
    }


    /**
     * 上传的url地址
     */
    public String url;
    /**
     * ip
     */
    public String ip;
    /**
     * appid
     */
    public String appId;

    /**
     * 设备Id
     */
    public String deviceId;

    /**
     * 设备Id类型
     */
    public String deviceIdType;

    /**
     * 日志时间
     */
    public String logTime;
    /**
     * 用户id
     */
    public String userId;

    /**
     * 广告位id
     */
    public String adSpotId;
    /**
     * 广告类型
     */
    public int adType;


    public String plat;

    /**
     * 请求id
     */
    public String requestId;

    /**
     * 加密的请求id
     */
    public String encryptReqId;

    /**
     * 父广告key
     */
    public String parentAdKey;

    /**
     * 错误码
     */
    public String errorCode;
    /**
     * 广告缓存个数
     */
    public int requestAdCacheNumber;

    /**
     * 当前请求轮数
     */
    public int requestGroupNumber;

    /**
     * 请求类型
     */
    public int requestGroupType;


    /**
     * 请求是否超时
     */
    public int requestTimeOut;

    /**
     * 流量子 id
     */
    public String requestSonId;

    /**
     * 流量子 id 加密
     */
    public String encryptReqSonId;


    /**
     * 广告价格
     */
    public int price;


    public int dealTime;
    /**
     * 广告结果类型
     */
    public String result_type;
    /**
     * 广告类别
     */
    public String category;

    /**
     * 结果
     */
    public String result;


    /**
     * All fields start at null or 0, so an unset int counter reads as 0 and its string getter
     * gives "0".
     */
    public AdRecord() {

    }

    public String getAdSpotId() {
        return adSpotId;
    }

    public void setAdSpotId(String adSpotId) {
        this.adSpotId = adSpotId;
    }

    /**
     * adType is kept as an int; getAdTypeString turns it into decimal text, so 3 becomes "3".
     */
    public void setAdType(int adType) {
        this.adType = adType;
    }

    public int getAdType() {
        return adType;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setDealTime(int dealTime) {
        this.dealTime = dealTime;
    }

    /**
     * String.valueOf on an int never returns null, unlike the String getters, which return null
     * for a field that was never set.
     */
    public String getAdTypeString() {
        return  String.valueOf(adType);
    }

    public void setCategory(String category) {
        this.category = category;
    }


    /**
     * price is an int, so only whole numbers can be stored here.
     */
    public void setPrice(int price) {
        this.price = price;
    }

    public String getAppId() {
        return appId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setRequestAdCacheNumber(int requestAdCacheNumber) {
        this.requestAdCacheNumber = requestAdCacheNumber;
    }

    /**
     * category is stored as free text; nothing in this class ties it to the AdCategory constants.
     */
    public String getCategory() {
        return category;
    }

    public void setDeviceIdType(String deviceIdType) {
        this.deviceIdType = deviceIdType;
    }

    /**
     * requestGroupNumber and requestGroupType are separate ints, each read back as text through
     * its own ...String getter.
     */
    public void setRequestGroupNumber(int requestGroupNumber) {
        this.requestGroupNumber = requestGroupNumber;
    }

    public int getDealTime() {
        return dealTime;
    }

    public void setEncryptReqId(String encryptReqId) {
        this.encryptReqId = encryptReqId;
    }

    public void setRequestGroupType( int requestGroupType) {
        this.requestGroupType = requestGroupType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Plain and encrypted ids are stored side by side exactly as given; this class does no
     * encryption itself.
     */
    public void setEncryptReqSonId(String encryptReqSonId) {
        this.encryptReqSonId = encryptReqSonId;
    }

    /**
     * requestTimeOut is stored as whatever int the caller passes, and getRequestTimeOutString
     * returns it as text.
     */
    public void setRequestTimeOut( int requestTimeOut) {
        this.requestTimeOut = requestTimeOut;
    }

    public String getDeviceIdType() {
        return deviceIdType;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getEncryptReqId() {
        return encryptReqId;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getEncryptReqSonId() {
        return encryptReqSonId;
    }

    public void setLogTime(String logTime) {
        this.logTime = logTime;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setParentAdKey(String parentAdKey) {
        this.parentAdKey = parentAdKey;
    }

    public String getIp() {
        return ip;
    }

    public void setPlat(String plat) {
        this.plat = plat;
    }

    public String getLogTime() {
        return logTime;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getParentAdKey() {
        return parentAdKey;
    }

    public void setRequestSonId(String requestSonId) {
        this.requestSonId = requestSonId;
    }

    public String getPlat() {
        return plat;
    }

    /**
     * The setter is named in camel case but writes the result_type field, which getResultType
     * reads back.
     */
    public void setResultType(String resultType) {
        this.result_type = resultType;
    }

    public int getPrice() {
        return price;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Each counter getter ending in String formats its int field as decimal text, so a
     * requestAdCacheNumber of 5 gives "5".
     */
    public String getRequestAdCacheNumberString() {
        return String.valueOf(requestAdCacheNumber);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRequestGroupNumberString() {
        return String.valueOf(requestGroupNumber);
    }

    public String getRequestGroupTypeString() {
        return String.valueOf(requestGroupType);
    }

    /**
     * setResult writes result, a field separate from result_type; toString prints both.
     */
    public void setResult(String result) {
        this.result = result;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getRequestSonId() {
        return requestSonId;
    }

    public String getRequestTimeOutString() {
        return String.valueOf(requestTimeOut);
    }

    public String getResultType() {
        return result_type;
    }

    public String getUrl() {
        return url;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and ints printed bare, so an unset string
        // shows as 'null' and an unset counter as 0; fields print in declaration order except that
        // result comes before category.
        return "OSETLogUploadBean{" +
                "url=" + '\'' + url + '\'' +
                ", ip=" + '\'' + ip + '\'' +
                ", appId=" + '\'' + appId + '\'' +
                ", deviceId=" + '\'' + deviceId + '\'' +
                ", deviceIdType=" + '\'' + deviceIdType + '\'' +
                ", logTime=" + '\'' + logTime + '\'' +
                ", userId=" + '\'' + userId + '\'' +
                ", adSpotId=" + '\'' + adSpotId + '\'' +
                ", adType=" + adType +
                ", plat=" + '\'' + plat + '\'' +
                ", requestId=" + '\'' + requestId + '\'' +
                ", encryptReqId=" + '\'' + encryptReqId + '\'' +
                ", parentAdKey=" + '\'' + parentAdKey + '\'' +
                ", errorCode=" + '\'' + errorCode + '\'' +
                ", requestAdCacheNumber=" + requestAdCacheNumber +
                ", requestGroupNumber=" + requestGroupNumber +
                ", requestGroupType=" + requestGroupType +
                ", requestTimeOut=" + requestTimeOut +
                ", requestSonId=" + '\'' + requestSonId + '\'' +
                ", encryptReqSonId=" + '\'' + encryptReqSonId + '\'' +
                ", price=" + price +
                ", dealTime=" + dealTime +
                ", result_type=" + '\'' + result_type + '\'' +
                ", result=" + '\'' + result + '\'' +
                ", category=" + '\'' + category + '\'' +
                '}';
    }
}
