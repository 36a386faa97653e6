package com.game.sdk;

import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import platform.PlatformServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the platform stand-in on this machine for a test class and points the SDK at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected static PlatformServer server;

    @BeforeClass
    public static void startPlatform() {
        server = new PlatformServer(0);
        // All three services go to one server; a test that swaps huosdk.baseurl must put it back.
        System.setProperty("huosdk.baseurl", server.baseUrl());
        System.setProperty("wechat.api.baseurl", server.baseUrl());
        System.setProperty("weibo.api.baseurl", server.baseUrl());
    }

    @AfterClass
    public static void stopPlatform() {
        server.stop();
    }

    /** Runs the main looper until the condition holds: answers arrive from a worker thread. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        // Fails the test after 10 s instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Runs the callbacks the worker posted to the main thread; without it the condition
            // could never turn true.
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not reached");
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
