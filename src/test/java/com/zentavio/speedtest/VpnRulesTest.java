/*
 * Two Robolectric tests over the seven-row server list read from stubs/server/vpngate.csv. The
 * first calls BaseActivity.getRandomServer directly while the stored selectedCountry is none, KR
 * and then DE. The second opens the VPN screen, spins the wheel by clicking start and reads each
 * result from the latest toast. Both rely on the CSV holding servers of exactly JP, KR and US.
 */
package com.zentavio.speedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.zentavio.speedtest.View.BaseActivity;
import com.zentavio.speedtest.View.FragmentWrapperActivity;
import com.zentavio.speedtest.View.ServerActivity;
import com.zentavio.speedtest.database.DBHelper;
import com.zentavio.speedtest.fragment.VpnActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/** The rules under quick connect and the VPN wheel: the quick-connect server choice and the wheel's target range. */
@RunWith(RobolectricTestRunner.class)
public class VpnRulesTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Stores each CSV line with type 0, and the count check fails at once if the fixture file
     * changes.
     */
    private DBHelper storeList() throws Exception {
        DBHelper db = new DBHelper(app);
        for (String line : Files.readAllLines(Paths.get("stubs/server/vpngate.csv"))) db.putLine(line, 0);
        assertEquals(7, db.getCount());
        return db;
    }

    @Test
    public void randomServerIsOfTheSelectedCountryElseAny() throws Exception {
        BaseActivity.dbHelper = storeList();
        Set<String> countries = new HashSet<>();
        // With no country selected, each draw picks one of three countries, so missing one in 60
        // draws has a chance of about 3·(2/3)^60, roughly 8e-11.
        for (int i = 0; i < 60; i++) countries.add(BaseActivity.getRandomServer().getCountryShort());
        assertEquals(new HashSet<>(Arrays.asList("JP", "KR", "US")), countries);

        SharedPreferences props = app.getSharedPreferences("properties", Context.MODE_PRIVATE);
        // commit writes synchronously, so the next getRandomServer call already sees KR in the
        // same preferences file it reads.
        props.edit().putString("selectedCountry", "KR").commit();
        Set<String> hosts = new HashSet<>();
        for (int i = 0; i < 40; i++) hosts.add(BaseActivity.getRandomServer().getHostName());
        // There are two KR hosts, so missing one in 40 draws has a chance of 2·(1/2)^40, about
        // 1.8e-12.
        assertEquals(new HashSet<>(Arrays.asList("vpn590377", "vpn118462")), hosts);

        props.edit().putString("selectedCountry", "DE").commit();
        // A selected country with no stored servers gives null instead of falling back to another
        // country.
        assertNull(BaseActivity.getRandomServer());
    }

    @Test
    public void wheelTargetsEverySlotAndWorksWithOneCountry() throws Exception {
        storeList();
        Intent tile = new Intent(app, FragmentWrapperActivity.class).putExtra("CODE_ACTIVITY", "VPN");
        FragmentWrapperActivity vpn = Robolectric.buildActivity(FragmentWrapperActivity.class, tile).setup().get();
        View spinner = vpn.findViewById(R.id.rlSpinner);
        // Waits up to 60 seconds for rlSpinner to show before the first click on start.
        TestUtil.waitUntil(() -> spinner.getVisibility() == View.VISIBLE, Duration.ofSeconds(60));

        Set<String> targets = new HashSet<>();
        // Stops after 40 spins or once three distinct toasts are seen; idling the main looper runs
        // the queued main-thread work, so the spin's toast appears.
        for (int spin = 0; spin < 40 && targets.size() < 3; spin++) {
            vpn.findViewById(R.id.start).performClick();
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
            targets.add(ShadowToast.getTextOfLatestToast());
        }
        // Every slot must have been hit; if the three slots are equally likely, missing one in 40
        // spins has a chance of about 3·(2/3)^40, near 3e-7.
        assertEquals(new HashSet<>(VpnJobsTest.slots(vpn)), targets);

        // A list of one country: the refresh stores only its Japanese lines.
        VpnActivity.dbHelper = new DBHelper(app) {
            // Stores only lines containing ",JP,", so the refreshed list holds a single country.
            @Override
            public void putLine(String csvLine, int type) {
                if (csvLine.contains(",JP,")) super.putLine(csvLine, type);
            }
        };
        vpn.findViewById(R.id.ivRefresh).performClick();
        TestUtil.waitUntil(() -> spinner.getVisibility() == View.VISIBLE, Duration.ofSeconds(60));
        // The wheel has one slot, named Japan, which is the display name for JP in the test's
        // default locale.
        assertEquals(Collections.singletonList("Japan"), VpnJobsTest.slots(vpn));
        vpn.findViewById(R.id.start).performClick();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals("Japan", ShadowToast.getTextOfLatestToast());
        // With only one country, the spin must still open ServerActivity, and with a server of
        // that country.
        assertEquals("JP", VpnJobsTest.server(VpnJobsTest.next(vpn, ServerActivity.class)).getCountryShort());
    }
}
