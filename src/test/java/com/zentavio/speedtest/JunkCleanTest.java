/*
 * Drives the home screen's junk clean before and after the cleaner accessibility service connects.
 * Before the connect callback runs, a tap shows a prompt leading to accessibility settings and
 * deletes nothing. After it runs, a tap removes a file from another app's external cache, shows
 * the RAM and storage panels, and turns the button green. A third tap only shows a toast, and the
 * root cache clean is then called directly on the screen's own external cache.
 */
package com.zentavio.speedtest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.*;
import com.zentavio.speedtest.View.MainScreen;
import com.zentavio.speedtest.services.CleanerAccessibilityService;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;

/** The junk clean on the home screen, with the app's accessibility service off, then on. */
@RunWith(RobolectricTestRunner.class)
public class JunkCleanTest {

    /**
     * isAccessible is static, so this method clears it both before and after each test.
     */
    @Before
    @After
    public void serviceOff() {
        MainScreen.isAccessible = false;
    }

    @Test
    public void promptWhenServiceOffThenCleanWhenOn() throws Exception {
        File ext = Environment.getExternalStorageDirectory();
        // A file inside another app's external cache, which the clean is expected to remove.
        File cacheJunk = new File(ext, "Android/data/com.other.app/cache/junk.tmp");
        cacheJunk.getParentFile().mkdirs();
        assertTrue(cacheJunk.createNewFile());

        ActivityManager.MemoryInfo ram = new ActivityManager.MemoryInfo();
        ram.totalMem = 4L << 30;
        ram.availMem = 1L << 30;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(ram);
        MainScreen home = Robolectric.buildActivity(MainScreen.class).setup().get();
        ImageView clean = home.findViewById(R.id.bt_toRemivejunkfile);

        clean.performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.bt_turn_onLocation).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, asked.intent.getAction());
        // The settings screen is opened for a result under request code 505.
        assertEquals(505, asked.requestCode);
        assertTrue(cacheJunk.exists());

        CleanerAccessibilityService service = Robolectric.buildService(CleanerAccessibilityService.class).create().get();
        // onServiceConnected is protected in AccessibilityService, so it is called through
        // reflection to act as the system connecting the service.
        Method connected = CleanerAccessibilityService.class.getDeclaredMethod("onServiceConnected");
        connected.setAccessible(true);
        connected.invoke(service);

        View ramPanel = home.findViewById(R.id.llRamdisplay);
        View memoryPanel = home.findViewById(R.id.llMemorydisplay);
        assertNotEquals(View.VISIBLE, ramPanel.getVisibility());
        clean.performClick();
        // The test waits for both the visible panel and the deleted file, with 60 seconds allowed.
        TestUtil.waitUntil(() -> ramPanel.getVisibility() == View.VISIBLE && !cacheJunk.exists(), Duration.ofSeconds(60));
        assertEquals(View.VISIBLE, memoryPanel.getVisibility());
        for (int id : new int[]{R.id.tv_UseRam, R.id.tv_FreeRam, R.id.tv_TotalRam, R.id.tv_UseMemory, R.id.tv_FreeMemory, R.id.tv_TotalMemory}) {
            assertTrue(((TextView) home.findViewById(id)).getText().toString().matches("[0-9.]+ [KMGT]?B"));
        }
        // A finished clean swaps the button image to green_button.
        assertEquals(R.drawable.green_button, shadowOf(clean.getDrawable()).getCreatedFromResId());

        clean.performClick();
        assertEquals(home.getString(R.string.already_clean), ShadowToast.getTextOfLatestToast());

        // below API 24 the clean removes each app's external cache with rm
        File cached = new File(home.getExternalCacheDir(), "page.bin");
        assertTrue(cached.createNewFile());
        home.cleanCacheUsingRoot();
        assertFalse(cached.exists());
    }
}
