/*
 * Configures and opens news content pages with ads between items. Settings live on one shared
 * instance, set through chainable setters and read when a page opens, so they must be set first.
 * showNews clamps its timing values, reports an open event and starts the news activity, while the
 * fragment and YD variants pass the same settings to a fragment or a YdNewsLoader. verify checks a
 * reward key against the last posId given to showNews.
 */
package com.kc.openset;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.kc.openset.listener.OSETNewsClickListener;
import com.kc.openset.news.NewsFragment;
import com.kc.openset.news.OsetNewsActivity;
import com.kc.openset.ydnews.OSETNewsYDListener;
import com.od.contentpage.AdConstants;
import com.od.contentpage.YdNewsLoader;
import com.od.crypto.AdTrackUtils;
import com.od.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OSETNews {
    public static OSETNews instance;
    public String posId;
    public String insertId;
    public String bannerId;
    public boolean verifyEnabled = false;
    public String videoPosId = "";
    public ArrayList<String> titleArray;
    public boolean isShare = false;
    /**
     * Passed to the news activity and the YD loader; starts at 1.
     */
    public int maxDownCount = 1;
    public OSETNewsClickListener clickListener;

    public static OSETNews getInstance() {
        if (instance == null) {
            instance = new OSETNews();
        }
        return instance;
    }

    public OSETNews setInformationId(String informationId) {
        return this;
    }

    /**
     * 插屏id
     */
    public OSETNews setInsertId(String id) {
        this.insertId = id;
        return this;
    }

    /**
     * banner id
     */
    public OSETNews setBannerId(String id) {
        this.bannerId = id;
        return this;
    }

    /**
     * 设置是否支持分享
     *
     * @param isShare 是否支持
     * @return OSETNews
     */
    public OSETNews setIsShare(boolean isShare) {
        this.isShare = isShare;
        return this;
    }

    /**
     * 设置最大下载量
     *
     * @param maxDownCount 最大下载量
     * @return OSETNews
     */
    public OSETNews setMaxDownCount(int maxDownCount) {
        this.maxDownCount = maxDownCount;
        return this;
    }

    /**
     * 设置title
     *
     * @param titleArray 新闻title
     * @return OSETNews
     */
    public OSETNews setTitleArray(ArrayList<String> titleArray) {
        this.titleArray = titleArray;
        return this;
    }

    /**
     * 是否验证
     */
    public OSETNews setVerfiy(boolean verify) {
        this.verifyEnabled = verify;
        return this;
    }

    /**
     * 添加视频位id
     *
     * @param videoPosId 视频id
     * @return OSETNews
     */
    public OSETNews setVideoPosId(String videoPosId) {
        this.videoPosId = videoPosId;
        return this;
    }

    /**
     * 设置点击监听
     */
    public OSETNews setClickListener(OSETNewsClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    /**
     * 获取新闻fragment
     *
     * @param context 活动上下文
     * @param posId   广告id
     * @return NewsFragment
     */
    public Fragment getNewsFragment(Activity context,
                                    String posId, String videoPosId, int adInterval) {
        // Uses the videoPosId argument rather than the field, together with the stored insert and
        // banner ids and click listener; a new fragment is built on each call.
        Logger.e("", "getNewsFragment 进入方法 Fragment打开方式");
        return new NewsFragment().setData(context, posId, adInterval, videoPosId, insertId, bannerId).setClickListener(clickListener);
    }

    /**
     * 显示新闻
     *
     * @param context      活动上下文
     * @param maxTime      最多显示
     * @param degradeTime  广告间隔
     * @param newsListener 回调
     */
    public void showNews(final Activity context, String posId, int maxTime, int degradeTime,
                         final OSETNewsListener newsListener) {
        Logger.e("", "showNews 进入方法 Activity打开方式");
        // Keeps the ad interval within 5 to 10, e.g. 3 becomes 5 and 12 becomes 10.
        if (degradeTime > 10) {
            degradeTime = 10;
        } else if (degradeTime < 5) {
            degradeTime = 5;
        }
        // Zero is checked first so it is not raised to the minimum; other values stay within 15 to
        // 300, e.g. 8 becomes 15 and 400 becomes 300.
        if (maxTime == 0) {
            maxTime = 0;
        } else if (maxTime > 300) {
            maxTime = 300;
        } else if (maxTime < 15) {
            maxTime = 15;
        }
        // Stored statically so the news activity can reach the listener; a later call replaces it.
        AdConstants.newsListener = newsListener;
        this.posId = posId;
        Map<String, String> params = new HashMap<>();
        params.put("", posId);
        params.put("deviceId", AdTrackUtils.getDeviceId(context));
        // Reports the open event with the device id before the activity starts.
        AdTrackUtils.reportFromParams(context, "https://track.sdkvendor.example/track/content/tt/open", params);
        Intent intent = new Intent(context, OsetNewsActivity.class);
        intent.putExtra("posId", posId);
        intent.putExtra("adInterval", degradeTime);
        intent.putExtra("videoPosId", videoPosId);
        intent.putExtra("maxTime", maxTime);
        intent.putExtra("isVerify", verifyEnabled);
        intent.putExtra("insertId", insertId);
        intent.putExtra("bannerId", bannerId);
        intent.putExtra("maxDownCount", maxDownCount);
        context.startActivity(intent);

    }

    /**
     * 显示YD新闻
     */
    public void showNewsYD(Activity context, String userId, int times, OSETNewsYDListener listener) {
        // A new loader per call, given the download limit, titles and share flag.
        YdNewsLoader ydNewsLoader = new YdNewsLoader();
        ydNewsLoader.maxDownCount = maxDownCount;
        ydNewsLoader.titleArray = titleArray;
        ydNewsLoader.isShare = isShare;
        ydNewsLoader.load(context, verifyEnabled, userId, insertId, bannerId, times, listener);

    }

    /**
     * 显示YD新闻 Fragment
     */
    public void showNewsYDFragment(Activity context, String userId, OSETNewsYDListener listener) {
        // Fragment mode passes 0 for times and does not copy maxDownCount.
        YdNewsLoader ydNewsLoader = new YdNewsLoader();
        ydNewsLoader.titleArray = titleArray;
        ydNewsLoader.isShare = isShare;
        ydNewsLoader.isFragment = true;
        ydNewsLoader.load(context, verifyEnabled, userId, insertId, bannerId, 0, listener);

    }

    /**
     * Uses the posId saved by showNews, so it is null if showNews has not run.
     */
    public void verify(String key, OnVerifyResultListener verifyResultListener) {
        AdTrackUtils.verifyReward("OSETVideoContent_userid", key, AdConstants.appKey, posId, verifyResultListener);
    }


}
