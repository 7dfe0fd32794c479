/*
 * Tests the weather flow: showWeather starts a city list page with a banner, and picking a city
 * plays a reward video. Once the video is closed, a details page fetches /content/weather from the
 * local PlatformServer. Started activities are opened by hand from Robolectric's record of started
 * intents, and ad dialogs are dismissed by tapping their close text. The reward id chosen decides
 * whether a video shows at all: with reward_noad only an error callback arrives and the details
 * still open.
 */
package com.kc.openset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.kc.openset.activity.OSETWeatherActivity;
import com.kc.openset.activity.OSETWeatherDetailsActivity;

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
public class OSETWeatherTest {
    @Rule
    public TestPlatform platform = new TestPlatform();

    private Activity host;
    private final List<String> calls = new ArrayList<>();
    private String key;
    /**
     * Entries are kept in arrival order, and the first test asserts exactly show, reward, close.
     * onReward also keeps its key for the verify test.
     */
    private final OSETVideoListener listener = new OSETVideoListener() {
        @Override
        public void onLoad() {
        }

        @Override
        public void onShow() {
            calls.add("show");
        }

        @Override
        public void onVideoStart() {
        }

        @Override
        public void onVideoEnd(String s) {
        }

        @Override
        public void onClick() {
        }

        @Override
        public void onClose(String s) {
            calls.add("close");
        }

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
        // OSETBanner holds a static instance; clearing it keeps a banner set up by an earlier test
        // out of this one.
        OSETBanner.instance = null;
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // The weather request later carries this init key as appKey, which the first test asserts.
        platform.init("app_key");
    }

