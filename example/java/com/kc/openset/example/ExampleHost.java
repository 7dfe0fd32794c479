package com.kc.openset.example;

import android.app.Activity;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.function.BooleanSupplier;

import stub.server.PlatformServer;

/**
 * The example host app: one method a job, each doing what a host app does, printing what the SDK
 * answers. Inputs come from system properties (posId, userId, oset.stub.data).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    private PlatformServer server;
    private Activity activity;

    @Before
    public void start() {
        server = PlatformServer.start();
        System.setProperty("oset.server", server.baseUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        System.out.println("stand-in server at " + server.baseUrl());
    }

    @After
    public void stop() {
        for (PlatformServer.Received r : server.received()) {
            System.out.println("server got: " + r);
        }
        server.stop();
        System.clearProperty("oset.server");
    }

    static String input(String name, String fallback) {
        String value = System.getProperty(name);
        return value == null || value.isEmpty() ? fallback : value;
    }

    /** Idles the main looper until done says so, for at most ten seconds. */
    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    static void print(String line) {
        System.out.println(line);
    }

    @Test
    public void harness() {
        print("host activity: " + activity.getClass().getName() + " resumed");
    }
}
