/*
 * Keeps a price-sorted cache of loaded ads for one ad position and serves them for display.
 * startLoad sends a signed POST for a queue of ad groups, then loads one group at a time, starting
 * one request per SortBean through the factory, while a LoadTimeoutTimer bounds the wait.
 * adLoadListener counts each result against the group size; bidding groups collect priced bids and
 * trim cheaper entries from the groups still queued, and normal groups stash their ads. When a
 * load ends, loadSuccess merges both lists into mCacheSortList, drops unusable ads, sorts by price
 * and trims to capacity. showAd pops the top ad, sends bidding win or loss notices and refills the
 * cache; isLoad blocks overlapping loads and afterLoadingShow holds a show that is waiting for a
 * load.
 */
package com.kc.openset.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.kc.openset.OSETBaseListener;
import com.kc.openset.OnVerifyResultListener;
import com.kc.openset.sdk.BaseSdk;
import com.od.contentpage.AdConstants;
import com.od.crypto.AdTrackUtils;
import com.od.log.Logger;
import com.od.model.AdRecord;
import com.od.reward.AdDataType;
import com.od.reward.AdRequestCallback;
import com.od.ad.GroMoreAdLoader;
import com.od.ad.TencentSdk;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Subclasses supply the ad type, the factory, per-network ecpm reading and the bidding win and
 * loss notices that this class dispatches by network name.
 */
public abstract class BaseAdCache {

    /**
     * Created lazily by loadAd through createAdFactory; the setters forward new values to it only
     * once it exists.
     */
    public BaseAdFactory baseAdFactory;
    //使用弱引用标记LoadActivity
    public WeakReference<Activity> mLoadActivity;
    //使用弱引用持有Activity,防止内存泄漏
    public WeakReference<Activity> mShowActivity;
    //使用软引用持有OSETBaseListener，防止内存泄漏
    public SoftReference<OSETBaseListener> osetBaseListener;
    //是否进行激励验证
    public boolean mIsVerify = false;
    //是否支持服务端奖励回调
    public boolean mIsServiceReward = false;

    /**
     * Application context taken from the load activity in setContext, or set directly by
     * setInitContext; used for the device id and event reports.
     */
    public Context mContext;
    public String mUserId = "", mPosId = "";

    /**
     * 设置context,activity使用
     *
     * @param activity 上下文
     */
    public BaseAdCache setContext(Activity activity) {
        if (isCache()) {
            if (mLoadActivity == null || mLoadActivity.get() == null) {
                this.mLoadActivity = new WeakReference<>(activity);
            }
        } else {
            this.mLoadActivity = new WeakReference<>(activity);
        }
        // The context comes from whichever activity is held, which in cache mode may be an earlier
        // one rather than the argument.
        mContext = mLoadActivity.get().getApplicationContext();
        return this;
    }

    /**
     * 设置广告位id
     *
     * @param posId 广告位id
     */
    public BaseAdCache setPosId(String posId) {
        // Null or empty ids are ignored, so the previous position id stays in effect.
        if (TextUtils.isEmpty(posId)) {
            return this;
        }
        this.mPosId = posId;
        if (baseAdFactory != null) {
            baseAdFactory.updatePosId(posId);
        }
        return this;
    }

    /**
     * 设置广告下游回调
     */
    public BaseAdCache setOSETAdListener(OSETBaseListener listener) {
        // The listener is also pushed to every ad already in the cache, so ads loaded earlier
        // report to the new listener.
        this.osetBaseListener = new SoftReference<>(listener);
        for (CacheData info : mCacheSortList) {
            info.getSdk().setOnSetVideoListener(listener);
        }
        if (baseAdFactory != null) {
            baseAdFactory.updateOSetVideoListener(listener);
        }
        return this;
    }

    /**
     * 设置userId
     */
    public BaseAdCache setUserId(String userId) {
        this.mUserId = userId;
        // Ads already in the cache receive the new user id as well.
        for (CacheData info : mCacheSortList) {
            info.getSdk().setUserId(userId);
        }
        if (baseAdFactory != null) {
            baseAdFactory.updateUserId(userId);
        }
        return this;
    }

    /**
     * 配置是否需要服务端验证
     *
     * @param isVerify true：需要奖励验证，false：不需要奖励验证
     */
    public BaseAdCache setVerify(boolean isVerify) {
        this.mIsVerify = isVerify;
        if (baseAdFactory != null) {
            baseAdFactory.updateVerify(isVerify);
        }
        // Also written to a static field on BaseSdk, so the flag is shared process-wide and the
        // last call from any instance wins.
        BaseSdk.isVerify = isVerify;
        return this;
    }

    /**
     * 配置是否需要服务端回调
     *
     * @param isServiceReward true：需要服务端回调，false：不需要服务端回调
     */
    public BaseAdCache setServiceReward(boolean isServiceReward) {
        this.mIsServiceReward = isServiceReward;
        if (baseAdFactory != null) {
            baseAdFactory.updateServiceReward(isServiceReward);
        }
        // Static like the verify flag, so it is shared by every instance.
        BaseSdk.isServiceReward = isServiceReward;
        return this;
    }

