/*
 * Tests the YD news feed. OSETNews shows it either as OsetNewsActivity through showNewsYD, with a
 * reading countdown, or as a YdNewsFragment that showNewsYDFragment hands to the listener's
 * loadSuccess. Titles set through setTitleArray become tabs, and each channel is requested from
 * the platform's /content/ydnews endpoint together with the user id. The reply fills a list whose
 * rows come in several view types, including ads and download rows. The listener logs every
 * callback into calls, keeping the fragment object itself for loadSuccess, which is why
 * showFragment reads the fragment back from the first entry.
 */
package com.kc.openset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.kc.openset.activity.OSETWebViewActivity;
import com.kc.openset.news.OSETNewsWebViewActivity;
import com.kc.openset.news.OsetNewsActivity;
import com.kc.openset.ydnews.OSETNewsYDListener;
import com.kc.openset.ydnews.YdNewsFragment;
import com.od.contentpage.AdConstants;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class OSETNewsYDTest {
    @Rule
    public TestPlatform platform = new TestPlatform();
    /**
     * Holds Objects because loadSuccess stores the fragment itself while the other callbacks store
     * strings.
     */
    private final List<Object> calls = new ArrayList<>();
    private final OSETNewsYDListener listener = new OSETNewsYDListener() {
        @Override
        public void loadSuccess(Fragment fragment) {
            calls.add(fragment);
        }

        @Override
        public void onTimeOver(String key) {
            calls.add("onTimeOver");
        }

        @Override
        public void onClose() {
            calls.add("onClose");
        }

        @Override
        public void onError(String code, String message) {
            calls.add("onError " + code + " " + message);
        }
    };

    @Before
    public void reset() {
        OSETNews.instance = null;
        // OSETNews and the shared news listener are static, so they are cleared before the
        // platform is initialised again.
        AdConstants.newsListener = null;
        platform.init("app_key");
    }

    private static ViewGroup rows(androidx.recyclerview.widget.RecyclerView list) {
        return (ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(0);
    }

    private YdNewsFragment showFragment(FragmentActivity host) {
        FrameLayout frame = new FrameLayout(host);
        frame.setId(android.view.View.generateViewId());
        host.setContentView(frame);
        // The fragment arrives through loadSuccess rather than as a return value, so the test
        // waits for the callback before attaching it.
        OSETNews.getInstance().setTitleArray(new ArrayList<>(Arrays.asList("推荐", "娱乐"))).showNewsYDFragment(host, "u1", listener);
        TestPlatform.await(() -> !calls.isEmpty());
        YdNewsFragment feed = (YdNewsFragment) calls.get(0);
        host.getSupportFragmentManager().beginTransaction().add(frame.getId(), feed, null).commit();
        // The adapter exists only once the fragment is attached and the first channel's reply has
        // been applied.
        TestPlatform.await(() -> feed.adapter != null);
        return feed;
    }

    @Test
    public void thePageListsEveryRowKindAndOpensArticlesAndAds() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OSETNews.getInstance().setTitleArray(new ArrayList<>(Arrays.asList("推荐", "娱乐"))).setMaxDownCount(1)
                .showNewsYD(activity, "u1", 15, listener);
        // The page is started only after an asynchronous step, so the test waits for the intent
        // instead of reading it at once.
        assertTrue(TestPlatform.await(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null));
        OsetNewsActivity page = Robolectric.buildActivity(OsetNewsActivity.class,
                Shadows.shadowOf(activity).getNextStartedActivity()).setup().get();
        TestPlatform.await(() -> page.getSupportFragmentManager().findFragmentByTag("news") != null);
        YdNewsFragment feed = (YdNewsFragment) page.getSupportFragmentManager().findFragmentByTag("news");
        // The first request names the user id and the first title as its channel.
        JSONObject sent = new JSONObject(platform.server.received("/content/ydnews").get(0).body);
        assertEquals("u1", sent.getString("userId"));
        assertEquals("推荐", sent.getString("channel"));

        // Collects the view type of every laid-out row; the first channel's reply is expected to
        // hold eleven distinct kinds.
        Set<Integer> kinds = new HashSet<>();
        for (int i = 0; i < rows(feed.listView).getChildCount(); i++) {
            kinds.add(feed.adapter.getItemViewType(i));
        }
        assertEquals(11, kinds.size());
        // The first row's date is shown as relative time ("5 minutes ago").
        assertEquals("5分钟前", ((TextView) rows(feed.listView).getChildAt(0).findViewById(R.id.tv_date)).getText().toString());

        rows(feed.listView).getChildAt(0).performClick();
        Intent article = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(OSETNewsWebViewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("https://yd.example.invalid/news/1", article.getStringExtra("url"));
        // Nothing has been read yet, so the article receives the full 15 s.
        assertEquals(15, article.getIntExtra("downTime", 0));
        // Row 6 is an ad, and it opens the general web page at the ad's landing url instead of the
        // article page.
        rows(feed.listView).getChildAt(6).performClick();
        Intent ad = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(OSETWebViewActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("https://landing.example.invalid/ad/3", ad.getStringExtra("url"));
    }

    @Test
    public void theFragmentGoesToTheListenerAndTabsLoadTheirChannel() throws Exception {
        YdNewsFragment feed = showFragment(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        // Two titles give two tabs, and the first channel fills twelve rows.
        assertEquals(2, rows(feed.typeView).getChildCount());
        assertEquals(12, rows(feed.listView).getChildCount());
        rows(feed.typeView).getChildAt(1).performClick();
        // The second channel's reply holds three rows, and the request for it is the second one
        // the server received.
        assertTrue(TestPlatform.await(() -> rows(feed.listView).getChildCount() == 3));
        assertEquals("娱乐新闻 1", feed.items.get(0).getTitle());
        assertEquals("娱乐", new JSONObject(platform.server.received("/content/ydnews").get(1).body).getString("channel"));
    }

    @Test
    public void aDownloadButtonOpensTheInstalledAppElseTheDownload() {
        ComponentName game = new ComponentName("com.example.game", "com.example.game.Main");
        // A launcher entry is registered for com.example.game so the package manager reports the
        // app as installed.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(game);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(game, launcher);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        YdNewsFragment feed = showFragment(host);

        TextView installed = rows(feed.listView).getChildAt(9).findViewById(R.id.tv_down);
        // For an installed app the download button shows the "open" label, and tapping it launches
        // that app.
        assertEquals("打开", installed.getText().toString());
        installed.performClick();
        assertEquals("com.example.game", Shadows.shadowOf(host).getNextStartedActivity().getComponent().getPackageName());
        // Row 11's app is not installed, so its button opens the download url with ACTION_VIEW.
        rows(feed.listView).getChildAt(11).findViewById(R.id.tv_down).performClick();
        Intent download = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://download.example.invalid/shop.apk", download.getDataString());
    }

    @Test
    public void readingTimeRunsOnlyWhileTheListMoves() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OSETNews.getInstance().setMaxDownCount(1).showNewsYD(activity, "u1", 15, listener);
        TestPlatform.await(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        OsetNewsActivity page = Robolectric.buildActivity(OsetNewsActivity.class,
                Shadows.shadowOf(activity).getNextStartedActivity()).setup().get();
        TestPlatform.await(() -> page.getSupportFragmentManager().findFragmentByTag("news") != null);
        YdNewsFragment feed = (YdNewsFragment) page.getSupportFragmentManager().findFragmentByTag("news");
        // One scroll of the list's first child is the only movement in this test.
        feed.listView.getChildAt(0).scrollBy(0, 50);
        // The list counts as read until 3 s after it last moved.
        for (int i = 0; i < 10; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // Only two seconds came off the fifteen, so the ten idle seconds after a single scroll did
        // not all count.
        assertEquals("13s", page.timeView.getText().toString());
    }

    @Test
    public void aChannelTheServerRefusesReachesOnError() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The only channel is one the server refuses.
        OSETNews.getInstance().setTitleArray(new ArrayList<>(Arrays.asList("不存在"))).showNewsYD(activity, "u1", 15, listener);
        TestPlatform.await(() -> !calls.isEmpty());
        // The server's code and message reach onError unchanged, and no page is started.
        assertEquals(Arrays.asList("onError 40001 unknown channel 不存在"), calls);
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }
}