    /**
     * Robolectric does not launch started activities, so this builds the next one recorded on from
     * with its intent and takes it through to resumed.
     */
    private static Activity openStarted(Activity from) throws Exception {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the city list, chooses city, closes the reward video that plays and opens the details. */
    private OSETWeatherDetailsActivity choose(String city, String rewardId) throws Exception {
        OSETWeather.getInstance().showWeather(host, "page_banner", "", rewardId, listener);
        OSETWeatherActivity list = (OSETWeatherActivity) openStarted(host);
        ((ListView) list.findViewById(R.id.lv_city)).performItemClick(null, list.cities.indexOf(city), 0);
        // The first callback is show when a video appears, or error when none could load.
        TestPlatform.await(() -> !calls.isEmpty());
        // Without a video there is no close control to tap, and the details page is opened
        // straight away.
        if (calls.contains("show")) {
            tapClose(ShadowDialog.getLatestDialog().getWindow().getDecorView());
            TestPlatform.await(() -> calls.contains("close"));
        }
        OSETWeatherDetailsActivity details = (OSETWeatherDetailsActivity) openStarted(list);
        // The page is treated as ready once its loading dialog is gone, which the tests expect
        // both after a good reply and after an error toast.
        TestPlatform.await(() -> !details.loadingDialog.isShowing());
        return details;
    }

    /** Taps the stand-in ad's "close" control inside view. */
    static boolean tapClose(View view) {
        // Depth-first search for a TextView reading close; the first match is clicked and true
        // stops the search, so later matches are never tapped.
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

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void showWeatherListsCitiesAndShowsTheChosenCitysWeatherAfterTheRewardVideo() throws Exception {
        OSETWeather.getInstance().showWeather(host, "page_banner", "insert_gdt", "reward_gdt", listener);
        OSETWeatherActivity list = (OSETWeatherActivity) openStarted(host);
        ViewGroup banner = list.findViewById(R.id.fl_banner);
        // Both the banner in fl_banner and some dialog on the list page must appear before any
        // city is picked.
        assertTrue(TestPlatform.await(() -> banner.getChildCount() > 0 && !ShadowDialog.getShownDialogs().isEmpty()));
        assertEquals(8, ((ListView) list.findViewById(R.id.lv_city)).getAdapter().getCount());

        OSETWeatherDetailsActivity details = choose("北京", "reward_gdt");
        // The order shows onReward arrives before onClose.
        assertEquals(List.of("show", "reward", "close"), calls);
        // Checked with contains rather than isShowing, because by now the loading dialog has been
        // shown and already dismissed.
        assertTrue(ShadowDialog.getShownDialogs().contains(details.loadingDialog));
        assertEquals("北京", text(details, R.id.tv_city));
        assertEquals("晴", text(details, R.id.tv_weather));
        assertEquals("26℃", text(details, R.id.tv_now_temperature));
        assertEquals("北风", text(details, R.id.tv_direct));
        // rv_weather's first child's first child holds one view per forecast day; three days are
        // expected, and the last one is checked below.
        ViewGroup rows = (ViewGroup) ((ViewGroup) ((ViewGroup) details.findViewById(R.id.rv_weather)).getChildAt(0)).getChildAt(0);
        assertEquals(3, rows.getChildCount());
        View last = rows.getChildAt(2);
        assertEquals("06/03", ((TextView) last.findViewById(R.id.tv_time)).getText().toString());
        // The icon is checked through the resource id its drawable was created from, which for the
        // last day must be the cloud mipmap.
        assertEquals(R.mipmap.oset_weather_cloud, Shadows.shadowOf(((ImageView) last.findViewById(R.id.iv_weather))
                .getDrawable()).getCreatedFromResId());
        // The recorded request body proves the chosen city and the init app key were both sent.
        JSONObject asked = new JSONObject(platform.server.received("/content/weather").get(0).body);
        assertEquals("北京", asked.getString("city"));
        assertEquals("app_key", asked.getString("appKey"));
    }

    @Test
    public void verifyAcceptsTheRewardKeyAndRefusesAnother() throws Exception {
        // choose returns only after the reward flow, so key already holds the value onReward
        // received.
        choose("上海", "reward_gdt");
        final List<Boolean> answers = new ArrayList<>();
        // The server accepts a key only if it is the md5 of a key sent earlier to
        // /reward/ad/callback or /reward/ad/init. Waiting after each call keeps the answers in the
        // order true, false.
        OSETWeather.getInstance().verify(key, answers::add);
        TestPlatform.await(() -> answers.size() == 1);
        OSETWeather.getInstance().verify("not-a-key", answers::add);
        TestPlatform.await(() -> answers.size() == 2);
        assertEquals(List.of(true, false), answers);
    }

    @Test
    public void aCityTheServerDoesNotKnowShowsTheServersMessage() throws Exception {
        // The server has no weather entry for 西安, so it answers 207301 with this message, which is
        // toasted while the weather field stays empty.
        OSETWeatherDetailsActivity details = choose("西安", "reward_gdt");
        assertEquals("no weather for city 西安", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(details, R.id.tv_weather));
    }

    @Test
    public void aReplyWithoutAForecastIsReportedAndADateInAnotherFormIsShownAsSent() throws Exception {
        // The reply for 深圳 must end in the parse-failure toast.
        choose("深圳", "reward_noad");
        assertEquals("数据解析失败", ShadowToast.getTextOfLatestToast());
        // Cleared because choose waits for the first callback, and the error left from the first
        // run would end that wait at once.
        calls.clear();
        OSETWeatherDetailsActivity details = choose("成都", "reward_noad");
        ViewGroup rows = (ViewGroup) ((ViewGroup) ((ViewGroup) details.findViewById(R.id.rv_weather)).getChildAt(0)).getChildAt(0);
        // The first forecast row shows the date 06/04 for 成都.
        assertEquals("06/04", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_time)).getText().toString());
    }

    @Test
    public void aRewardVideoThatFailsStillOpensTheWeatherAndTellsTheHost() throws Exception {
        OSETWeatherDetailsActivity details = choose("广州", "reward_noad");
        // Only the error callback arrives, with no show, reward or close, yet the details still
        // load the weather.
        assertEquals(1, calls.size());
        assertTrue(calls.get(0).startsWith("error"));
        assertEquals("多云", text(details, R.id.tv_weather));
    }
}
