/*
 * Initializes the ad SDK: it sets up tracking clients, resolves and stores a device identifier,
 * starts the ADX, records screen size and app key, then posts a signed request to the init
 * endpoint. On a reply with code 1 the listener hears success, each "data" entry with a non-empty
 * key goes to sdkInitHandler, which starts that ad network on the main thread and saves its key,
 * and optional reward and insert posIds start preloading. trackHandler sends a user report as init
 * starts and an init report after a good reply, reading userId and application only when each
 * message is handled.
 */
package com.kc.openset;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;
import androidx.core.content.ContextCompat;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.BDDialogParams;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.kc.openset.listener.OSETInitListener;
import com.kc.openset.sdk.dsp.OpenDsp;
import com.kc.openset.util.DSMiitHelper;
import com.od.ad.AdScopeLoader;
import com.od.ad.BaiduAdLoader;
import com.od.ad.OpenDspAdLoader;
import com.od.ad.GroMoreAdLoader;
import com.od.ad.KsAdLoader;
import com.od.ad.SigMobAdLoader;
import com.od.ad.TencentSdk;
import com.od.ad.TtAdLoader;
import com.od.contentpage.AdConstants;
import com.od.crypto.AdTrackUtils;
import com.od.reward.InsertVideoCache;
import com.od.reward.RewardVideoCache;
import com.od.util.AdSwitches;
import com.od.util.DeviceIdUpdater;
import com.od.log.Logger;
import com.qq.e.comm.managers.GDTAdSdk;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;

