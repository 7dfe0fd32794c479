package com.kc.openset.ad;

import android.os.Handler;
import android.os.Looper;

import com.od.crypto.AdTrackUtils;
import com.od.model.AdRecord;
import com.od.reward.AdDataType;
import com.od.reward.RedirectInterceptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import okhttp3.OkHttpClient;

/**
 * The platform client of the ad caches and the queue of groups built from a sequence reply.
 */
public class OSETHttpUtils {
    public static final OSETHttpUtils instance = new OSETHttpUtils();
    public static final OkHttpClient client;

    static {
        // One client shared by every instance, built once when the class is loaded.
        OkHttpClient.Builder builder = AdTrackUtils.createHttpClient().newBuilder();
        // First, so that the retried request is sent to the same base as the first one.
        builder.interceptors().add(0, new RedirectInterceptor());
        client = builder.build();
    }

    /**
     * Posts land on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public String posId;

    public interface ICallBack {
        void onSuccess(AdInfoBean bean);

        void onLoadFail(String code, String msg);
    }

    public static void fillGroupData(OSETHttpUtils httpUtils, List<SortBean> groupData, List<SortBean> data) {
        // Takes every bean, in list order.
        groupData.addAll(data);
    }

    public static void fillGroupDataByNumber(OSETHttpUtils httpUtils, List<SortBean> groupData, List<SortBean> data, int groupNumber) {
        // groupNumber is clamped to 1..data.size(): 0 with 5 beans takes 1, 10 with 3 beans takes
        // 3. Empty data adds nothing.
        groupData.addAll(data.subList(0, Math.min(Math.max(groupNumber, 1), data.size())));
    }

    /**
     * Bidding beans first as one group, then the waterfall in one group.
     */
    public static Queue<AdSortInfoBean> buildQueue(OSETHttpUtils httpUtils, List<SortBean> bidding, List<SortBean> data, int fullPadding, String requestId) {
        // At least 1, so empty data still gives a valid group size; the whole waterfall comes as
        // one group.
        return buildGroupedQueue(httpUtils, bidding, data, fullPadding, requestId, Math.max(data.size(), 1));
    }

    /**
     * Bidding beans first as one group, then the waterfall by price, highest first, in groups of
     * groupNumber; with fullPadding 1 the platform's own ad last.
     */
    public static Queue<AdSortInfoBean> buildGroupedQueue(OSETHttpUtils httpUtils, List<SortBean> bidding, List<SortBean> data, int fullPadding, String requestId, int groupNumber) {
        Queue<AdSortInfoBean> queue = new LinkedList<>();
        // Empty bidding adds no group, so the queue may start with the waterfall.
        if (!bidding.isEmpty()) {
            queue.add(new AdSortInfoBean(new LinkedList<>(bidding), AdDataType.BIDDING));
        }
        // Sorts a copy, so the caller's list keeps its order.
        List<SortBean> sorted = new ArrayList<>(data);
        Collections.sort(sorted, new Comparator<SortBean>() {
            @Override
            public int compare(SortBean o1, SortBean o2) {
                // Highest price first. Collections.sort is stable, so equal prices keep their
                // input order.
                return o2.getPrice() - o1.getPrice();
            }
        });
        // Example: 5 beans with groupNumber 2 give groups of 2, 2 and 1.
        int size = Math.max(groupNumber, 1);
        for (int i = 0; i < sorted.size(); i += size) {
            queue.add(new AdSortInfoBean(new LinkedList<>(sorted.subList(i, Math.min(i + size, sorted.size()))), AdDataType.NORMAL));
        }
        // posId must be set on httpUtils first, since it becomes the bean's key and spot id. With
        // no bidding, no data and no fill, the queue is empty.
        if (fullPadding == 1) {
            SortBean fp = new SortBean();
            fp.setAdvertisingAgency("opendsp");
            fp.setKey(httpUtils.posId);
            fp.setAdSpotId(httpUtils.posId);
            fp.setRequestId(requestId);
            fp.setParentRequestId(requestId);
            fp.setCategory(AdRecord.AdCategory.FP.name().toLowerCase());
            Queue<SortBean> group = new LinkedList<>();
            group.add(fp);
            queue.add(new AdSortInfoBean(group, AdDataType.FP));
        }
        return queue;
    }
}
