/*
 * Each test calls a feature's show method on a plain host activity, opens the activity it started,
 * and checks the URL that the activity's WebView last loaded, as Robolectric's shadow recorded it.
 * Page script is imitated by calling the object registered as the OSETH5 JavaScript interface
 * directly. Ad views are checked by the texts they contain, which describe gathers. Listener
 * callbacks go into calls by method name, while onReward keeps its key so a test can verify it
 * afterwards. The TestPlatform rule supplies a fresh server and resets the SDK singletons for
 * every test.
 */
package com.kc.openset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.kc.openset.activity.BaseH5AdActivity;
import com.kc.openset.activity.OSETIntegralWallWebViewActivity;
import com.kc.openset.content.OSETElectric;
import com.kc.openset.content.OSETRecharge;
import com.kc.openset.webview.OSETWebViewRechargeActivity;
import com.od.activityhandlers.DiaH5WebViewClient;
import com.od.activityhandlers.IntegralWallWebViewClient;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The web pages: each opens its URL with its banner; the H5 pages' bridge OSETH5 shows the ads. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    @Rule
    public TestPlatform platform = new TestPlatform();
    private Activity host;
    private final List<String> calls = new ArrayList<>();
    private String rewardKey;

    @Before
    public void start() {
        // These features are static singletons that survive between tests in one sandbox. Nulling
        // them gives each test a fresh one, so a debug flag set in one test cannot change another
        // test's URL.
        OSETBanner.instance = null;
        OSETInformation.instance = null;
        OSETTreasure.instance = null;
        OSETDialH5.instance = null;
        OSETIntegralWall.instance = null;
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Init must be complete before any show call; platform.init waits for the init reply.
        platform.init("app_key");
    }

    @Test
    public void treasurePageShowsTheRewardVideoAndItsKeyVerifies() {
        // Argument order differs between features: here it is reward, insert, then banner id.
        OSETTreasure.getInstance().showTreasure(host, "user_1", "reward_gdt", "insert_gdt", "page_banner", listener());
        Activity page = opened(host);
        assertEquals("https://funding.adplatform.example/#/home", url(page));
        assertBanner(page);
        // Called directly, as page script would call it, since the WebView runs no JavaScript
        // here.
        bridge(page).showRewardVideo();
        assertTrue(TestPlatform.await(() -> calls.contains("onShow")));
        tapClose(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(TestPlatform.await(() -> calls.contains("onClose")));
        // Checked only after the close was seen, by which time onReward must already have arrived.
        assertTrue(calls.contains("onReward"));
        final Boolean[] verified = {null};
        // The key the host received through onReward must pass the platform's verify check.
        OSETTreasure.getInstance().verify(rewardKey, result -> verified[0] = result);
        TestPlatform.await(() -> verified[0] != null);
        assertEquals(Boolean.TRUE, verified[0]);
    }

    @Test
    public void almanacPageGivesThePageAnEmptyUserId() {
        OSETAlmanac.getInstance().showAlmanac(host, "reward_gdt", "page_banner", listener());
        Activity page = opened(host);
        assertEquals("https://lunar.adsdk.example", url(page));
        assertBanner(page);
        // showAlmanac takes no user id, and the bridge must report an empty string rather than
        // null.
        assertEquals("", bridge(page).getUserId());
    }

    @Test
    public void dreamPageClosesWhenThePageAsks() {
        OSETOneiromancy.getInstance().showOneiromancy(host, "reward_gdt", "page_banner", listener());
        Activity page = opened(host);
        assertEquals("https://dream.sdkvendor.example", url(page));
        bridge(page).close();
        assertTrue(page.isFinishing());
    }

    @Test
    public void studyPageGetsItsAnswerCountAndShowsTheInsert() {
        // OSETStudy is built with new rather than taken from a shared instance, so start has
        // nothing to reset for it. The 7 must come back unchanged from getAnswerCount.
        new OSETStudy().showStudy(host, "reward_gdt", "insert_gdt", "page_banner", 7, listener());
        Activity page = opened(host);
        assertEquals("https://question.adplatform.example", url(page));
        assertEquals(7, bridge(page).getAnswerCount());
        bridge(page).showInsert();
        // The insert shows as a dialog; the latest one must be showing before its texts are read.
        assertTrue(TestPlatform.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        assertTrue(describe(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("gdt_insert_1200"));
    }

    @Test
    public void dialH5DebugPageGetsTheUserId() {
        OSETDialH5.getInstance().setIsDebug(true).showLuckyTurntable(host, "user_1", "reward_gdt", "page_banner", "insert_gdt", listener());
        Activity page = opened(host);
        assertEquals("http://roulette-test.adsdk.example", url(page));
        assertTrue(web(page).getWebViewClient() instanceof DiaH5WebViewClient);
        assertBanner(page);
        assertEquals("user_1", bridge(page).getUserId());
    }

    @Test
    public void debugFlagChoosesTheTestPage() {
        OSETTreasure.getInstance().isDebug(true).showTreasure(host, "user_1", "reward_gdt", "insert_gdt", "page_banner", listener());
        // opened takes started activities in order, so each call gets the page started just before
        // it. Each feature keeps its own flag: Treasure with debug on loads its test page, while
        // the turntable with debug off loads its normal page.
        assertEquals("http://funding-test.adplatform.example/#/home", url(opened(host)));
        OSETDialH5.getInstance().setIsDebug(false).showLuckyTurntable(host, "user_1", "reward_gdt", "page_banner", "insert_gdt", listener());
        assertEquals("https://roulette.adsdk.example", url(opened(host)));
    }

    @Test
    public void rewardWithoutAdTellsTheHostsListener() {
        OSETAlmanac.getInstance().showAlmanac(host, "reward_noad", "page_banner", listener());
        // No dialog is shown or closed here; the load failure alone must reach the host's onError.
        bridge(opened(host)).showRewardVideo();
        assertTrue(TestPlatform.await(() -> calls.contains("onError")));
    }

    @Test
    public void electricPageCarriesAppKeyAndUserId() {
        // The electric and recharge pages take no banner ids or listener. The init app key and the
        // user id end up in the query string, under different parameter names on each page.
        OSETElectric.getInstance().showRecharge(host, "user_1");
        Activity page = opened(host);
        assertTrue(page instanceof OSETWebViewRechargeActivity);
        assertEquals("https://power-fee.adplatform.example/#/home?appid=app_key&userid=user_1", url(page));
    }

    @Test
    public void rechargePageCarriesAppKeyAndUserId() {
        OSETRecharge.getInstance().showRecharge(host, "user_1");
        assertEquals("https://mobilefee.adplatform.example?aid=app_key&uid=user_1", url(opened(host)));
    }

    @Test
    public void integralWallShowsItsFeedAdAndOpensAnEntry() {
        // Each setter returns the wall, so all the Dy values are set before showActivity runs.
        OSETIntegralWall.getInstance().setAppUserId("user_1").setDyAppKey("dy_key").setDyAppSecret("dy_secret")
                .setDyUnit("dy_unit").showActivity(host, "page_banner", "wall_feed", "insert_gdt");
        Activity wall = opened(host);
        ViewGroup feed = wall.findViewById(R.id.fl_information);
        assertTrue(TestPlatform.await(() -> feed.getChildCount() > 0));
        assertTrue(describe(feed).contains("gdt_feed_300"));
        assertBanner(wall);
        assertEquals(View.GONE, wall.findViewById(R.id.tv_yp).getVisibility());
        // Tapping the tv_dy entry starts the web page from the wall activity, so it is opened from
        // wall, not host.
        wall.findViewById(R.id.tv_dy).performClick();
        Activity page = opened(wall);
        assertTrue(page instanceof OSETIntegralWallWebViewActivity);
        assertTrue(web(page).getWebViewClient() instanceof IntegralWallWebViewClient);
        // The expected sign is the md5 of app key, unit, user id and secret joined in that order,
        // here dy_key, dy_unit, user_1 and dy_secret.
        assertEquals("https://api.adplatform.example/wall/dy?app_key=dy_key&unit=dy_unit&user_id=user_1&sign="
                + com.od.crypto.AdTrackUtils.md5("dy_keydy_unituser_1dy_secret"), url(page));
    }

    /**
     * A new listener for each call, sharing calls and rewardKey with the test. onShow, onClose,
     * onReward and onError are recorded by name; the other callbacks are ignored.
     */
    private OSETVideoListener listener() {
        return new OSETVideoListener() {
            @Override
            public void onLoad() {
            }

            @Override
            public void onShow() {
                calls.add("onShow");
            }

            @Override
            public void onVideoStart() {
            }

            @Override
            public void onVideoEnd(String key) {
            }

            @Override
            public void onClick() {
            }

            @Override
            public void onClose(String key) {
                calls.add("onClose");
            }

            @Override
            public void onReward(String key) {
                calls.add("onReward");
                rewardKey = key;
            }

            @Override
            public void onError(String code, String message) {
                calls.add("onError");
            }
        };
    }

    /** The Activity that from started, opened as the system would. */
    private static Activity opened(Activity from) {
        // getNextStartedActivity removes the intent it returns, so each call yields the next start
        // not yet consumed. When nothing was started it gives null, and the next line throws.
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A class that cannot be loaded fails the test as an assertion, so callers need no
            // checked exception.
            throw new AssertionError(e);
        }
    }

    private static WebView web(Activity page) {
        return page.findViewById(R.id.web);
    }

    private static String url(Activity page) {
        // Robolectric loads no page, so the URL comes from what the WebView shadow recorded.
        return Shadows.shadowOf(web(page)).getLastLoadedUrl();
    }

    private static BaseH5AdActivity.Bridge bridge(Activity page) {
        // Finds the object the activity registered under OSETH5; the cast fails if an object of
        // another type was registered.
        return (BaseH5AdActivity.Bridge) Shadows.shadowOf(web(page)).getJavascriptInterface("OSETH5");
    }

    private static void assertBanner(Activity page) {
        ViewGroup banner = page.findViewById(R.id.fl_banner);
        // The banner fills in asynchronously, so the test waits for a child before looking for the
        // ad text among its texts.
        assertTrue(TestPlatform.await(() -> banner.getChildCount() > 0));
        assertTrue(describe(banner).contains("gdt_banner_300"));
    }

    /** The texts of view and its children. */
    private static String describe(View view) {
        // Each TextView adds its text and a semicolon, then its children follow in order. For
        // example, a layout holding texts a and b gives a;b;.
        StringBuilder sb = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + ";" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(describe(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    /**
     * Depth-first search for a TextView reading close; only the first match is clicked, and true
     * ends the search.
     */
    private static boolean tapClose(View view) {
        if (view instanceof TextView && "close".contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tapClose(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }
}
