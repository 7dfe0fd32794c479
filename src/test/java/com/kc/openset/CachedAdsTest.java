/*
 * Drives the SDK the way a host app would, under Robolectric: it initialises, preloads or shows
 * cache objects for reward video, insert and splash positions, and asserts on what comes back.
 * Host listeners are dynamic proxies that append each callback as a "name(args)" string to the
 * shared calls list, so tests compare that list exactly or search it by prefix. A shown ad is
 * found either as the Activity it started, which is then launched, or as the latest dialog; its
 * video is then completed and a close control tapped. Server-side effects are read from the
 * requests the rule's server received.
 */
package com.kc.openset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.kc.openset.ad.BaseAdCache;
import com.kc.openset.ad.BaseAdFactory;
import com.kc.openset.ad.CacheData;
import com.kc.openset.listener.OSETInitListener;
import com.od.crypto.AdTrackUtils;
import com.od.reward.InsertAdCache;
import com.od.reward.InsertVideoCache;
import com.od.reward.RewardCacheManager;
import com.od.reward.RewardVideoCache;
import com.od.reward.SplashAdCache;
import com.od.util.AdSwitches;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * SDK init and the cached ads as a host app uses them (reward video, insert, splash through each
 * network their factories handle), and the rules they rest on: bidding against the waterfall, the
 * group time-out, the cache size and the expiry of cached ads.
 */
