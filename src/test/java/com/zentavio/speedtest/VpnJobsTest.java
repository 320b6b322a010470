/*
 * Drives the VPN features reached from the home screen under Robolectric. These are the DNS VPN
 * toggle, which needs VpnService consent and starts MyVpnService, and quick connect into
 * ServerActivity. They also include the country popup leading to ServersListActivity and then
 * ServerActivity, and the VPN wheel screen with its slots, spin, country pick and refresh.
 * splash() fills the database by running the splash until login shows. The static helpers read the
 * next started activity, the Server extra, popup items and consent requests so each test walks
 * screen to screen. VpnStatus is reset around every test.
 */
package com.zentavio.speedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentavio.speedtest.Pojo.Server;
import com.zentavio.speedtest.View.FragmentWrapperActivity;
import com.zentavio.speedtest.View.MainScreen;
import com.zentavio.speedtest.View.ServerActivity;
import com.zentavio.speedtest.View.ServersListActivity;
import com.zentavio.speedtest.View.SplashActivity;
import com.zentavio.speedtest.util.MyVpnService;
import com.zentavio.speedtest.util.PropertiesService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import de.blinkt.openvpn.core.VpnStatus;

/** The VPN jobs, from the home screen, with the list downloaded by the splash. */
@RunWith(RobolectricTestRunner.class)
public class VpnJobsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void resetVpn() {
        // VpnStatus is used through static calls, so its state outlives a test; it is reset both
        // before and after each one.
        VpnStatus.disconnect();
    }

    /**
     * Runs the splash until its login shows, which comes after the download and the database fill.
     * It then destroys the splash so its page timer stops. Tests call it to have servers stored.
     */
    static void splash() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        View login = splash.get().findViewById(R.id.login_fragment);
        TestUtil.waitUntil(() -> login.getVisibility() == View.VISIBLE, Duration.ofSeconds(60));
        splash.pause().stop().destroy();
    }

    /**
     * Takes and removes the next started activity, so repeated calls walk the starts in order, and
     * fails if that activity is not of the expected class.
     */
    static Intent next(Activity a, Class<?> expected) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    static Server server(Intent i) {
        // Servers travel as a parcelable extra keyed by Server's canonical class name.
        return i.getParcelableExtra(Server.class.getCanonicalName());
    }

    static ListView popupList() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Asserting that the popup is showing makes a dismissed or stale popup fail here rather
        // than at a list lookup.
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(R.id.homeCountryList);
    }

    static List<Object> items(ListView list) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) items.add(list.getAdapter().getItem(i));
        return items;
    }

    static void pick(ListView list, int position) {
        // Passes a row view from the adapter and uses the position as id, so the list's click
        // listener gets what a tap would give it.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** VpnService.prepare asks the user's consent: the user accepts. */
    static void consent(Activity a, int requestCode) {
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        // Request code 1 answers the start click and 2 the stop click in dnsVpnToggle. RESULT_OK
        // lets the screen go on to start MyVpnService.
        assertEquals(requestCode, asked.requestCode);
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, null);
    }

    private void offline() {
        // No active network info is what the screens read as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void dnsVpnToggle() {
        MainScreen home = Robolectric.buildActivity(MainScreen.class).setup().get();
        TextView tvVPN = home.findViewById(R.id.tvVPN);
        // Drops starts made during setup so the queue holds only what the clicks cause.
        shadowOf(home).clearNextStartedActivities();

        home.findViewById(R.id.bt_startvpn).performClick();
        consent(home, 1);
        assertEquals(MyVpnService.class.getName(), shadowOf(home.getApplication()).getNextStartedService().getComponent().getClassName());
        assertEquals(app.getString(R.string.iq_vpn_activated), tvVPN.getText().toString());
        assertEquals(app.getColor(R.color.green), tvVPN.getCurrentTextColor());
        assertEquals(View.VISIBLE, home.findViewById(R.id.vpnConnected).getVisibility());

        // Reporting MyVpnService as running makes the next click take the stop path: consent code
        // 2, the connect prompt again and the red pulsator.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, MyVpnService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        home.findViewById(R.id.bt_startvpn).performClick();
        consent(home, 2);
        assertEquals(MyVpnService.class.getName(), shadowOf(home.getApplication()).getNextStartedService().getComponent().getClassName());
        assertEquals(app.getString(R.string.tap_to_connect), tvVPN.getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.vpnConnected).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.pulsator_red).getVisibility());

        offline();
        home.findViewById(R.id.bt_startvpn).performClick();
        assertEquals("  Internet is not available   ", ShadowToast.getTextOfLatestToast());
        // Offline, the click starts no service at all.
        assertNull(shadowOf(home.getApplication()).getNextStartedService());
    }

    @Test
    public void quickConnect() {
        // No server has been stored in this test before splash() runs, so quick connect only
        // toasts the error for the selected country.
        MainScreen empty = Robolectric.buildActivity(MainScreen.class).setup().get();
        shadowOf(empty).clearNextStartedActivities();
        empty.findViewById(R.id.tvVPN).performClick();
        assertEquals(app.getString(R.string.error_random_country, PropertiesService.getSelectedCountry()),
                ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(empty).getNextStartedActivity());

        splash();
        ActivityController<MainScreen> home = Robolectric.buildActivity(MainScreen.class).setup();
        home.get().findViewById(R.id.tvVPN).performClick();
        Intent open = next(home.get(), ServerActivity.class);
        // Both flags must be set. ServerActivity is built from this intent below so its automatic
        // connection can be checked.
        assertTrue(open.getBooleanExtra("autoConnection", false) && open.getBooleanExtra("fastConnection", false));
        assertTrue(server(open).getHostName().startsWith("vpn"));
        assertEquals(View.GONE, home.get().findViewById(R.id.vpnConnected).getVisibility());

        // Home is paused while ServerActivity runs and connects. Resuming home must redraw the
        // connected state: main image, connected view and green pulsator.
        home.pause();
        Robolectric.buildActivity(ServerActivity.class, open).setup();
        assertTrue(VpnStatus.isVPNActive());
        home.resume();
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.mainImage).getVisibility());
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.vpnConnected).getVisibility());
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.pulsator_green).getVisibility());

        offline();
        shadowOf(home.get()).clearNextStartedActivities();
        home.get().findViewById(R.id.tvVPN).performClick();
        assertEquals("  Internet is not available   ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home.get()).getNextStartedActivity());
    }

    @Test
    public void chooseCountryOnHome() {
        splash();
        MainScreen home = Robolectric.buildActivity(MainScreen.class).setup().get();
        home.findViewById(R.id.ivCountry).performClick();
        ListView countries = popupList();
        // The popup lists country display names, and position 0, Japan, must map to the code JP in
        // the list intent.
        assertEquals(Arrays.asList("Japan", "South Korea", "United States"), items(countries));

        pick(countries, 0);
        Intent list = next(home, ServersListActivity.class);
        assertEquals("JP", list.getStringExtra("country"));
        ServersListActivity servers = Robolectric.buildActivity(ServersListActivity.class, list).setup().get();
        ListView rows = servers.findViewById(R.id.serversList);
        // Three stored servers are in Japan, and one of them is host vpn731025.
        assertEquals(3, rows.getAdapter().getCount());
        assertTrue(items(rows).toString().contains("vpn731025"));

        pick(rows, 1);
        Server picked = server(next(servers, ServerActivity.class));
        assertEquals("JP", picked.getCountryShort());
        // Each row's text begins with its server's host name, which ties the started server to row
        // 1.
        assertTrue(rows.getAdapter().getItem(1).toString().startsWith(picked.getHostName()));
    }

    @Test
    public void vpnWheel() throws Exception {
        MainScreen home = Robolectric.buildActivity(MainScreen.class).setup().get();
        home.findViewById(R.id.ll_vpn_btn).performClick();
        Intent tile = next(home, FragmentWrapperActivity.class);
        assertEquals("VPN", tile.getStringExtra("CODE_ACTIVITY"));
        FragmentWrapperActivity vpn = Robolectric.buildActivity(FragmentWrapperActivity.class, tile).setup().get();
        View spinner = vpn.findViewById(R.id.rlSpinner);
        // The wheel shows only once its server list is loaded.
        TestUtil.waitUntil(() -> spinner.getVisibility() == View.VISIBLE, Duration.ofSeconds(60));
        List<String> names = Arrays.asList("Japan", "South Korea", "United States");
        assertEquals(names, slots(vpn));

        vpn.findViewById(R.id.start).performClick();
        // Ten seconds of looper time let the spin end; the screen then toasts the slot it stopped
        // on.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        String slot = ShadowToast.getTextOfLatestToast();
        assertTrue(names.contains(slot));
        Server spun = server(next(vpn, ServerActivity.class));
        // Slot labels are country display names in the default locale, so the server's short code
        // must give back the same label.
        assertEquals(slot, new java.util.Locale("", spun.getCountryShort()).getDisplayCountry());

        vpn.findViewById(R.id.ivCountry).performClick();
        pick(popupList(), 2);
        assertEquals("US", next(vpn, ServersListActivity.class).getStringExtra("country"));

        vpn.findViewById(R.id.ivRefresh).performClick();
        // Refresh hides the wheel at once and shows it again after the reload.
        assertEquals(View.GONE, spinner.getVisibility());
        TestUtil.waitUntil(() -> spinner.getVisibility() == View.VISIBLE, Duration.ofSeconds(60));
        assertEquals(names, slots(vpn));

        // a failed download says so and builds the wheel from the stored rows
        java.io.File blocked = new java.io.File(app.getCacheDir(), "vpngate.csv");
        // The earlier download left a file at this path. Deleting it and putting a non-empty
        // directory there makes the next download fail.
        assertTrue(blocked.delete() && new java.io.File(blocked, "x").mkdirs());
        vpn.findViewById(R.id.ivRefresh).performClick();
        TestUtil.waitUntil(() -> spinner.getVisibility() == View.VISIBLE, Duration.ofSeconds(60));
        assertEquals(app.getString(R.string.server_list_not_downloaded), ShadowToast.getTextOfLatestToast());
        // The same three slots come back, built from the rows stored earlier.
        assertEquals(names, slots(vpn));
    }

    /** The wheel's slot labels, as VpnActivity gave them to the wheel. */
    static List<String> slots(FragmentWrapperActivity vpn) throws Exception {
        Object fragment = vpn.getSupportFragmentManager().findFragmentById(R.id.wrapper);
        // Reads the fragment's private data field by reflection. Renaming the field or changing
        // its element type breaks this helper, not the screen.
        java.lang.reflect.Field data = fragment.getClass().getDeclaredField("data");
        data.setAccessible(true);
        List<String> names = new ArrayList<>();
        for (Object item : (List<?>) data.get(fragment)) names.add(((rubikstudio.library.model.LuckyItem) item).secondaryText);
        return names;
    }
}
