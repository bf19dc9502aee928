package com.selnerix.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Starts the stand-in server once and points the app at it; the application reads the setting
 * when Robolectric creates it, so the server must be up before that.
 */
public final class StandIn {
    private static StubServer server;

    private StandIn() {
    }

    public static synchronized void start() throws Exception {
        if (server == null) {
            server = StubServer.start();
            System.setProperty("selnerix.api.base", server.getBaseUrl());
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
