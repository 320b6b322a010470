/*
 * device() builds the device: location permissions granted, a last-known GPS location, a compass
 * feature with an orientation sensor, and a GSM cell set up by cell(). Each test then opens a
 * tower direction screen through the home tile, through FragmentWrapperActivity with code
 * JUNKCLEANER, or as GSMDirectionActivity. It checks the distance label, that address lookup runs
 * off the main thread, and that the compass turns for a heading. It also checks the toasts for an
 * unknown cell id, an absent SIM and no network. Calling cell() again between clicks changes what
 * the next lookup sees.
 */
package com.zentavio.speedtest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.*;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.*;
import android.location.*;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.widget.*;
import com.zentavio.speedtest.View.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import java.time.Duration;
import java.util.*;

/** Tower direction (code JUNKCLEANER, and GSMDirectionActivity) against the stand-in cell lookup. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TowerDirectionTest.SlowGeocoder.class)
public class TowerDirectionTest {

    /** A geocoder that tells whether it was asked on the main thread (a network call there freezes the screen). */
    @Implements(Geocoder.class)
    public static class SlowGeocoder {
        /**
         * Null until the screen first calls getFromLocation. It is static, so device() resets it,
         * and volatile because it is written on the calling thread and read by the test thread.
         */
        static volatile Boolean askedOnMainThread;

        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            askedOnMainThread = android.os.Looper.getMainLooper().isCurrentThread();
            // Returns no addresses, so every lookup finds none.
            return new ArrayList<>();
        }
    }

    private final Context app = RuntimeEnvironment.getApplication();
    private final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    /**
     * Registered with the sensor manager in device(); assertPointsAtTower sends its heading event.
     */
    private final Sensor heading = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);

    @Before
    public void device() {
        SlowGeocoder.askedOnMainThread = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(37.7794); // 0.0045 degrees north of the stand-in's tower at 37.7749,-122.4194: 500.4 m
        fix.setLongitude(-122.4194);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS, true);
        shadowOf(sensors).addSensor(heading);
        cell(TelephonyManager.SIM_STATE_READY, 17811);
    }

    private void cell(int simState, int cid) {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setReadPhoneStatePermission(false);
        shadowOf(tm).setSimState(simState);
        shadowOf(tm).setNetworkOperator("310260");
        GsmCellLocation gsm = new GsmCellLocation();
        // The tests change only the cell id here: 17811 yields a distance, while 1 yields the
        // tower-not-found toast.
        gsm.setLacAndCid(7033, cid);
        shadowOf(tm).setCellLocation(gsm);
    }

    /**
     * The tower is due south (bearing 180). A magnetic heading of 90 less the local declination is true east,
     * so the compass image turns by exactly 90 degrees and keeps its square size.
     */
    private void assertPointsAtTower(Activity screen) {
        // The geocoder call marks that the screen's lookup has run, so this wait comes before
        // checking the thread and the compass.
        TestUtil.waitUntil(() -> SlowGeocoder.askedOnMainThread != null, Duration.ofSeconds(20));
        assertFalse(SlowGeocoder.askedOnMainThread);
        ImageView compass = screen.findViewById(R.id.imageViewCompass);
        Object before = compass.getDrawable();
        float declination = new GeomagneticField(37.7794f, -122.4194f, 0f, System.currentTimeMillis()).getDeclination();
        // A declination above 5 degrees lets the result tell apart a screen that applies it from
        // one that ignores it.
        assertTrue(Math.abs(declination) > 5);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(heading)
                .setValues(new float[]{90f - declination, 0f, 0f}).build(), heading);
        assertNotSame(before, compass.getDrawable());
        int side = BitmapFactory.decodeResource(screen.getResources(), R.drawable.compass1).getWidth();
        // The width must stay within 1 px of the source image. Only a quarter turn keeps the
        // square image's bounds; other angles would widen the rotated bitmap.
        assertEquals(side, ((BitmapDrawable) compass.getDrawable()).getBitmap().getWidth(), 1);
    }

    private static void waitForToast(String text) {
        // Toasts follow looper work, so the text is polled and must match exactly, spaces
        // included.
        TestUtil.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), Duration.ofSeconds(20));
    }

    @Test
    public void homeTileShowsTowerDistanceAndTurnsToHeading() {
        MainScreen home = Robolectric.buildActivity(MainScreen.class).setup().get();
        home.findViewById(R.id.ll_gsm_direction_btn).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals("JUNKCLEANER", started.getStringExtra("CODE_ACTIVITY"));
        FragmentWrapperActivity screen = Robolectric.buildActivity(FragmentWrapperActivity.class, started).setup().get();

        TextView distance = screen.findViewById(R.id.tv_ShowTowerDisstance);
        // The label stays empty until the lookup finishes.
        TestUtil.waitUntil(() -> distance.getText().length() > 0, Duration.ofSeconds(20));
        assertEquals("500.4 M", distance.getText().toString());
        assertPointsAtTower(screen);
    }

    @Test
    public void unknownTowerNoSimOfflineGiveTheirToasts() {
        FragmentWrapperActivity screen = Robolectric.buildActivity(FragmentWrapperActivity.class,
                new Intent(app, FragmentWrapperActivity.class).putExtra("CODE_ACTIVITY", "JUNKCLEANER")).setup().get();
        TextView distance = screen.findViewById(R.id.tv_ShowTowerDisstance);
        ImageView compass = screen.findViewById(R.id.imageViewCompass);
        TestUtil.waitUntil(() -> distance.getText().length() > 0, Duration.ofSeconds(20));

        cell(TelephonyManager.SIM_STATE_READY, 1);
        compass.performClick();
        waitForToast("   Tower  Location not found   ");
        cell(TelephonyManager.SIM_STATE_ABSENT, 17811);
        compass.performClick();
        // This screen's no-SIM toast lacks the trailing spaces GSMDirectionActivity uses, and the
        // exact match keeps the two apart.
        waitForToast("   GSM Network Not Available");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        compass.performClick();
        waitForToast(app.getString(R.string.internet_is_not_available));
    }

    @Test
    public void gsmDirectionActivityOnItsOwn() {
        // Because the SIM is absent before the activity is built, the toast comes from its start,
        // with no click.
        cell(TelephonyManager.SIM_STATE_ABSENT, 17811);
        GSMDirectionActivity screen = Robolectric.buildActivity(GSMDirectionActivity.class).setup().get();
        waitForToast("   GSM Network Not Available    ");
        cell(TelephonyManager.SIM_STATE_READY, 1);
        screen.findViewById(R.id.imageViewCompass).performClick();
        waitForToast("   Tower  Location not found   ");
        cell(TelephonyManager.SIM_STATE_READY, 17811);
        screen.findViewById(R.id.imageViewCompass).performClick();
        assertPointsAtTower(screen);
    }
}
