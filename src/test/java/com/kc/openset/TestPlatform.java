package com.kc.openset;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.kc.openset.listener.OSETInitListener;
import com.od.reward.InsertAdCache;
import com.od.reward.RewardCacheManager;
import com.od.reward.SplashAdCache;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.function.BooleanSupplier;

import stub.server.PlatformServer;

/**
 * The tests' platform: the stand-in server, the SDK pointed at it, and a device with a dialer (the
 * SDK shows no own ads on an emulator). Use as a JUnit rule.
 */
public class TestPlatform extends ExternalResource {
    /**
     * Started anew for each test in before().
     */
    public PlatformServer server;

    @Override
    protected void before() throws Exception {
        server = PlatformServer.start();
        // The SDK takes the server's address from this property.
        System.setProperty("oset.server", server.baseUrl());
        addDialer(RuntimeEnvironment.getApplication());
        // The SDK's singletons outlive a test in Robolectric's sandbox: each test starts afresh.
        OSETSDK.instance = null;
        RewardCacheManager.instance = null;
        InsertAdCache.instance = null;
        SplashAdCache.instance = null;
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty("oset.server");
    }

    /**
     * Registers a dialer Activity that answers ACTION_DIAL for tel: data, so resolving a dial
     * intent finds one.
     */
    public static void addDialer(Application app) throws Exception {
        ShadowPackageManager pm = Shadows.shadowOf(app.getPackageManager());
        ComponentName dialer = new ComponentName("com.android.dialer", "com.android.dialer.Dialer");
        pm.addActivityIfNotPresent(dialer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_DIAL);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("tel");
        pm.addIntentFilterForActivity(dialer, filter);
    }

    /** Idles the main looper until done, for at most ten seconds; returns done's last answer. */
    public static boolean await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        // The ten-second limit is wall-clock time. Each round runs the main-looper tasks that
        // other threads have posted.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // One last idle, so tasks posted just as done turned true still run before this returns.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }

    /** Inits the SDK as a host app does and waits until the networks of the init reply are started. */
    public void init(String appKey) {
        // A one-element array lets the anonymous listener set the answer. It stays null until
        // either callback has run.
        final String[] answer = {null};
        OSETSDK.getInstance().init(RuntimeEnvironment.getApplication(), appKey, new OSETInitListener() {
            @Override
            public void onSuccess() {
                answer[0] = "success";
            }

            @Override
            public void onError(String message) {
                answer[0] = message;
            }
        });
        // Waits for both the init answer and the init tracking request. onError also ends the
        // wait, so a failed init is not reported here.
        await(() -> answer[0] != null && server.received("/track/init").size() > 0);
    }
}
