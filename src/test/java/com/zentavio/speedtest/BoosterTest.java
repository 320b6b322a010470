/*
 * Drives the phone booster under Robolectric. Setup fakes the memory figures and one other app
 * that is both running and installed. One test opens the booster from the home tile and runs the
 * boost. It then checks that the other app's background processes were killed, checks the result
 * texts, and checks the toast on a second tap. The other test collects the boost's AsyncTask in a
 * list instead of running it, destroys the screen, and then runs the task by hand.
 */
package com.zentavio.speedtest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.*;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;
import com.zentavio.speedtest.View.*;
import com.zentavio.speedtest.fragment.AutoBoosterFragment;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.TimeUnit;

/** The phone booster opened from its home tile. */
@RunWith(RobolectricTestRunner.class)
public class BoosterTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final ShadowActivityManager shadowAm = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));

    @Before
    public void otherAppRunning() {
        ActivityManager.MemoryInfo ram = new ActivityManager.MemoryInfo();
        // 4 GiB total and 1 GiB free (each shift by 30 is one GiB), so the memory texts have real
        // values to show.
        ram.totalMem = 4L << 30;
        ram.availMem = 1L << 30;
        shadowAm.setMemoryInfo(ram);
        // The app must be both running and installed, so the boost has a package whose background
        // processes it can kill.
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo("com.other.app", 4242, new String[]{"com.other.app"});
        shadowAm.setProcesses(Collections.singletonList(other));
        PackageInfo otherApp = new PackageInfo();
        otherApp.packageName = "com.other.app";
        shadowOf(app.getPackageManager()).installPackage(otherApp);
    }

    @Test
    public void tapBoostsOnceThenSaysAlreadyBoosted() {
        MainScreen home = Robolectric.buildActivity(MainScreen.class).setup().get();
        home.findViewById(R.id.ll_booster_btn).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals("PHONEBOOSTER", started.getStringExtra("CODE_ACTIVITY"));
        FragmentWrapperActivity screen = Robolectric.buildActivity(FragmentWrapperActivity.class, started).setup().get();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.wrapper) instanceof AutoBoosterFragment);
        // getBackgroundPackage reports the last package passed to killBackgroundProcesses, so null
        // here means nothing was killed before the tap.
        assertEquals(null, shadowAm.getBackgroundPackage());

        TextView opti = screen.findViewById(R.id.tvOpti);
        screen.findViewById(R.id.optbutton).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pgOpti).getVisibility());
        // Runs every main-looper task due within the next six seconds of fake time.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        TestUtil.waitUntil(() -> "com.other.app".equals(shadowAm.getBackgroundPackage()), Duration.ofSeconds(20));
        assertEquals("Optimized", opti.getText().toString());
        assertEquals(View.VISIBLE, opti.getVisibility());
        assertTrue(((TextView) screen.findViewById(R.id.tv_Clean)).getText().toString().endsWith(" Mb"));
        // Each size must read like "2.5 GB" or "512 B": digits and dots, a space, an optional unit
        // prefix, then B.
        for (int id : new int[]{R.id.tv_UseRam, R.id.tv_FreeRam, R.id.tv_TotalRam, R.id.tv_UseMemory, R.id.tv_FreeMemory, R.id.tv_TotalMemory}) {
            assertTrue(((TextView) screen.findViewById(id)).getText().toString().matches("[0-9.]+ [KMGT]?B"));
        }

        screen.findViewById(R.id.optbutton).performClick();
        assertEquals(screen.getString(R.string.already_boost), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingDuringTheBoostLetsItsBackgroundWorkFinish() {
        List<Runnable> background = new ArrayList<>();
        // The executor only collects tasks, so the boost's task stays pending until it is run
        // below.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        ActivityController<FragmentWrapperActivity> screen = Robolectric.buildActivity(FragmentWrapperActivity.class,
                new Intent(app, FragmentWrapperActivity.class).putExtra("CODE_ACTIVITY", "PHONEBOOSTER")).setup();
        screen.get().findViewById(R.id.optbutton).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The tap queued exactly one background task.
        assertEquals(1, background.size());

        screen.pause().stop().destroy();
        background.get(0).run(); // the task's failure would be thrown here
    }
}
