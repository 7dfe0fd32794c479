/*
 * Collects the SDK's network and storage helpers around one lazily built OkHttp client. Every
 * post, signed or not, goes through postJson and that client, and tracking reports are
 * fire-and-forget: their callbacks only log failures and close responses. reportEvent fills device
 * and time fields into an AdRecord and posts its public fields by reflection. The reward calls
 * post a key built by md5Signed, and verify answers the host on the main thread. The class also
 * holds parsers for sort beans, fortune and news replies, and SharedPreferences for the device id,
 * today's dial count and saved strings; many public methods only forward to another under a second
 * name.
 */
package com.od.crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.widget.Toast;

import com.kc.openset.OnVerifyResultListener;
import com.kc.openset.ad.SortBean;
import com.kc.openset.sdk.mat.MATRewardListener;
import com.od.log.Logger;
import com.od.model.AdRecord;
import com.od.model.ApiResponse;
import com.od.model.FortuneData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The SDK's HTTP clients, signed posts, tracking reports, reward keys and stored device id.
 */
public class AdTrackUtils {
    private static final String TAG = "AdTrackUtils";
    private static final String SIGN_SECRET = "YOUR_SIGN_SECRET";
    private static final String REWARD_CALLBACK_URL = "https://api.adplatform.example/reward/ad/callback";
    private static final String REWARD_VERIFY_URL = "https://api.adplatform.example/reward/ad/verify";
    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");
    /**
     * verify's answers and showToast run through this, so they reach the UI thread from any
     * caller.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The context that initReward and verify hand to the post helpers.
     */
    public static Context appContext;
    /** The listener of the reward video MATVideoActivity plays, set just before it starts. */
    public static MATRewardListener rewardListener;
    /**
     * Built on first use by trackClient() and then shared by all posts.
     */
    private static OkHttpClient trackClient;

