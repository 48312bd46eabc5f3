package com.syrenia.linking;

import android.support.v4.widget.SwipeRefreshLayout;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Starts the stand-in server once per test JVM and points the app at it (linking.server), before
 * any app class reads its addresses.
 */
public class TestServer {
    /** The server started here (null where linking.server was given from outside). */
    public static StubServer server;

    public static synchronized void start() {
        if (System.getProperty("linking.server") == null) {
            try {
                server = StubServer.start(0);
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
            System.setProperty("linking.server", "http://127.0.0.1:" + server.port() + "/");
        }
    }

    /** What a pull on the list does (its end animation never runs here): the refresh listener runs, the spinner shown. */
    public static void pull(SwipeRefreshLayout refresh) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    }

    /** Runs the main looper until the condition holds (Volley answers arrive on it), at most 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        if (!condition.call()) throw new AssertionError("timed out");
    }
}