    /**
     * 获取广告广告类型
     */
    public abstract int getAdType();

    public BaseAdCache setInitContext(Context context) {
        this.mContext = context;
        return this;
    }

    public static final String POST_PARAM_APP_KEY = "appKey";
    public static final String POST_PARAM_ADVERT_ID = "advertId";
    public static final String TAG = "ssAd-BaseAdCache";

    /**
     * Load timeout in milliseconds, used when the server sends none or a value of zero or less.
     */
    public final static int DEFAULT_TIME_OUT = 6000;
    /**
     * Cache capacity until the server response replaces it.
     */
    public final static int DEFAULT_CACHE_NUMBER = 5;
    /**
     * Sentinel meaning no bid price has been recorded; toBiddingWithNormal treats a best price
     * still equal to it as having no usable bid.
     */
    public final static int DEFAULT_RECORD_LOW_PRICE = -2;
    /**
     * 用于缓存广告集合
     */
    public final List<CacheData> mCacheSortList;
    /**
     * Groups from the server; the polled head is loaded and the rest wait as fallbacks or for the
     * next step after bidding.
     */
    public Queue<AdSortInfoBean> adSortInfoBeans;
    public AdDataType dataType;
    public int mCacheSortNumber = DEFAULT_CACHE_NUMBER;
    public int timeOut = DEFAULT_TIME_OUT;
    /**
     * Beans of the group in flight; each is removed when its result arrives, so whatever is left
     * when the timer finishes is reported as timed out.
     */
    public ArrayList<SortBean> currentLoadGroup = new ArrayList<>();

    public abstract BaseAdFactory createAdFactory();

    public BaseAdCache() {
        this.mCacheSortList = new ArrayList<>();
        mBiddingList = new ArrayList<>();
        mDataList = new ArrayList<>();
        Logger.d(TAG, "BaseRewardCache初始化===========================================================");
    }

