package com.od.ad;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.annotation.RequiresPermission;

import com.kc.openset.OSETBaseListener;
import com.kc.openset.OSETListener;
import com.kc.openset.ad.AdLoadCacheListener;
import com.kc.openset.ad.SortBean;
import com.kc.openset.sdk.BaseSdk;
import com.od.contentpage.AdConstants;
import f.b.b.o;

import java.lang.ref.WeakReference;

/**
 * AdScope SDK开屏广告加载器类
 * 负责加载和展示AdScope SDK的开屏广告
 */
public class AdScopeLoader extends BaseSdk {
    /**
     * 开屏广告容器的弱引用
     */
    public WeakReference<ViewGroup> containerRef;
    /**
     * 用户ID
     */
    public String userId;
    /**
     * 广告加载超时时间（毫秒）
     */
    public int timeoutMs = 2500;
    /**
     * 广告事件监听器
     */
    public OSETListener listener;
    /**
     * 主线程Handler
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * 是否已经超时
     */
    public boolean timedOut = false;
    /**
     * 开屏广告对象
     */
    public o splashAd;

    /**
     * 设置广告事件监听器
     * @param listener 广告事件监听器
     */
    @Override
    public void setOnSetVideoListener(OSETBaseListener listener) {
        // Listeners of any other type are ignored, and the previous listener stays in place.
        if (listener instanceof OSETListener) {
            this.listener = (OSETListener) listener;
        }
    }

    /**
     * 显示缓存的广告
     *
     * @param activity 上下文
     * @param object   缓存的广告对象
     * @param time     显示时间
     * @return 是否显示成功
     */
    @Override
    public boolean showCacheAd(Activity activity, Object object, long time) {
        // activity and time are not used. Showing needs an o instance and a container that can
        // still be reached.
        if (object == null) {
            return false;
        }

        if (object instanceof o) {
            // The container is held weakly. Once it has been collected, or after removeListener,
            // nothing is shown and false is returned.
            if (containerRef != null && containerRef.get() != null) {
                // 将广告添加到容器中并展示
                ((o) object).b(containerRef.get());
                return true;
            }
        }
        return false;
    }

    /**
     * 移除监听器，释放资源
     */
    @Override
    public void removeListener() {
        // 清空监听器
        listener = null;
        // 清理容器引用
        containerRef = null;
    }

    /**
     * 判断广告是否可用
     *
     * @param object 广告对象
     * @param time   当前时间
     * @return 是否可用
     */
    @Override
    public boolean isUsable(Object object, long time) {

        if (object == null) {
            return false;
        }

        // time is ignored. An o counts as usable only while its container can still be reached.
        if (object instanceof o) {
            // 判断容器是否可用
            return containerRef != null && containerRef.get() != null;
        }
        return false;
    }

    /**
     * 加载开屏广告
     * @param activity 上下文
     * @param posId 广告位ID
     * @param sortBean 广告信息
     * @param adCacheListener 广告加载监听器
     */
    @RequiresPermission(Manifest.permission.INTERNET)
    public void loadSplash(Activity activity, final String posId, SortBean sortBean, AdLoadCacheListener adCacheListener) {
        // The application context, not the activity, is passed to logging and to the load
        // listener. timeoutMs, 2500 by default, is handed to o.
        Context context = activity.getApplicationContext();
        final String requestId = sortBean.getRequestId();
        final String key = sortBean.getKey();
        // The WeakReference means this loader does not keep the container alive.
        containerRef = new WeakReference<ViewGroup>(sortBean.getContainer());
        // 上报请求日志
        requestTrackLogUpLoad(context, posId, "adscope", userId, sortBean, getSplashAdType());
        // 创建开屏广告对象
        splashAd = new o(activity, null, key,  new SplashLoadListener(this, context, posId, sortBean, requestId, key, adCacheListener), timeoutMs);
        // 设置广告大小
        splashAd.a(AdConstants.splashWidth, AdConstants.splashHeight);
    }

    /**
     * 设置用户ID
     * @param userId 用户id
     * @return 广告加载器
     */
    @Override
    public BaseSdk setUserId(String userId) {
        // Returns this so calls can be chained.
        this.userId = userId;
        return this;
    }

}
