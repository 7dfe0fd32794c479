/*
 * Covers the news feed in three forms: a NewsFragment embedded in a host activity,
 * OsetNewsActivity started by showNews with a reading countdown, and the article page
 * OSETNewsWebViewActivity on its own. NewsFragment holds one NewsTypeFragment per category tab in
 * fragments. Each tab fetches a page from the platform's /content/toutiao endpoint and fills
 * items, with ad rows placed between the news rows. The countdown tests advance the main looper
 * second by second and check three things: the count moves only while the list or the article
 * scrolls, it passes between page and article through intent extras, and finishing it calls
 * onTimeOver with a key that verify accepts.
 */
package com.kc.openset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.kc.openset.news.NewsFragment;
import com.kc.openset.news.NewsTypeFragment;
import com.kc.openset.news.OSETNewsWebViewActivity;
import com.kc.openset.news.OsetNewsActivity;
import com.od.contentpage.AdConstants;
import com.od.reward.InsertVideoCache;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OSETNewsTest {
    @Rule
    public TestPlatform platform = new TestPlatform();
    /**
     * Callback log: onTimeOver adds the key itself, the other callbacks add their own name, and
     * the click listener adds "click" plus its flag.
     */
    private final List<String> calls = new ArrayList<>();
    private final OSETNewsListener listener = new OSETNewsListener() {
        @Override
        public void onTimeOver(String key) {
            calls.add(key);
        }

        @Override
        public void onClose() {
            calls.add("onClose");
        }

        @Override
        public void onError(String code, String message) {
            calls.add("onError");
        }
    };

    @Before
    public void reset() {
        // These static instances and the shared listener live across tests, so each is cleared
        // before the platform is initialised again.
        OSETNews.instance = null;
        OSETInformation.instance = null;
        OSETVideoContent.instance = null;
        OSETBanner.instance = null;
        InsertVideoCache.instance = null;
        AdConstants.newsListener = null;
        platform.init("app_key");
    }

    /**
     * The last argument sets how many news rows come between ad rows: with 5, the first test sees
     * an ad after every fifth row.
     */
    private NewsFragment showFragment(String channel, int columns) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout frame = new FrameLayout(host);
        frame.setId(android.view.View.generateViewId());
        host.setContentView(frame);
        NewsFragment fragment = (NewsFragment) OSETNews.getInstance().setInsertId("insert_gdt").setBannerId("page_banner")
                .setClickListener(isAdOrVideo -> calls.add("click " + isAdOrVideo))
                .getNewsFragment(host, "feed_gdt", channel, columns);
        // getNewsFragment only builds the fragment; attaching it to the host is left to the
        // caller.
        host.getSupportFragmentManager().beginTransaction().add(frame.getId(), fragment, null).commit();
        // The tab fragments are created asynchronously, so the list is empty until the category
        // setup has run.
        TestPlatform.await(() -> !fragment.fragments.isEmpty());
        return fragment;
    }

    private static NewsTypeFragment loaded(NewsFragment fragment, int tab) {
        NewsTypeFragment type = (NewsTypeFragment) fragment.fragments.get(tab);
        // A tab counts as loaded only when it has an adapter, has finished loading and holds at
        // least one item.
        assertTrue(TestPlatform.await(() -> type.adapter != null && !type.loading && !type.items.isEmpty()));
        return type;
    }

    private static ViewGroup rows(RecyclerView list) {
        // Rows sit two levels below the given view: its first child's first child is the group
        // whose children are the rows.
        return (ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(0);
    }

    /**
     * Advances the main looper one second at a time, so a timer that re-posts itself every second
     * runs once per step.
     */
    private static void idleSeconds(int seconds) {
        for (int i = 0; i < seconds; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    @Test
    public void fragmentListsTheServersNewsWithAdRowsBetweenAndOpensTheArticle() throws Exception {
        NewsFragment fragment = showFragment("content_ks", 5);
        NewsTypeFragment top = loaded(fragment, 0);
        // Fifteen items are twelve news rows plus three extra rows: two ads and the trailing video
        // entry.
        TestPlatform.await(() -> top.items.size() == 15);
        // The category strip shows ten tabs.
        assertEquals(10, rows(fragment.recyclerView).getChildCount());
        assertEquals(15, rows(top.recyclerView).getChildCount());
        assertEquals("推荐新闻 1", top.items.get(0).content);
        // Five news rows, an ad, five more, an ad, the last two, then the video entry.
        for (int i = 0; i < 15; i++) {
            assertEquals("row " + i, i == 5 || i == 11 || i == 14, top.items.get(i).adView != null);
        }
        // The first tab requests the "top" category, and the feed ad id goes along as ModuleId.
        JSONObject sent = new JSONObject(platform.server.received("/content/toutiao").get(0).body);
        assertEquals("top", sent.getString("category"));
        assertEquals("feed_gdt", sent.getString("ModuleId"));

        // Tapping the second category in the strip switches to its tab and triggers that tab's
        // load.
        rows(fragment.recyclerView).getChildAt(1).performClick();
        NewsTypeFragment second = loaded(fragment, 1);
        assertEquals("社会新闻 1", second.items.get(0).content);
        assertFalse(top.recyclerView.isShown());

        // Tapping a news row opens the article page with that row's url and the insert id set
        // through setInsertId.
        rows(second.recyclerView).getChildAt(0).performClick();
        Intent article = Shadows.shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(OSETNewsWebViewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("https://news.example.invalid/shehui/1", article.getStringExtra("url"));
        assertEquals("insert_gdt", article.getStringExtra("insertId"));
        // The embedded fragment was not given a countdown, so the article receives 0 as maxTime.
        assertEquals(0, article.getIntExtra("maxTime", -1));
        // The click listener reports false for a plain news row.
        assertTrue(calls.contains("click false"));
    }

    @Test
    public void aPageShorterThanTheAdIntervalGetsOneAdAfterItsLastRow() {
        // An interval of 10 is longer than the second tab's page, which the test expects to be six
        // news rows.
        NewsFragment fragment = showFragment("", 10);
        loaded(fragment, 0);
        rows(fragment.recyclerView).getChildAt(1).performClick();
        NewsTypeFragment second = loaded(fragment, 1);
        TestPlatform.await(() -> second.items.size() == 7);
        assertEquals(7, second.items.size());
        // Six news rows then one ad at index 6, with no ad in between.
        assertNotNull(second.items.get(6).adView);
        assertNull(second.items.get(5).adView);
    }

    @Test
    public void aPageThatArrivesChangesTheListOnTheMainThreadOnly() throws Exception {
        NewsTypeFragment top = loaded(showFragment("", 5), 0);
        List<?> shown = new ArrayList<>(top.items);
        // loadData(true) asks the tab to load its data again while the current items are kept for
        // comparison.
        top.loadData(true);
        // The test thread is the main thread and does not run the looper while it sleeps, so for
        // up to 100 × 20 ms = 2 s the list must stay as it was, even if the reply has already
        // arrived.
        for (int i = 0; i < 100 && top.items.equals(shown); i++) {
            Thread.sleep(20);
        }
        assertEquals(shown, top.items);
        // The new page lands only once await lets the main thread process the reply.
        assertTrue(TestPlatform.await(() -> !top.items.equals(shown)));
    }

    @Test
    public void aCategoryTheServerRefusesIsToastedAndEndsTheLoad() {
        NewsFragment fragment = showFragment("", 5);
        loaded(fragment, 0);
        // The third tab's category is one the server refuses.
        rows(fragment.recyclerView).getChildAt(2).performClick();
        // The refused load must still clear loading, or this wait would never succeed.
        TestPlatform.await(() -> fragment.fragments.get(2).isAdded() && !((NewsTypeFragment) fragment.fragments.get(2)).loading);
        assertEquals("unknown category guonei", ShadowToast.getTextOfLatestToast());
        // The server's error text is shown as a toast, and the tab's items stay empty.
        assertTrue(((NewsTypeFragment) fragment.fragments.get(2)).items.isEmpty());
    }

    @Test
    public void thePageCountsDownWhileTheListScrollsAndItsKeyVerifies() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Shows the page with a 15 s countdown and an ad interval of 5, with verification turned
        // on.
        OSETNews.getInstance().setVerfiy(true).showNews(activity, "feed_gdt", 15, 5, listener);
        ActivityController<OsetNewsActivity> controller = Robolectric.buildActivity(OsetNewsActivity.class,
                Shadows.shadowOf(activity).getNextStartedActivity()).setup();
        OsetNewsActivity page = controller.get();
        TestPlatform.await(() -> page.getSupportFragmentManager().findFragmentByTag("news") != null);
        NewsTypeFragment top = loaded((NewsFragment) page.getSupportFragmentManager().findFragmentByTag("news"), 0);
        // Five seconds with no scrolling leave the count at its full 15 s.
        idleSeconds(5);
        assertEquals("15s", page.timeView.getText().toString());

        // A single scroll starts the count, and the next fifteen seconds are enough to finish it.
        top.recyclerView.getChildAt(0).scrollBy(0, 50);
        idleSeconds(15);
        assertEquals(1, calls.size());
        // One finished count calls onTimeOver once and raises nowDownCount to 1.
        assertEquals(1, page.nowDownCount);
        // The finished count is also reported to the server's reward callback endpoint.
        assertTrue(TestPlatform.await(() -> !platform.server.received("/reward/ad/callback").isEmpty()));
        List<Boolean> verified = new ArrayList<>();
        // calls.get(0) holds the key that onTimeOver delivered.
        OSETNews.getInstance().verify(calls.get(0), verified::add);
        TestPlatform.await(() -> !verified.isEmpty());
        assertEquals(List.of(true), verified);

        // Destroying the page reports onClose after the time-over entry.
        controller.pause().stop().destroy();
        assertEquals("onClose", calls.get(1));
    }

    @Test
    public void thePageStopsWhileAnArticleIsOpenAndGoesOnFromWhatItHandsBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A 20 s countdown this time, with no verification.
        OSETNews.getInstance().showNews(activity, "feed_gdt", 20, 5, listener);
        OsetNewsActivity page = Robolectric.buildActivity(OsetNewsActivity.class,
                Shadows.shadowOf(activity).getNextStartedActivity()).setup().get();
        TestPlatform.await(() -> page.getSupportFragmentManager().findFragmentByTag("news") != null);
        NewsTypeFragment top = loaded((NewsFragment) page.getSupportFragmentManager().findFragmentByTag("news"), 0);
        top.recyclerView.getChildAt(0).scrollBy(0, 50);
        idleSeconds(4);
        rows(top.recyclerView).getChildAt(0).performClick();
        Intent started = Shadows.shadowOf(page).getNextStartedActivity();
        // Four seconds of counting after the scroll left 20 − 4 = 16, and the article receives
        // that remainder together with the full 20.
        assertEquals(16, started.getIntExtra("downTime", 0));
        assertEquals(20, started.getIntExtra("maxTime", 0));
        idleSeconds(5);
        // While the article is open the page's count stands still at 16.
        assertEquals(16, page.downTime);

        // The result carries the requestId the page sent, tying it to that article, plus a
        // remainder of 3 s, no finished counts yet and a cap of one.
        Intent back = new Intent().putExtra("requestId", started.getStringExtra("requestId"))
                .putExtra("downTime", 3).putExtra("nowDownCount", 0).putExtra("maxDownCount", 1);
        Shadows.shadowOf(page).receiveResult(started, 1, back);
        // The page takes over the article's remainder.
        assertEquals("3s", page.timeView.getText().toString());
        top.recyclerView.getChildAt(0).scrollBy(0, 50);
        // Three seconds of scrolled reading use up the remaining 3 s, giving exactly one
        // onTimeOver.
        idleSeconds(3);
        assertEquals(1, calls.size());
    }

    @Test
    public void theArticleCountsOnlyWhileTheReaderScrollsAndHandsTheCountBack() throws Exception {
        // The article is opened directly with a 10 s remainder, the way the page would open it.
        Intent intent = new Intent().putExtra("url", "https://news.example.invalid/top/2").putExtra("maxTime", 15)
                .putExtra("requestId", "r1").putExtra("downTime", 10).putExtra("maxDownCount", 1);
        OSETNewsWebViewActivity article = Robolectric.buildActivity(OSETNewsWebViewActivity.class, intent).setup().get();
        assertEquals("https://news.example.invalid/top/2", Shadows.shadowOf(article.webView).getLastLoadedUrl());
        idleSeconds(5);
        // Five seconds without scrolling take nothing off the remainder.
        assertEquals(10, article.downTime);

        article.webView.scrollTo(0, 100);
        idleSeconds(2);
        // After the scroll, two idle seconds took the remainder from 10 to 7.
        assertEquals(7, article.downTime);
        // Three seconds after the scroll began the page counts as paused again.
        assertTrue(TestPlatform.await(() -> article.paused));
        idleSeconds(1);
        int left = article.downTime;
        idleSeconds(5);
        // Once paused, five more seconds leave the remainder unchanged.
        assertEquals(left, article.downTime);

        // Leaving the article returns result code 1 with the remaining time and the original
        // requestId, which is what the page-side test feeds back.
        article.onBackPressed();
        assertEquals(1, Shadows.shadowOf(article).getResultCode());
        assertEquals(left, Shadows.shadowOf(article).getResultIntent().getIntExtra("downTime", 0));
        assertEquals("r1", Shadows.shadowOf(article).getResultIntent().getStringExtra("requestId"));
    }
}