@RunWith(RobolectricTestRunner.class)
public class CachedAdsTest {
    /**
     * Supplies platform.init and the server whose received requests the tests inspect; JUnit
     * builds a fresh test instance, and so a fresh rule, per test method.
     */
    @Rule
    public TestPlatform platform = new TestPlatform();
    /**
     * Filled by every proxy from host in call order; looping tests clear it at the start of each
     * pass because one test instance spans the whole loop.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Serves as the load context, the parent whose started activities shown() reads, and the owner
     * of splash containers.
     */
    private Activity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A host listener keeping each callback as name(arguments). */
    private <T> T host(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Object methods are answered here without being recorded: equals is identity,
            // hashCode the identity hash, and the remaining case (toString) returns the interface
            // name.
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? (Object) (proxy == args[0])
                        : method.getName().equals("hashCode") ? (Object) System.identityHashCode(proxy) : type.getName();
            }
            // A call onReward("k") is recorded as "onReward(k)", since Arrays.toString gives "[k]"
            // and the brackets are swapped; a call without arguments has null args and is recorded
            // as the bare name.
            calls.add(method.getName() + (args == null ? "" : Arrays.toString(args).replace('[', '(').replace(']', ')')));
            return null;
        }));
    }

    private boolean answered(String call) {
        // A prefix match, so answered("on") turns true after any callback such as onSuccess or
        // onError(...); the init tests use it as "any answer yet".
        return calls.stream().anyMatch(c -> c.startsWith(call));
    }

    /** What shows the full-screen ad: the Activity it started (launched here), else the latest dialog. */
    private View shown() {
        // getNextStartedActivity consumes the intent, so it is read once per show.
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        if (started == null) {
            // With no started activity a dialog must have been shown; with none, getLatestDialog
            // yields null and the next line throws.
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog.getWindow().getDecorView();
        }
        try {
            Class<? extends Activity> type = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
            // The intent's component names the ad's Activity; building it with that intent and
            // running setup() creates its views so they can be searched.
            return Robolectric.buildActivity(type, started).setup().get().getWindow().getDecorView();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Plays the ad's video (if it has one) to its end and taps its close control. */
    private void close(View ad) {
        // A null text turns off the text check, so the first VideoView in the tree is taken; an ad
        // without video returns null and skips completion.
        VideoView video = find(ad, VideoView.class, null);
        if (video != null) {
            // Calling the completion listener ends playback at once, so the video-end and reward
            // callbacks can follow without real playback.
            Shadows.shadowOf(video).getOnCompletionListener().onCompletion(null);
        }
        // The first TextView that isClose accepts is tapped; if none matches, find returns null
        // and performClick throws. Waiting for onClose gives callers the complete call list.
        find(ad, TextView.class, "close").performClick();
        TestPlatform.await(() -> answered("onClose"));
    }

    /** The first view of the type, with the text (close controls: "close", "×", "跳过 5") when given. */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        // A non-null text only switches the close check on, with its value never compared; the
        // cast holds for the TextView type used with a text.
        if (type.isInstance(view) && (text == null || isClose(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        // Depth-first over children in index order, so the first match in pre-order wins; for a
        // leaf the loop condition fails at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean isClose(String text) {
        // Accepts "close" in any case, the multiplication sign, or any text with that prefix, so a
        // countdown like "跳过 5" also matches.
        return text.equalsIgnoreCase("close") || text.equals("\u00d7") || text.startsWith("跳过");
    }

    private static String text(View view) {
        // Collects every TextView's text in pre-order, each followed by a space, so a contains
        // check finds labels like "gdt_reward_1500" anywhere in the tree.
        StringBuilder sb = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + " " : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    private BaseAdCache reward(String posId) {
        // setPosId returns the same cache, so the singleton is configured and returned in one
        // chain; each call attaches a fresh recording proxy.
        BaseAdCache cache = RewardVideoCache.getInstance().setPosId(posId);
        cache.setOSETAdListener(host(OSETVideoListener.class));
        return cache;
    }

    /** Shows the splash of the position in a new container on the activity, until shown or failed. */
    private FrameLayout showSplash(String posId) {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        BaseAdCache cache = OSETSplash.getInstance().setContainer(container).setPosId(posId);
        cache.setOSETAdListener(host(OSETListener.class));
        cache.showAd(activity);
        TestPlatform.await(() -> answered("onShow") || answered("onError"));
        return container;
    }

    /** Preloads the position (the host's startLoad) and waits until the load ended. */
    private BaseAdCache preload(String posId) {
        // Gives the singleton the activity before startLoad.
        RewardVideoCache.getInstance().initContext(activity);
        BaseAdCache cache = reward(posId);
        cache.startLoad();
        // isLoad is true while a load runs; waiting for false means it ended, whether or not an ad
        // was cached.
        TestPlatform.await(() -> !cache.isLoad);
        return cache;
    }

    private static Map<String, Object> notice(Object ad, String list) throws Exception {
        // Reads a public field of the ad object by name through reflection; the size check fails
        // on no notice or on a duplicate report.
        List<?> notices = (List<?>) ad.getClass().getField(list).get(ad);
        assertEquals(list, 1, notices.size());
        return (Map<String, Object>) notices.get(0);
    }

    @Test
    public void initStartsEveryNetworkAndReportsTheDevice() throws Exception {
        // The switches start false, so the checks after init show that init turned each one on.
        AdSwitches.opendspEnabled = AdSwitches.guangdiantongEnabled = AdSwitches.chuanshanjiaEnabled = false;
        AdSwitches.kuaishouEnabled = AdSwitches.baiduEnabled = AdSwitches.sigmobEnabled = false;
        AdSwitches.gromoreEnabled = AdSwitches.adscopeEnabled = false;
        OSETSDK.getInstance().setUserId("user_1");
        OSETSDK.getInstance().init(RuntimeEnvironment.getApplication(), "app_key", host(OSETInitListener.class));
        // The host callback and both tracking posts can arrive in any order, so all three are
        // awaited.
        TestPlatform.await(() -> answered("on") && !platform.server.received("/track/init").isEmpty()
                && !platform.server.received("/track/user").isEmpty());

        assertEquals(List.of("onSuccess"), calls);
        assertTrue(AdSwitches.opendspEnabled && AdSwitches.guangdiantongEnabled && AdSwitches.chuanshanjiaEnabled
                && AdSwitches.kuaishouEnabled && AdSwitches.baiduEnabled && AdSwitches.sigmobEnabled
                && AdSwitches.gromoreEnabled && AdSwitches.adscopeEnabled);
        String deviceId = AdTrackUtils.getDeviceId(RuntimeEnvironment.getApplication());
        assertFalse(deviceId.isEmpty());
        for (String path : new String[]{"/track/init", "/track/user"}) {
            // Both reports must carry the device id computed locally and the user id set before
            // init.
            JSONObject body = new JSONObject(platform.server.received(path).get(0).body);
            assertEquals(path, deviceId, body.getString("deviceId"));
            assertEquals(path, "user_1", body.getString("userId"));
        }
    }

    @Test
    public void initThatTheServerRefusesTellsTheHostAndStartsNoNetwork() {
        AdSwitches.guangdiantongEnabled = false;
        // An empty app key: the expected answer is "onError(no appKey)", with the switch left
        // false.
        OSETSDK.getInstance().init(RuntimeEnvironment.getApplication(), "", host(OSETInitListener.class));
        TestPlatform.await(() -> answered("on"));
        assertEquals(List.of("onError(no appKey)"), calls);
        assertFalse(AdSwitches.guangdiantongEnabled);
    }

    @Test
    public void rewardVideoOfEachNetworkRewardsTheHostWithAKeyTheServerVerifies() {
        platform.init("app_key");
        for (String network : new String[]{"gdt", "csj", "ks", "bd", "sigmob", "gromore", "fp"}) {
            // Dropping the manager instance clears the previous network's cached state, so each
            // network loads from scratch.
            RewardCacheManager.instance = null;
            calls.clear();
            // Reward init posts counted before this show, so the later wait detects a new post
            // rather than one from an earlier pass.
            int inits = platform.server.received("/reward/ad/init").size();
            BaseAdCache cache = reward("reward_" + network).setUserId("user_1").setVerify(true);
            cache.showAd(activity);
            // Either onShow arrives or the ad started an Activity; peek leaves the intent for
            // shown() to consume.
            TestPlatform.await(() -> answered("onShow") || Shadows.shadowOf(activity).peekNextStartedActivity() != null);
            View ad = shown();
            // the reward init the show posted arrives while the video plays
            TestPlatform.await(() -> platform.server.received("/reward/ad/init").size() > inits);
            close(ad);
            // The last call is onClose(key); the regex strips the wrapper, so "onClose(abc)" gives
            // "abc", which every argument-carrying callback must then repeat.
            String key = calls.get(calls.size() - 1).replaceAll("onClose\\((.*)\\)", "$1");
            assertEquals(network, List.of("onShow", "onVideoStart", "onVideoEnd(" + key + ")", "onReward(" + key + ")",
                    "onClose(" + key + ")"), calls);
            final Boolean[] verified = {null};
            // verified starts null, so the wait can tell "no answer yet" from false; the array
            // lets the lambda write to it.
            RewardVideoCache.getInstance().verify(key, result -> verified[0] = result);
            TestPlatform.await(() -> verified[0] != null);
            assertTrue(network, verified[0]);
        }
    }

    @Test
    public void aRewardTheNetworkDoesNotVerifyIsNotGranted() {
        platform.init("app_key");
        // For these positions, show and close still happen, but onReward must never be called.
        for (String network : new String[]{"bd", "csj", "sigmob"}) {
            RewardCacheManager.instance = null;
            calls.clear();
            reward("reward_noverify_" + network).showAd(activity);
            TestPlatform.await(() -> answered("onShow"));
            close(shown());
            assertFalse(network, answered("onReward"));
        }
    }

    @Test
    public void insertOfEachNetworkShowsAndCloses() {
        platform.init("app_key");
        for (String network : new String[]{"gdt", "csj", "ks", "bd", "fp"}) {
            // The insert manager singleton is reset even though the cache comes from
            // InsertVideoCache, so no cached insert carries over between networks.
            InsertAdCache.instance = null;
            calls.clear();
            BaseAdCache cache = InsertVideoCache.getInstance().setPosId("insert_" + network);
            cache.setOSETAdListener(host(OSETListener.class));
            cache.showAd(activity);
            TestPlatform.await(() -> answered("onShow"));
            close(shown());
            assertEquals(network, List.of("onShow", "onClose"), calls);
        }
    }

    @Test
    public void aPangleInsertIsTrackedAsAnInsertFromLoadToClose() {
        platform.init("app_key");
        BaseAdCache cache = InsertVideoCache.getInstance().setPosId("insert_csj");
        cache.setOSETAdListener(host(OSETListener.class));
        cache.showAd(activity);
        TestPlatform.await(() -> answered("onShow"));
        close(shown());
        TestPlatform.await(() -> !platform.server.received("/track/event/close").isEmpty());
        // Keeps the tracking posts for the "chuanshanjia" platform and turns each into
        // "last-path-segment adType", e.g. ".../request_success" with "adType":2 gives
        // "request_success 2".
        List<String> events = platform.server.received("/track/event/").stream().filter(r -> r.body.contains("\"plat\":\"chuanshanjia\""))
                .map(r -> r.path.replaceAll(".*/", "") + " " + r.body.replaceAll(".*\"adType\":(\\d+).*", "$1")).collect(Collectors.toList());
        // A request_success must be present, and every such event must have adType 2; the list is
        // the failure message.
        assertTrue(events.toString(), events.contains("request_success 2") && events.stream().allMatch(e -> e.endsWith(" 2")));
    }

    @Test
    public void splashOfEachNetworkShowsInTheContainerAndCloses() {
        platform.init("app_key");
        for (String network : new String[]{"gdt", "csj", "ks", "bd", "sigmob", "gromore", "adscope", "fp"}) {
            // The splash singleton is reset so each network's splash starts with an empty cache.
            SplashAdCache.instance = null;
            calls.clear();
            FrameLayout container = showSplash("splash_" + network);
            close(container);
            assertEquals(network, List.of("onShow", "onClose"), calls);
        }
    }

    @Test
    public void aPositionWhoseOnlyNetworkHasNoAdTellsTheHost() {
        platform.init("app_key");
        reward("reward_noad").showAd(activity);
        TestPlatform.await(() -> answered("onError"));
        assertEquals(List.of("onError(S70002, 未能匹配到合适的广告)"), calls);
    }

    @Test
    public void theHighestBidIsShownAndTheWaterfallBelowItIsNotAsked() throws Exception {
        platform.init("app_key");
        BaseAdCache cache = preload("reward_bidding");
        BaseAdFactory factory = RewardCacheManager.getInstance().baseAdFactory;
        Object gdt = factory.tencent.rewardVideoAd;
        // The losing bidder gets a single loss notice with the price 1500 as soon as the load
        // ends, before anything is shown.
        assertEquals(1500, notice(factory.sigMob.rewardVideoAd, "lossNotices").get("AUCTION_PRICE"));
        cache.showAd(activity);
        TestPlatform.await(() -> answered("onShow"));
        assertTrue(text(shown()).contains("gdt_reward_1500"));
        // The winner's single win notice carries its own price of 1500 as the expected cost.
        assertEquals(1500, notice(gdt, "winNotices").get("expectCostPrice"));
        // No request event for "chuanshanjia" was tracked, since the winning bid stopped the
        // waterfall below it.
        assertFalse(platform.server.received("/track/event/request").stream().anyMatch(r -> r.body.contains("chuanshanjia")));
    }

    @Test
    public void aWaterfallAdAboveTheBestBidWins() throws Exception {
        platform.init("app_key");
        FrameLayout container = showSplash("splash_bid_low");
        assertTrue(text(container).contains("bd_splash_1200"));
        // The waterfall ad at 1200 beat the bid, and the bidder's loss notice reports 1200 as the
        // winning price.
        assertEquals(1200, notice(SplashAdCache.getInstance().baseAdFactory.tencent.splashAd, "lossNotices").get("winPrice"));
    }

    @Test
    public void aBidWhosePriceIsNoWholeNumberFailsAndIsNotTrackedAsASuccess() {
        platform.init("app_key");
        // The bid with a price that is not a whole number ends in the no-match error, and no
        // request_success is tracked.
        showSplash("splash_bid_decimal");
        assertEquals(List.of("onError(S70002, 未能匹配到合适的广告)"), calls);
        assertTrue(platform.server.received("/track/event/request_success").isEmpty());
    }

    @Test
    public void aNetworkAnsweringAfterTheTimeOutIsDropped() {
        platform.init("app_key");
        BaseAdCache cache = reward("reward_gdt");
        cache.showAd(activity);
        ShadowLooper main = Shadows.shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        // Spins for up to 10 s of wall time until a task is queued on the paused main looper,
        // which the next step runs.
        while (main.isIdle() && System.currentTimeMillis() < end) {
            Thread.yield();
        }
        // The sequence reply starts the group and its timer; the time-out passes before the network answers.
        main.runOneTask();
        // Moves the Robolectric clock 6000 ms ahead, which is past the group time-out before the
        // network answers.
        ShadowSystemClock.advanceBy(Duration.ofMillis(6000));
        TestPlatform.await(() -> answered("onError") && !platform.server.received("/request_result_track").isEmpty());

        assertEquals(List.of("onError(S70002, 未能匹配到合适的广告)"), calls);
        // The late answer is not added to the cache, and the result report marks the attempt as
        // "timeout".
        assertTrue(cache.mCacheSortList.isEmpty());
        assertTrue(platform.server.received("/request_result_track").get(0).body.contains("\"result_type\":\"timeout\""));
    }

    @Test
    public void theCacheKeepsItsSizeOfTheBestAdsAndAFullCacheLoadsNoMore() {
        platform.init("app_key");
        BaseAdCache cache = preload("reward_cache");
        // The cache holds exactly these two ads, best first.
        assertEquals(List.of("guangdiantong", "chuanshanjia"),
                cache.mCacheSortList.stream().map(CacheData::getAdCompanyType).collect(Collectors.toList()));
        // With the cache full, startLoad starts nothing, so isLoad is already false on the next
        // line.
        cache.startLoad();
        assertFalse(cache.isLoad);
        cache.showAd(activity);
        TestPlatform.await(() -> answered("onShow"));
        assertTrue(text(shown()).contains("gdt_reward_1500"));
    }

    @Test
    public void anExpiredCachedAdIsNotShownButAFreshOne() throws Exception {
        platform.init("app_key");
        BaseAdCache cache = preload("reward_csj");
        // the first load's report is in before the second load can send its own
        TestPlatform.await(() -> platform.server.received("/track/event/request").stream().anyMatch(r -> r.path.endsWith("/request")));
        // The first cached ad's expiry timestamp is set through reflection to 1 ms before now, so
        // it counts as expired when shown.
        Object ad = cache.mCacheSortList.get(0).getAd();
        Field expiry = TTRewardVideoAd.class.getDeclaredField("expirationTimestamp");
        expiry.setAccessible(true);
        expiry.setLong(ad, System.currentTimeMillis() - 1);
        cache.showAd(activity);
        TestPlatform.await(() -> answered("onShow"));
        close(shown());
        // the host's key is that of an ad loaded after the expired one, the first load
        String closed = calls.get(calls.size() - 1);
        // A request report after the first must have a requestSonId whose md5Signed value equals
        // the key in the host's onClose call.
        assertTrue(closed, TestPlatform.await(() -> platform.server.received("/track/event/request").stream()
                .filter(r -> r.path.endsWith("/request")).skip(1)
                .anyMatch(r -> closed.equals("onClose(" + AdTrackUtils.md5Signed(r.body.replaceAll(".*\"requestSonId\":\"(\\w+)\".*", "$1")) + ")"))));
    }
}
