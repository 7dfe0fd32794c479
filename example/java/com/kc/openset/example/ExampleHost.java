/*
 * Runs the SDK inside Robolectric tests the way a host app would, and prints what it answers
 * instead of asserting anything. Each test method starts one ad format or content page, usually
 * after initSdk, with a listener that records every callback into a calls list. It then polls that
 * list with await, finds views by walking the view tree with findClose, findTap and find, taps
 * them, and opens any Activity the SDK started through openStarted or shownAd. The server and host
 * activity built in start are shared by every helper in a test, and stop prints every request the
 * server logged. Inputs come from system properties read through input, so one test covers many
 * positions.
 */
package com.kc.openset.example;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.iflytek.cloud.SpeechRecognizer;
import com.kc.openset.OSETVoiceVerification;
import com.kc.openset.R;
import android.webkit.WebView;
import com.kc.openset.OSETAlmanac;
import com.kc.openset.OSETDialH5;
import com.kc.openset.OSETIntegralWall;
import com.kc.openset.OSETOneiromancy;
import com.kc.openset.OSETStudy;
import com.kc.openset.OSETTreasure;
import com.kc.openset.OnVerifyResultListener;
import com.kc.openset.activity.BaseH5AdActivity;
import com.kc.openset.content.OSETElectric;
import com.kc.openset.content.OSETRecharge;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import com.kc.openset.listener.OSETVoiceVerificationListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import com.kc.openset.OSETConstellatory;
import com.kc.openset.OSETConstellatoryListener;
import com.kc.openset.OSETWeather;
import com.kc.openset.activity.OSETConstellatoryActivity;
import com.kc.openset.activity.OSETConstellatoryDetailsActivity;
import com.kc.openset.activity.OSETWeatherActivity;
import com.kc.openset.activity.OSETWeatherDetailsActivity;

import com.kc.openset.TestPlatform;
import com.kc.openset.OSETDial;
import com.kc.openset.OSETDialListener;
import com.kc.openset.activity.OSETDialActivity;
import com.od.dialog.RewardDialog;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import com.kc.openset.OSETListener;
import com.kc.openset.OSETSDK;
import com.kc.openset.OSETSplash;
import com.kc.openset.OSETVideoListener;
import com.kc.openset.ad.BaseAdCache;
import com.kc.openset.ad.BaseAdFactory;
import com.kc.openset.listener.OSETInitListener;
import com.od.crypto.AdTrackUtils;
import com.od.reward.InsertVideoCache;
import com.od.reward.RewardCacheManager;
import com.od.reward.RewardVideoCache;
import com.od.reward.SplashAdCache;
import com.od.util.AdSwitches;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.kc.openset.OSETBanner;
import com.kc.openset.OSETDrawInformation;
import com.kc.openset.OSETDrawInformationListener;
import com.kc.openset.OSETFullVideo;
import com.kc.openset.OSETInformation;
import com.kc.openset.OSETInformationListener;
import com.kc.openset.OSETSuspend;
import com.kc.openset.OSETVideoContent;
import com.kc.openset.OSETVideoContentListener;
import com.kc.openset.listener.OSETSuspendListener;
import com.kc.openset.listener.OSETVideoContentFragmentListener;
import java.lang.reflect.Proxy;
import java.time.Duration;
import org.robolectric.shadows.ShadowToast;

import stub.server.PlatformServer;

