/*
 * Drives each ad format through its public entry points against a stub platform server, with
 * Robolectric activities and views. Every host callback is recorded by name in calls, and every
 * handed-over view or fragment goes into handed. Tests check the callback order, what lands in the
 * container or dialog, and the JSON bodies the server received on tracking paths. The position id
 * decides which network answers, as the asserted plat values show. start clears the format
 * singletons so that no test reuses another's instance.
 */
package com.kc.openset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.kc.openset.activity.OSETWebViewActivity;
import com.kc.openset.listener.OSETSuspendListener;
import com.kc.openset.listener.OSETVideoContentFragmentListener;
import com.kc.openset.sdk.mat.MATVideoActivity;
import com.od.net.AppState;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stub.server.PlatformServer;

/**
 * The ad formats as a host app calls them (banner, feed, full-screen video, draw feed, floating
 * ad, video content), and the rules they rest on: a failing network falls through to the next,
 * full_padding falls back to the platform's own ad, no ad reaches the host's onError.
 */
@RunWith(RobolectricTestRunner.class)
public class AdFormatsTest {
    /**
     * Holds the stub server whose received requests the tests read through got and sent.
     */
    @Rule
    public TestPlatform platform = new TestPlatform();
    /**
     * Callback names in the order they arrived; assertions compare the whole list, so an extra or
     * reordered callback fails the test.
     */
    private final List<String> calls = new ArrayList<>();
    private final List<Object> handed = new ArrayList<>();
    private Activity activity;
    private LinearLayout container;

    @Before
    public void start() {
        // Clearing the singletons gives each test a fresh instance and listener; otherwise state
        // left by an earlier test would carry over.
        OSETBanner.instance = null;
        OSETInformation.instance = null;
        OSETFullVideo.instance = null;
        OSETVideoContent.instance = null;
        platform.init("app_key");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new LinearLayout(activity);
        activity.setContentView(container);
    }