import f.b.b.d_2;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OSETSDK {
    /**
     * Created on the first getInstance call and returned by every later one.
     */
    public static OSETSDK instance;
    /**
     * Stays null until init assigns it, so getContext and the handlers, which read it, depend on
     * init having run first.
     */
    public static Application application;
    /**
     * Read by trackHandler when it builds each report, so a value set by setUserId before that
     * message is handled is the one sent.
     */
    public String userId;

    public static Context getContext() {
        return application.getApplicationContext();
    }


    public static OSETSDK getInstance() {
        if (instance == null) {
            instance = new OSETSDK();
        }
        return instance;
    }

    /**
     * 初始化SDK
     *
     * @param context     context
     * @param appKey      ADX平台开发者AppKey
     * @param initListener 初始化监听
     */

    public void init(Application context, String appKey, OSETInitListener initListener) {
        try {
            // Set before the track clients are created; an exception anywhere in this block is
            // only printed, and init carries on.
            AdTrackUtils.appContext = context.getApplicationContext();
            AdTrackUtils.initInitTrackClient();//初始化上报
            AdTrackUtils.initRequestTrackClient(); //初始化请求广告上报
            AdTrackUtils.initRequestSuccessTrackClient();//初始化请求广告成功上报
            AdTrackUtils.initImpTrackClient(); //初始化曝光上报
            AdTrackUtils.initClickTrackClient();//初始化点击广告上报
            AdTrackUtils.initCloseTrackClient();//初始化关闭广告上报
            AdTrackUtils.initUserTrackClient();
            AdTrackUtils.initErrorTrackClient();//初始化错误上报
            AdTrackUtils.initRequestAllTrackClient();//初始化请求完成上报
            AdTrackUtils.initKsOpenTrackClient();//快手ADN点击上报
            AdTrackUtils.initTtOpenTrackClient();//穿山甲ADN点击上报
            AdTrackUtils.initRequestSkipTrackClient();//网络加载点击忽略
            AdTrackUtils.initRequestRewardTrackClient(); //激励视频视频奖励领取上报

        } catch (Exception e) {
            e.printStackTrace();
        }
        // appKey must be non-null, since equals is called on it; the test key only triggers a
        // short warning toast and init continues.
        if(appKey.equals("TEST_APP_KEY")){
            Toast.makeText(context,"您现在正在使用测试ID测试，请在正式上线发版前替换成正式ID",Toast.LENGTH_SHORT).show();
        }
        //清空缓存的appkey
        if (context != null) {
            // Wipes this preferences file on every init and writes the change synchronously with
            // commit, before any network request is started.
            SharedPreferences preferences = context.getSharedPreferences("adxintegration" + context.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.clear();
            editor.commit();
        }
        Logger.debug("osetInit", "当前版本为6.0.0.1");
        // On Q and later the device id is retried unless a non-empty id of type "oaid" is already
        // stored; for example a stored "imei" id from an older run is replaced. Below Q, an IMEI
        // is read only when the stored type is not already "imei" and READ_PHONE_STATE is granted.
        int sdkInt = Build.VERSION.SDK_INT;
        //设备ID相关
        if (sdkInt >= Build.VERSION_CODES.Q) {
            if (AdTrackUtils.getDeviceId(context).equals("") || !AdTrackUtils.getDeviceType(context).equals("oaid")) {
                try {
                    // Loading the identifier library's classes by name first makes a missing
                    // library fail here, so the catch of Error and Exception sends init to
                    // fallbackDeviceId instead.
                    Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
                    Class.forName("com.bun.miitmdid.core.ErrorCode");
                    Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
                    Class.forName("com.bun.miitmdid.interfaces.IdSupplier");
                    DSMiitHelper dsMiitHelper = new DSMiitHelper(new DeviceIdUpdater(context));
                    dsMiitHelper.getDeviceIds(context);
                } catch (Error | Exception error) {
                    AdConstants.fallbackDeviceId(context);
                }
            }
        } else if (sdkInt < Build.VERSION_CODES.Q) {
            if (!AdTrackUtils.getDeviceType(context).equals("imei")) {
                if (ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    // A null or empty result, like a missing permission below, falls back to
                    // fallbackDeviceId; otherwise the value is saved with type "imei" so later
                    // launches skip this branch.
                    String deviceId = telephonyManager.getDeviceId();
                    if (deviceId == null || deviceId.equals("")) {
                        AdConstants.fallbackDeviceId(context);
                    } else {
                        AdTrackUtils.saveDeviceId(context, deviceId);
                        AdTrackUtils.saveDeviceType(context, "imei");
                    }
                } else {
                    AdConstants.fallbackDeviceId(context);
                }
            }
        }

        OpenDspAdLoader config = new OpenDspAdLoader();//配置
        // The ADX is started with the app key on every init, before the network reply arrives,
        // with its debug mode turned off.
        OpenDsp.init(context, appKey);//初始化ADX
        OpenDsp.setIsDebug(false);
        Logger.info("osetInit", "初始化adx完成:" + OpenDsp.getSDKVersion());
        Logger.warn("OSETSDK", "设备id类型" + "->" + AdTrackUtils.getDeviceType(context));
        Logger.warn("OSETSDK", "设备id" + "->" + AdTrackUtils.getDeviceId(context));

        //获取屏幕宽度和高度
        DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
        // Splash size is taken as the full screen size, the same pixel values as screenWidth and
        // screenHeight.
        AdConstants.screenWidth = dm.widthPixels;
        AdConstants.screenHeight = dm.heightPixels;
        AdConstants.splashWidth = dm.widthPixels;
        AdConstants.splashHeight = dm.heightPixels;
        // Stored here because the signed request body below and later ad requests read
        // AdConstants.appKey rather than the parameter.
        AdConstants.appKey = appKey;
        //保存Context
        application = context;
        trackHandler.sendEmptyMessage(2);
        String url = "https://api.adplatform.example/app/init/v4/?package=" + context.getPackageName();

        // OkHttp runs these callbacks on a background thread, which is why network startup and
        // reports are handed to main-looper handlers instead of run here.
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request reaches the listener as an error carrying the IOException
                // message; no network is started.
                initListener.onError("初始化网络请求失败,信息如下:" + e.getMessage());
                eventHandler.sendEmptyMessage(1);

            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body can be read only once, and it is closed straight after so the
                    // connection is released before parsing.
                    String result = response.body().string();
                    response.close();
                    Logger.info("httpresponse", result);

                    JSONObject json = new JSONObject(result);
                    // optInt yields 0 when code is missing, so a reply without it is treated as a
                    // failure.
                    int code = json.optInt("code");

                    // A code other than 1 reports the server's message as an error, starts no
                    // network and sends no init report.
                    if (code == 1) {
                        // Success is reported before any network starts; those starts happen
                        // later, when the main thread handles the posted messages.
                        initListener.onSuccess();
                        JSONArray array = json.optJSONArray("data");
                        trackHandler.sendEmptyMessage(1);
                        // Missing flags read as 0 and missing posIds as empty strings, so each
                        // optional feature below stays off unless the reply sets it.
                        int full_padding = json.optInt("full_padding");
                        int if_upload_test_log = json.optInt("if_upload_test_log");
                        String auto_cp = json.optString("auto_cp");
                        String auto_jl = json.optString("auto_jl");
                        // A value of 1 uploads the test log and turns on
                        // AdSwitches.testLogEnabled; any other value leaves both untouched.
                        if (if_upload_test_log == 1) {
                            Logger.uploadTestLog(context);
                            AdSwitches.testLogEnabled = true;
                        }
                        if (array != null) {
                            // Entries without a key are skipped: given
                            // [{"advertisingAgency":"baidu","key":"k1"},{"advertisingAgency":"x","key":""}],
                            // only the first is posted. Each message keeps what at 0, which
                            // sdkInitHandler ignores.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = array.getJSONObject(i);
                                String key = jsonObject.optString("key");

                                if (!TextUtils.isEmpty(key)) {
                                    Message message = new Message();
                                    // array.get(i) is the object already read as jsonObject;
                                    // sdkInitHandler casts msg.obj back to JSONObject.
                                    message.obj = array.get(i);
                                    sdkInitHandler.sendMessage(message);
                                }

                            }
                        }

                        // Posted after the per-network messages on the same handler with no delay,
                        // so the queue runs it only after every posted network entry has been
                        // handled.
                        sdkInitHandler.post(new Runnable() {
                            @Override
                            public void run() {

                                if (!TextUtils.isEmpty(auto_jl)) {
                                    RewardVideoCache.getInstance().initContext(context).setPosId(auto_jl)
                                            .startLoad();
                                }
                                if (!TextUtils.isEmpty(auto_cp)) {
                                    InsertVideoCache.getInstance().initContext(context).setPosId(auto_cp)
                                            .startLoad();
                                }
                            }
                        });


                        // Only a full_padding of exactly 1 sends message 1 to eventHandler.
                        if (full_padding == 1) {
                            eventHandler.sendEmptyMessage(1);
                        }


                    } else {
                        initListener.onError(json.optString("message"));
                    }
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                    initListener.onError("初始化网络请求失败,信息如下:" + e.getMessage());

                }
            }
        };
        OkHttpClient client = AdTrackUtils.createHttpClient();
        // Seconds, not milliseconds; the same value is both signed and sent in the time header.
        long timestamp = System.currentTimeMillis() / 1000L;
        Map<String, Object> params = new HashMap<>();
        params.put("appKey", AdConstants.appKey);
        JSONObject json = new JSONObject(params);
        // String concatenation uses the JSON text, so with appKey "abc" and timestamp 100 the
        // signed text is {"appKey":"abc"}100, and the body sent below is that same JSON text.
        String signText = json + String.valueOf(timestamp);
        String md5 = AdTrackUtils.md5Concat(signText, "SIGN_KEY_PLACEHOLDER");
        RequestBody requestbody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json
                .toString());

        // enqueue returns at once, so init finishes before the reply; every later step runs from
        // the callback.
        client.newCall(new Request.Builder().url(url).addHeader("time", String.valueOf(timestamp))
                .addHeader("sign", md5)
                .post(requestbody).build()).enqueue(callback);
    }

    public OSETSDK() {
    }

    /**
     * Builds tracking reports on the main thread: message 1 posts the init report and message 2
     * the user report, each with the stored device id and type and the current userId; any other
     * what is ignored.
     */
    public final Handler trackHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 1:
                    Map<String, String> initParams = new HashMap<>();
                    initParams.put("deviceId", AdTrackUtils.getDeviceId(application));
                    initParams.put("deviceIdType", AdTrackUtils.getDeviceType(application));
                    initParams.put("userId", userId);
                    AdTrackUtils.reportFromParams(application, "https://track.adplatform.example/track/init", initParams);
                    break;
                case 2:
                    Map<String, String> userParams = new HashMap<>();
                    userParams.put("deviceId", AdTrackUtils.getDeviceId(application));
                    userParams.put("deviceIdType", AdTrackUtils.getDeviceType(application));
                    userParams.put("userId", userId);
                    AdTrackUtils.reportFromParams(application, "https://track.adplatform.example/track/user", userParams);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Starts one ad network per message from the init reply's "data" entries; msg.obj must be a
     * JSONObject. Each case first loads a class of that network's library by name, so an absent
     * library throws, the case returns early and neither the enabled flag nor the key is saved. A
     * known case that succeeds, or an unknown agency, goes on to saving the key.
     */
    public final Handler sdkInitHandler = new Handler(Looper.getMainLooper()) {


        @RequiresPermission(Manifest.permission.INTERNET)
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            JSONObject json = (JSONObject) msg.obj;
            String key, advertisingAgency, token;
            // optString returns "" rather than null for a missing agency, so the switch below
            // lands on default.
            advertisingAgency = json.optString("advertisingAgency");
            key = json.optString("key");
            token = json.optString("token");
            //初始化
            switch (advertisingAgency) {
                default:
                    break;
                case "opendsp":
                    try {
                        AdSwitches.opendspEnabled = true;
                    } catch (Exception e) {
                        return;
                    }
                    break;
                case "guangdiantong":
                    try {
                        Class<?> gdt = Class.forName("com.qq.e.comm.managers.GDTAdSdk");
                        new TencentSdk();
                        GDTAdSdk.init(application, key);
                        Logger.info("osetInit", "初始化广点通完成" + GDTAdSdk.getGDTAdManger().getSDKInfo(""));
                        AdSwitches.guangdiantongEnabled = true;
                    } catch (Exception e) {
                        return;
                    }
                    break;
                case "chuanshanjia":
                    try {
                        Class<?> chuanshanjiaClass = Class.forName("com.bytedance.sdk.openadsdk.TTAdSdk");
                        new TtAdLoader().init(application, key);
                        AdSwitches.chuanshanjiaEnabled = true;
                    } catch (Exception e) {
                        return;
                    }
                    break;
                case "kuaishou":
                    try {
                        Class<?> kuaishouClass = Class.forName("com.kwad.sdk.api.KsAdSDK");
                        // This case and the sigmob case below are the only ones that also use the
                        // entry's token.
                        new KsAdLoader().init(application, key, token);
                        AdSwitches.kuaishouEnabled = true;
                    } catch (Exception e) {
                        return;
                    }
                    break;
                case "baidu":
                    try {
                        Class<?> baiduClass = Class.forName("com.baidu.mobads.sdk.api.BDAdConfig");
                        new BaiduAdLoader();
                        // key serves as the app sid, and the download dialog type and animation
                        // style are both set to 0.
                        BDAdConfig config = new BDAdConfig.Builder().setAppsid(key)
                                .setDialogParams(new BDDialogParams.Builder()
                                        .setDlDialogType(0)
                                        .setDlDialogAnimStyle(0)
                                        .build()).build(application);
                        config.init();
                        Logger.info("init", "bd");
                        AdSwitches.baiduEnabled = true;
                    } catch (Exception e) {
                        return;
                    }
                    break;
                case "sigmob":
                    try {
                        Class<?> sigmobClass = Class.forName("com.sigmob.windad.WindAds");
                        new SigMobAdLoader();
                        WindAds windAds = WindAds.sharedAds();//前期准备
                        windAds.startWithOptions(application, new WindAdOptions(key, token));
                        Logger.info("osetInit", "初始化sigmob完成:" + WindAds.getVersion());
                        AdSwitches.sigmobEnabled = true;
                    } catch (Exception e) {
                        return;
                    }
                    break;
                case "gromore":
                    try {
                        // Both the mediation config class and TTAdSdk must load; appId is set
                        // before updateConfig builds the config passed to initialize.
                        Class<?> gromoreClass = Class.forName("com.bytedance.msdk.api.v2.GMAdConfig");
                        Class<?> ttAdSdkClass = Class.forName("com.bytedance.sdk.openadsdk.TTAdSdk");
                        GroMoreAdLoader gm = new GroMoreAdLoader();
                        gm.appId = key;
                        GMMediationAdSdk.initialize(application, gm.updateConfig(application));
                        AdSwitches.gromoreEnabled = true;
                    } catch (Exception e) {
                        return;
                    }
                    break;
                case "xinyi":
                    try {
                        // These two cases only check that the library is present: no flag is set,
                        // and the key is saved only when the class loads.
                        Class<?> xinyiClass = Class.forName("com.shenshi.sdk.Controller");
                    } catch (Exception e) {
                        return;
                    }
                    break;
                case "feima":
                    try {
                        Class<?> feimaClass = Class.forName("com.mob68.ad.RewardVideoAd");
                    } catch (Exception e) {
                        return;
                    }
                    break;
                case "adscope":
                    try {
                        Class<?> adscopeClass = Class.forName("f.b.a.d");
                        AdScopeLoader adScopeLoader = new AdScopeLoader();
                        d_2.d(application, key);
                        AdSwitches.adscopeEnabled = true;
                    } catch (Exception ex) {
                        return;
                    }
                    break;
            }


            //保存appkey 身份
            String keyName = advertisingAgency + "_appkey";

            AdTrackUtils.putSavedString(application, keyName, key);
        }

    };
    public final Handler eventHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * 当前不做任何处理
     *
     * @param isDebug ture代表开发环境
     */
    public void setIsDebug(boolean isDebug) {
    }

    /**
     * 设置userId
     *
     * @param userId 编号
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The key is saved under juliym_appkey only when both classes load; if either is absent the
     * call is silently ignored.
     */
    public void setYMID(Application context, String juliymappkey) {
        try {
            Class<?> ym = Class.forName("com.iBookStar.views.YmConfig");
            Class<?> ymScene = Class.forName("com.iBookStar.YmScene");
            AdTrackUtils.putSavedString(context, "juliym_appkey", juliymappkey);
        } catch (Exception e) {

        }
    }

}
