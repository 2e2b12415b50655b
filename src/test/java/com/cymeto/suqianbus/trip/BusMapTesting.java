package com.cymeto.suqianbus.trip;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** Waiting on the stand-in and reading its call log, for the busmap tests. */
final class BusMapTesting {
    private BusMapTesting() {
    }

    /** Idles the main looper until done holds (at most 10 s of real time). */
    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for the stand-in");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The stand-in's log of answered calls, as JSON text. */
    static String standInLog() {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.StandIn.port() + "/_standin/log").openConnection();
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** How often the stand-in was asked for a method or command. */
    static int calls(String method) {
        String log = standInLog();
        int n = 0;
        for (int i = log.indexOf("\"method\":\"" + method + "\""); i >= 0; i = log.indexOf("\"method\":\"" + method + "\"", i + 1)) n++;
        return n;
    }
}
