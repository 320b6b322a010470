/*
 * Polls a condition until it holds, running tasks posted to the main looper and sleeping 20 ms
 * between tries, and fails the test once the timeout passes.
 */
package com.zentavio.speedtest;

import static org.junit.Assert.fail;

import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the main looper until work posted from other threads (downloads, AsyncTasks) has landed. */
public final class TestUtil {
    private TestUtil() {
    }

    public static void waitUntil(BooleanSupplier condition, Duration timeout) {
        long end = System.nanoTime() + timeout.toNanos();
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                fail("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag before failing so callers can still see it.
                Thread.currentThread().interrupt();
                fail("interrupted");
            }
        }
    }
}
