/*
 * Exercises the prize dial. Each test shows OSETDial on a plain host, builds OSETDialActivity from
 * the started intent, taps the spin control, and advances the main looper so the spin animation
 * ends and its result is delivered. The listener logs each result as "prize,isTopPrize", plus
 * close and error codes, into calls, and tests assert on that log. The show arguments give the top
 * prize, a chance value, the other prizes as a comma list, ad ids, free spins and a daily maximum.
 * Between them the tests check how free spins, reward-video spins, the daily limit and clearNum
 * interact.
 */
package com.kc.openset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kc.openset.activity.OSETDialActivity;
import com.od.dialog.RewardDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OSETDialTest {
    @Rule
    public TestPlatform platform = new TestPlatform();

    private Activity host;
    private final List<String> calls = new ArrayList<>();
    private final OSETDialListener listener = new OSETDialListener() {
        @Override
        public void onResult(String prize, boolean isTopPrize) {
            calls.add(prize + "," + isTopPrize);
        }

        @Override
        public void onClose() {
            calls.add("close");
        }

        @Override
        public void onError(String code, String message) {
            calls.add("error " + code);
        }
    };

    @Before
    public void setUp() {
        // Static banner state is cleared so no test inherits a banner from an earlier one;
        // platform.init is called only by the tests that load ads.
        OSETBanner.instance = null;
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private OSETDialActivity open(int chance, String bannerId, String rewardId, int freeCount, int maxCount) {
        // Arguments in order: top prize, chance, other prizes, banner id, insert id (empty),
        // reward id, free spins, daily maximum.
        OSETDial.getInstance().show(host, "TOP", chance, "a,b,c", bannerId, "", rewardId, freeCount, maxCount, listener);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(OSETDialActivity.class, intent).setup().get();
    }

    /** Taps the spin control and lets the dial turn to its end. */
    private static void spin(OSETDialActivity page) {
        page.findViewById(R.id.tv_start).performClick();
        // Four seconds of looper time lets the spin animation run to its end, which is when
        // onResult fires.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    /**
     * Depth-first search returning the first TextView whose text equals the given string, or null
     * when none matches.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The instanceof test in the loop condition means leaf views skip the loop and fall
        // through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void showSpinsFreeThenAfterTheRewardVideo() {
        platform.init("app_key");
        // One free spin and a daily maximum of two, so the second spin has to be earned through
        // the reward video.
        OSETDialActivity page = open(100, "page_banner", "reward_gdt", 1, 2);
        spin(page);
        assertEquals(Arrays.asList("TOP,true"), calls);
        Dialog popup = ShadowDialog.getLatestDialog();
        // A win opens a RewardDialog naming the prize.
        assertTrue(popup instanceof RewardDialog && popup.isShowing());
        assertEquals("恭喜您，获得TOP", ((RewardDialog) popup).detailView.getText().toString());
        popup.findViewById(R.id.iv_close).performClick();

        // The free spin is used up, so this tap starts the reward video instead of spinning.
        page.findViewById(R.id.tv_start).performClick();
        assertTrue(TestPlatform.await(() -> !(ShadowDialog.getLatestDialog() instanceof RewardDialog)));
        // No new result yet: the spin only happens after the video.
        assertEquals(1, calls.size());
        // Tapping the video dialog's "close" text finishes the video, which grants the spin that
        // the next four seconds play out.
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "close").performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(Arrays.asList("TOP,true", "TOP,true"), calls);
        assertTrue(ShadowDialog.getLatestDialog() instanceof RewardDialog);
        // The banner id given to show fills the page's banner container.
        assertTrue(TestPlatform.await(() -> ((ViewGroup) page.findViewById(R.id.fl_banner)).getChildCount() > 0));
    }

    @Test
    public void clearNumGivesTheSpinsBack() {
        // With no ad ids, the one free spin is also the whole daily maximum.
        OSETDialActivity page = open(100, "", "", 1, 1);
        spin(page);
        // This second spin produces nothing, because the day's single spin is spent.
        spin(page);
        assertEquals(1, calls.size());
        // Resetting the counters for the host lets the next tap spin again.
        OSETDial.getInstance().clearNum(host);
        spin(page);
        assertEquals(2, calls.size());
    }

    @Test
    public void overTheDailyLimitNothingSpins() {
        // The daily maximum is one, so once it is spent even an available reward id must not start
        // a video.
        OSETDialActivity page = open(100, "", "reward_gdt", 1, 1);
        spin(page);
        int dialogs = ShadowDialog.getShownDialogs().size();
        spin(page);
        assertEquals("今日抽奖次数已用完", ShadowToast.getTextOfLatestToast());
        // No new dialog appeared, which shows the limit is checked before any reward video starts.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(1, calls.size());
    }

    @Test
    public void aFailedRewardVideoIsToldAndGivesNoSpin() {
        platform.init("app_key");
        // Zero free spins, so the very first tap goes to the reward video, and this reward id
        // loads no ad.
        OSETDialActivity page = open(100, "", "reward_noad", 0, 1);
        page.findViewById(R.id.tv_start).performClick();
        assertTrue(TestPlatform.await(() -> !calls.isEmpty()));
        // Four more seconds of looper time show that no spin follows the failed video.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(Arrays.asList("error S70002"), calls);
    }

    @Test
    public void chance100AlwaysWinsTheTopPrize() {
        // A chance of 100 must give the top prize on every one of ten spins.
        OSETDialActivity page = open(100, "", "", 10, 10);
        for (int i = 0; i < 10; i++) {
            spin(page);
        }
        assertEquals(10, calls.size());
        for (String call : calls) {
            assertEquals("TOP,true", call);
        }
    }

    @Test
    public void chance0NeverWinsTheTopPrize() {
        // A chance of 0 must give one of the other prizes on every spin, each flagged as not the
        // top prize.
        OSETDialActivity page = open(0, "", "", 10, 10);
        for (int i = 0; i < 10; i++) {
            spin(page);
        }
        assertEquals(10, calls.size());
        for (String call : calls) {
            assertTrue(call, Arrays.asList("a,false", "b,false", "c,false").contains(call));
        }
    }
}
