package com.zentavio.speedtest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.navigation.NavigationView;
import com.zentavio.speedtest.View.FragmentWrapperActivity;
import com.zentavio.speedtest.View.MainScreen;
import com.zentavio.speedtest.constants.Constants;
import com.zentavio.speedtest.fragment.AutoBoosterFragment;
import com.zentavio.speedtest.fragment.GSMDirectionFragment;
import com.zentavio.speedtest.fragment.VpnActivity;
import com.zentavio.speedtest.fragment.iQRecorderFragment;

import de.blinkt.openvpn.core.VpnStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

/** Home screen, drawer, tiles, backgrounds and leaving. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * The app's own package; it ends the store links and the share text.
     */
    private static final String PKG = "com.zentavio.speedtest";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // BACKGROUND_ID is static, so a background picked in one test would otherwise carry into
        // the next.
        Constants.BACKGROUND_ID = R.drawable.background_five;
        VpnStatus.disconnect();
        // With both providers off, launch shows the location prompt that the first test checks.
        location(false, false);
    }

    @After
    public void tearDown() {
        Constants.BACKGROUND_ID = R.drawable.background_five;
        VpnStatus.disconnect();
        MainScreen.mp = null;
    }

    private void location(boolean gps, boolean network) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, network);
    }

    private static MainScreen home() {
        MainScreen a = Robolectric.buildActivity(MainScreen.class).setup().get();
        // Launch may start activities of its own; clearing them lets next() return only what the
        // test's own click or menu call started.
        shadowOf(a).clearNextStartedActivities();
        return a;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent next(MainScreen a) {
        // Returns and removes the oldest started intent not yet read, or returns null when none is
        // left.
        return shadowOf(a).getNextStartedActivity();
    }

    private static void assertView(Intent i, String url) {
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(url, i.getDataString());
    }

    private static void assertTool(Intent i, String code) {
        assertEquals(FragmentWrapperActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(code, i.getStringExtra(FragmentWrapperActivity.REQUEST_ACTIVITY_CODE));
    }

    /** No store app: market:// does not resolve, a browser takes http(s). */
    private void noStoreApp() {
        ComponentName browser = new ComponentName("org.browser", "org.browser.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
        shadowOf(app).checkActivities(true);
    }

    @Test
    public void homeScreenOpensWithItsViewsPromptAndPermissions() {
        ActivityController<MainScreen> c = Robolectric.buildActivity(MainScreen.class).setup();
        MainScreen a = c.get();
        int[] ids = {R.id.toolbarr, R.id.drawer_layout, R.id.nav_view, R.id.llbackground, R.id.bt_toRemivejunkfile,
                R.id.bt_startvpn, R.id.pgClean, R.id.tvVPN, R.id.tvClean, R.id.mainImage, R.id.mainImage1, R.id.vpn_wifi,
                R.id.front1, R.id.ivCountry, R.id.background_theme, R.id.bt_onof, R.id.ll_gsm_direction_btn,
                R.id.ll_booster_btn, R.id.ll_vpn_btn, R.id.ll_recorder_btn, R.id.ll_support_btn,
                R.id.ll_livebackground_btn, R.id.backgroundImage, R.id.rvbackground, R.id.rlScanAnim, R.id.scan1,
                R.id.scan2, R.id.scan3, R.id.scan4, R.id.scan5, R.id.scan6, R.id.tv_UseRam, R.id.tv_FreeRam,
                R.id.tv_TotalRam, R.id.tv_UseMemory, R.id.tv_FreeMemory, R.id.tv_TotalMemory, R.id.llRamdisplay,
                R.id.llMemorydisplay, R.id.vpnConnected, R.id.pulsator_green, R.id.pulsator_red};
        for (int id : ids) {
            // The resource entry name is the failure message, so it tells which view is missing.
            assertNotNull(a.getResources().getResourceEntryName(id), a.findViewById(id));
        }
        assertNotNull(a.getSupportActionBar());
        assertEquals(View.GONE, a.findViewById(R.id.llRamdisplay).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.llMemorydisplay).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.vpnConnected).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.pulsator_red).getVisibility());

        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(a.getString(R.string.gps_network_not_enabled),
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());

        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        // With both providers off and the cache permission not granted, launch asks under request
        // code 3, with CLEAR_APP_CACHE first.
        assertEquals(3, asked.requestCode);
        assertEquals(Manifest.permission.CLEAR_APP_CACHE, asked.requestedPermissions[0]);

        VpnStatus.connect("remote 203.0.113.14 1194");
        // The connected views appear only after the screen passes through pause and resume.
        c.pause().resume();
        assertEquals(View.VISIBLE, a.findViewById(R.id.vpnConnected).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.mainImage).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.pulsator_red).getVisibility());

        int shown = ShadowDialog.getShownDialogs().size();
        location(false, true);
        shadowOf(app).grantPermissions(Manifest.permission.CLEAR_APP_CACHE);
        MainScreen b = home();
        // One enabled provider is enough to skip the prompt: no further dialog is shown.
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        asked = shadowOf(b).getLastRequestedPermission();
        // Once the cache permission is held, launch asks under code 1 instead, for a set that
        // includes RECORD_AUDIO.
        assertEquals(1, asked.requestCode);
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.RECORD_AUDIO));
    }

    @Test
    public void drawerItemsOpenTheirScreensLinksAndDialogs() {
        MainScreen a = home();
        Menu menu = ((NavigationView) a.findViewById(R.id.nav_view)).getMenu();
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);

        a.onNavigationItemSelected(menu.findItem(R.id.nav_home));
        assertEquals(MainScreen.class.getName(), next(a).getComponent().getClassName());
        a.onNavigationItemSelected(menu.findItem(R.id.nav_gsmdirection));
        // The GSM direction item opens the wrapper under code JUNKCLEANER.
        assertTool(next(a), "JUNKCLEANER");
        a.onNavigationItemSelected(menu.findItem(R.id.nav_speedbooster));
        assertTool(next(a), "PHONEBOOSTER");
        a.onNavigationItemSelected(menu.findItem(R.id.nav_iqrecorder));
        assertTool(next(a), "RECORDER");
        a.onNavigationItemSelected(menu.findItem(R.id.nav_support));
        assertView(next(a), "https://www.facebook.com/");
        a.onNavigationItemSelected(menu.findItem(R.id.nav_twitter));
        assertView(next(a), "https://twitter.com/");
        a.onNavigationItemSelected(menu.findItem(R.id.nav_instagram));
        assertView(next(a), "https://www.instagram.com/");
        a.onNavigationItemSelected(menu.findItem(R.id.nav_share));
        // Share goes through a chooser wrapping a SEND intent whose text ends with the package's
        // store details link.
        Intent chooser = next(a);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + PKG));
        a.onNavigationItemSelected(menu.findItem(R.id.about_me));
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        assertEquals("Version Code : 25", ((TextView) about.findViewById(R.id.version_code)).getText().toString());
        assertEquals("Version Name : 1.2.5", ((TextView) about.findViewById(R.id.version_name)).getText().toString());
        about.dismiss();
        a.onNavigationItemSelected(menu.findItem(R.id.rate_us));
        assertView(next(a), "market://details?id=" + PKG);
        a.onNavigationItemSelected(menu.findItem(R.id.moreapp));
        assertView(next(a), "market://search?q=pub:Sample Publisher");

        drawer.openDrawer(GravityCompat.START, false);
        idle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // Privacy policy closes the drawer and starts no activity.
        a.onNavigationItemSelected(menu.findItem(R.id.privacypolicy));
        // Closing is animated; up to 100 steps of 20 ms give it two seconds of fake time before
        // the check.
        for (int i = 0; i < 100 && drawer.isDrawerOpen(GravityCompat.START); i++) {
            drawer.computeScroll(); // no drawing under Robolectric: step the close animation
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertNull(next(a));

        // With no store app, the same two items fall back to http store pages.
        noStoreApp();
        a.onNavigationItemSelected(menu.findItem(R.id.rate_us));
        assertView(next(a), "http://play.google.com/store/apps/details?id=" + PKG);
        a.onNavigationItemSelected(menu.findItem(R.id.moreapp));
        assertView(next(a), "http://play.google.com/store/search?q=pub:Sample Publisher");
    }

    @Test
    @Config(shadows = RecorderTest.PresetEqualizer.class)
    public void tilesOpenTheirToolScreens() {
        // The recorder screen opened here reads equalizer presets, which the PresetEqualizer
        // shadow supplies.
        MainScreen a = home();
        a.findViewById(R.id.ll_recorder_btn).performClick();
        // Without RECORD_AUDIO, the recorder tile starts nothing and asks for the permission under
        // code 1.
        assertNull(next(a));
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        assertEquals(Manifest.permission.RECORD_AUDIO, asked.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);

        // Each row holds a tile id, the code its intent must carry, and the fragment the wrapper
        // must show for that code.
        Object[][] tiles = {{R.id.ll_recorder_btn, "RECORDER", iQRecorderFragment.class},
                {R.id.ll_vpn_btn, "VPN", VpnActivity.class},
                {R.id.ll_booster_btn, "PHONEBOOSTER", AutoBoosterFragment.class},
                {R.id.ll_gsm_direction_btn, "JUNKCLEANER", GSMDirectionFragment.class}};
        for (Object[] tile : tiles) {
            a.findViewById((Integer) tile[0]).performClick();
            Intent started = next(a);
            assertTool(started, (String) tile[1]);
            // The started intent is fed to a real wrapper activity to see which fragment it shows.
            FragmentWrapperActivity tool = Robolectric.buildActivity(FragmentWrapperActivity.class, started).setup().get();
            assertEquals(tile[2], tool.getSupportFragmentManager().findFragmentById(R.id.wrapper).getClass());
        }
        a.findViewById(R.id.ll_support_btn).performClick();
        // The support tile opens the same link as the support drawer item.
        assertView(next(a), "https://www.facebook.com/");
    }

    @Test
    public void pickedBackgroundIsAppliedSavedAndRestored() {
        MainScreen a = home();
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(a.findViewById(R.id.background_theme));
        // The picker sheet starts collapsed; the background tile toggles it open and shut.
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());
        a.findViewById(R.id.ll_livebackground_btn).performClick();
        idle();
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());

        RecyclerView grid = a.findViewById(R.id.rvbackground);
        // Position 2 of the grid maps to background_two. The pick is saved to the "Data"
        // preferences as index 2 with the flag set, and applied to llbackground at once.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(R.drawable.background_two, Constants.BACKGROUND_ID);
        SharedPreferences data = a.getSharedPreferences("Data", Context.MODE_PRIVATE);
        assertEquals(2, data.getInt("imagename", -1));
        assertTrue(data.getBoolean("boolean", false));
        assertEquals(R.drawable.background_two,
                shadowOf(a.findViewById(R.id.llbackground).getBackground()).getCreatedFromResId());

        a.findViewById(R.id.ll_livebackground_btn).performClick();
        idle();
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());

        // Resetting the static id first proves that the new home reads the saved pick back rather
        // than keeping it in memory.
        Constants.BACKGROUND_ID = R.drawable.background_five;
        MainScreen again = home();
        assertEquals(R.drawable.background_two, Constants.BACKGROUND_ID);
        assertEquals(R.drawable.background_two,
                shadowOf(again.findViewById(R.id.llbackground).getBackground()).getCreatedFromResId());
    }

    @Test
    public void backShowsRateDialogWhoseButtonsFinish() {
        MainScreen a = home();
        a.onBackPressed();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate This app", shadowOf(rate).getTitle().toString());
        // The negative button finishes the screen without starting anything.
        rate.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(next(a));
        assertTrue(a.isFinishing());

        MainScreen b = home();
        b.onBackPressed();
        // The positive button opens the package's store page and finishes the screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertView(next(b), "market://details?id=" + PKG);
        assertTrue(b.isFinishing());

        MainScreen c = home();
        // With no store app set up, the positive button falls back to the http store page.
        noStoreApp();
        c.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertView(next(c), "http://play.google.com/store/apps/details?id=" + PKG);
        assertTrue(c.isFinishing());
    }
}