/**
 * The example host app: one method a job, each doing what a host app does, printing what the SDK
 * answers. Inputs come from system properties (posId, userId, oset.stub.data).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    /**
     * Local PlatformServer for one test: started in start and stopped in stop. initSdk, settle and
     * the news tests poll its received requests to decide when to go on.
     */
    private PlatformServer server;
    /**
     * Host activity, built and resumed in start. The SDK calls take it as context, and its
     * Robolectric shadow queues the Intents of any Activity those calls start, which openStarted
     * and shownAd consume.
     */
    private Activity activity;

    /**
     * Runs before every test. The server URL is put in the oset.server system property before any
     * test body calls the SDK, and stop clears it again after the test.
     */
    @Before
    public void start() throws Exception {
        server = PlatformServer.start();
        System.setProperty("oset.server", server.baseUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestPlatform.addDialer(activity.getApplication());
        System.out.println("stand-in server at " + server.baseUrl());
    }

    /**
     * Runs after every test, pass or fail. It prints each request in the order received() gives
     * them, so the printed log ends with what the server saw, then stops the server and removes
     * the property that start set.
     */
    @After
    public void stop() {
        for (PlatformServer.Received r : server.received()) {
            System.out.println("server got: " + r);
        }
        server.stop();
        System.clearProperty("oset.server");
    }

    /**
     * Falls back when the property is unset or empty. For example, with -DposId= given on the
     * command line, input("posId", "reward_gdt") still returns reward_gdt, so an empty value never
     * reaches an SDK call.
     */
    static String input(String name, String fallback) {
        String value = System.getProperty(name);
        return value == null || value.isEmpty() ? fallback : value;
    }

    /** Idles the main looper until done says so, for at most ten seconds. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // The deadline is wall-clock time, so the 10 s limit counts real sleeps, not looper time.
        // The loop ends early as soon as done is true, and a timeout does not throw: each caller
        // checks its own state afterwards.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each pass runs the queued main-looper tasks, then sleeps 20 ms so that work on other
            // threads has time to post back to the looper before done is checked again.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle after the loop, so tasks posted by the step that made done true, or queued
        // when time ran out, still run before the caller reads any view or list.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * All output goes through here to standard out. There are no assertions in this class, so the
     * printed lines are the whole result of a run.
     */
    static void print(String line) {
        System.out.println(line);
    }

    /**
     * Smallest test: it only shows that start built and resumed the host activity and that stop
     * runs, without calling the SDK.
     */
    @Test
    public void harness() {
        print("host activity: " + activity.getClass().getName() + " resumed");
    }

    /**
     * Init as a host app does it: -DuserId (default user_1), -DappKey (default app_key). Waits until
     * the listener answered and the networks of the init reply are started.
     */
    void initSdk() throws InterruptedException {
        // A one-element array, so the anonymous listener can set a flag that the await lambda
        // reads. A plain local boolean could not be assigned from inside the listener.
        final boolean[] answered = {false};
        OSETSDK.getInstance().setUserId(input("userId", "user_1"));
        // Both callbacks set answered, so an init error ends the wait as promptly as a success
        // does instead of running to the 10 s limit.
        OSETSDK.getInstance().init(activity.getApplication(), input("appKey", "app_key"), new OSETInitListener() {
            @Override
            public void onSuccess() {
                answered[0] = true;
                print("init listener onSuccess()");
            }

            @Override
            public void onError(String message) {
                answered[0] = true;
                print("init listener onError(" + message + ")");
            }
        });
        // The listener answering is not enough: the wait also needs a /track/init request in the
        // server log. If either never comes, await gives up after 10 s and the test carries on, so
        // later output may show an SDK that is not started.
        await(() -> answered[0] && !server.received("/track/init").isEmpty());
    }

    /** SDK init: prints the listener's answer, each network's flag and the device id. */
    @Test
    public void init() throws InterruptedException {
        initSdk();
        // The static AdSwitches flags are read after initSdk has returned, so they show the state
        // the init reply left behind.
        print("AdSwitches: opendsp=" + AdSwitches.opendspEnabled + " guangdiantong=" + AdSwitches.guangdiantongEnabled
                + " chuanshanjia=" + AdSwitches.chuanshanjiaEnabled + " kuaishou=" + AdSwitches.kuaishouEnabled
                + " baidu=" + AdSwitches.baiduEnabled + " sigmob=" + AdSwitches.sigmobEnabled
                + " gromore=" + AdSwitches.gromoreEnabled + " adscope=" + AdSwitches.adscopeEnabled
                + " testLog=" + AdSwitches.testLogEnabled);
        // Device id and type both come from AdTrackUtils, with the host activity as context.
        print("device id: " + AdTrackUtils.getDeviceId(activity) + " (" + AdTrackUtils.getDeviceType(activity) + ")");
    }

    /**
     * Reward video of -DposId (default reward_gdt; reward_csj, reward_ks, reward_bd, reward_sigmob,
     * reward_gromore, reward_fp, reward_bidding, reward_noad): shown on the host activity, the ad's
     * close tapped, then the reward key verified.
     */
    @Test
    public void reward() throws InterruptedException {
        initSdk();
        // Every callback appends its text here. The waits below poll this list, for example for an
        // entry starting with onClose.
        final List<String> calls = new ArrayList<>();
        // Holds the key from onReward. It stays null when no reward arrives, and then the verify
        // step below is skipped.
        final String[] key = {null};
        // setPosId returns the cache, and setUserId, setVerify and setServiceReward chain on it,
        // so all settings are in place before the listener is set and showAd is called.
        BaseAdCache cache = RewardVideoCache.getInstance().setPosId(input("posId", "reward_gdt"));
        cache.setUserId(input("userId", "user_1")).setVerify(true).setServiceReward(true);
        cache.setOSETAdListener(new OSETVideoListener() {
            @Override
            public void onLoad() {
                called(calls, "onLoad()");
            }

            @Override
            public void onShow() {
                called(calls, "onShow()");
                // Notices are printed at show time, from whatever factory RewardCacheManager holds
                // at that moment, so they belong to the ad that just won.
                printNotices(RewardCacheManager.getInstance().baseAdFactory);
            }

            @Override
            public void onVideoStart() {
                called(calls, "onVideoStart()");
            }

            @Override
            public void onVideoEnd(String rewardKey) {
                called(calls, "onVideoEnd(" + rewardKey + ")");
            }

            @Override
            public void onClick() {
                called(calls, "onClick()");
            }

            @Override
            public void onClose(String rewardKey) {
                called(calls, "onClose(" + rewardKey + ")");
            }

            @Override
            public void onReward(String rewardKey) {
                // Kept so the key can be checked with verify once the ad has closed.
                key[0] = rewardKey;
                called(calls, "onReward(" + rewardKey + ")");
            }

            @Override
            public void onError(String code, String message) {
                called(calls, "onError(" + code + ", " + message + ")");
            }
        });
        print("showAd on the host activity, position " + input("posId", "reward_gdt"));
        // The ad may show as a dialog over the host or as a started Activity. fullScreenAd and
        // closeFullScreenAd handle both cases.
        cache.showAd(activity);
        View ad = fullScreenAd(calls);
        // Without onShow (an error, or nothing within 10 s) there is nothing to close, so the test
        // ends here. stop still prints the server log.
        if (!calls.contains("onShow()")) {
            return;
        }
        // Waits for the server to go quiet before the close, so requests sent at show time are all
        // in before the close starts.
        settle();
        closeFullScreenAd(ad);
        // Matched with startsWith because this listener's onClose text carries the reward key,
        // e.g. onClose(abc).
        await(() -> calls.stream().anyMatch(c -> c.startsWith("onClose")));
        if (key[0] != null) {
            // A boxed Boolean, so null can mean "no answer yet"; true and false both end the wait.
            final Boolean[] verified = {null};
            RewardVideoCache.getInstance().verify(key[0], result -> {
                verified[0] = result;
                print("verify(" + key[0] + ") -> onVerify(" + result + ")");
            });
            await(() -> verified[0] != null);
        }
        // Final settle, so requests sent after close and verify arrive before stop prints the log.
        settle();
    }

    /**
     * Interstitial of -DposId (default insert_gdt; insert_csj, insert_ks, insert_bd, insert_fp): shown
     * on the host activity, then its close tapped.
     */
    @Test
    public void insert() throws InterruptedException {
        initSdk();
        final List<String> calls = new ArrayList<>();
        BaseAdCache cache = InsertVideoCache.getInstance().setPosId(input("posId", "insert_gdt"));
        // The plain OSETListener is enough here: an interstitial reports show, click, close and
        // error, with no reward key.
        cache.setOSETAdListener(listener(calls));
        print("showAd on the host activity, position " + input("posId", "insert_gdt"));
        cache.showAd(activity);
        View ad = fullScreenAd(calls);
        if (calls.contains("onShow()")) {
            closeFullScreenAd(ad);
            // An exact match works because OSETListener's onClose takes no key, so its text is
            // always onClose().
            await(() -> calls.contains("onClose()"));
        }
        settle();
    }

    /**
     * Splash of -DposId (default splash_gdt; splash_csj, splash_ks, splash_bd, splash_sigmob,
     * splash_gromore, splash_adscope, splash_fp) into a container of the host activity, then its
     * close tapped.
     */
    @Test
    public void splash() throws InterruptedException {
        initSdk();
        final List<String> calls = new ArrayList<>();
        // The splash needs a container in a window. Making it the content view attaches it before
        // showAd runs.
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // The container is set before the position, and both are on the same object that showAd is
        // then called on.
        BaseAdCache cache = OSETSplash.getInstance().setContainer(container).setPosId(input("posId", "splash_gdt"));
        cache.setOSETAdListener(listener(calls));
        print("showAd into the container, position " + input("posId", "splash_gdt"));
        cache.showAd(activity);
        // Stops waiting on either outcome. After an error the container is printed anyway, so the
        // log shows what was left in it.
        await(() -> calls.contains("onShow()") || calls.stream().anyMatch(c -> c.startsWith("onError")));
        print("container holds: " + describe(container));
        // Reads the factory that SplashAdCache holds after the show, not the one that
        // RewardCacheManager holds.
        printNotices(SplashAdCache.getInstance().baseAdFactory);
        // Looks for a close or skip control anywhere in the container. If none is found, nothing
        // is tapped and the test only settles.
        View close = findClose(container);
        if (close != null) {
            print("tapping " + describe(close));
            close.performClick();
            await(() -> calls.contains("onClose()"));
        }
        settle();
    }

    /**
     * The prize dial: the top prize with -DtopPrizeChance percent (default 50), 2 free spins and 3 in
     * all a day, banner page_banner, insert insert_gdt, reward video reward_gdt. Taps the spin control
     * four times (free, free, after the reward video, over the limit), closes the page, then
     * clearNum and a free spin on the page opened again.
     */
    @Test
    public void dial() throws InterruptedException {
        initSdk();
        final List<String> calls = new ArrayList<>();
        OSETDialListener listener = new OSETDialListener() {
            @Override
            public void onResult(String prize, boolean isTopPrize) {
                called(calls, "onResult(" + prize + ", " + isTopPrize + ")");
            }

            @Override
            public void onClose() {
                called(calls, "onClose()");
            }

            @Override
            public void onError(String code, String message) {
                called(calls, "onError(" + code + ", " + message + ")");
            }
        };
        // Integer.parseInt throws NumberFormatException on a non-numeric -DtopPrizeChance, which
        // fails the test before show is called.
        int chance = Integer.parseInt(input("topPrizeChance", "50"));
        // Arguments are the top prize, its chance, the other prizes as one comma-separated string,
        // the banner, insert and reward-video positions, then 2 and 3, which the javadoc gives as
        // free spins and spins in all for a day.
        OSETDial.getInstance().show(activity, "iPhone", chance, "10积分,20积分,谢谢参与", "page_banner", "insert_gdt",
                "reward_gdt", 2, 3, listener);
        // show only starts the page. openDial takes that Intent and builds the Activity itself.
        ActivityController<OSETDialActivity> page = openDial();
        final FrameLayout banner = page.get().findViewById(R.id.fl_banner);
        // Waits for both the banner view and the insert dialog. If either never comes, the 10 s
        // run out and the test goes on.
        await(() -> banner.getChildCount() > 0 && !ShadowDialog.getShownDialogs().isEmpty());
        print("banner container holds: " + describe(banner));
        // The insert is taken to be the latest dialog. If no dialog was ever shown, nothing is
        // tapped.
        if (!ShadowDialog.getShownDialogs().isEmpty()) {
            View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            print("insert shown: " + describe(root) + "; tapping its close");
            findClose(root).performClick();
        }
        // Four taps, per the javadoc: two free spins, one behind the reward video, and one over
        // the limit of 3.
        for (int i = 0; i < 4; i++) {
            spinDial(page.get());
        }
        print("closing the page");
        // Tapping back only asks the page to finish. The next line drives the rest of its
        // lifecycle by hand.
        page.get().findViewById(R.id.iv_back).performClick();
        // Robolectric runs no lifecycle step on its own, so pause, stop and destroy are run
        // through the controller to end the page.
        page.pause().stop().destroy();
        // clearNum is called on the host activity, and the printed count shows the day's total
        // straight after it.
        OSETDial.getInstance().clearNum(activity);
        print("clearNum: today's count is " + AdTrackUtils.getDialCountToday(activity));
        // The second show passes empty strings for the banner and insert positions. A single spin
        // on the reopened page follows clearNum.
        OSETDial.getInstance().show(activity, "iPhone", chance, "10积分,20积分,谢谢参与", "", "", "reward_gdt", 2, 3, listener);
        spinDial(openDial().get());
    }

    /**
     * Takes the next Intent the host started, which removes it from the shadow's queue, and builds
     * the dial page from it with setup, which runs create, start and resume. A started Intent must
     * be pending, since getNextStartedActivity returns null otherwise.
     */
    ActivityController<OSETDialActivity> openDial() {
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        print("activity started: " + started.getComponent().getClassName() + " extras " + started.getExtras());
        return Robolectric.buildActivity(OSETDialActivity.class, started).setup();
    }

    /** Taps the spin control; a reward video gets its close tapped; prints the popup or the toast. */
    static void spinDial(OSETDialActivity page) throws InterruptedException {
        // Reads the page's spin counter before tapping, so each printed step shows the count the
        // tap started from.
        print("spins left: " + ((TextView) page.findViewById(R.id.tv_num)).getText() + "; tapping the spin control");
        // Counts are taken before the tap, so the wait and the checks below see only dialogs and
        // toasts that this tap caused.
        final int dialogs = ShadowDialog.getShownDialogs().size();
        final int toasts = ShadowToast.shownToastCount();
        page.findViewById(R.id.tv_start).performClick();
        // Stops at the first sign of a result: the page's spinning flag, a new dialog, or a new
        // toast.
        await(() -> page.spinning || ShadowDialog.getShownDialogs().size() > dialogs || ShadowToast.shownToastCount() > toasts);
        // A new toast is read as the answer in place of a spin, for example over the limit, so
        // nothing else is checked for this tap.
        if (ShadowToast.shownToastCount() > toasts) {
            print("toast: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        // A new dialog that is not a RewardDialog is taken as the reward video, and its close is
        // tapped so the spin can go on.
        if (ShadowDialog.getShownDialogs().size() > dialogs && !(ShadowDialog.getLatestDialog() instanceof RewardDialog)) {
            View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            print("reward video shown: " + describe(root) + "; tapping its close");
            findClose(root).performClick();
        }
        // Advances looper time by 4 s, running every task posted or delayed within that span
        // before the popup is looked for.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Dialog latest = ShadowDialog.getLatestDialog();
        // Only a RewardDialog that is still showing counts as the result popup. An earlier dialog
        // that has since closed prints as no popup.
        if (latest instanceof RewardDialog && latest.isShowing()) {
            // Prints the popup's title and detail with the dial view's rotation, so the log ties
            // the prize shown to where the dial stopped.
            print("popup: " + ((RewardDialog) latest).titleView.getText() + " / " + ((RewardDialog) latest).detailView.getText()
                    + "; dial at " + page.dialView.getRotation() + " degrees");
            latest.findViewById(R.id.iv_close).performClick();
        } else {
            print("no popup");
        }
    }

    /**
     * Most listeners in this class report through here, so the waits and the printed output use
     * the same call strings.
     */
    static void called(List<String> calls, String call) {
        calls.add(call);
        print("listener " + call);
    }

    /**
     * Shared listener for banner, insert and splash. Each callback's text goes into calls, and
     * onClose carries no key, so a wait can match "onClose()" exactly.
     */
    static OSETListener listener(final List<String> calls) {
        return new OSETListener() {
            @Override
            public void onShow() {
                called(calls, "onShow()");
            }

            @Override
            public void onClick() {
                called(calls, "onClick()");
            }

            @Override
            public void onClose() {
                called(calls, "onClose()");
            }

            @Override
            public void onError(String code, String message) {
                called(calls, "onError(" + code + ", " + message + ")");
            }
        };
    }

    /**
     * Waits until the ad is shown or failed and gives what shows it: the latest dialog, or the
     * Activity that the ad started (the platform's own video), launched.
     */
    View fullScreenAd(final List<String> calls) throws InterruptedException {
        // Also stops once the host has a started Activity pending, since the javadoc gives a
        // platform video its own Activity and onShow may come later. peek leaves that Intent
        // queued for shownAd.
        await(() -> calls.contains("onShow()") || calls.stream().anyMatch(c -> c.startsWith("onError"))
                || Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        // Returns whatever shownAd finds, or null when neither a dialog nor a started Activity
        // exists, for example after an error.
        return shownAd();
    }

    /**
     * Prefers a started Activity: it consumes the next started Intent, builds that class with
     * setup and returns its decor view. With no Intent it returns the latest dialog's decor view,
     * or null if no dialog was ever shown. A second call does not return the same Activity,
     * because the Intent is taken off the queue.
     */
    View shownAd() {
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        if (started == null) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog == null ? null : dialog.getWindow().getDecorView();
        }
        print("activity started: " + started.getComponent().getClassName() + " extras " + started.getExtras());
        try {
            // Class.forName on the component name builds any Activity class found on the test
            // classpath. asSubclass throws ClassCastException if the class is not an Activity.
            Class<? extends Activity> type = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
            View root = Robolectric.buildActivity(type, started).setup().get().getWindow().getDecorView();
            // Runs the tasks that the Activity posted during create and resume, so its views are
            // filled in before the caller looks for a close control.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            return root;
        } catch (ClassNotFoundException e) {
            // A missing class becomes an unchecked exception, which fails the test.
            throw new IllegalStateException(e);
        }
    }

    /** Taps the close control of the full-screen ad on show (see shownAd). */
    void closeFullScreenAd() throws InterruptedException {
        // Looks the ad up at call time, so it also works after flows that show the ad without
        // fullScreenAd, such as a bridge call or a list tap.
        closeFullScreenAd(shownAd());
    }

    /** Taps the close control of a full-screen ad, after its video (if it plays one) has ended. */
    static void closeFullScreenAd(View ad) {
        // Prints the tree before anything is tapped, so the log shows the ad as it was shown.
        print("shown: " + describe(ad));
        // Only the first VideoView in child order is played out. Any others are left alone.
        VideoView video = find(ad, VideoView.class);
        if (video != null) {
            print("the video plays to its end");
            // Fires the completion listener that the shadow holds, as if playback had ended,
            // passing null for the MediaPlayer. An ad that offers its close only after the video
            // can then be closed.
            Shadows.shadowOf(video).getOnCompletionListener().onCompletion(null);
            // Runs what the completion posted, for example a close control being made visible,
            // before the search below.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        // The ad must have a close control: a null result throws NullPointerException at
        // performClick and fails the test.
        View close = findClose(ad);
        print("tapping " + describe(close));
        close.performClick();
    }

    /** The win and loss notices that the shown ad's bidding rivals got. */
    static void printNotices(BaseAdFactory factory) {
        // A null factory or network field prints nothing. Both the reward and splash ads of each
        // network are passed on, and null ones are skipped further down.
        if (factory != null && factory.tencent != null) {
            printNotices("guangdiantong", factory.tencent.rewardVideoAd);
            printNotices("guangdiantong", factory.tencent.splashAd);
        }
        if (factory != null && factory.sigMob != null) {
            printNotices("sigmob", factory.sigMob.rewardVideoAd);
            printNotices("sigmob", factory.sigMob.splashAd);
        }
    }

    /**
     * Reads the public fields winNotices and lossNotices by reflection, so any ad object that has
     * them works without a shared type. getField sees public fields only, and a missing one ends
     * as IllegalStateException.
     */
    static void printNotices(String network, Object ad) {
        try {
            if (ad != null) {
                print(network + " notices: win " + ad.getClass().getField("winNotices").get(ad) + " loss "
                        + ad.getClass().getField("lossNotices").get(ad));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static View findClose(View view) {
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString();
            if (text.equalsIgnoreCase("close") || text.equals("\u00d7") || text.startsWith("跳过")) {
                return view;
            }
        }
        // The description is compared with String.equals, so a description that is some other
        // CharSequence type never matches, even with the same letters.
        if ("close".equals(view.getContentDescription())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findClose(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first and pre-order: the view itself is checked before its children. For example,
     * find(decorView, WebView.class) gives the first WebView in child order, or null when the tree
     * has none or view is null.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A view and its children, with their texts. */
    static String describe(View view) {
        // Null prints as nothing, so callers can describe a lookup that found no view without a
        // check of their own.
        if (view == null) {
            return "nothing";
        }
        // Example: a FrameLayout holding a TextView "Ad" and an ImageView gives FrameLayout
        // [TextView "Ad", ImageView]. An empty ViewGroup prints only its class name.
        StringBuilder sb = new StringBuilder(view.getClass().getSimpleName());
        if (view instanceof TextView) {
            sb.append(" \"").append(((TextView) view).getText()).append("\"");
        }
        if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
            sb.append(" [");
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(i == 0 ? "" : ", ").append(describe(((ViewGroup) view).getChildAt(i)));
            }
            sb.append("]");
        }
        return sb.toString();
    }

    /**
     * The H5 pages (treasure, almanac, dream, study, dialH5): the page its starter opened, the URL
     * its WebView was asked for, its banner; then what the page asks through its bridge OSETH5:
     * the reward video (its close tapped, the reward key checked with the starter's verify), the
     * insert where the starter gave one, close. Inputs: -DrewardId (reward_gdt), -DbannerId
     * (page_banner), -DinsertId (insert_gdt), -DuserId (user_1), -Ddebug (false: treasure, dialH5),
     * -Danswer (5: study).
     */
    @Test
    public void treasure() throws InterruptedException {
        // Each page test hands webPage two things: a starter that opens the page with the listener
        // webPage builds, and that starter's verify as a BiConsumer. debug() switches the
        // starter's debug mode from -Ddebug.
        webPage(l -> OSETTreasure.getInstance().isDebug(debug()).showTreasure(activity, input("userId", "user_1"),
                input("rewardId", "reward_gdt"), input("insertId", "insert_gdt"), input("bannerId", "page_banner"), l),
                OSETTreasure.getInstance()::verify);
    }

    @Test
    public void almanac() throws InterruptedException {
        webPage(l -> OSETAlmanac.getInstance().showAlmanac(activity, input("rewardId", "reward_gdt"),
                input("bannerId", "page_banner"), l), OSETAlmanac.getInstance()::verify);
    }

    @Test
    public void dream() throws InterruptedException {
        webPage(l -> OSETOneiromancy.getInstance().showOneiromancy(activity, input("rewardId", "reward_gdt"),
                input("bannerId", "page_banner"), l), OSETOneiromancy.getInstance()::verify);
    }

    @Test
    public void study() throws InterruptedException {
        // Two OSETStudy objects are made here: one shows the page and a separate one is the verify
        // target. -Danswer goes through Integer.parseInt, so it must be numeric.
        webPage(l -> new OSETStudy().showStudy(activity, input("rewardId", "reward_gdt"), input("insertId", "insert_gdt"),
                input("bannerId", "page_banner"), Integer.parseInt(input("answer", "5")), l), new OSETStudy()::verify);
    }

    @Test
    public void dialH5() throws InterruptedException {
        webPage(l -> OSETDialH5.getInstance().setIsDebug(debug()).showLuckyTurntable(activity, input("userId", "user_1"),
                input("rewardId", "reward_gdt"), input("bannerId", "page_banner"), input("insertId", "insert_gdt"), l),
                OSETDialH5.getInstance()::verify);
    }

    /** Electricity recharge page for -DuserId (default user_1). */
    @Test
    public void electric() throws InterruptedException {
        initSdk();
        // Opens the page for the given user. openStarted below builds the Activity from the Intent
        // this call started.
        OSETElectric.getInstance().showRecharge(activity, input("userId", "user_1"));
        printWebView(openStarted(activity));
    }

    /** Phone recharge page for -DuserId (default user_1). */
    @Test
    public void recharge() throws InterruptedException {
        initSdk();
        // Same flow as electric, with the phone recharge starter.
        OSETRecharge.getInstance().showRecharge(activity, input("userId", "user_1"));
        printWebView(openStarted(activity));
    }

    /**
     * Integral wall with the dy keys dy_key, dy_secret, dy_unit and -DypAppKey (yp_key; "none" for no
     * key), -DuserId (user_1), -DbannerId (page_banner), -DposId (the feed ad, wall_feed): its banner,
     * feed ad and entries; the first entry tapped.
     */
    @Test
    public void integralWall() throws InterruptedException {
        initSdk();
        // The value none turns into null so the key can be left out. Any other value, including
        // the default, is passed as given.
        String yp = input("ypAppKey", "yp_key");
        OSETIntegralWall.getInstance().setAppUserId(input("userId", "user_1")).setDyAppKey("dy_key")
                .setDyAppSecret("dy_secret").setDyUnit("dy_unit").setYPAppKey(yp.equals("none") ? null : yp)
                .showActivity(activity, input("bannerId", "page_banner"), input("posId", "wall_feed"), input("insertId", "insert_gdt"));
        // The wall is built from the host's next started Intent. Its banner and feed containers
        // are read from that Activity.
        Activity wall = openStarted(activity);
        ViewGroup banner = wall.findViewById(R.id.fl_banner);
        ViewGroup feed = wall.findViewById(R.id.fl_information);
        // Waits for both containers to get a child. If either stays empty, the 10 s run out and
        // the entries are still printed.
        await(() -> banner.getChildCount() > 0 && feed.getChildCount() > 0);
        print("banner container holds: " + describe(banner));
        print("feed container holds: " + describe(feed));
        View entry = null;
        // Checks both entries in this order. entry ends as the first visible one, or null when
        // both are hidden.
        for (int id : new int[]{R.id.tv_dy, R.id.tv_yp}) {
            View view = wall.findViewById(id);
            print("entry " + describe(view) + (view.getVisibility() == View.VISIBLE ? " shown" : " hidden"));
            // Worked example: tv_dy hidden and tv_yp visible gives tv_yp; both visible gives
            // tv_dy, because once entry is set it is never replaced.
            entry = entry == null && view.getVisibility() == View.VISIBLE ? view : entry;
        }
        if (entry != null) {
            print("tapping " + describe(entry));
            entry.performClick();
            // The tapped entry starts its page from the wall Activity, so the Intent is taken from
            // wall, not from the host.
            printWebView(openStarted(wall));
        }
    }

    /**
     * Boolean.parseBoolean is true only for true in any case. Anything else, including the default
     * false, gives false.
     */
    static boolean debug() {
        return Boolean.parseBoolean(input("debug", "false"));
    }

    /**
     * Shared flow of the H5 page tests: init, start the page with a recording listener, open the
     * started BaseH5AdActivity, and print its WebView and banner. Then it calls the page's OSETH5
     * bridge from Java as page script would: showRewardVideo, close the ad, verify the key,
     * showInsert when the page has an insertId, and close.
     */
    void webPage(Consumer<OSETVideoListener> start, BiConsumer<String, OnVerifyResultListener> verify) throws InterruptedException {
        initSdk();
        final List<String> calls = new ArrayList<>();
        final String[] key = {null};
        // printing fills calls and stores the onReward key in key[0], which the verify step below
        // reads.
        start.accept(printing(calls, key));
        // The cast throws ClassCastException if the starter opened an Activity that is not a
        // BaseH5AdActivity.
        BaseH5AdActivity page = (BaseH5AdActivity) openStarted(activity);
        WebView web = printWebView(page);
        ViewGroup banner = page.findViewById(R.id.fl_banner);
        await(() -> banner.getChildCount() > 0);
        print("banner container holds: " + describe(banner));
        // Robolectric's ShadowWebView keeps every object added with addJavascriptInterface under
        // its name, so the bridge can be called directly without running any script.
        BaseH5AdActivity.Bridge bridge = (BaseH5AdActivity.Bridge) Shadows.shadowOf(web).getJavascriptInterface("OSETH5");
        print("page asks OSETH5.getUserId() -> \"" + bridge.getUserId() + "\", OSETH5.getAnswerCount() -> " + bridge.getAnswerCount());
        print("page calls OSETH5.showRewardVideo()");
        bridge.showRewardVideo();
        await(() -> calls.contains("onShow()") || calls.stream().anyMatch(c -> c.startsWith("onError")));
        // With no onShow (an error, or nothing within 10 s) the page is left open and the test
        // ends here.
        if (!calls.contains("onShow()")) {
            return;
        }
        // The ad is looked up at this point through shownAd, since the bridge call showed it
        // without going through fullScreenAd.
        closeFullScreenAd();
        await(() -> calls.stream().anyMatch(c -> c.startsWith("onClose")));
        if (key[0] != null) {
            final Boolean[] verified = {null};
            verify.accept(key[0], result -> {
                verified[0] = result;
                print("verify(" + key[0] + ") -> onVerify(" + result + ")");
            });
            await(() -> verified[0] != null);
        }
        // insertId is read from the page itself. For pages started without one, the insert step is
        // skipped.
        if (page.insertId != null) {
            // The dialog on top before showInsert is kept, so the wait can tell when any newer
            // dialog replaces it. closeFullScreenAd then closes that dialog.
            Dialog reward = ShadowDialog.getLatestDialog();
            print("page calls OSETH5.showInsert()");
            bridge.showInsert();
            await(() -> ShadowDialog.getLatestDialog() != reward);
            closeFullScreenAd();
        }
        print("page calls OSETH5.close()");
        bridge.close();
        // Prints whether close made the page finish. The page's lifecycle is not driven any
        // further.
        print("page finishing: " + page.isFinishing());
    }

    /** Opens the Activity that from started, as the system would. */
    static Activity openStarted(Activity from) {
        // Consumes the next Intent that from started. from must have started one, or
        // getNextStartedActivity returns null and the next line throws.
        Intent started = Shadows.shadowOf(from).getNextStartedActivity();
        print("activity started: " + started.getComponent().getClassName() + " extras " + started.getExtras());
        try {
            // setup runs create, start and resume, so the returned Activity has its views and its
            // start-up tasks queued on the main looper.
            return Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Finds the first WebView in the page and prints the last URL loaded into it, whether
     * JavaScript is on, and its client classes. The chrome client part is left out when none is
     * set. The page must contain a WebView.
     */
    static WebView printWebView(Activity page) {
        WebView web = find(page.getWindow().getDecorView(), WebView.class);
        print("WebView asked for " + Shadows.shadowOf(web).getLastLoadedUrl() + " (JavaScript "
                + web.getSettings().getJavaScriptEnabled() + ", client " + web.getWebViewClient().getClass().getSimpleName()
                + (web.getWebChromeClient() == null ? "" : ", chrome client " + web.getWebChromeClient().getClass().getSimpleName()) + ")");
        return web;
    }

    /**
     * Reward-style listener for the page tests. Like the one in reward, it records each callback
     * and keeps the onReward key in key[0] for a later verify.
     */
    static OSETVideoListener printing(final List<String> calls, final String[] key) {
        return new OSETVideoListener() {
            @Override
            public void onLoad() {
                called(calls, "onLoad()");
            }

            @Override
            public void onShow() {
                called(calls, "onShow()");
            }

            @Override
            public void onVideoStart() {
                called(calls, "onVideoStart()");
            }

            @Override
            public void onVideoEnd(String rewardKey) {
                called(calls, "onVideoEnd(" + rewardKey + ")");
            }

            @Override
            public void onClick() {
                called(calls, "onClick()");
            }

            @Override
            public void onClose(String rewardKey) {
                called(calls, "onClose(" + rewardKey + ")");
            }

            @Override
            public void onReward(String rewardKey) {
                key[0] = rewardKey;
                called(calls, "onReward(" + rewardKey + ")");
            }

            @Override
            public void onError(String code, String message) {
                called(calls, "onError(" + code + ", " + message + ")");
            }
        };
    }

    /**
     * Weather: the city list (-DbannerId page_banner, -DinsertId insert_gdt: the insert's close is
     * tapped), the city -Dcity (default 北京; 西安 has no weather in the data file, so the page shows
     * the server's message) chosen, the reward video -DrewardId (reward_gdt) closed and its key
     * verified, then the city's weather and forecast.
     */
    @Test
    public void weather() throws InterruptedException {
        initSdk();
        final List<String> calls = new ArrayList<>();
        final String[] key = {null};
        // The listener goes to showWeather itself, so the reward video that a city pick opens
        // reports through it.
        OSETWeather.getInstance().showWeather(activity, input("bannerId", "page_banner"), input("insertId", "insert_gdt"),
                input("rewardId", "reward_gdt"), printing(calls, key));
        OSETWeatherActivity list = (OSETWeatherActivity) openStarted(activity);
        // Handles the list page's banner and insert first, so the insert dialog is closed before
        // any city is tapped.
        showPageAds(list);
        ListView cities = list.findViewById(R.id.lv_city);
        print("city list: " + describeRows(cities));
        // Looks the city up in the page's own cities list. indexOf gives -1 for a city that is not
        // listed, and then the test stops.
        int position = list.cities.indexOf(input("city", "北京"));
        print("choosing " + input("city", "北京") + " (row " + position + ")");
        if (position < 0) {
            return;
        }
        // performItemClick with a null view and id 0 runs the list's item click listener for that
        // row, as a tap would.
        cities.performItemClick(null, position, 0);
        await(() -> calls.contains("onShow()") || calls.stream().anyMatch(c -> c.startsWith("onError")));
        if (calls.contains("onShow()")) {
            closeFullScreenAd();
            await(() -> calls.stream().anyMatch(c -> c.startsWith("onClose")));
        }
        // verifyKey does nothing when no onReward came and key[0] is still null.
        verifyKey(key[0], OSETWeather.getInstance()::verify);
        // Toast count taken before the details page opens, so only toasts from that page count
        // below.
        final int toasts = ShadowToast.shownToastCount();
        // The details page is started by the list page, so its Intent is taken from list, not from
        // the host.
        OSETWeatherDetailsActivity details = (OSETWeatherDetailsActivity) openStarted(list);
        // Done when the loading dialog no longer shows or a toast has appeared, for example the
        // server's message for a city with no weather.
        await(() -> !details.loadingDialog.isShowing() || ShadowToast.shownToastCount() > toasts);
        // getShownDialogs keeps every dialog shown so far, so it tells whether loading ever
        // appeared, apart from whether it is showing now.
        print("loading dialog " + (ShadowDialog.getShownDialogs().contains(details.loadingDialog) ? "was shown" : "never shown")
                + ", now " + (details.loadingDialog.isShowing() ? "showing" : "closed"));
        ViewGroup banner = details.findViewById(R.id.fl_banner);
        await(() -> banner.getChildCount() > 0);
        print("details banner container holds: " + describe(banner));
        for (int id : new int[]{R.id.tv_city, R.id.tv_weather, R.id.tv_now_temperature, R.id.tv_aqi, R.id.tv_direct, R.id.tv_humidity}) {
            // getResourceEntryName prints the id's name, e.g. tv_city, followed by the TextView's
            // current text.
            print(details.getResources().getResourceEntryName(id) + ": \"" + ((TextView) details.findViewById(id)).getText() + "\"");
        }
        // describeRows takes the ScrollView branch here, since the forecast list is not an
        // AdapterView.
        print("forecast: " + describeRows(details.findViewById(R.id.rv_weather)));
        // Reports only a toast that appeared after the count taken before the details page opened.
        print("toast: " + (ShadowToast.shownToastCount() > toasts ? ShadowToast.getTextOfLatestToast() : "none"));
    }

    /**
     * The twelve constellations: the grid (-DbannerId page_banner, -DinsertId insert_gdt: the insert's
     * close is tapped), the sign -Dsign (default 白羊座) chosen, its fortune, the unlock control tapped:
     * the reward video -DrewardId (reward_gdt) closed, the rest of the fortune, the key verified.
     */
    @Test
    public void constellation() throws InterruptedException {
        initSdk();
        final List<String> calls = new ArrayList<>();
        final String[] key = {null};
        // This listener reports only onReward and onError. The unlock step below waits on either
        // one landing in calls.
        OSETConstellatory.getInstance().show(activity, input("bannerId", "page_banner"), input("insertId", "insert_gdt"),
                input("rewardId", "reward_gdt"), new OSETConstellatoryListener() {
                    @Override
                    public void onReward(String rewardKey) {
                        key[0] = rewardKey;
                        called(calls, "onReward(" + rewardKey + ")");
                    }

                    @Override
                    public void onError(String code, String message) {
                        called(calls, "onError(" + code + ", " + message + ")");
                    }
                });
        OSETConstellatoryActivity grid = (OSETConstellatoryActivity) openStarted(activity);
        // The grid's banner and insert come first, with the insert closed before a sign is chosen.
        showPageAds(grid);
        GridView signs = grid.findViewById(R.id.gv_constellatory);
        print("signs: " + describeRows(signs));
        int position = -1;
        // Scans every sign and keeps the last index whose name matches. position stays -1 if none
        // does, for example with an unknown -Dsign, and then the test stops.
        for (int i = 0; i < grid.signs.size(); i++) {
            position = grid.signs.get(i).name.equals(input("sign", "白羊座")) ? i : position;
        }
        print("choosing " + input("sign", "白羊座") + " (cell " + position + ")");
        if (position < 0) {
            return;
        }
        // Runs the grid's item click for that cell, which starts the details page taken from grid
        // below.
        signs.performItemClick(null, position, 0);
        final int toasts = ShadowToast.shownToastCount();
        OSETConstellatoryDetailsActivity details = (OSETConstellatoryDetailsActivity) openStarted(grid);
        // Done when fortune data has arrived or a toast appeared. A toast with no data means the
        // load failed.
        await(() -> details.fortuneData != null || ShadowToast.shownToastCount() > toasts);
        print("loading dialog " + (ShadowDialog.getShownDialogs().contains(details.loadingDialog) ? "was shown" : "never shown")
                + ", now " + (details.loadingDialog.isShowing() ? "showing" : "closed"));
        printFortune(details);
        // No fortune data: the latest toast is printed as the reason and nothing is unlocked.
        if (details.fortuneData == null) {
            print("toast: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        // The dialog on top before the unlock tap. Any newer latest dialog after the tap counts as
        // the ad that the unlock opened.
        final Dialog loading = ShadowDialog.getLatestDialog();
        print("tapping " + describe(details.findViewById(R.id.btn_unlock)));
        details.findViewById(R.id.btn_unlock).performClick();
        // Done when a new dialog appears or the listener has already reported, whichever comes
        // first.
        await(() -> ShadowDialog.getLatestDialog() != loading || !calls.isEmpty());
        // An empty calls list means an ad is up and has not reported yet. It is closed, and then
        // the test waits for a callback.
        if (calls.isEmpty()) {
            closeFullScreenAd();
            await(() -> !calls.isEmpty());
        }
        // Printed again after the unlock, so the log shows whether the locked part and the unlock
        // control changed.
        printFortune(details);
        verifyKey(key[0], OSETConstellatory.getInstance()::verify);
    }

    /** Waits for a content page's banner and insert, prints them and taps the insert's close. */
    static void showPageAds(Activity page) throws InterruptedException {
        ViewGroup banner = page.findViewById(R.id.fl_banner);
        // Waits for both the banner and a dialog. A page that shows no insert costs the full 10 s.
        await(() -> banner.getChildCount() > 0 && !ShadowDialog.getShownDialogs().isEmpty());
        print("banner container holds: " + describe(banner));
        // If no dialog was ever shown, nothing is tapped. Otherwise the latest dialog is taken as
        // the insert and its close is tapped.
        if (!ShadowDialog.getShownDialogs().isEmpty()) {
            View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            print("insert shown: " + describe(root) + "; tapping its close");
            findClose(root).performClick();
        }
    }

    /** The rows of a list, grid or RecyclerView: their texts, and the picture each image shows. */
    static String describeRows(ViewGroup list) {
        List<String> rows = new ArrayList<>();
        // ListView and GridView are read through their adapter, calling getView for each position
        // with no recycled view, so rows that are not on screen are included too.
        if (list instanceof android.widget.AdapterView) {
            android.widget.Adapter adapter = ((android.widget.AdapterView<?>) list).getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                rows.add(describeRow(adapter.getView(i, null, list)));
            }
        } else {
            // Other lists are read from the first LinearLayout inside the first ScrollView under
            // them. If there is no ScrollView, find on null returns null and no rows are added.
            ViewGroup line = find(find(list, android.widget.ScrollView.class), android.widget.LinearLayout.class);
            for (int i = 0; line != null && i < line.getChildCount(); i++) {
                rows.add(describeRow(line.getChildAt(i)));
            }
        }
        // Count first, then the rows, e.g. 2 [TextView "a", TextView "b"].
        return rows.size() + " " + rows;
    }

    /**
     * Adds the resource name of the first ImageView's drawable, using the id that Robolectric
     * recorded when the drawable was made from a resource. An id that is not positive prints as ?.
     */
    static String describeRow(View row) {
        ImageView image = find(row, ImageView.class);
        if (image == null || image.getDrawable() == null) {
            return describe(row);
        }
        int res = Shadows.shadowOf(image.getDrawable()).getCreatedFromResId();
        return describe(row) + " image " + (res > 0 ? row.getResources().getResourceEntryName(res) : "?");
    }

    /**
     * One line per call: name, date and summary, then whether tv_more and btn_unlock are visible.
     * Called before and after unlocking, so the two lines show what changed.
     */
    static void printFortune(OSETConstellatoryDetailsActivity page) {
        print("fortune page: " + describe(page.findViewById(R.id.tv_name)) + ", " + describe(page.findViewById(R.id.tv_date))
                + ", " + describe(page.findViewById(R.id.tv_summary)) + "; locked part "
                + (page.findViewById(R.id.tv_more).getVisibility() == View.VISIBLE
                ? "shown: " + describe(page.findViewById(R.id.tv_more)) : "hidden")
                + "; unlock control " + (page.findViewById(R.id.btn_unlock).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
    }

    /**
     * A null key means no onReward came, so it returns at once. Otherwise it calls the given
     * verify and waits until onVerify answers, true or false, or 10 s pass.
     */
    static void verifyKey(String key, BiConsumer<String, OnVerifyResultListener> verify) throws InterruptedException {
        if (key == null) {
            return;
        }
        final Boolean[] verified = {null};
        verify.accept(key, result -> {
            verified[0] = result;
            print("verify(" + key + ") -> onVerify(" + result + ")");
        });
        await(() -> verified[0] != null);
    }

    /**
     * Voice check: shows the dialog, holds and releases its button while the stand-in recogniser
     * hears -Dheard (default: the text the dialog shows). Inputs: -DappKey (default voice_app, the
     * data file's voice.app_key; another one makes the server refuse), -DuserId.
     */
    @Test
    public void voice() throws InterruptedException {
        // Granted on the shadow application before the dialog is shown, so a permission check
        // finds RECORD_AUDIO granted. This test does not call initSdk and uses its own app key.
        Shadows.shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        final List<String> calls = new ArrayList<>();
        new OSETVoiceVerification().setAppKey(input("appKey", "voice_app")).setUserId(input("userId", "user_1"))
                .showVerification(activity, new OSETVoiceVerificationListener() {
                    @Override
                    public void onSuccess() {
                        calls.add("onSuccess()");
                        print("listener onSuccess()");
                    }

                    @Override
                    public void onError(String code, String message) {
                        calls.add("onError");
                        print("listener onError(" + code + ", " + message + ")");
                    }
                });
        // The latest dialog right after the call is taken as the verification dialog, and its
        // views are read from it.
        final Dialog dialog = ShadowDialog.getLatestDialog();
        final TextView text = dialog.findViewById(R.id.tv_text);
        final Button button = dialog.findViewById(R.id.btn);
        // Done when the listener has answered (for example, the server refused the key) or the
        // dialog shows text to read out.
        await(() -> !calls.isEmpty() || text.getText().length() > 0);
        printVoiceDialog(dialog);
        // An early answer means there is nothing to speak, so the test stops after printing the
        // dialog.
        if (!calls.isEmpty()) {
            return;
        }
        // Defaults to the dialog's own text, so the recogniser hears exactly what was asked unless
        // -Dheard says otherwise.
        String heard = input("heard", text.getText().toString());
        // What SpeechRecognizer will report is set before the button is pressed.
        SpeechRecognizer.heard(heard);
        print("holding the button; the recogniser hears: " + heard);
        // The DOWN and UP are sent as separate steps with a print in between, so the dialog is
        // printed while the button is held.
        touch(button, MotionEvent.ACTION_DOWN);
        printVoiceDialog(dialog);
        print("releasing the button");
        touch(button, MotionEvent.ACTION_UP);
        // Done when the listener answers or the button is clickable again after the release.
        await(() -> !calls.isEmpty() || button.isClickable());
        printVoiceDialog(dialog);
        // One more second of looper time, to see whether the dialog closes on its own after the
        // result.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        print("a second later: " + (dialog.isShowing() ? "dialog showing" : "dialog closed"));
    }

    static void touch(Button button, int action) {
        // Down time and event time are both now, and the event sits at (0, 0) of the button.
        long now = SystemClock.uptimeMillis();
        // Goes straight to dispatchTouchEvent, so the button's touch handling sees DOWN and UP as
        // they arrive. Posted tasks run right after.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 0, 0, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    static void printVoiceDialog(Dialog dialog) {
        // A closed dialog prints only that fact, since its views are no longer of interest.
        if (!dialog.isShowing()) {
            print("dialog closed");
            return;
        }
        Button button = dialog.findViewById(R.id.btn);
        print("dialog shows: text=\"" + ((TextView) dialog.findViewById(R.id.tv_text)).getText()
                + "\" desc=\"" + ((TextView) dialog.findViewById(R.id.tv_desc)).getText()
                + "\" lose=\"" + ((TextView) dialog.findViewById(R.id.tv_desc_lose)).getText()
                + "\" button=\"" + button.getText() + "\"" + (button.isClickable() ? "" : " (not clickable)"));
    }

    // The ad formats: banner, feed, full-screen video, draw feed, floating ad, video content.

    /**
     * A host listener of the given type that prints and keeps each callback with its arguments;
     * what loadSuccess hands over (views, a fragment) goes to handed, for the host to show.
     */
    static <T> T recording(final Class<T> type, final List<String> calls, final List<Object> handed) {
        // A dynamic proxy answers every method of the interface, so one helper serves the feed,
        // draw, full-video, floating and fragment listeners whatever methods they declare.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Object methods are answered here and not recorded: equals by identity, hashCode by
            // identity hash, and any other, such as toString, with the interface's simple name.
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? (Object) (proxy == args[0])
                        : method.getName().equals("hashCode") ? (Object) System.identityHashCode(proxy) : type.getSimpleName();
            }
            // Builds text such as loadSuccess([FrameLayout, FrameLayout]), with shown() applied to
            // each argument.
            StringBuilder call = new StringBuilder(method.getName()).append("(");
            for (int i = 0; args != null && i < args.length; i++) {
                call.append(i == 0 ? "" : ", ").append(shown(args[i]));
                // For loadSuccess, every argument goes to handed: a List is spread into its items,
                // anything else is added on its own. That is what the tests then add to the host's
                // container.
                if (method.getName().equals("loadSuccess")) {
                    handed.addAll(args[i] instanceof List ? (List<?>) args[i] : List.of(args[i]));
                }
            }
            called(calls, call.append(")").toString());
            // Returns null, the result of a void method, after the call has been recorded.
            return null;
        }));
    }

    /**
     * Views go through describe and Lists are shown item by item. Strings are quoted, and anything
     * else goes through String.valueOf, so null prints as null.
     */
    static String shown(Object arg) {
        if (arg instanceof View) {
            return describe((View) arg);
        }
        if (arg instanceof List) {
            List<String> items = new ArrayList<>();
            for (Object item : (List<?>) arg) {
                items.add(shown(item));
            }
            return items.toString();
        }
        return arg instanceof String ? "\"" + arg + "\"" : String.valueOf(arg);
    }

    /**
     * True once any recorded call starts with one of the names followed by an opening parenthesis.
     * For example, answered(calls, "onShow", "onError") matches onError(...) but not onShowX().
     */
    static boolean answered(List<String> calls, String... names) {
        // Loops over a copy, so a callback adding to calls during the scan cannot cause a
        // ConcurrentModificationException.
        for (String call : new ArrayList<>(calls)) {
            for (String name : names) {
                if (call.startsWith(name + "(")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Waits until the server has had no new request for half a second (at most 5 s), so the tracks sent are printed. */
    void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        // -1 never equals a list size, so the loop always runs at least once.
        int seen = -1;
        // Worked example: sizes 3, 5, 5 end the loop at the third check, after two 500 ms sleeps,
        // the last of which brought no new request.
        while (seen != server.received().size() && System.currentTimeMillis() < end) {
            seen = server.received().size();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(500);
        }
    }

    /** The host's container: a vertical layout filling the host activity. */
    ViewGroup hostContainer() {
        LinearLayout container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);
        // Replaces the activity's content, so each call drops any container set earlier in the
        // same test.
        activity.setContentView(container);
        return container;
    }

    /** The first view under view that takes a tap and is not a close control. */
    static View findTap(View view) {
        // A close control and everything under it are skipped, so a tappable close is never taken
        // as the ad.
        if (findClose(view) == view) {
            return null;
        }
        // The first view with a click listener in pre-order wins, so a clickable container is
        // returned before any clickable child.
        if (view.hasOnClickListeners()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findTap(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the ad in container (printing an Activity it starts), then its close control. */
    void tapAndClose(ViewGroup container, List<String> calls) throws InterruptedException {
        print("container holds: " + describe(container));
        View tap = findTap(container);
        if (tap != null) {
            print("tapping " + describe(tap));
            // The count is taken before the tap, so the wait ends on the first callback the tap
            // causes, e.g. onClick. A tap that brings no callback costs 10 s.
            int before = calls.size();
            tap.performClick();
            await(() -> calls.size() > before);
            // Takes any Intent the tap started off the queue, so later lookups on the host do not
            // pick it up.
            Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                print("activity started: " + started.getComponent().getClassName() + " extras " + started.getExtras());
            }
        }
        View close = findClose(container);
        // Closing is optional: an ad with no close control is only tapped.
        if (close != null) {
            print("tapping " + describe(close));
            int before = calls.size();
            close.performClick();
            await(() -> calls.size() > before);
            // Printed again after the close, so the log shows whether the ad removed itself from
            // the container.
            print("container holds: " + describe(container));
        }
    }

    /**
     * Banner of -DposId (default banner_csj; banner_ks, banner_gdt, banner_gromore, banner_opendsp,
     * banner_fallthrough, banner_padding, banner_noad) in the host's container: tapped, closed, destroyed.
     */
    @Test
    public void banner() throws InterruptedException {
        initSdk();
        final List<String> calls = new ArrayList<>();
        ViewGroup container = hostContainer();
        // User id goes to the same instance that shows the banner.
        OSETBanner.getInstance().setUserId(input("userId", "user_1"));
        OSETBanner.getInstance().show(activity, input("posId", "banner_csj"), container, listener(calls));
        // Waits on either outcome. After onError, tapAndClose still prints the container as it was
        // left.
        await(() -> answered(calls, "onShow", "onError"));
        tapAndClose(container, calls);
        OSETBanner.getInstance().destroy();
        // Printed after destroy, so the log shows whether destroy emptied the container.
        print("after destroy() the container holds: " + describe(container));
        settle();
    }

    /**
     * Feed of -DposId (default feed_bd; feed_ks, feed_csj, feed_gdt, feed_gromore, feed_opendsp,
     * feed_fallthrough, feed_padding, feed_noad), 2 ads 360 dp wide, added to the host's container:
     * the first one tapped twice, then closed; destroy.
     */
    @Test
    public void feed() throws InterruptedException {
        initSdk();
        final List<String> calls = new ArrayList<>();
        final List<Object> handed = new ArrayList<>();
        ViewGroup container = hostContainer();
        OSETInformation.getInstance().setUserId(input("userId", "user_1"));
        // Per the javadoc, 360 is the ad width in dp and 2 is the number of ads.
        OSETInformation.getInstance().show(activity, 360, 0, input("posId", "feed_bd"), 2,
                recording(OSETInformationListener.class, calls, handed));
        // loadSuccess only hands the views over. Adding them to the container is the host's job,
        // done in the loop below.
        await(() -> answered(calls, "loadSuccess", "onError"));
        for (Object view : handed) {
            container.addView((View) view);
        }
        // onShow is awaited only after the views are in the view tree.
        await(() -> answered(calls, "onShow"));
        View first = findTap(container);
        // First tap here, then tapAndClose taps the same first view again, so the ad is tapped
        // twice before its close.
        if (first != null) {
            print("tapping " + describe(first) + " (a first tap is tracked, the second not)");
            first.performClick();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        tapAndClose(container, calls);
        OSETInformation.getInstance().destroy();
        settle();
    }

    /**
     * Full-screen video of -DposId (default full_sigmob; full_opendsp, full_bd, full_ks, full_csj,
     * full_gdt, full_fallthrough, full_padding, full_noad): loaded, shown on the host activity,
     * tapped, closed; destroy.
     */
    @Test
    public void fullVideo() throws InterruptedException {
        initSdk();
        final List<String> calls = new ArrayList<>();
        OSETFullVideo.getInstance().setUserId(input("userId", "user_1"));
        // No handed list is given, since this listener's callbacks are only recorded.
        OSETFullVideo.getInstance().load(activity, input("posId", "full_sigmob"), recording(OSETVideoListener.class, calls, null));
        // Showing follows only a successful load. After onError the test goes straight to destroy.
        await(() -> answered(calls, "onLoad", "onError"));
        if (answered(calls, "onLoad")) {
            print("showAd(activity)");
            OSETFullVideo.getInstance().showAd(activity);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // peek leaves the Intent queued, so closeFullScreenAd can still consume it through
            // shownAd.
            boolean started = Shadows.shadowOf(activity).peekNextStartedActivity() != null;
            // The tap is made only on a dialog still showing. A started Activity is not tapped,
            // only closed.
            if (!started && dialog != null && dialog.isShowing()) {
                View tap = findTap(dialog.getWindow().getDecorView());
                print("tapping " + describe(tap));
                tap.performClick();
                await(() -> answered(calls, "onClick"));
            }
            // && binds tighter than ||, so this closes when an Activity started, or when a dialog
            // is showing.
            if (started || dialog != null && dialog.isShowing()) {
                closeFullScreenAd();
                await(() -> answered(calls, "onClose"));
            } else {
                print("nothing shown");
            }
        }
        OSETFullVideo.getInstance().destroy();
        settle();
    }

    /**
     * Draw feed of -DposId (default draw_csj; draw_gromore, draw_ks, draw_gdt, draw_fallthrough,
     * draw_noad), 2 ads of 360 x 640 dp, added to the host's container and tapped.
     */
    @Test
    public void draw() throws InterruptedException {
        initSdk();
        final List<String> calls = new ArrayList<>();
        final List<Object> handed = new ArrayList<>();
        ViewGroup container = hostContainer();
        OSETDrawInformation draw = OSETDrawInformation.getInstance();
        draw.setUserId(input("userId", "user_1"));
        // Per the javadoc, the arguments ask for 2 ads of 360 by 640 dp.
        draw.show(activity, input("posId", "draw_csj"), 2, 360, 640, recording(OSETDrawInformationListener.class, calls, handed));
        await(() -> answered(calls, "loadSuccess", "onError"));
        for (Object view : handed) {
            container.addView((View) view);
        }
        // Draw listeners report display as onAdShow, not onShow.
        await(() -> answered(calls, "onAdShow"));
        tapAndClose(container, calls);
        settle();
    }

    /**
     * Floating ad of -DposId (default suspend_hdxf; suspend_noad) in the host's container: tapped,
     * the page it opens shown and left with its back control; destory().
     */
    @Test
    public void suspend() throws InterruptedException {
        initSdk();
        final List<String> calls = new ArrayList<>();
        ViewGroup container = hostContainer();
        OSETSuspend suspend = new OSETSuspend();
        suspend.setUserId(input("userId", "user_1"));
        // No handed list is given; the floating ad puts itself in the container passed here.
        suspend.loadSuspend(activity, container, input("posId", "suspend_hdxf"), recording(OSETSuspendListener.class, calls, null));
        await(() -> answered(calls, "loadSuccess", "onError"));
        print("container holds: " + describe(container));
        View tap = findTap(container);
        if (tap != null) {
            print("tapping " + describe(tap));
            tap.performClick();
            // The tap starts a page from the host. openStarted builds it, and printWebView reports
            // what it loads.
            Activity page = openStarted(activity);
            printWebView(page);
            page.findViewById(R.id.iv_back).performClick();
            print("back control tapped: page finishing " + page.isFinishing());
        }
        // Called on the same instance that loaded the ad.
        suspend.destory();
        settle();
    }

    /**
     * Video content of -DposId (default content_ks; content_noad) in -Dmode view (default: the entry
     * view in the host's container, tapped), activity (the content page opened) or fragment (the
     * page's fragment hosted by the host); then verify(-Dscore, default 10) and destroy.
     */
    @Test
    public void videoContent() throws InterruptedException {
        initSdk();
        final List<String> calls = new ArrayList<>();
        final List<Object> handed = new ArrayList<>();
        String posId = input("posId", "content_ks");
        String mode = input("mode", "view");
        // The builder settings are set once and apply to every mode below.
        OSETVideoContent content = OSETVideoContent.getInstance().setDesc("看完视频得奖励").setDownTime(5).setRewardCount(2).setVerify(true);
        OSETVideoContentListener listener = new OSETVideoContentListener() {
            @Override
            public void loadSuccess(View view) {
                handed.add(view);
                called(calls, "loadSuccess(" + describe(view) + ")");
            }

            @Override
            public void toVideoPage() {
                called(calls, "toVideoPage()");
            }

            @Override
            public void startVideo(int position, boolean isAd) {
                called(calls, "startVideo(" + position + ", " + isAd + ")");
            }

            @Override
            public void pauseVideo(int position, boolean isAd) {
                called(calls, "pauseVideo(" + position + ", " + isAd + ")");
            }

            @Override
            public void resumeVideo(int position, boolean isAd) {
                called(calls, "resumeVideo(" + position + ", " + isAd + ")");
            }

            @Override
            public void endVideo(int position, boolean isAd) {
                called(calls, "endVideo(" + position + ", " + isAd + ")");
            }

            @Override
            public void onError(String code, String message) {
                called(calls, "onError(\"" + code + "\", \"" + message + "\")");
            }
        };
        View page = null;
        // Fragment mode needs a FragmentActivity and a frame with a generated id, because the
        // fragment goes in by container id.
        if (mode.equals("fragment")) {
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            FrameLayout frame = new FrameLayout(host);
            frame.setId(View.generateViewId());
            host.setContentView(frame);
            content.showVideoContentForFragment(host, posId, recording(OSETVideoContentFragmentListener.class, calls, handed));
            await(() -> answered(calls, "loadSuccess", "onError"));
            if (!handed.isEmpty()) {
                // commit is asynchronous. page is set to the frame, and the wait below idles the
                // looper until the fragment's views appear.
                host.getSupportFragmentManager().beginTransaction().add(frame.getId(), (Fragment) handed.get(0), null).commit();
                page = frame;
            }
        } else if (mode.equals("activity")) {
            content.showVideoContentForActivity(activity, posId, listener);
            // peek leaves the Intent queued for openStarted below.
            await(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null || answered(calls, "onError"));
            if (!answered(calls, "onError")) {
                page = openStarted(activity).getWindow().getDecorView();
                await(() -> answered(calls, "startVideo"));
                // Advances looper time by 6 s before the latest toast is read.
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
                print("6 s of video later, toast: " + ShadowToast.getTextOfLatestToast());
            }
        } else {
            ViewGroup container = hostContainer();
            content.showVideoContentForView(activity, posId, listener);
            await(() -> answered(calls, "loadSuccess", "onError"));
            for (Object view : handed) {
                // The handed entry view is placed in the container, as a host would, before it is
                // looked for and tapped.
                container.addView((View) view);
            }
            View entry = findTap(container);
            if (entry != null) {
                print("tapping the entry " + describe(entry));
                entry.performClick();
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                // The entry tap starts the content page from the host. Its decor view becomes
                // page.
                page = openStarted(activity).getWindow().getDecorView();
            }
        }
        if (page != null) {
            // A lambda needs an effectively final copy, because page is reassigned in the branches
            // above.
            final View shown = page;
            // Done when a video has started or something on the page can be tapped.
            await(() -> answered(calls, "startVideo") || findTap(shown) != null);
            print("content page shows: " + describe(page));
            View video = findTap(page);
            if (video != null) {
                print("tapping " + describe(video) + " (the video plays to its end)");
                video.performClick();
                Shadows.shadowOf(Looper.getMainLooper()).idle();
            }
        }
        final Boolean[] verified = {null};
        String score = input("score", "10");
        // verify runs in every mode, even when no page was shown, and the wait ends on true or
        // false.
        content.verify(score, result -> {
            verified[0] = result;
            print("verify(\"" + score + "\") -> onVerify(" + result + ")");
        });
        await(() -> verified[0] != null);
        content.destroy();
        settle();
    }

    /**
     * News fragment: OSETNews...getNewsFragment(host, -DposId (feed ads between the rows, default
     * feed_gdt), videoPosId content_ks (the video row), 5 rows between ads) added to a host
     * FragmentActivity; prints the tabs and rows, switches to the second tab, taps an ad row and a
     * news row and opens the article page that tap started.
     */
    @Test
    public void newsFragment() throws InterruptedException {
        initSdk();
        androidx.fragment.app.FragmentActivity host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        FrameLayout frame = new FrameLayout(host);
        frame.setId(View.generateViewId());
        host.setContentView(frame);
        // Per the javadoc, the arguments are the feed-ad position, the video-row position and 5
        // rows between ads. The click listener prints whether the tapped item was an ad or video.
        com.kc.openset.news.NewsFragment fragment = (com.kc.openset.news.NewsFragment) com.kc.openset.OSETNews.getInstance()
                .setInsertId("insert_gdt").setBannerId("page_banner")
                .setClickListener(isAdOrVideo -> print("click listener onItemClick(" + isAdOrVideo + ")"))
                .getNewsFragment(host, input("posId", "feed_gdt"), "content_ks", 5);
        // Added under the tag news. commit is asynchronous, so the wait below idles until the tab
        // fragments exist.
        host.getSupportFragmentManager().beginTransaction().add(frame.getId(), fragment, "news").commit();
        // fragments holds the tab fragments, and the first one is used as tab 0.
        await(() -> !fragment.fragments.isEmpty());
        com.kc.openset.news.NewsTypeFragment top = (com.kc.openset.news.NewsTypeFragment) fragment.fragments.get(0);
        // A tab counts as ready when it has an adapter, is not loading and has items.
        await(() -> top.adapter != null && !top.loading && !top.items.isEmpty());
        print("tabs: " + newsRows(fragment.recyclerView));
        print("tab 0 (" + top.category + ") rows: " + newsRows(top.recyclerView));
        // Child 1 of the tab bar's line is the second tab.
        newsLine(fragment.recyclerView).getChildAt(1).performClick();
        com.kc.openset.news.NewsTypeFragment second = (com.kc.openset.news.NewsTypeFragment) fragment.fragments.get(1);
        await(() -> second.adapter != null && !second.loading && !second.items.isEmpty());
        print("after tapping tab 1: tabs " + newsRows(fragment.recyclerView) + "; tab 0 "
                + (top.recyclerView.isShown() ? "shown" : "hidden") + ", tab 1 (" + second.category + ") rows: " + newsRows(second.recyclerView));
        // Taps the first row whose item has an adView, then stops. Rows with no ad are skipped.
        for (int i = 0; i < second.items.size(); i++) {
            if (second.items.get(i).adView != null) {
                print("tapping the ad of row " + i);
                newsTap(second.items.get(i).adView);
                break;
            }
        }
        print("tapping news row 0");
        // Taps row 0 and opens the article it started from host.
        newsLine(second.recyclerView).getChildAt(0).performClick();
        newsOpenArticle(host);
    }

    /**
     * News page: OSETNews.getInstance().setVerfiy(true).showNews(activity, -DposId (default
     * feed_gdt), maxTime 15, degradeTime 5, listener). The reader scrolls the list for 5 s and
     * stops, opens an article and scrolls it until the countdown runs out, closes it; the key the
     * listener got is checked with OSETNews.verify(key); then the page is closed.
     */
    @Test
    public void newsPage() throws InterruptedException {
        initSdk();
        // Keys from onTimeOver. Only the first one is verified below.
        final List<String> keys = new ArrayList<>();
        // Per the javadoc, 15 is maxTime and 5 is degradeTime.
        com.kc.openset.OSETNews.getInstance().setVerfiy(true).setInsertId("insert_gdt").setBannerId("page_banner")
                .showNews(activity, input("posId", "feed_gdt"), 15, 5, new com.kc.openset.OSETNewsListener() {
                    @Override
                    public void onTimeOver(String key) {
                        keys.add(key);
                        print("news listener onTimeOver(" + key + ")");
                    }

                    @Override
                    public void onClose() {
                        print("news listener onClose()");
                    }

                    @Override
                    public void onError(String code, String message) {
                        print("news listener onError(" + code + ", " + message + ")");
                    }
                });
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        print("activity started: " + started.getComponent().getClassName() + " extras " + started.getExtras());
        // The controller is kept so the page's lifecycle can be ended at the close of the test.
        org.robolectric.android.controller.ActivityController<com.kc.openset.news.OsetNewsActivity> controller =
                Robolectric.buildActivity(com.kc.openset.news.OsetNewsActivity.class, started).setup();
        com.kc.openset.news.OsetNewsActivity page = controller.get();
        // The page adds its news fragment under the tag news. The wait idles until it is there.
        await(() -> page.getSupportFragmentManager().findFragmentByTag("news") != null);
        com.kc.openset.news.NewsTypeFragment top = (com.kc.openset.news.NewsTypeFragment)
                ((com.kc.openset.news.NewsFragment) page.getSupportFragmentManager().findFragmentByTag("news")).fragments.get(0);
        await(() -> top.adapter != null && !top.loading && !top.items.isEmpty());
        print("news page countdown " + page.timeView.getText() + "; rows: " + newsRows(top.recyclerView));
        print("the reader scrolls the list");
        // Scrolls the first child of the tab's list, then lets 5 s of looper time pass before the
        // countdown is read.
        newsScroll(top.recyclerView.getChildAt(0));
        newsIdle(5);
        print("5 s later: countdown " + page.timeView.getText());
        // Real-time wait of up to 5 s for the page to set paused once scrolling has stopped.
        newsAwait(() -> page.paused, 5000);
        newsIdle(5);
        print("scrolling stopped (paused " + page.paused + "), 5 s later: countdown " + page.timeView.getText());
        print("tapping news row 1");
        newsLine(top.recyclerView).getChildAt(1).performClick();
        com.kc.openset.news.OSETNewsWebViewActivity article = newsOpenArticle(page);
        print("the reader scrolls the article");
        article.webView.scrollTo(0, 100);
        newsIdle(1);
        print("1 s later: article countdown " + article.timeView.getText());
        // Up to four more rounds of 2 s and a scroll, ending early once onTimeOver has given a
        // key.
        for (int i = 0; i < 4 && keys.isEmpty(); i++) {
            newsIdle(2);
            article.webView.scrollTo(0, 200 + 100 * i);
        }
        newsIdle(6);
        print("article countdown " + article.timeView.getText() + "; closing the article");
        article.findViewById(R.id.iv_close).performClick();
        // Robolectric does not pass an Activity result between activities built separately, so the
        // article's result code and Intent are handed to the page by hand, as onActivityResult
        // would get them.
        Shadows.shadowOf(page).receiveResult(new Intent(page, com.kc.openset.news.OSETNewsWebViewActivity.class),
                Shadows.shadowOf(article).getResultCode(), Shadows.shadowOf(article).getResultIntent());
        // Shows the countdown text and the reward counts the page holds after the result.
        print("news page after the article: countdown \"" + page.timeView.getText() + "\", rewards " + page.nowDownCount + "/" + page.maxDownCount);
        if (!keys.isEmpty()) {
            final List<Boolean> verified = new ArrayList<>();
            // verify starts only after the server has logged a /reward/ad/callback request.
            await(() -> !server.received("/reward/ad/callback").isEmpty());
            com.kc.openset.OSETNews.getInstance().verify(keys.get(0), result -> {
                verified.add(result);
                print("verify listener onVerify(" + result + ")");
            });
            await(() -> !verified.isEmpty());
        }
        print("closing the news page");
        // Ends the page through its lifecycle. The page's own close control is not tapped.
        controller.pause().stop().destroy();
    }

    /** Idles the main looper through that many seconds of the clock, a second at a time. */
    static void newsIdle(int seconds) {
        // E.g. newsIdle(5) makes five idleFor calls of 1 s each, 5 s of looper time in all,
        // running each task that falls due along the way.
        for (int i = 0; i < seconds; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /** Waits (real time, idling the looper) until done, for at most millis. */
    static void newsAwait(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Unlike await, the timeout is the caller's, and there is no final idle after the loop.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** The row views of a RecyclerView (the stand-in puts them in a line inside its scroller). */
    static ViewGroup newsLine(androidx.recyclerview.widget.RecyclerView list) {
        // Takes the list's first child and that child's first child. The list must have this
        // nesting, or a ClassCastException or NullPointerException fails the test.
        return (ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(0);
    }

    /** The shown rows of a RecyclerView: the texts of each, or what its ad container holds. */
    static String newsRows(androidx.recyclerview.widget.RecyclerView list) {
        ViewGroup line = newsLine(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < line.getChildCount(); i++) {
            // A row with a visible fl_ad prints as ad/video, with the class of that container's
            // first child and its texts. Other rows print only their shown texts.
            View ad = line.getChildAt(i).findViewById(R.id.fl_ad);
            rows.add(ad != null && ad.getVisibility() == View.VISIBLE
                    ? "ad/video " + ((ViewGroup) ad).getChildAt(0).getClass().getSimpleName() + newsTexts(ad)
                    : newsTexts(line.getChildAt(i)).toString());
        }
        return rows.size() + " " + rows;
    }

    /**
     * Collects the non-empty texts of shown TextViews, depth-first in child order. isShown
     * requires the view and all its parents to be visible and attached.
     */
    static List<String> newsTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(newsTexts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** Taps the first view under view that takes a tap. */
    static void newsTap(View view) {
        if (view.hasOnClickListeners()) {
            view.performClick();
            return;
        }
        // Each child subtree is searched in turn, and its own first clickable view is tapped, so
        // clickable siblings are all tapped.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            newsTap(((ViewGroup) view).getChildAt(i));
        }
    }

    /** A drag on a scrolling view: its scroll position moves. */
    static void newsScroll(View scroller) {
        // Moves the view 50 px down its scroll range, then runs posted tasks so code reacting to
        // the scroll has run before the caller goes on.
        scroller.scrollBy(0, 50);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Prints the article page the last tap started, opens it and prints what its WebView loads. */
    static com.kc.openset.news.OSETNewsWebViewActivity newsOpenArticle(Activity from) throws InterruptedException {
        // The article is started by from, so its Intent is taken from that Activity's queue.
        Intent started = Shadows.shadowOf(from).getNextStartedActivity();
        print("activity started: " + started.getComponent().getClassName() + " extras " + started.getExtras());
        com.kc.openset.news.OSETNewsWebViewActivity article =
                Robolectric.buildActivity(com.kc.openset.news.OSETNewsWebViewActivity.class, started).setup().get();
        org.robolectric.shadows.ShadowWebView web = Shadows.shadowOf(article.webView);
        // HTML loaded with loadDataWithBaseURL is shown first, with its base. Otherwise the last
        // plain URL is shown.
        print("article WebView asked for " + (web.getLastLoadDataWithBaseURL() != null
                ? "html " + web.getLastLoadDataWithBaseURL().data + " (base " + web.getLastLoadDataWithBaseURL().baseUrl + ")"
                : web.getLastLoadedUrl()) + ", countdown \"" + article.timeView.getText() + "\"");
        // Waits for both the article's banner and a dialog. With either missing, the 10 s run out.
        await(() -> ((ViewGroup) article.findViewById(R.id.fl_banner)).getChildCount() > 0 && !ShadowDialog.getShownDialogs().isEmpty());
        print("article banner: " + newsTexts(article.findViewById(R.id.fl_banner))
                + (ShadowDialog.getShownDialogs().isEmpty() ? "" : "; insert dialog " + newsTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView())));
        return article;
    }

    /**
     * Names of the adapter's view types, indexed by getItemViewType in this order. ydTaps picks
     * rows by index 5 and 8.
     */
    static final String[] YD_ROW_KINDS = {"news big picture", "news small picture", "news three pictures", "news no picture",
            "video", "ad big picture", "ad small picture", "ad three pictures", "download ad big picture",
            "download ad small picture", "download ad three pictures"};

    /**
     * handed gets the fragment from loadSuccess, the key from onTimeOver and the code from
     * onError, so one non-empty list shows that the listener answered.
     */
    static com.kc.openset.ydnews.OSETNewsYDListener ydListener(List<Object> handed) {
        return new com.kc.openset.ydnews.OSETNewsYDListener() {
            @Override
            public void loadSuccess(androidx.fragment.app.Fragment fragment) {
                handed.add(fragment);
                print("yd listener loadSuccess(" + fragment.getClass().getSimpleName() + ")");
            }

            @Override
            public void onTimeOver(String key) {
                handed.add(key);
                print("yd listener onTimeOver(" + key + ")");
            }

            @Override
            public void onClose() {
                print("yd listener onClose()");
            }

            @Override
            public void onError(String code, String message) {
                handed.add(code);
                print("yd listener onError(" + code + ", " + message + ")");
            }
        };
    }

    /** Switches the feed to its second tab and prints the tabs and rows. */
    static void ydSwitch(com.kc.openset.ydnews.YdNewsFragment feed) throws InterruptedException {
        // Remembers the first row's title. The switch counts as done once item 0's title differs,
        // so tabs that start with the same title make the wait run the full 10 s.
        String first = feed.items.get(0).getTitle();
        print("tapping tab 1");
        // Child 1 of the tab line is the second tab.
        newsLine(feed.typeView).getChildAt(1).performClick();
        await(() -> !feed.items.get(0).getTitle().equals(first));
        ydPrintRows(feed);
    }

    /**
     * Each row's kind comes from the adapter's view type at the same index, which takes row i of
     * the line to be adapter position i.
     */
    static void ydPrintRows(com.kc.openset.ydnews.YdNewsFragment feed) {
        print("tabs: " + newsRows(feed.typeView));
        ViewGroup line = newsLine(feed.listView);
        for (int i = 0; i < line.getChildCount(); i++) {
            print("  row " + i + " " + YD_ROW_KINDS[feed.adapter.getItemViewType(i)] + ": " + newsTexts(line.getChildAt(i)));
        }
    }

    /** Taps news row 0 and the first ad row and download button of the feed, printing what each started. */
    static void ydTaps(Activity host, com.kc.openset.ydnews.YdNewsFragment feed) {
        ViewGroup line = newsLine(feed.listView);
        for (int i = 0; i < line.getChildCount(); i++) {
            int kind = feed.adapter.getItemViewType(i);
            // Taps row 0 and every kind 5 or kind 8 row up to the first kind 8 row. That row also
            // has its tv_down tapped, then the method returns.
            if (i == 0 || kind == 5 || kind == 8) {
                print("tapping row " + i + " (" + YD_ROW_KINDS[kind] + ")");
                line.getChildAt(i).performClick();
                ydPrintStarted(host);
            }
            if (kind == 8) {
                print("tapping the download button of row " + i);
                line.getChildAt(i).findViewById(R.id.tv_down).performClick();
                ydPrintStarted(host);
                return;
            }
        }
    }

    /**
     * Consumes the next started Intent. An explicit one prints its class, an implicit one (no
     * component) its action and data. null prints as nothing.
     */
    static void ydPrintStarted(Activity host) {
        Intent started = Shadows.shadowOf(host).getNextStartedActivity();
        print("  started: " + (started == null ? "nothing" : (started.getComponent() != null ? started.getComponent().getClassName()
                : started.getAction() + " " + started.getData()) + " extras " + started.getExtras()));
    }

    /**
     * Second news feed as a page: OSETNews.getInstance().setTitleArray([推荐, 娱乐]).setMaxDownCount(1)
     * .setVerfiy(true).showNewsYD(activity, -DuserId (default user_1), 15, listener). Prints the page's
     * rows; the reader scrolls for 16 s (the key the listener gets is checked with OSETNews.verify); taps a
     * news row, an ad, a download button; switches tab.
     */
    @Test
    public void ydNews() throws InterruptedException {
        initSdk();
        List<Object> handed = new ArrayList<>();
        // Two titles, a count of 1, sharing off and verification on are all set before showNewsYD,
        // with 15 passed as the time.
        com.kc.openset.OSETNews.getInstance().setTitleArray(new ArrayList<>(java.util.Arrays.asList("推荐", "娱乐")))
                .setMaxDownCount(1).setIsShare(false).setVerfiy(true).setInsertId("insert_gdt").setBannerId("page_banner")
                .showNewsYD(activity, input("userId", "user_1"), 15, ydListener(handed));
        // Either a started page or an early listener answer ends the wait.
        await(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null || !handed.isEmpty());
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        // No page started means the listener answered first, so the test ends.
        if (started == null) {
            return;
        }
        print("activity started: " + started.getComponent().getClassName() + " extras " + started.getExtras());
        org.robolectric.android.controller.ActivityController<com.kc.openset.news.OsetNewsActivity> controller =
                Robolectric.buildActivity(com.kc.openset.news.OsetNewsActivity.class, started).setup();
        com.kc.openset.news.OsetNewsActivity page = controller.get();
        await(() -> page.getSupportFragmentManager().findFragmentByTag("news") != null);
        // The feed is the fragment the page added under the tag news.
        com.kc.openset.ydnews.YdNewsFragment feed = (com.kc.openset.ydnews.YdNewsFragment) page.getSupportFragmentManager().findFragmentByTag("news");
        print("page countdown " + page.timeView.getText());
        ydPrintRows(feed);
        print("the reader scrolls the list every 2 s for 16 s");
        // Eight rounds of a 50 px scroll and 2 s of looper time make the 16 s in the javadoc.
        for (int i = 0; i < 8; i++) {
            newsScroll(feed.listView.getChildAt(0));
            newsIdle(2);
        }
        print("page countdown \"" + page.timeView.getText() + "\"");
        // The first entry of handed is passed to verify as the onTimeOver key, after the server
        // has logged its reward callback.
        if (!handed.isEmpty()) {
            List<Boolean> verified = new ArrayList<>();
            await(() -> !server.received("/reward/ad/callback").isEmpty());
            com.kc.openset.OSETNews.getInstance().verify((String) handed.get(0), result -> {
                verified.add(result);
                print("verify listener onVerify(" + result + ")");
            });
            await(() -> !verified.isEmpty());
        }
        // Taps and the tab switch run on the page Activity, so the Intents they start are read
        // from page.
        ydTaps(page, feed);
        ydSwitch(feed);
        controller.pause().stop().destroy();
    }

    /**
     * Second news feed as a fragment: showNewsYDFragment(host, -DuserId, listener); the fragment the
     * listener gets is added to a host FragmentActivity; rows, taps and tab switch as in ydNews.
     */
    @Test
    public void ydNewsFragment() throws InterruptedException {
        initSdk();
        androidx.fragment.app.FragmentActivity host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        FrameLayout frame = new FrameLayout(host);
        frame.setId(View.generateViewId());
        host.setContentView(frame);
        List<Object> handed = new ArrayList<>();
        com.kc.openset.OSETNews.getInstance().setTitleArray(new ArrayList<>(java.util.Arrays.asList("推荐", "娱乐")))
                .showNewsYDFragment(host, input("userId", "user_1"), ydListener(handed));
        // Waits for any listener answer: a fragment, a key or an error code.
        await(() -> !handed.isEmpty());
        // Anything other than a YdNewsFragment in first place, such as an error code, ends the
        // test.
        if (!(handed.get(0) instanceof com.kc.openset.ydnews.YdNewsFragment)) {
            return;
        }
        com.kc.openset.ydnews.YdNewsFragment feed = (com.kc.openset.ydnews.YdNewsFragment) handed.get(0);
        // The host adds the fragment itself. commit is asynchronous, so the wait below idles until
        // the adapter exists.
        host.getSupportFragmentManager().beginTransaction().add(frame.getId(), feed, null).commit();
        await(() -> feed.adapter != null);
        ydPrintRows(feed);
        // Intents from taps are read from host, the Activity holding the fragment.
        ydTaps(host, feed);
        ydSwitch(feed);
    }
}