    /**
     * The body carries the app key, position id and device id; the response reaches callBack
     * through AdRequestCallback on OkHttp's background thread.
     */
    private void load() {
        Map<String, String> params = new HashMap<>();
        params.put(POST_PARAM_APP_KEY, AdConstants.appKey);
        params.put(POST_PARAM_ADVERT_ID, mPosId);
        OSETHttpUtils httpUtils = OSETHttpUtils.instance;
        int adType = getAdType();

        OSETHttpUtils.ICallBack callBack = new OSETHttpUtils.ICallBack() {
            @Override
            public void onSuccess(AdInfoBean bean) {
                adSortInfoBeans = bean.getAdSortInfoBeans();
                dataType = bean.getDataType();
                // A timeout of 0 from the server becomes 6000.
                timeOut = bean.getRequestTimeout() > 0 ? bean.getRequestTimeout() : DEFAULT_TIME_OUT;//默认超时时间
                mCacheSortNumber = bean.getAdCacheNumber();
                // The tick interval equals the duration, so only onFinish matters; a new timer is
                // made for each config response.
                timeoutCountDownTimer = new LoadTimeoutTimer(timeOut, timeOut);
                Logger.e(TAG, "load->超时时间timeOut=" + timeOut);
                // Removes the first group; the others stay queued for loadFail and
                // toBiddingWithNormal.
                AdSortInfoBean adSortInfoBean = adSortInfoBeans.poll();
                Logger.e(TAG, dataType == AdDataType.BIDDING ? "加载竞价广告" : "加载串优/普通广告");
                loadAd(adSortInfoBean);
            }

            @Override
            public void onLoadFail(String errorCode, String errorMsg) {
                // A failed config request goes straight to the client failure path, which clears
                // isLoad.
                loadFailForClient(errorCode, errorMsg);
            }

        };
        httpUtils.posId = mPosId;
        // Seconds, not milliseconds; the same value is signed and sent in the time header.
        long time = System.currentTimeMillis() / 1000L;
        params.put("deviceId", AdTrackUtils.getDeviceId(mContext));
        JSONObject jsonObject = new JSONObject(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        //请求体与时间戳一起签名
        String sign = AdTrackUtils.sign(jsonObject.toString() + time, "YOUR_SIGN_SECRET");
        Request request = new Request.Builder().url("https://api.adsdk.example/ad/sdk/sequence/v4/")
                .post(body).addHeader("token", "YOUR_API_TOKEN").addHeader("sign", sign)
                .addHeader("time", String.valueOf(time)).build();
        OSETHttpUtils.client.newCall(request)
                .enqueue(new AdRequestCallback(httpUtils, callBack, mPosId, adType, mUserId, mContext, true));
    }

    public abstract boolean isRemoveTencentSdk();

    public abstract boolean isRemoveGroMoreSdk();


    /**
     * Hook called on each bean before its ad is created; it does nothing by default.
     */
    public void setOtherInfo(SortBean sortBean) {
    }

    /**
     * True keeps the first live load activity and refills after each show; false makes showAd
     * discard the remaining ads after one is shown.
     */
    public boolean isCache() {
        return true;
    }

    /**
     * Must run after timeoutCountDownTimer is set in load, since it starts that timer first so the
     * group's deadline counts from here.
     */
    private void loadAd(AdSortInfoBean adSortInfoBean) {
        Logger.e(TAG, "loadAd->开始加载广告并开启超时定时器");
        timeoutCountDownTimer.start();
        if (baseAdFactory == null) {
            baseAdFactory = createAdFactory();
        }
        // The group's own type replaces the response type, so the listener branches on the group
        // being loaded.
        dataType = adSortInfoBean.getDataType();
        final Queue<SortBean> sortBeanList = adSortInfoBean.getSortBeanList();
        Iterator<SortBean> iterator = sortBeanList.iterator();
        // The expected count is set before any request starts, so a result arriving early compares
        // against the full group size.
        mCurrentNumberOfSingleTask = sortBeanList.size();
        // The copy is taken before the loop empties the group's queue, so tracking keeps every
        // bean.
        currentLoadGroup = new ArrayList<>(sortBeanList);
        while (iterator.hasNext()) {
            final SortBean next = iterator.next();
            iterator.remove();
            Logger.e(TAG, "执行并发加载广告 sortBean = " + next);
            next.setUserId(mUserId);
            setOtherInfo(next);
            baseAdFactory.createAd(next, mLoadActivity == null ? null : mLoadActivity.get(), mContext);
        }
    }

    //当前单次并发任务数量
    public int mCurrentNumberOfSingleTask = 0;
    //当前已完成的任务数量
    public final AtomicInteger mAtoTaskCompletedNumber = new AtomicInteger(0);
    //广告是否加载成功过
    public final AtomicBoolean mAtoHasSuccessData = new AtomicBoolean(false);
    /**
     * Shared result callback: each success or failure adds one completion toward
     * mCurrentNumberOfSingleTask, and the group's dataType picks the bidding or normal handler.
     */
    public final AdLoadCacheListener adLoadListener = new AdLoadCacheListener() {

        // Success removes the bean from tracking and reports it as NORMAL, so the timer will not
        // report it again; any type other than BIDDING, including ones the failure switch ignores,
        // takes the normal path.
        @Override
        public void onSuccess(CacheData cacheData) {
            //广告加载成功
            removeList(cacheData.getAdid(), AdRecord.AdRequestStatus.NORMAL);
            Logger.e(TAG, "广告加载成功->" + cacheData);
            //标记已经完成的任务量
            mAtoTaskCompletedNumber.getAndAdd(1);
            Logger.e(TAG, "onSuccess已加载的广告数量 = " + mAtoTaskCompletedNumber.get() + " 总共要加载的广告数量 = " + mCurrentNumberOfSingleTask);
            //标记广告加载成功过
            mAtoHasSuccessData.set(true);
            // BIDDING takes the bidding path. Every other value is handled as a normal ad.
            if (dataType != AdDataType.BIDDING) {
                normalAdSuccess(cacheData);
            } else {
                //竞价广告加载成功
                biddingAdSuccess(cacheData);

            }
        }

        @Override
        public void onFail(String requestId, String posId) {
            // Only logs the failed bean; removeList below does the tracking and reporting.
            for (SortBean sortBean : currentLoadGroup) {
                if (Objects.equals(sortBean.getKey(), posId)) {
                    Logger.e(TAG, "广告加载失败->" + sortBean);
                }
            }
            //广告加载失败
            removeList(posId, AdRecord.AdRequestStatus.NOAD);
            Logger.e(TAG, "广告数据状态=" + dataType + " posid=" + posId + " requestId=" + requestId);
            //标记已经完成的任务量
            mAtoTaskCompletedNumber.getAndAdd(1);
            Logger.e(TAG, "onFail已加载的广告数量 = " + mAtoTaskCompletedNumber.get() + " 总共要加载的广告数量 = " + mCurrentNumberOfSingleTask);
            // Types outside the listed cases take no action here.
            switch (dataType) {
                case NORMAL:
                case BIDDING_WITH_NORMAL:
                case FP:
                    normalAdFail();
                    break;
                case BIDDING:
                    //竞价广告加载失败
                    biddingAdFail();
                    break;
                default:
                    break;
            }
        }

        // Only logs; timeouts are handled by LoadTimeoutTimer.
        @Override
        public void onTimeOut(String requestId) {
            //广告超时
            Logger.e(TAG, "onTimeOut已加载的广告数量 = " + mAtoTaskCompletedNumber.get() + " 总共要加载的广告数量 = " + mCurrentNumberOfSingleTask);
        }
    };


    /**
     * Waits until every request in the group has reported; the counter is reset later in loadFail,
     * which still keeps any ads already collected.
     */
    private void normalAdFail() {
        if (mAtoTaskCompletedNumber.get() < mCurrentNumberOfSingleTask) {
            Logger.e(TAG, "normalAdFail 广告加载失败，但是还有在加载中的广告，继续等待");
            return;
        }
        //加载结束，取消超时定时器
        Logger.e(TAG, "normalAdFail 广告加载失败，本次所有并发加载的广告全部结束");
        timeoutCountDownTimer.cancel();
        loadFail();
    }

    /**
     * Example with a group of 3: success, failure, success brings the counter to 3 on the last
     * call, which then cancels the timer and merges. If the last result is a failure instead,
     * normalAdFail reaches loadFail, which sees the stored ads and calls loadSuccess. A null
     * cacheData comes from the timeout path and adds nothing.
     */
    private void normalAdSuccess(CacheData cacheData) {
        if (cacheData != null) {
            mDataList.add(cacheData);
        }
        if (mAtoTaskCompletedNumber.get() >= mCurrentNumberOfSingleTask) {
            //当前广告已经完结
            mAtoTaskCompletedNumber.set(0);
            //加载结束，取消超时定时器
            timeoutCountDownTimer.cancel();
            Logger.e(TAG, cacheData != null ? cacheData.getAdCompanyType() : "null" + "广告暂存结束,当前暂存的广告数量为" + mDataList.size());
            loadSuccess();
        }

    }

    /**
     * With any bids collected the load moves on to price comparison; otherwise loadFail tries the
     * next group or fails.
     */
    private void biddingAdFail() {
        if (mAtoTaskCompletedNumber.get() < mCurrentNumberOfSingleTask) {
            Logger.e(TAG, "biddingAdFail：当前还有正在加载的竞价广告。继续等待");
            return;
        }
        mAtoTaskCompletedNumber.set(0);
        //竞价结束，取消超时定时器
        timeoutCountDownTimer.cancel();
        Logger.e(TAG, "biddingAdFail：竞价结束，并且最后一次返回的竞价广告是失败的");
        if (!mBiddingList.isEmpty()) {
            Logger.e(TAG, "biddingAdFail：竞价结束，有竞价广告数据 = " + mBiddingList);
            biddingRequestFinish();
        } else {
            loadFail();
        }
    }

    /**
     * Only networks accepted by isBiddingAd are kept; others still count as completed but are
     * dropped.
     */
    private void biddingAdSuccess(CacheData cacheData) {
        if (cacheData != null) {
            if (isBiddingAd(cacheData)) {
                Logger.e(TAG, "缓存竞价广告->" + cacheData);
                mBiddingList.add(cacheData);
            } else {
                Logger.d(TAG, "非当前支持的竞价广告->" + cacheData);
            }
        }
        if (mAtoTaskCompletedNumber.get() >= mCurrentNumberOfSingleTask) {
            //当前广告已经完结
            Logger.e(TAG, "竞价广告加载结束，当前竞价的数据->" + mBiddingList);
            Logger.e(TAG, "竞价广告加载结束，开始比价");
            mAtoTaskCompletedNumber.set(0);
            mAtoHasSuccessData.set(false);
            //竞价结束，取消超时定时器
            timeoutCountDownTimer.cancel();
            Logger.e(TAG, "重置标记状态 mAtoTaskCompletedNumber=" + mAtoTaskCompletedNumber.get() + " mAtoHasSuccessData=" + mAtoHasSuccessData.get());
            biddingRequestFinish();
        }

    }

    /**
     * Only these three network names have ecpm getters and win or loss notices in this class.
     */
    private boolean isBiddingAd(CacheData cacheData) {
        String adCompanyType = cacheData.getAdCompanyType();
        return "sigmob".equals(adCompanyType) || "kuaishou".equals(adCompanyType)
                || "guangdiantong".equals(adCompanyType);
    }

    /**
     * Prices every collected bid, passing the iterator so a bid with an unparsable price is
     * removed in place, then compares against the queued groups.
     */
    private void biddingRequestFinish() {
        Iterator<CacheData> iterator = mBiddingList.iterator();
        while (iterator.hasNext()) {
            CacheData cacheData = iterator.next();
            startBidding(iterator, cacheData);
        }
        Logger.e(TAG, "所有竞价数据都处理成功，竞价数据和普通/串优数据比较");
        toBiddingWithNormal();

    }

    /**
     * 获取竞价广告的价格并参与比价
     */
    private void startBidding(Iterator<CacheData> iterator, CacheData cacheData) {
        // Any other company type gets "-1", which parses and would be recorded as a price of -1.
        Object ad = cacheData.getAd();
        String ecpm;
        switch (cacheData.getAdCompanyType()) {
            case "sigmob":
                ecpm = getSigMobEcpm(ad);
                break;
            case "kuaishou":
                ecpm = getKSEcpm(ad);
                break;
            case "guangdiantong":
                ecpm = getGDTEcpm(ad);
                break;
            default:
                ecpm = "-1";
                break;
        }
        Logger.e(TAG, "当前最高价=" + currentBiddingBestPrice + " 参与比价价格=" + ecpm + " 参与比价广告信息=" + cacheData);
        comparePrice(ecpm, iterator, cacheData);
        Logger.e(TAG, "竞价后价格" + currentBiddingBestPrice);
    }

    /**
     * 记录广告价格并更新当前最高价，价格无法解析时从竞价集合中移除
     */
    private void comparePrice(String ecpmStr, Iterator<CacheData> iterator, CacheData cacheData) {
        // A null or empty price leaves the bid in the list with its existing price and no effect
        // on the best price.
        if (!TextUtils.isEmpty(ecpmStr)) {
            try {
                // A non-integer such as "12.5" throws here and the bid is removed from the bidding
                // list.
                int price = Integer.parseInt(ecpmStr);
                cacheData.setPrice(price);
                Logger.e(TAG, cacheData.getAdCompanyType() + "当前广告价格=" + price + " 上次广告价格=" + currentBiddingBestPrice);
                // Keeps the maximum; bids of 300, 500 and 400 leave a best price of 500.
                if (price >= currentBiddingBestPrice) {
                    currentBiddingBestPrice = price;
                }
            } catch (Exception e) {
                Logger.e(TAG, "价格异常，竞价失败" + e.getMessage() + " ecpmStr=" + ecpmStr + " info=" + cacheData);
                iterator.remove();
            }
        }
    }

    /**
     * Bids stay in mBiddingList throughout, so a later loadSuccess or loadFail still merges them
     * with anything the next group loads.
     */
    private void toBiddingWithNormal() {
        if (adSortInfoBeans != null && !adSortInfoBeans.isEmpty()) {
            Iterator<AdSortInfoBean> iterator = adSortInfoBeans.iterator();
            while (iterator.hasNext()) {
                AdSortInfoBean next = iterator.next();
                Queue<SortBean> sortBeanList = next.getSortBeanList();
                Iterator<SortBean> sortBeanListIterator = sortBeanList.iterator();
                while (sortBeanListIterator.hasNext()) {
                    SortBean sortBean = sortBeanListIterator.next();
                    // With a best bid of 500, a queued group priced [600, 450] becomes [600], and
                    // a group of [300] is emptied and dropped below.
                    if (sortBean.getPrice() <= currentBiddingBestPrice) {
                        Logger.e(TAG, "移除价格低的广告=" + sortBean);
                        sortBeanListIterator.remove();
                    }
                }
                // Groups with no bean left are removed so they are never loaded.
                if (sortBeanList.isEmpty()) {
                    Logger.e(TAG, "当前数组所有广告移除=" + sortBeanList);
                    iterator.remove();
                }
            }
            Logger.e(TAG, "剩余数据=" + adSortInfoBeans);
            if (adSortInfoBeans.isEmpty()) {
                loadFail();
            } else {
                loadAd(adSortInfoBeans.poll());
            }
        } else {
            // No groups remain, so the load succeeds only if at least one bid price was recorded.
            if (currentBiddingBestPrice != DEFAULT_RECORD_LOW_PRICE) {
                loadSuccess();
            } else {
                loadFailForClient("S70005", "数据异常");
            }
        }
    }

    /**
     * Kuaishou's loss notice takes no winner name.
     */
    private void biddingFail(Object object, String type, int minPrice, String winnerCompany) {
        switch (type) {
            case "sigmob":
                biddingSigMobFail(object, minPrice, winnerCompany);
                break;
            case "guangdiantong":
                biddingGDTFail(object, minPrice, winnerCompany);
                break;
            case "kuaishou":
                biddingKSFail(object, minPrice);
                break;
            default:
                break;
        }
    }

    //SigMob竞败
    public abstract void biddingSigMobFail(Object object, int minPrice, String type);

    //广点通竞败
    public abstract void biddingGDTFail(Object object, int minPrice, String type);

    //快手竞败
    public abstract void biddingKSFail(Object object, int minPrice);

    public abstract String getSigMobEcpm(Object ad);

    public abstract String getGDTEcpm(Object ad);

    public abstract String getKSEcpm(Object ad);

    public int currentBiddingBestPrice = DEFAULT_RECORD_LOW_PRICE;

    /**
     * The win notice carries a price one below the winner's own: 500 gives 499, and any price of 1
     * or less gives 0.
     */
    private void biddingSuccess(CacheData cacheData) {
        Logger.e(TAG, "biddingSuccess = " + cacheData);
        int minPrice = 0;
        if (cacheData.getPrice() > 1) {
            minPrice = Math.max(cacheData.getPrice() - 1, 0);
        }
        switch (cacheData.getAdCompanyType()) {
            case "sigmob":
                biddingSigMobSuccess(cacheData, minPrice);
                break;
            case "guangdiantong":
                biddingGDTSuccess(cacheData, minPrice);
                break;
            case "kuaishou":
                biddingKSSuccess(cacheData, minPrice);
                break;
            default:
                break;
        }
    }

    //SigMob竞胜
    public abstract void biddingSigMobSuccess(CacheData cacheData, int minPrice);

    //广点通竞胜
    public abstract void biddingGDTSuccess(CacheData cacheData, int minPrice);

    //快手竞胜
    public abstract void biddingKSSuccess(CacheData cacheData, int minPrice);


    /**
     * Created per config response in load and cancelled by whichever handler finishes the group.
     */
    public LoadTimeoutTimer timeoutCountDownTimer;
    /**
     * Set in startLoad; event reports and logs measure durations from it.
     */
    public long startTime;
    /**
     * Bids of the current load, merged into the cache and cleared by loadSuccess.
     */
    public final List<CacheData> mBiddingList;
    /**
     * Normal-group ads of the current load, merged and cleared by loadSuccess.
     */
    public final List<CacheData> mDataList;
    /**
     * Main-thread handler whose pending messages removeListener clears.
     */
    public final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set when showAd finds the cache empty, so a finished load shows at once and a failure is
     * forwarded to the listener.
     */
    public boolean afterLoadingShow = false;

    /**
     * 开始执行加载
     */
    public void startLoad() {
        // An empty position id is reported to the client instead of starting a request.
        if (TextUtils.isEmpty(mPosId)) {
            Logger.d(TAG, "广告位id为空" + mPosId);
            loadFailForClient("S70006", "广告位id为空");
            return;
        }
        // A full cache starts nothing; capacity is the server value once one has been received.
        if (mCacheSortList.size() >= mCacheSortNumber) {
            Logger.d(TAG, "缓存的广告数量达到最大值");
            return;
        }
        // Only one load runs at a time; isLoad is cleared only by loadSuccess or
        // loadFailForClient.
        if (isLoad) {
            Logger.d(TAG, "正在加载并缓存视频，请勿重复请求");
            return;
        }
        isLoad = true;
        Logger.d(TAG, "开始加载广告");
        startTime = System.currentTimeMillis();
        Logger.e(TAG, "执行时间->开始时间 = " + startTime);
        load();
    }

    /**
     * 控制是否加载广告
     */
    public boolean isLoad = false;

    /**
     * 广告加载失败，告知客户端
     */
    private void loadFailForClient(String errorCode, String msg) {

        // Runs after a failed config request, when no group yields an ad, or when the position id
        // is empty.
        long currentTime = System.currentTimeMillis();
        Logger.e(TAG, "执行时间->结束时间 = " + currentTime);
        Logger.e(TAG, "执行时间->时间差 = " + (currentTime - startTime));

        Logger.e(TAG, "没有请求到广告，错误信息 errorCode=" + errorCode + " errorMessage=" + msg);

        Logger.e(TAG, "是否回调下游判断信息 osetVideoListener=" + osetBaseListener + " afterLoadingShow=" + afterLoadingShow);
        // The listener hears about the failure only while a show is pending, so background refills
        // fail silently; both flags are cleared either way.
        if (osetBaseListener != null && osetBaseListener.get() != null && afterLoadingShow) {
            Logger.d(TAG, "回调给下游");
            osetBaseListener.get().onError(errorCode, msg);
        }
        isLoad = false;
        afterLoadingShow = false;
    }


    private void loadSuccess() {
        // Bidding state is reset so the next load compares from the sentinel.
        currentBiddingBestPrice = DEFAULT_RECORD_LOW_PRICE;
        mAtoHasSuccessData.set(false);
        //广告加载成功
        Logger.e(TAG, "缓存前缓存集合数据->" + mCacheSortList);
        // Bids go in before normal ads; Collections.sort is stable, so on equal prices bids stay
        // ahead.
        mCacheSortList.addAll(mBiddingList);
        mCacheSortList.addAll(mDataList);
        mBiddingList.clear();
        mDataList.clear();
        Logger.e(TAG, "排序前缓存广告信息" + mCacheSortList);

        sortCache();
        Logger.e(TAG, "排序后缓存广告信息" + mCacheSortList);
        isLoad = false;
        long currentTime = System.currentTimeMillis();
        Logger.e(TAG, "执行时间->结束时间 = " + currentTime);
        Logger.e(TAG, "执行时间->时间差 = " + (currentTime - startTime));
        // A pending show is served from the new cache only if the activity is still alive;
        // isDestroyed is checked only on API 17 and later.
        if (afterLoadingShow && this.mShowActivity != null) {
            afterLoadingShow = false;
            Activity activity = this.mShowActivity.get();
            //检测当前Activity是否正常
            boolean isActivityAlive = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                    ? activity != null && !activity.isFinishing() && !activity.isDestroyed()
                    : activity != null && !activity.isFinishing();
            if (isActivityAlive) {
                showAd(activity, false);
            }
        }
    }

    /**
     * 广告加载失败
     */
    private void loadFail() {
        // Order of fallbacks: stored normal ads succeed, then the next queued group is tried, and
        // only with no groups and no bids does the client get S70002.
        mAtoTaskCompletedNumber.set(0);
        // A bidding group skips this check, so its failure moves on to the queued groups first.
        if (dataType != AdDataType.BIDDING && !mDataList.isEmpty()) {
            loadSuccess();
            return;
        }
        // Bids collected earlier still count when a later normal group fails with nothing left in
        // the queue.
        if (adSortInfoBeans.isEmpty()) {
            if (!mBiddingList.isEmpty()) {
                loadSuccess();
                return;
            }
            Logger.e(TAG, "normalAdFail" + dataType + "-广告加载失败");
            loadFailForClient("S70002", "未能匹配到合适的广告");
        } else {
            loadAd(adSortInfoBeans.poll());
        }

    }


    /**
     * 缓存排序
     */
    private void sortCache() {
        // Expired ads are dropped first, so they neither take capacity nor become the winner.
        Iterator<CacheData> iterator = mCacheSortList.iterator();
        while (iterator.hasNext()) {
            CacheData next = iterator.next();
            //判断广告是否可用
            if (!next.getSdk().isUsable(next.getAd(), next.getCacheTime())) {
                Logger.e(TAG, "缓存的广告已过期，从缓存中移除广告->" + next);
                iterator.remove();
            }
        }

        //从大到小顺序排序
        Collections.sort(mCacheSortList, new Comparator<CacheData>() {
            @Override
            public int compare(CacheData sp1, CacheData sp2) {
                // Higher price sorts first, so index 0 is the ad that showAd takes next.
                return sp2.getPrice() - sp1.getPrice();
            }
        });
        // Example with capacity 2 and prices [500, 300, 200]: the 200 entry is evicted and, if it
        // is a bid, gets a loss notice naming the 500 winner.
        while (mCacheSortList.size() > mCacheSortNumber) {
            CacheData cacheData = mCacheSortList.get(mCacheSortList.size() - 1);
            CacheData maxPriceCacheData = mCacheSortList.get(0);
            if (cacheData.isBidding()) {
                biddingFail(cacheData.getAd(), cacheData.getAdCompanyType(),
                        maxPriceCacheData.getPrice(), maxPriceCacheData.getAdCompanyType());
            }
            mCacheSortList.remove(cacheData);
            cacheData.getSdk().removeListener();
        }
    }

    //展示广告
    public void showAd(Activity activity) {
        // The flag is passed along and only appears in a log message here.
        showAd(activity, true);
    }

    //展示广告
    private void showAd(Activity activity, boolean isCacheShowFail) {
        Logger.d(TAG, "showAd ： 进入方法");

        // With an empty cache a show is deferred: the activity is recorded and a load starts, and
        // loadSuccess later calls back into showAd.
        if (mCacheSortList.isEmpty()) {
            // A second call while a show is pending is ignored, so only one deferred show happens.
            if (afterLoadingShow) {
                Logger.e(TAG, "请勿重复调用showAd方法");
                return;
            }
            Logger.d(TAG, "没有缓存的广告，重新加载广告");
            afterLoadingShow = true;
            setContext(activity);
            //给自己持有一个弱引用
            this.mShowActivity = new WeakReference<>(activity);
            startLoad();
            return;
        }
        Logger.e(TAG, "showAd ： 播放前缓存的数据=" + mCacheSortList);
        // Takes the highest-priced ad and removes it whether or not it shows.
        CacheData info = mCacheSortList.get(0);
        mCacheSortList.remove(0);
        // Incomplete entries are dropped and the next is tried; once the cache is empty this
        // reaches the load path.
        if (info == null || info.getSdk() == null || info.getAd() == null) {
            showAd(activity, isCacheShowFail);
            return;
        }
        // The win notice is sent before the ad is shown.
        if (info.isBidding()) {
            biddingSuccess(info);
        }
        Logger.e(TAG, "showAd 广告数据： " + info);
        boolean showCacheAd = info.getSdk().showCacheAd(activity, info.getAd(), info.getCacheTime());
        // An ad that fails to show is discarded and the next one is tried.
        if (!showCacheAd) {
            showAd(activity, true);
            Logger.e(TAG, "展示下一条广告");
            return;
        }
        Logger.e(TAG, "showAd ： 播放后缓存的数据=" + mCacheSortList);
        Logger.e(TAG, "startLoad： " + isCacheShowFail + mCacheSortList);
        // startLoad returns early if the cache is still full or a load is running.
        if (isCache()) {
            Logger.e(TAG, "startLoad：继续缓存广告");
            startLoad();
        } else {
            // Without caching, every remaining bid is told it lost to the shown ad's price before
            // the cache is cleared.
            for (CacheData data : mCacheSortList) {
                if (data.isBidding()) {
                    biddingFail(data.getAd(), data.getAdCompanyType(), info.getPrice(), info.getAdCompanyType());
                }
            }
            mCacheSortList.clear();
            Logger.e(TAG, "startLoad：清除所有缓存数据 mCacheSortList+" + mCacheSortList);
        }

    }

    /**
     * Removing listeners may start a new load, since removeListener calls startLoad when the cache
     * is empty in cache mode.
     */
    public void destroy() {
        Logger.e(TAG, "清理缓存/移除监听");
        destroyCache();
        removeListener();
    }

    /**
     * 释放接口缓存资源和缓存的SDK
     */
    public void destroy(Activity activity) {
        //判断当前销毁的Activity是否是持有LoadActivity进行广告加载请求的Activity
        if (mLoadActivity != null && mLoadActivity.get() != null && activity == mLoadActivity.get()) {
            // Cache entries are dropped only when the destroyed activity is the one loads were
            // made with; listeners are detached regardless.
            Logger.e(TAG, "移除携带有Activity");
            destroyCache();
        }

        removeListener();
    }

    /**
     * Removes only Tencent or GroMore entries whose matching flag from the subclass is true; other
     * ads stay cached.
     */
    private void destroyCache() {
        Iterator<CacheData> iterator = mCacheSortList.iterator();
        while (iterator.hasNext()) {
            CacheData next = iterator.next();
            if ((next.getSdk() instanceof TencentSdk) && isRemoveTencentSdk()
                    || (next.getSdk() instanceof GroMoreAdLoader) && isRemoveGroMoreSdk()) {
                iterator.remove();
            }
        }
    }

    /**
     * 移除无用的回调
     */
    private void removeListener() {
        // The downstream listener, pending main-thread messages, the factory's listener and every
        // cached ad's listener are all cleared.
        osetBaseListener = null;
        mHandler.removeCallbacksAndMessages(null);
        if (baseAdFactory != null) {
            baseAdFactory.removeListener();
        }
        Iterator<CacheData> iterator = mCacheSortList.iterator();
        while (iterator.hasNext()) {
            CacheData next = iterator.next();
            next.getSdk().removeListener();
        }
        // An empty cache in cache mode starts a refill right away, now with no listener to receive
        // errors.
        if (mCacheSortList.isEmpty() && isCache()) {
            startLoad();
        }
    }

    /**
     * Every in-flight bean whose key matches is reported and removed, so each bean is reported
     * once: here with its result or later as TIMEOUT.
     */
    private void removeList(String posId, AdRecord.AdRequestStatus status) {
        Iterator<SortBean> iterator = currentLoadGroup.iterator();
        while (iterator.hasNext()) {
            SortBean next = iterator.next();
            if (Objects.equals(next.getKey(), posId)) {
                requestResultLogUpLoad(next, status);
                iterator.remove();
            }
        }
    }

    /**
     * Elapsed time is measured from startTime and cast to int milliseconds.
     */
    private void requestResultLogUpLoad(SortBean sortBean, AdRecord.AdRequestStatus requestStatus) {
        long currentTimeMillis = System.currentTimeMillis();
        long dealTime = currentTimeMillis - startTime;
        AdRecord adRecord = new AdRecord();
        adRecord.setUrl("https://track.adsdk.example/track/event/request_result_track");
        adRecord.setAppId(AdConstants.appKey);
        adRecord.setAdSpotId(sortBean.getAdSpotId());
        adRecord.setAdType(getAdType());
        adRecord.setPlat(sortBean.getAdvertisingAgency());
        adRecord.setParentAdKey(sortBean.getKey());
        adRecord.setRequestId(sortBean.getParentRequestId());
        adRecord.setRequestSonId(sortBean.getRequestId());
        adRecord.setUserId(sortBean.getUserId());
        adRecord.setPrice(sortBean.getPrice());
        adRecord.setDealTime((int) dealTime);
        // Enum names are lowercased, so NOAD is sent as "noad" and TIMEOUT as "timeout".
        adRecord.setResultType(requestStatus.name().toLowerCase());
        adRecord.setCategory(sortBean.getCategory());
        AdTrackUtils.reportEvent(mContext.getApplicationContext(),adRecord);
    }


    /**
     * Verification goes out with this cache's user id, app key and position id.
     */
    public void verify(String verifyInfo, OnVerifyResultListener listener) {
        AdTrackUtils.verify(mUserId, verifyInfo, AdConstants.appKey, mPosId, listener);
    }

    /**
     * Inner class, so onFinish reads the outer cache's group and counters directly.
     */
    public class LoadTimeoutTimer extends CountDownTimer {
        public LoadTimeoutTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        /**
         * Beans still in currentLoadGroup had no result by the deadline and are each reported as
         * TIMEOUT before the group is closed.
         */
        @Override
        public void onFinish() {
            //这里是结束回调，任务完成后或者被被取消都不会走到这里
            for (SortBean sortBean : currentLoadGroup) {
                requestResultLogUpLoad(sortBean, AdRecord.AdRequestStatus.TIMEOUT);
            }
            loadTimeOut();
        }
    }

    /**
     * Called only from the timer's onFinish.
     */
    private void loadTimeOut() {
        Logger.e(TAG, "广告加载超时 超时请求广告数据=" + currentLoadGroup);
        //超时代表所有广告已经加载结束
        mAtoTaskCompletedNumber.set(mCurrentNumberOfSingleTask);
        baseAdFactory.markTimeOut();
        // Passing null closes the group without adding data: a group of 4 with one stored ad and
        // two pending goes through normalAdSuccess(null) into loadSuccess, while an empty bidding
        // group reaches loadFail.
        switch (dataType) {
            case BIDDING:
                //竞价广告
                if (mBiddingList.isEmpty()) {
                    biddingAdFail();
                } else {
                    biddingAdSuccess(null);
                }
                break;
            case NORMAL:
            case BIDDING_WITH_NORMAL:
            case FP:
                if (mDataList.isEmpty()) {
                    normalAdFail();
                } else {
                    normalAdSuccess(null);
                }
                break;
            default:
                break;

        }
    }
}