    /**
     * Every OkHttp client of the SDK is made here. With the system property oset.server (a base
     * URL) each request goes to that base, keeping its path and query.
     */
    public static OkHttpClient createHttpClient() {
        return new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // The property is read on every request, so setting or clearing it takes effect on
                // the next call without rebuilding the client.
                String server = System.getProperty("oset.server");
                if (server == null || server.isEmpty()) {
                    return chain.proceed(request);
                }
                HttpUrl base = HttpUrl.get(server);
                // Only scheme, host and port come from the base; a path in oset.server is dropped,
                // and the request's own path and query stay. A base that HttpUrl.get cannot parse
                // throws IllegalArgumentException on that request.
                HttpUrl url = request.url().newBuilder().scheme(base.scheme()).host(base.host())
                        .port(base.port()).build();
                return chain.proceed(request.newBuilder().url(url).build());
            }
        }).build();
    }

    /**
     * synchronized so that concurrent first calls still create a single client.
     */
    private static synchronized OkHttpClient trackClient() {
        if (trackClient == null) {
            trackClient = createHttpClient();
        }
        return trackClient;
    }

    /**
     * This and the twelve init*TrackClient methods after it only make sure the one shared client
     * exists; none builds a client of its own.
     */
    public static void initInitTrackClient() {
        trackClient();
    }

    public static void initRequestTrackClient() {
        trackClient();
    }

    public static void initRequestSuccessTrackClient() {
        trackClient();
    }

    public static void initImpTrackClient() {
        trackClient();
    }

    public static void initClickTrackClient() {
        trackClient();
    }

    public static void initCloseTrackClient() {
        trackClient();
    }

    public static void initUserTrackClient() {
        trackClient();
    }

    public static void initErrorTrackClient() {
        trackClient();
    }

    public static void initRequestAllTrackClient() {
        trackClient();
    }

    public static void initKsOpenTrackClient() {
        trackClient();
    }

    public static void initTtOpenTrackClient() {
        trackClient();
    }

    public static void initRequestSkipTrackClient() {
        trackClient();
    }

    public static void initRequestRewardTrackClient() {
        trackClient();
    }

    private static void postJson(String url, String json, Map<String, String> headers, Callback callback) {
        // RequestBody.create encodes the string with the media type's UTF-8 charset.
        Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(JSON, json));
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        // enqueue returns at once; the callback runs later on an OkHttp thread.
        trackClient().newCall(builder.build()).enqueue(callback);
    }

    /**
     * Posts the map as JSON with the headers "time" (unix seconds) and "sign" over body + time.
     */
    public static void postSignedJson(Context context, String url, Map<String, ?> params, Callback callback) {
        // The body string is built once and is both signed and sent, so the sign matches the bytes
        // posted even though HashMap gives no key order.
        String json = new JSONObject(params).toString();
        String time = String.valueOf(System.currentTimeMillis() / 1000L);
        Map<String, String> headers = new HashMap<>();
        headers.put("time", time);
        // For a body B and time T the sign is md5 of B, then T, then the secret, as lowercase hex:
        // time 1234 and body {} sign the text {}1234 followed by the secret.
        headers.put("sign", sign(json + time, SIGN_SECRET));
        postJson(url, json, headers, callback);
    }

    public static void post(Context context, String url, Map<String, ?> params, Callback callback) {
        // Same body encoding as postSignedJson, but with no headers.
        postJson(url, new JSONObject(params).toString(), new HashMap<String, String>(), callback);
    }

    /**
     * A report whose answer is not read.
     */
    public static void reportFromParams(Context context, String url, Map<String, ?> params) {
        post(context, url, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.e(TAG, "report failed " + call.request().url() + " " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Closing returns the connection to OkHttp's pool.
                response.close();
            }
        });
    }

    public static void reportEvent(Context context, AdRecord record) {
        // Device, time and encrypted id fields are set before the reflection below, so they are
        // part of the report.
        record.setDeviceId(getDeviceId(context));
        record.setDeviceIdType(getDeviceType(context));
        record.setLogTime(String.valueOf(System.currentTimeMillis()));
        record.setEncryptReqId(encryptRequestId(record.getRequestId()));
        record.setEncryptReqSonId(encryptRequestId(record.getRequestSonId()));
        Map<String, Object> params = new HashMap<>();
        try {
            // getFields returns public fields only, inherited ones included, and each is sent
            // under its Java field name.
            for (Field field : AdRecord.class.getFields()) {
                params.put(field.getName(), field.get(record));
            }
        } catch (IllegalAccessException e) {
            Logger.e(TAG, e.getMessage());
        }
        reportFromParams(context, record.getUrl(), params);
    }

    /**
     * Fills the ad identifiers into a fresh record; reportEvent adds the rest and posts it to url.
     */
    public static void reportCallbackForward(String url, String adKey, Context context, String requestId, String posId, int adType, String plat, String userId) {
        AdRecord record = new AdRecord();
        record.setUrl(url);
        record.setParentAdKey(adKey);
        record.setRequestId(requestId);
        record.setAdSpotId(posId);
        record.setAdType(adType);
        record.setPlat(plat);
        record.setUserId(userId);
        reportEvent(context, record);
    }

    /**
     * Another name for reportCallbackForward.
     */
    public static void trackEvent(String url, String adKey, Context context, String requestId, String posId, int adType, String plat, String userId) {
        reportCallbackForward(url, adKey, context, requestId, posId, adType, plat, userId);
    }

    /**
     * posId is sent under the key advertId.
     */
    private static Map<String, Object> rewardParams(String userId, String key, String appKey, String posId) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("key", key);
        params.put("appKey", appKey);
        params.put("advertId", posId);
        return params;
    }

    /**
     * Tells the platform that a reward ad with this key was shown.
     */
    public static void postCallbackToUrl(Context context, String url, String key, String appKey, String posId, String userId) {
        reportFromParams(context, url, rewardParams(userId, key, appKey, posId));
    }

    public static void reportRewardInit(Context context, String url, String key, String appKey, String posId, String userId) {
        postCallbackToUrl(context, url, key, appKey, posId, userId);
    }

    /**
     * @param key the reward key, with "?userId=..." appended when there is a user id
     */
    public static void initReward(String url, String key) {
        Map<String, Object> params = new HashMap<>();
        // Splits at most once: "abc?userId=u1" gives key "abc" and user "u1"; without the marker
        // the whole text is the key and the user is "".
        String[] keyAndUser = key.split("\\?userId=", 2);
        params.put("key", keyAndUser[0]);
        params.put("userId", keyAndUser.length > 1 ? keyAndUser[1] : "");
        reportFromParams(appContext, url, params);
    }

    /**
     * Server-side reward: tells the platform that the user earned the reward of this key.
     */
    public static void postRewardCallback(Context context, String userId, String key, String appKey, String posId) {
        reportFromParams(context, REWARD_CALLBACK_URL, rewardParams(userId, key, appKey, posId));
    }

    public static void reportServiceReward(Context context, String userId, String key, String appKey, String posId) {
        postRewardCallback(context, userId, key, appKey, posId);
    }

    public static void verifyReward(Context context, String userId, String key, String appKey, String posId) {
        postRewardCallback(context, userId, key, appKey, posId);
    }

    /**
     * Asks the platform whether the reward key the host was given is genuine; the answer reaches
     * the listener on the main thread.
     */
    public static void verify(String userId, String info, String appKey, String posId, final OnVerifyResultListener listener) {
        // ok is true only when the reply parses and its code is 1; a transport failure, bad JSON
        // or any other code gives false. OkHttp calls exactly one of the two methods, so the
        // listener, which must not be null, hears once per call.
        post(appContext, REWARD_VERIFY_URL, rewardParams(userId, info, appKey, posId), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answer(false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean ok = false;
                try {
                    ok = new JSONObject(response.body().string()).optInt("code") == 1;
                } catch (Exception e) {
                    Logger.e(TAG, "verify " + e.getMessage());
                }
                // Closed after reading, whether or not parsing succeeded.
                response.close();
                answer(ok);
            }

            private void answer(final boolean ok) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onVerify(ok);
                    }
                });
            }
        });
    }

    public static void verifyReward(String userId, String info, String appKey, String posId, OnVerifyResultListener listener) {
        verify(userId, info, appKey, posId, listener);
    }

    public static String md5(String text) {
        try {
            // MD5's 16 bytes become 32 lowercase hex characters; & 0xff maps a byte such as -1 to
            // 255, so it prints as ff.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure of the digest gives "" rather than an exception.
            return "";
        }
    }

    public static String md5Concat(String text, String secret) {
        // The secret is appended after the text.
        return md5(text + secret);
    }

    public static String sign(String text, String secret) {
        return md5Concat(text, secret);
    }

    /**
     * The reward key the host is given for a request id, and verifies later.
     */
    public static String md5Signed(String requestId) {
        // String.valueOf turns a null id into the text "null", so a null id hashes as that word
        // instead of throwing.
        return md5(String.valueOf(requestId));
    }

    /**
     * getRewardKey and formatKey are further names for md5Signed and give the same key.
     */
    public static String getRewardKey(String requestId) {
        return md5Signed(requestId);
    }

    public static String formatKey(String requestId) {
        return md5Signed(requestId);
    }

    public static String encryptRequestId(String requestId) {
        if (requestId == null) {
            return "";
        }
        // URL-safe Base64 without line breaks, with padding kept: "ab" becomes "YWI=", and - and _
        // replace + and /.
        return Base64.encodeToString(requestId.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE);
    }

    /**
     * The device id lives apart from the "adxintegration" preferences, which init clears.
     */
    private static SharedPreferences devicePrefs(Context context) {
        return context.getSharedPreferences("oset_device", Context.MODE_PRIVATE);
    }

    public static String getDeviceId(Context context) {
        // Returns "" when no id was ever stored.
        return devicePrefs(context).getString("device_id", "");
    }

    public static String getDeviceType(Context context) {
        return devicePrefs(context).getString("device_type", "");
    }

    public static void saveDeviceId(Context context, String deviceId) {
        // commit writes synchronously on the calling thread before returning.
        devicePrefs(context).edit().putString("device_id", deviceId).commit();
    }

    public static void saveDeviceType(Context context, String type) {
        devicePrefs(context).edit().putString("device_type", type).commit();
    }

    private static String today() {
        // The day is in the device's time zone; Locale.US keeps the digits ASCII.
        return new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(new java.util.Date());
    }

    /**
     * The dial's spins today, stored with the day; another day reads as 0.
     */
    public static void saveDialCountToday(Context context, int count) {
        // Day and count go in one edit, so this method stores them as a pair.
        devicePrefs(context).edit().putString("dial_day", today()).putInt("dial_count", count).commit();
    }

    public static int getDialCountToday(Context context) {
        SharedPreferences prefs = devicePrefs(context);
        // A count saved on an earlier day reads as 0: five spins yesterday give 0 today, and the
        // next save overwrites both values.
        return today().equals(prefs.getString("dial_day", "")) ? prefs.getInt("dial_count", 0) : 0;
    }

    private static SharedPreferences integrationPrefs(Context context) {
        // The file name carries the package name, so each app has its own file.
        return context.getSharedPreferences("adxintegration" + context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static void putSavedString(Context context, String key, String value) {
        integrationPrefs(context).edit().putString(key, value).commit();
    }

    public static String getSavedString(Context context, String key) {
        // Missing keys read as "".
        return integrationPrefs(context).getString(key, "");
    }

    /**
     * Another name for putSavedString.
     */
    public static void saveString(Context context, String key, String value) {
        putSavedString(context, key, value);
    }

    /**
     * The reply gives each price in yuan; the beans carry it in fen.
     */
    public static List<SortBean> parseSortBeans(JSONArray array, boolean isBidding, String requestId, String posId) {
        List<SortBean> beans = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            SortBean bean = new SortBean();
            bean.setAdvertisingAgency(item.optString("advertisingAgency"));
            bean.setKey(item.optString("key"));
            bean.setToken(item.optString("token"));
            bean.setRequestId(item.optString("requestId"));
            // optDouble gives NaN for a missing price, and Math.round(NaN) is 0; 1.23 yuan becomes
            // 123 fen.
            bean.setPrice((int) Math.round(item.optDouble("price") * 100));
            // Sort is the position in the reply, and skipped null entries leave gaps: [a, null, b]
            // gives sorts 0 and 2.
            bean.setSort(i);
            bean.setBidding(isBidding);
            bean.setParentRequestId(requestId);
            bean.setAdSpotId(posId);
            bean.setCategory(isBidding ? "bidding" : "data");
            beans.add(bean);
        }
        return beans;
    }

    /**
     * The fortune reply: {code (0 ok), message, data:{name, date, summary, love, work, money,
     * health}}; data is read only when the code is 0.
     */
    public static ApiResponse<FortuneData> parseFortuneResponse(String text) throws JSONException {
        JSONObject json = new JSONObject(text);
        ApiResponse<FortuneData> response = new ApiResponse<>();
        // getInt throws when code is missing or not a number, and getJSONObject throws when code
        // is 0 but data is missing; the JSONException goes to the caller.
        response.code = json.getInt("code");
        response.msg = json.optString("message");
        if (response.code == 0) {
            JSONObject data = json.getJSONObject("data");
            FortuneData fortune = new FortuneData();
            fortune.name = data.optString("name");
            fortune.date = data.optString("date");
            fortune.summary = data.optString("summary");
            fortune.love = data.optString("love");
            fortune.work = data.optString("work");
            fortune.money = data.optString("money");
            fortune.health = data.optString("health");
            response.data = fortune;
        }
        return response;
    }

    /**
     * The news reply: {code (the next batch), message, data:[{title, author_name, date, url, html,
     * thumbnail_pic_s, thumbnail_pic_s02, thumbnail_pic_s03}]}; without data, items stay null.
     */
    public static com.od.model.NewsResponse parseNewsResponse(String text) throws JSONException {
        JSONObject json = new JSONObject(text);
        com.od.model.NewsResponse response = new com.od.model.NewsResponse();
        // A missing code reads as 0.
        response.code = json.optInt("code");
        response.message = json.optString("message");
        JSONArray data = json.optJSONArray("data");
        // data [] gives an empty list rather than null.
        if (data != null) {
            response.items = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                // getJSONObject throws on a row that is not an object, failing the whole parse.
                JSONObject o = data.getJSONObject(i);
                com.od.model.NewsItem item = new com.od.model.NewsItem();
                item.content = o.optString("title");
                item.author = o.optString("author_name");
                item.date = o.optString("date");
                item.url = o.optString("url");
                item.htmlData = o.optString("html");
                item.imageUrlOne = o.optString("thumbnail_pic_s");
                item.imageUrlTwo = o.optString("thumbnail_pic_s02");
                item.imageUrlThree = o.optString("thumbnail_pic_s03");
                response.items.add(item);
            }
        }
        return response;
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" as 刚刚, N分钟前, N小时前 or N天前 (within 30 days); else the text as given.
     */
    public static CharSequence formatTimeAgo(String date) {
        try {
            // Minutes are truncated, and a time in the future gives a negative count that reads as
            // 刚刚. For example, 90 minutes gives 1小时前, and 3180 minutes is 3180 / 1440 = 2 whole
            // days, so 2天前.
            long minutes = (System.currentTimeMillis() - new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                    java.util.Locale.CHINA).parse(date).getTime()) / 60000L;
            if (minutes < 1) {
                return "刚刚";
            } else if (minutes < 60) {
                return minutes + "分钟前";
            } else if (minutes < 24 * 60) {
                return minutes / 60 + "小时前";
            } else if (minutes < 30 * 24 * 60) {
                return minutes / (24 * 60) + "天前";
            }
        } catch (java.text.ParseException e) {
            // An unparsable text is logged and returned unchanged, like dates 30 or more days old.
            Logger.e(TAG, "formatTimeAgo " + e.getMessage());
        }
        return date;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks only whether the package manager knows the package.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int dipToPx(Context context, float dip) {
        // Adding 0.5 before the cast rounds to nearest for positive values: 10 dip at density
        // 2.625 is 26.25, giving 26.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float px2dp(Context context, float px) {
        // No rounding: 26 px at density 2.625 is about 9.9 dp.
        return px / context.getResources().getDisplayMetrics().density;
    }

    /**
     * The network id that GDT's win and loss notices take: 1 for GDT itself, 2 for another.
     */
    public static String getPlatformType(String agency) {
        // Exact, case-sensitive match; null or any other agency gives 2.
        return "guangdiantong".equals(agency) ? "1" : "2";
    }

    /**
     * The network id that Sigmob's win and loss notices take: 1 for Sigmob itself, 2 for another.
     */
    public static String getAdvertiserCode(String agency) {
        // Same rule as getPlatformType, for sigmob.
        return "sigmob".equals(agency) ? "1" : "2";
    }

    public static void showToast(final Context context, final String text) {
        // Posting lets callers on any thread show a toast; the context is held until the runnable
        // runs.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
