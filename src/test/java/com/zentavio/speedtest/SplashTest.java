/*
 * Runs SplashActivity under Robolectric and checks what the splash does on its own. It shows a
 * loader and downloads the server list on another thread. It stores one database row per data line
 * of the CSV fixture. It then hides the loader, shows the login view and pages its pager every few
 * seconds. A click on login sets a flag in the "config" preferences and starts MainScreen. Row
 * counts are read through the static SplashFragment.dbHelper, and TestUtil.waitUntil pumps the
 * main looper so the download's result can arrive.
 */
package com.zentavio.speedtest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.zentavio.speedtest.View.MainScreen;
import com.zentavio.speedtest.View.SplashActivity;
import com.zentavio.speedtest.database.DBHelper;
import com.zentavio.speedtest.fragment.SplashFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/** The splash fills the database, shows login, pages its texts; login opens the home screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void splashDownloadsListPagesAndLogsIn() throws Exception {
        // the download's result lands on the main looper, which create/start do not run
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).create().start();
        SplashActivity splash = c.get();
        View login = splash.findViewById(R.id.login_fragment);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.rlLoader).getVisibility());
        assertEquals(View.GONE, login.getVisibility());
        // The rest of the lifecycle runs only after the initial state is asserted, so the checks
        // above see the screen before any looper work.
        c.postCreate(null).resume().visible();

        TestUtil.waitUntil(() -> login.getVisibility() == View.VISIBLE, Duration.ofSeconds(60));
        assertEquals(View.GONE, splash.findViewById(R.id.rlLoader).getVisibility());
        // Lines starting with * or # and blank lines are skipped; the rest are the server rows the
        // splash should store. Pinning them at 7 makes a changed fixture fail here rather than as
        // a count mismatch.
        long serverLines = Files.readAllLines(Paths.get("stubs/server/vpngate.csv")).stream()
                .filter(l -> !l.startsWith("*") && !l.startsWith("#") && !l.trim().isEmpty()).count();
        assertEquals(7, serverLines);
        assertEquals(serverLines, SplashFragment.dbHelper.getCount());

        ViewPager pager = splash.findViewById(R.id.pager);
        TestUtil.waitUntil(() -> pager.getCurrentItem() == 1, Duration.ofSeconds(10));
        TestUtil.waitUntil(() -> pager.getCurrentItem() == 2, Duration.ofMillis(4500)); // one 3 s tick later

        login.performClick();
        assertTrue(splash.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("hello", false));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainScreen.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void destroyedSplashStopsPaging() {
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
        ViewPager pager = c.get().findViewById(R.id.pager);
        // The activity is torn down before the first tick. Because waitUntil keeps running the
        // main looper for 6.5 s, any page change still scheduled would show up as a current item
        // other than 0.
        c.pause().stop().destroy();
        long end = System.currentTimeMillis() + 6500; // two 3 s ticks
        TestUtil.waitUntil(() -> System.currentTimeMillis() > end, Duration.ofSeconds(10));
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void failedDownloadStillShowsLoginAndKeepsStoredRows() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Stores the fixture line at index 2 before the splash starts, so the database already
        // holds one row when the download fails.
        new DBHelper(app).putLine(Files.readAllLines(Paths.get("stubs/server/vpngate.csv")).get(2), 0);
        // a non-empty directory where the download must land: the download fails
        File blocked = new File(app.getCacheDir(), "vpngate.csv");
        assertTrue(new File(blocked, "x").mkdirs());

        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
        View login = c.get().findViewById(R.id.login_fragment);
        TestUtil.waitUntil(() -> login.getVisibility() == View.VISIBLE, Duration.ofSeconds(60));
        assertEquals(View.GONE, c.get().findViewById(R.id.rlLoader).getVisibility());
        // Exactly one row means the failed download neither wiped the stored row nor added any.
        assertEquals(1, SplashFragment.dbHelper.getCount());
        c.pause().stop().destroy(); // its pager's timer stops with it
    }
}