    /** A host listener keeping each callback's name (onError with its code and message); loadSuccess's views or fragment go to handed. */
    private <T> T host(Class<T> type) {
        // A dynamic proxy implements whichever listener interface is asked for, so one helper
        // serves every format.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Object's methods are answered here and are not recorded as callbacks, so the proxy
            // can be compared, hashed or printed without polluting calls.
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? (Object) (proxy == args[0])
                        : method.getName().equals("hashCode") ? (Object) System.identityHashCode(proxy) : type.getName();
            }
            // onError is kept with its arguments, for example "onError(40001, unknown advertId
            // no_such_position)", so tests check both the code and the message.
            calls.add(method.getName().equals("onError") ? "onError(" + args[0] + ", " + args[1] + ")" : method.getName());
            // The null check covers no-argument methods. A List argument, as from feed or draw,
            // adds each element to handed; a single view or fragment is added as one entry.
            if (method.getName().equals("loadSuccess") && args != null) {
                handed.addAll(args[0] instanceof List ? (List<?>) args[0] : List.of(args[0]));
            }
            return null;
        }));
    }

    /**
     * Hand-written rather than proxied; startVideo's position and ad flag are not kept, only its
     * name.
     */
    private OSETVideoContentListener contentListener() {
        return new OSETVideoContentListener() {
            @Override
            public void loadSuccess(View view) {
                calls.add("loadSuccess");
                handed.add(view);
            }

            @Override
            public void toVideoPage() {
                calls.add("toVideoPage");
            }

            @Override
            public void startVideo(int position, boolean isAd) {
                calls.add("startVideo");
            }

            @Override
            public void onError(String code, String message) {
                calls.add("onError(" + code + ", " + message + ")");
            }
        };
    }

    /** The first view under view that takes a tap: a close control (close) or the ad itself. */
    private static View find(View view, boolean close) {
        // A close control is a TextView whose whole text is "close" in any case or the × sign, the
        // mark InsertDialog uses.
        boolean isClose = view instanceof TextView && ((TextView) view).getText().toString().matches("(?i)close|\u00d7");
        // When looking for the ad, a close control is skipped even though it is clickable. The
        // search is depth-first and returns the first match in child order.
        if (close ? isClose : !isClose && view.hasOnClickListeners()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), close);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String text(View view) {
        // Joins every TextView's text in the tree, each followed by a space, so a test can look
        // for a marker string anywhere inside a view.
        StringBuilder sb = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + " " : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    /** The bodies of the requests the server got on paths ending with path, once there is one. */
    private List<JSONObject> got(String path) throws JSONException {
        // Waits until a matching request has arrived, then collects all of them, filtering again
        // by path suffix.
        TestPlatform.await(() -> platform.server.received().stream().anyMatch(r -> r.path.endsWith(path)));
        List<JSONObject> bodies = new ArrayList<>();
        for (PlatformServer.Received r : platform.server.received(path)) {
            if (r.path.endsWith(path)) {
                bodies.add(new JSONObject(r.body));
            }
        }
        return bodies;
    }

    /** Waits for a body on the path with the value under the key: a late one of an earlier test can come first. */
    private boolean sent(String path, String key, String value) {
        // Matches the raw body text for "key":"value", so only string values can match; a numeric
        // value would not.
        return TestPlatform.await(() -> platform.server.received(path).stream()
                .anyMatch(r -> r.path.endsWith(path) && r.body.contains("\"" + key + "\":\"" + value + "\"")));
    }

    private void showBanner(String posId) {
        // Set before show so that the tracking bodies carry it; bannerShowsTheAd... checks that it
        // arrives as u1.
        OSETBanner.getInstance().setUserId("u1");
        OSETBanner.getInstance().show(activity, posId, container, host(OSETListener.class));
        // Stops waiting at onShow, or when an error is the first callback, whichever ends the
        // banner's attempt.
        TestPlatform.await(() -> calls.contains("onShow") || !calls.isEmpty() && calls.get(0).startsWith("onError"));
    }

    private void showFeed(String posId) {
        OSETInformation.getInstance().show(activity, 360, 0, posId, 2, host(OSETInformationListener.class));
        TestPlatform.await(() -> !calls.isEmpty());
    }

    private void loadFullVideo(String posId) {
        OSETFullVideo.getInstance().load(activity, posId, host(OSETVideoListener.class));
        TestPlatform.await(() -> !calls.isEmpty());
    }

    private void showDraw(String posId) {
        OSETDrawInformation draw = OSETDrawInformation.getInstance();
        draw.setUserId("u1");
        draw.show(activity, posId, 2, 360, 640, host(OSETDrawInformationListener.class));
        TestPlatform.await(() -> !calls.isEmpty());
    }

    @Test
    public void bannerShowsTheAdInTheContainerAndTracksShowClickClose() throws Exception {
        showBanner("banner_csj");
        // The first search finds the ad's tap target and the second finds the close mark.
        find(container, false).performClick();
        find(container, true).performClick();
        TestPlatform.await(() -> calls.contains("onClose"));
        assertEquals(List.of("onShow", "onClick", "onClose"), calls);
        // Closing removes the ad view from the host's container.
        assertEquals(0, container.getChildCount());
        JSONObject close = got("/track/event/close").get(0);
        assertEquals("chuanshanjia", close.getString("plat"));
        assertEquals("u1", close.getString("userId"));
        assertEquals(250, close.getInt("price"));
        assertEquals(1, got("/track/event/click").size());
    }

    @Test
    public void feedHandsOverItsViewsAndTracksOnlyTheFirstClickOfEach() throws Exception {
        showFeed("feed_bd");
        View ad = (View) handed.get(0);
        container.addView(ad);
        // The same ad is tapped twice: both clicks reach the host, but the server records only one
        // click event.
        find(ad, false).performClick();
        find(ad, false).performClick();
        assertTrue(TestPlatform.await(() -> Collections.frequency(calls, "onClick") == 2));
        assertTrue(calls.contains("onShow"));
        assertEquals("baidu", got("/track/event/imp").get(0).getString("plat"));
        assertEquals(1, got("/track/event/click").size());
    }

    @Test
    public void fullVideoLoadsThenShowsOnTheActivity() throws Exception {
        loadFullVideo("full_sigmob");
        // Loading alone gives only onLoad; the video appears only after showAd.
        assertEquals(List.of("onLoad"), calls);
        OSETFullVideo.getInstance().showAd(activity);
        TestPlatform.await(() -> calls.contains("onShow"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // This ad plays inside a dialog, and closing it produces the final onClose.
        find(dialog.getWindow().getDecorView(), true).performClick();
        assertTrue(TestPlatform.await(() -> calls.contains("onClose")));
        assertEquals(List.of("onLoad", "onShow", "onVideoStart", "onVideoEnd", "onClose"), calls);
        JSONObject imp = got("/track/event/imp").get(0);
        assertEquals("sigmob", imp.getString("plat"));
        assertEquals(700, imp.getInt("price"));
    }

    @Test
    public void drawHandsOverTheNetworksViews() throws Exception {
        showDraw("draw_ks");
        // Two views are handed over; adding one to the container is what yields onAdShow and the
        // impression.
        assertEquals(2, handed.size());
        container.addView((View) handed.get(0));
        assertTrue(TestPlatform.await(() -> calls.contains("onAdShow")));
        JSONObject imp = got("/track/event/imp").get(0);
        assertEquals("kuaishou", imp.getString("plat"));
        assertEquals("u1", imp.getString("userId"));
        assertEquals(100, imp.getInt("price"));
    }

    @Test
    public void suspendShowsTheImageWhoseTapOpensTheLink() throws Exception {
        OSETSuspend suspend = new OSETSuspend();
        suspend.setUserId("u1");
        suspend.loadSuspend(activity, container, "suspend_hdxf", host(OSETSuspendListener.class));
        assertTrue(TestPlatform.await(() -> calls.contains("loadSuccess")));
        // The floating ad is the container's first child; tapping it starts the web page with the
        // landing URL as the "url" extra.
        container.getChildAt(0).performClick();
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("http://landing.example.invalid/float", started.getStringExtra("url"));
        OSETWebViewActivity page = Robolectric.buildActivity(OSETWebViewActivity.class, started).setup().get();
        assertEquals("http://landing.example.invalid/float", Shadows.shadowOf(page.webView).getLastLoadedUrl());
        // The page's back control finishes it.
        page.findViewById(R.id.iv_back).performClick();
        assertTrue(page.isFinishing());
        JSONObject request = got("/track/event/request").get(0);
        JSONObject click = got("/track/event/click").get(0);
        assertEquals("hdxf", request.getString("plat"));
        assertEquals("u1", request.getString("userId"));
        assertEquals(125, request.getInt("price"));
        assertEquals("hdxf_float_1", click.getString("parentAdKey"));
        // The click's requestId equals the request event's requestSonId, which ties the two events
        // together.
        assertEquals(request.getString("requestSonId"), click.getString("requestId"));
    }

    @Test
    public void suspendForAFinishingActivityTellsTheHostOnceAndLoadsNothing() {
        OSETSuspend suspend = new OSETSuspend();
        suspend.loadSuspend(activity, container, "suspend_hdxf", host(OSETSuspendListener.class));
        // The activity finishes while the load is still pending; the host then gets a single
        // S70070 error and no ad object is kept.
        activity.finish();
        TestPlatform.await(() -> !calls.isEmpty());
        assertEquals(List.of("onError(S70070, activity已经被关闭)"), calls);
        assertNull(suspend.suspendAd);
    }

    @Test
    public void videoContentViewIsAnEntryOpeningTheContentPage() {
        OSETVideoContent.getInstance().showVideoContentForView(activity, "content_ks", contentListener());
        assertTrue(TestPlatform.await(() -> calls.contains("loadSuccess")));
        container.addView((View) handed.get(0));
        ((View) handed.get(0)).performClick();
        TestPlatform.await(() -> calls.contains("toVideoPage"));
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(TestContentAllianceActivity.class.getName(), started.getComponent().getClassName());
        // The content page receives the platform's numeric position id, not the host's
        // "content_ks".
        assertEquals(900000701L, started.getLongExtra("posId", 0));
        assertEquals(List.of("loadSuccess", "toVideoPage"), calls);
    }

    @Test
    public void videoContentActivityOpensTheWatchTaskPage() {
        // Each setter returns the instance, so the chain configures the page before showing it;
        // the values reappear as the extras maxTime, rewardCount, isVerify and desc.
        OSETVideoContent.getInstance().setDesc("reward").setDownTime(5).setRewardCount(2).setVerify(true)
                .showVideoContentForActivity(activity, "content_ks", contentListener());
        assertTrue(TestPlatform.await(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null));
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(5, started.getIntExtra("maxTime", 0));
        assertEquals(2, started.getIntExtra("rewardCount", 0));
        assertTrue(started.getBooleanExtra("isVerify", false));
        assertEquals("reward", started.getStringExtra("desc"));
        // Only creating the content activity starts the video, which is when startVideo arrives.
        Robolectric.buildActivity(TestContentAllianceActivity.class, started).setup();
        assertTrue(TestPlatform.await(() -> calls.contains("startVideo")));
    }

    @Test
    public void videoContentFragmentIsHostedByTheHost() {
        FragmentActivity hostActivity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout frame = new FrameLayout(hostActivity);
        frame.setId(View.generateViewId());
        hostActivity.setContentView(frame);
        OSETVideoContent.getInstance().showVideoContentForFragment(hostActivity, "content_ks", host(OSETVideoContentFragmentListener.class));
        assertTrue(TestPlatform.await(() -> calls.contains("loadSuccess")));
        // The host attaches the handed fragment itself; the fragment's text then shows the numeric
        // position id.
        hostActivity.getSupportFragmentManager().beginTransaction().add(frame.getId(), (Fragment) handed.get(0), null).commit();
        assertTrue(TestPlatform.await(() -> calls.contains("startVideo")));
        assertTrue(text(frame).contains("900000701"));
    }

    @Test
    public void videoContentVerifyAsksThePlatformAboutThePosition() throws Exception {
        OSETVideoContent content = OSETVideoContent.getInstance();
        content.showVideoContentForView(activity, "content_ks", contentListener());
        TestPlatform.await(() -> calls.contains("loadSuccess"));
        // A one-element array lets the lambda store the result; it stays null until the answer
        // arrives.
        final Boolean[] verified = {null};
        content.verify("10", result -> verified[0] = result);
        assertTrue(TestPlatform.await(() -> verified[0] != null));
        assertFalse(verified[0]);
        // The verify request carries the host's position id as advertId and the key passed to
        // verify.
        JSONObject asked = got("/reward/ad/verify").get(0);
        assertEquals("content_ks", asked.getString("advertId"));
        assertEquals("10", asked.getString("key"));
    }

    @Test
    public void bannerFallsThroughToTheNextNetwork() throws Exception {
        showBanner("banner_fallthrough");
        // The first network fails unseen by the host: only onShow arrives, while the failure goes
        // to the error log under its parentAdKey.
        assertEquals(List.of("onShow"), calls);
        assertTrue(text(container).contains("csj_banner_200"));
        assertTrue(sent("/error/log", "parentAdKey", "noad_banner"));
    }

    @Test
    public void feedFallsThroughToTheNextNetwork() throws Exception {
        showFeed("feed_fallthrough");
        assertEquals(List.of("loadSuccess"), calls);
        assertTrue(text((View) handed.get(0)).contains("900005101"));
        assertTrue(sent("/error/log", "plat", "baidu"));
    }

    @Test
    public void fullVideoFallsThroughToTheNextNetworkAndShowsIt() {
        loadFullVideo("full_fallthrough");
        assertTrue(calls.contains("onLoad"));
        OSETFullVideo.getInstance().showAd(activity);
        assertTrue(TestPlatform.await(() -> calls.contains("onShow")));
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("gdt_full_300"));
    }

    @Test
    public void drawFallsThroughToTheNextNetwork() throws Exception {
        showDraw("draw_fallthrough");
        assertEquals(List.of("loadSuccess"), calls);
        assertTrue(text((View) handed.get(0)).contains("csj_draw_200"));
        assertTrue(sent("/error/log", "plat", "kuaishou"));
    }

    @Test
    public void bannerFullPaddingFallsBackToThePlatformsOwnAd() throws Exception {
        showBanner("banner_padding");
        assertEquals(List.of("onShow"), calls);
        // The platform's own banner is a tappable ImageView rather than a network's view.
        assertTrue(find(container, false) instanceof ImageView);
        // advertType was put as the int 1 (banner); getString reads it back as "1".
        assertEquals("1", got("/ad/mat/v2").get(0).getString("advertType"));
        // Tracking marks the platform's own ad with plat "fp".
        assertEquals("fp", got("/track/event/imp").get(0).getString("plat"));
    }

    @Test
    public void bannerWithNoListWhoseFallbackFailsTellsTheHost() {
        AppState.isEmulator = true; // an emulator: the platform's own ad does not load
        showBanner("banner_empty");
        // With the fallback unavailable, the host gets an empty code and the no-match message.
        assertEquals(List.of("onError(, 未能匹配到合适的广告)"), calls);
    }

    @Test
    public void feedFullPaddingFallsBackToThePlatformsOwnAd() throws Exception {
        showFeed("feed_padding");
        assertEquals(List.of("loadSuccess"), calls);
        assertTrue(text((View) handed.get(0)).contains("Feed"));
        assertEquals("fp", got("/track/event/request_success").get(0).getString("plat"));
    }

    @Test
    public void fullVideoFullPaddingFallbackCanBeShown() throws Exception {
        loadFullVideo("full_padding");
        assertEquals(List.of("onLoad"), calls);
        OSETFullVideo.getInstance().showAd(activity);
        // The platform's own full-screen video opens MATVideoActivity instead of a dialog, and
        // onShow arrives only once that activity has been created.
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(MATVideoActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(MATVideoActivity.class, started).setup();
        assertTrue(TestPlatform.await(() -> calls.contains("onShow")));
        assertEquals("fp", got("/track/event/imp").get(0).getString("plat"));
    }

    @Test
    public void bannerWithNoAdTellsTheHost() {
        showBanner("banner_noad");
        assertEquals(List.of("onError(, 未能匹配到合适的广告)"), calls);
    }

    @Test
    public void feedWithNoAdTellsTheHost() {
        showFeed("feed_noad");
        assertEquals(List.of("onError(, 未能匹配到合适的广告)"), calls);
    }

    @Test
    public void fullVideoWithNoAdTellsTheHost() {
        loadFullVideo("full_noad");
        assertEquals(List.of("onError(, 未能匹配到合适的广告)"), calls);
    }

    @Test
    public void drawWithNoAdTellsTheHost() {
        showDraw("draw_noad");
        assertEquals(List.of("onError(, 未能匹配到合适的广告)"), calls);
    }

    @Test
    public void suspendWithoutAUsableSourceTellsTheHost() {
        new OSETSuspend().loadSuspend(activity, container, "suspend_noad", host(OSETSuspendListener.class));
        assertTrue(TestPlatform.await(() -> !calls.isEmpty()));
        // Floating-ad errors carry an S-prefixed code, unlike the empty codes of the formats
        // above.
        assertEquals(List.of("onError(S70002, 未能匹配到合适的广告)"), calls);
    }

    @Test
    public void videoContentWithNoAdTellsTheHost() {
        OSETVideoContent.getInstance().showVideoContentForView(activity, "content_noad", contentListener());
        assertTrue(TestPlatform.await(() -> !calls.isEmpty()));
        // Video content passes on a K-prefixed code with its own message.
        assertEquals(List.of("onError(K40003, no ad)"), calls);
    }

    @Test
    public void anUnknownPositionGivesTheServersCodeAndMessage() {
        showBanner("no_such_position");
        // An unknown position gives the server's own code and message, passed through unchanged.
        assertEquals(List.of("onError(40001, unknown advertId no_such_position)"), calls);
    }
}
