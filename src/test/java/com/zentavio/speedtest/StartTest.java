/*
 * Follows the app from its launcher activity. ActivityLoader must start SplashActivity once 3000
 * ms of looper time have passed, and then finish. The splash built from that same intent must
 * reach its login view. The println lines trace which screen is showing.
 */
package com.zentavio.speedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.zentavio.speedtest.View.ActivityLoader;
import com.zentavio.speedtest.View.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/** The app's start, as the README runs it: launcher, its 3 s, the splash, the splash's login button. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensSplashAfterThreeSecondsAndFinishes() {
        ActivityController<ActivityLoader> loader = Robolectric.buildActivity(ActivityLoader.class).setup();
        System.out.println("showing: ActivityLoader");

        // Idling with a duration advances Robolectric's main-looper clock and runs what is due.
        // The peek below leaves the queue untouched, so at 2900 ms nothing may have been started
        // yet.
        ShadowLooper.idleMainLooper(2900, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(null, shadowOf(loader.get()).peekNextStartedActivity());

        // The extra 100 ms reaches exactly 3000 ms, pinning the delay to more than 2900 ms and at
        // most 3000 ms.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent next = shadowOf(loader.get()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(loader.get().isFinishing());

        ActivityController<SplashActivity> started = Robolectric.buildActivity(SplashActivity.class, next).setup();
        SplashActivity splash = started.get();
        System.out.println("showing: SplashActivity (loader visible: "
                + (splash.findViewById(R.id.rlLoader).getVisibility() == View.VISIBLE) + ")");
        View login = splash.findViewById(R.id.login_fragment);
        TestUtil.waitUntil(() -> login.getVisibility() == View.VISIBLE, Duration.ofSeconds(60));
        System.out.println("showing: SplashActivity with its login button; stored servers: "
                + com.zentavio.speedtest.fragment.SplashFragment.dbHelper.getCount());
        // Destroying the splash stops its page timer, as SplashTest checks.
        started.pause().stop().destroy();
    }
}
