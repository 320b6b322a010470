/*
 * Checks three small rules directly: the recorder's time format, the distance formula and how
 * GSMDirectionFragment labels a distance, and which storage paths MainScreen counts as junk.
 */
package com.zentavio.speedtest;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.TextView;
import com.zentavio.speedtest.View.*;
import com.zentavio.speedtest.fragment.*;
import com.zentavio.speedtest.util.Util;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** Rules the tool screens rest on: player times, tower distance in km and its label, the junk path rule. */
@RunWith(RobolectricTestRunner.class)
public class ToolRulesTest {

    @Test
    public void playerTimes() {
        iQRecorderFragment recorder = new iQRecorderFragment();
        // 59999 ms shows 0:59, so partial seconds are dropped and seconds are padded to two
        // digits. 3725000 ms, which is 1 h 2 min 5 s, shows its minutes unpadded as 1:2:05.
        assertEquals("0:59", recorder.milliSecondsToTimer(59_999));
        assertEquals("1:05", recorder.milliSecondsToTimer(65_000));
        assertEquals("1:2:05", recorder.milliSecondsToTimer(3_725_000));
    }

    @Test
    public void towerDistanceInKmAndItsLabel() {
        Util util = Util.getInstance();
        assertEquals(4129.09, util.distance(37.7749, -122.4194, 40.7128, -74.006), 0.01);

        FragmentWrapperActivity screen = Robolectric.buildActivity(FragmentWrapperActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FragmentWrapperActivity.class)
                        .putExtra("CODE_ACTIVITY", "JUNKCLEANER")).setup().get();
        GSMDirectionFragment tower = (GSMDirectionFragment) screen.getSupportFragmentManager().findFragmentById(R.id.wrapper);
        TextView label = screen.findViewById(R.id.tv_ShowTowerDisstance);
        double[] km = {0.4567, 1.0, 1.23456};
        // Under 1 km the label is metres with one decimal, so 0.4567 km shows as 456.7 M. The
        // tested values from 1 km up show KM with at most three decimals: 1.23456 rounds to 1.235,
        // and 1.0 loses its zeros.
        String[] shown = {"456.7 M", "1 KM", "1.235 KM"};
        for (int i = 0; i < km.length; i++) {
            tower.showTowerDistance(km[i]);
            assertEquals(shown[i], label.getText().toString().trim());
        }
    }

    @Test
    public void junkPathRule() {
        String sd = "/storage/emulated/0/";
        // Cache files under Android/data and log files under Download count as junk. A files
        // directory under Android/data and ordinary music, documents and recordings do not.
        assertTrue(MainScreen.isJunkPath(sd + "Android/data/com.other.app/cache/img.bin"));
        assertTrue(MainScreen.isJunkPath(sd + "Download/crash.log"));
        assertFalse(MainScreen.isJunkPath(sd + "Music/song.mp3"));
        assertFalse(MainScreen.isJunkPath(sd + "Android/data/com.other.app/files/catalog.txt"));
        assertFalse(MainScreen.isJunkPath(sd + "Documents/template.doc"));
        assertFalse(MainScreen.isJunkPath(sd + "dolingoRecording/audio_file2024_01_01_10_00_00.mp3"));
    }
}
