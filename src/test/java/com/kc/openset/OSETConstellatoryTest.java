/*
 * Drives the constellation feature end to end under Robolectric. Each test calls
 * OSETConstellatory.show on a plain host activity, follows the started intents into the sign grid
 * and then the details page, and checks both what the page shows and what the platform's server
 * received. The listener records reward and error callbacks into calls and keeps the reward key,
 * which one test hands back to verify. The helpers depend on order: open() consumes the start that
 * show() queued, and unlock() assumes the details page has finished loading. setUp resets the
 * banner singleton and initialises the platform before any show call.
 */
package com.kc.openset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.kc.openset.activity.OSETConstellatoryActivity;
import com.kc.openset.activity.OSETConstellatoryDetailsActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OSETConstellatoryTest {
    @Rule
    public TestPlatform platform = new TestPlatform();

    private Activity host;
    /**
     * Callback log in arrival order; tests compare the whole list, so each callback adds exactly
     * one entry.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Last key passed to onReward; it stays null until a reward arrives.
     */
    private String key;
    private final OSETConstellatoryListener listener = new OSETConstellatoryListener() {
        @Override
        public void onReward(String s) {
            key = s;
            calls.add("reward");
        }

        @Override
        public void onError(String code, String message) {
            calls.add("error " + code);
        }
    };

    @Before
    public void setUp() {
        // The field is static, so it would otherwise carry a banner over from an earlier test in
        // the same JVM.
        OSETBanner.instance = null;
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Initialisation has to come before show, because every test here reaches the server or
        // the ad ids.
        platform.init("app_key");
    }

    private static Activity openStarted(Activity from) throws Exception {
        // getNextStartedActivity removes the intent it returns, so each started page can be opened
        // only once.
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        // The target class is read from the intent's component, so one helper serves both the grid
        // and the details page.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // Passing the intent hands its extras to the new page, and setup() takes it through
        // create, start and resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the twelve signs, then the fortune of the sign at position, and waits for the server. */
    private OSETConstellatoryDetailsActivity open(int position, String rewardId) throws Exception {
        // The insert id is empty, so only the banner and reward ids take part in these runs.
        OSETConstellatory.getInstance().show(host, "page_banner", "", rewardId, listener);
        OSETConstellatoryActivity grid = (OSETConstellatoryActivity) openStarted(host);
        ((GridView) grid.findViewById(R.id.gv_constellatory)).performItemClick(null, position, 0);
        OSETConstellatoryDetailsActivity details = (OSETConstellatoryDetailsActivity) openStarted(grid);
        // The loading dialog closes once the server's reply is handled, whether the reply
        // succeeded or failed.
        TestPlatform.await(() -> !details.loadingDialog.isShowing());
        return details;
    }

    /** Taps the unlock control and closes the reward video that plays. */
    private void unlock(OSETConstellatoryDetailsActivity details) {
        details.findViewById(R.id.btn_unlock).performClick();
        // Waits until either a new dialog has replaced the loading one (the reward video) or a
        // callback has already arrived, which happens when no video could be shown.
        TestPlatform.await(() -> ShadowDialog.getLatestDialog() != details.loadingDialog || !calls.isEmpty());
        // No callback yet means the video is still on screen, so closing it is what ends the
        // reward flow.
        if (calls.isEmpty()) {
            OSETWeatherTest.tapClose(ShadowDialog.getLatestDialog().getWindow().getDecorView());
            TestPlatform.await(() -> !calls.isEmpty());
        }
    }

    private static boolean shown(Activity page, int id) {
        return page.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void showListsTheTwelveSignsAndOpensTheChosenSignsFortuneWithItsRestLocked() throws Exception {
        OSETConstellatory.getInstance().show(host, "page_banner", "insert_gdt", "reward_gdt", listener);
        OSETConstellatoryActivity grid = (OSETConstellatoryActivity) openStarted(host);
        ViewGroup banner = grid.findViewById(R.id.fl_banner);
        // Waits until the banner container has a child and at least one dialog has been shown.
        assertTrue(TestPlatform.await(() -> banner.getChildCount() > 0 && !ShadowDialog.getShownDialogs().isEmpty()));
        GridView signs = grid.findViewById(R.id.gv_constellatory);
        assertEquals(12, signs.getAdapter().getCount());
        // Position 11 is the last of the twelve cells, and the test expects it to be Pisces with
        // its matching image.
        View pisces = signs.getAdapter().getView(11, null, signs);
        assertEquals("双鱼座", ((TextView) pisces.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(R.mipmap.oset_constellation_pisces,
                Shadows.shadowOf(((ImageView) pisces.findViewById(R.id.iv_img)).getDrawable()).getCreatedFromResId());

        OSETConstellatoryDetailsActivity details = open(11, "reward_gdt");
        assertEquals("双鱼座", details.fortuneData.name);
        assertEquals("今天适合整理思路，按部就班地推进手头的事。",
                ((TextView) details.findViewById(R.id.tv_summary)).getText().toString());
        // Before any reward only the summary is visible: the longer text stays hidden and the
        // unlock button shows.
        assertEquals(false, shown(details, R.id.tv_more));
        assertTrue(shown(details, R.id.btn_unlock));
        // The first request to the constellation endpoint names the chosen sign in its consName
        // field.
        assertEquals("双鱼座", new JSONObject(platform.server.received("/content/constellation").get(0).body).getString("consName"));
    }

    @Test
    public void theRewardVideoUnlocksTheRestAndVerifyAcceptsItsKey() throws Exception {
        OSETConstellatoryDetailsActivity details = open(0, "reward_gdt");
        unlock(details);
        // Exactly one reward and no error came from a single unlock.
        assertEquals(List.of("reward"), calls);
        assertTrue(shown(details, R.id.tv_more));
        // The revealed text comes from the server's reply for the first sign.
        assertTrue(((TextView) details.findViewById(R.id.tv_more)).getText().toString().contains("稳扎稳打"));
        assertEquals(false, shown(details, R.id.btn_unlock));
        // A one-cell array lets the lambda store the answer; null means verify has not answered
        // yet.
        final Boolean[] verified = {null};
        OSETConstellatory.getInstance().verify(key, result -> verified[0] = result);
        TestPlatform.await(() -> verified[0] != null);
        assertEquals(true, verified[0]);
    }

    @Test
    public void aRewardVideoThatFailsLeavesTheFortuneLockedAndTellsTheHost() throws Exception {
        // This reward id is one for which no ad loads, so the unlock has to end in onError.
        OSETConstellatoryDetailsActivity details = open(3, "reward_noad");
        unlock(details);
        assertEquals(1, calls.size());
        assertTrue(calls.get(0).startsWith("error"));
        assertEquals(false, shown(details, R.id.tv_more));
        assertTrue(shown(details, R.id.btn_unlock));
    }

    @Test
    public void aFailedRequestShowsItsMessageAndNoFortune() throws Exception {
        // With the server stopped the request cannot succeed, yet open() still returns because the
        // loading dialog closes on failure as well.
        platform.server.stop();
        OSETConstellatoryDetailsActivity details = open(5, "reward_gdt");
        assertEquals("网络请求失败", ShadowToast.getTextOfLatestToast());
        // No fortune was parsed, so the page offers no unlock button either.
        assertNull(details.fortuneData);
        assertEquals(false, shown(details, R.id.btn_unlock));
    }
}
