/*
 * Drives the recorder screen, opened through the home tile as code RECORDER, together with its
 * recording list. Two shadows are added: Microphone makes MediaRecorder fail as a device would
 * outside recording, and PresetEqualizer gives the Equalizer presets and band levels. Recordings
 * are files written into the recorder's folder and registered with ShadowMediaPlayer, so the
 * shared MainScreen.mp can play them. The tests read the fragment's private fields through
 * reflection and drive recording, playback, the equalizer, and the swipe-to-delete list.
 */
package com.zentavio.speedtest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.*;
import android.graphics.*;
import android.media.MediaRecorder;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.*;
import android.view.*;
import android.widget.*;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.zentavio.speedtest.View.*;
import com.zentavio.speedtest.fragment.*;
import com.zentavio.speedtest.listAdapter.SongAdapter;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/** The recorder (code RECORDER) and its recording list. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RecorderTest.PresetEqualizer.class, RecorderTest.Microphone.class})
public class RecorderTest {

    /** As on a device: stop and getMaxAmplitude throw unless recording; prepare fails while another app holds the microphone. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        /**
         * Static, so a test can set it before the screen creates its recorder; it is cleared after
         * each test.
         */
        static boolean busy;

        @Implementation protected void prepare() { if (busy) throw new IllegalStateException("microphone busy"); super.prepare(); }
        /**
         * Stopping a recorder that is not recording throws as on a device, so a stop without a
         * running recording shows up as a failure.
         */
        @Implementation protected void stop() { if (getState() != STATE_RECORDING) throw new RuntimeException("stop failed"); super.stop(); }
        @Implementation protected int getMaxAmplitude() { if (getState() != STATE_RECORDING) throw new IllegalStateException(); return 0; }
    }

    /** Robolectric's equalizer has no presets and no band levels (its getBandLevel overflows): two presets, five bands. */
    @Implements(Equalizer.class)
    public static class PresetEqualizer extends ShadowEqualizer {
        /**
         * The Rock preset's band levels in millibels; preset 1 sets all five bands to zero.
         */
        static final short[] ROCK = {500, 300, -100, 300, 500};
        /**
         * Each Equalizer instance holds its own levels, and every band starts at zero.
         */
        private final short[] levels = new short[5];

        @Implementation protected short getNumberOfPresets() { return 2; }
        @Implementation protected String getPresetName(short preset) { return preset == 0 ? "Rock" : "Flat"; }
        /**
         * The band range is -1500 to 1500, so a SeekBar showing a band has progress equal to the
         * level plus 1500.
         */
        @Implementation protected short[] getBandLevelRange() { return new short[]{-1500, 1500}; }
        @Implementation protected void usePreset(short preset) { System.arraycopy(preset == 0 ? ROCK : new short[5], 0, levels, 0, 5); }
        @Implementation protected short getBandLevel(short band) { return levels[band]; }
        @Implementation protected void setBandLevel(short band, short level) { levels[band] = level; }
    }

    private final Context app = RuntimeEnvironment.getApplication();
    // The folder the recorder writes into and lists recordings from, as the output path check
    // below requires.
    private final File dir = new File(Environment.getExternalStorageDirectory(), "dolingoRecording");

    // Kept so a test can pause, stop and destroy the screen it opened.
    private ActivityController<FragmentWrapperActivity> recorderScreen;

    @After
    public void noPlayer() {
        // MainScreen.mp is static; clearing it keeps one test's player out of the next.
        MainScreen.mp = null;
        Microphone.busy = false;
    }

    private File recording(String name) throws Exception {
        dir.mkdirs();
        // ShadowMediaPlayer does not read the file's bytes; what matters is the media info
        // registered next.
        File f = Files.write(new File(dir, name).toPath(), new byte[64]).toFile();
        // Gives each recording a 5000 ms duration and no preparation delay; without this entry,
        // setting the source on the shadow player fails.
        ShadowMediaPlayer.addMediaInfo(source(f), new ShadowMediaPlayer.MediaInfo(5000, 0));
        return f;
    }

    private DataSource source(File f) {
        // Built the same way as the path handed to the player, so DataSource equality shows which
        // file is playing.
        return DataSource.toDataSource(app, Uri.parse(f.getAbsolutePath()));
    }

    private static DataSource playing() {
        return shadowOf(MainScreen.mp).getDataSource();
    }

    private FragmentWrapperActivity openRecorder() {
        // With the permission granted, the tile opens the recorder instead of asking for the
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainScreen home = Robolectric.buildActivity(MainScreen.class).setup().get();
        home.findViewById(R.id.ll_recorder_btn).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals("RECORDER", started.getStringExtra("CODE_ACTIVITY"));
        recorderScreen = Robolectric.buildActivity(FragmentWrapperActivity.class, started).setup();
        assertTrue(shown(recorderScreen.get()) instanceof iQRecorderFragment);
        return recorderScreen.get();
    }

    private static Fragment shown(FragmentWrapperActivity screen) {
        // Runs pending main-looper work first, so a fragment change just requested is committed
        // before the lookup.
        ShadowLooper.idleMainLooper();
        return screen.getSupportFragmentManager().findFragmentById(R.id.wrapper);
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so the field must be declared
        // there and not inherited.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void recordPlayAndEqualize() throws Exception {
        File a = recording("a.3gp");
        File b = recording("b.3gp");
        FragmentWrapperActivity screen = openRecorder();
        Fragment recorder = shown(screen);
        TextView timer = screen.findViewById(R.id.tvtimer);

        screen.findViewById(R.id.txtRecord).performClick();
        ShadowMediaRecorder mic = shadowOf((MediaRecorder) field(recorder, "recorder"));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, mic.getState());
        assertEquals(dir.getAbsolutePath(), new File(mic.getOutputPath()).getParent());
        // 2.9 s of fake time shows 2, so the timer counts only whole seconds.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertEquals("00 : 00 : 02", timer.getText().toString());
        screen.findViewById(R.id.txtRecord).performClick();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, mic.getState());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Two more seconds after stopping leave the timer at 2, so stopping also halts the timer.
        assertEquals("00 : 00 : 02", timer.getText().toString());

        screen.findViewById(R.id.bt_nextsongbutton).performClick();
        assertTrue(MainScreen.mp.isPlaying());
        DataSource first = playing();
        assertTrue(first.equals(source(a)) || first.equals(source(b)));
        screen.findViewById(R.id.bt_playmusic).performClick();
        assertFalse(MainScreen.mp.isPlaying());
        screen.findViewById(R.id.bt_playmusic).performClick();
        assertTrue(MainScreen.mp.isPlaying());
        screen.findViewById(R.id.bt_revsongbutton).performClick();
        assertTrue(MainScreen.mp.isPlaying());
        // With two recordings, previous from either one lands on the other.
        assertEquals(first.equals(source(a)) ? source(b) : source(a), playing());

        ((Spinner) screen.findViewById(R.id.sp_musictype)).setSelection(1);
        ShadowLooper.idleMainLooper();
        SeekBar[] bars = (SeekBar[]) field(recorder, "seekBarFinal");
        // Selection 1 applies the Rock preset: band 0 at 500 shows 2000, and band 2 at -100 shows
        // 1400.
        for (int band = 0; band < 5; band++) {
            assertEquals(PresetEqualizer.ROCK[band] + 1500, bars[band].getProgress());
        }

        // leaving while recording lets the microphone go
        screen.findViewById(R.id.txtRecord).performClick();
        // The recorder field is read again, because each recording creates a new recorder.
        mic = shadowOf((MediaRecorder) field(recorder, "recorder"));
        recorderScreen.pause().stop().destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, mic.getState());
    }

    @Test
    public void busyMicrophoneLeavesTheRecorderIdle() throws Exception {
        // Set before the screen opens, so the very first prepare fails.
        Microphone.busy = true;
        FragmentWrapperActivity screen = openRecorder();
        View record = screen.findViewById(R.id.txtRecord);
        record.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(field(shown(screen), "recorder"));
        // After the failed prepare, the recorder field is null and the button keeps its idle red
        // background.
        assertEquals(R.drawable.record_button_red, shadowOf(record.getBackground()).getCreatedFromResId());
    }

    @Test
    public void unreadableRecordingIsNotStarted() throws Exception {
        File good = recording("a.3gp");
        File bad = new File(dir, "b.3gp");
        assertTrue(bad.createNewFile());
        // The empty file is registered to throw on load, so preparing it fails.
        ShadowMediaPlayer.addException(source(bad), new java.io.IOException("unreadable"));
        FragmentWrapperActivity screen = openRecorder();
        // starting a player that is not prepared fails the test
        shadowOf(MainScreen.mp).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);

        screen.findViewById(R.id.bt_nextsongbutton).performClick();
        // Stepping forward and back may reach the unreadable file; neither step may start it.
        screen.findViewById(R.id.bt_revsongbutton).performClick();
        RecyclerView list = openList(screen);
        list.findViewHolderForAdapterPosition(rowOf(list, bad)).itemView.performClick();
        assertFalse(MainScreen.mp.isPlaying());
        // Tapping the unreadable row plays nothing and keeps the list open.
        assertTrue(shown(screen) instanceof RecordingListFragment);
        list.findViewHolderForAdapterPosition(rowOf(list, good)).itemView.performClick();
        assertEquals(source(good), playing());
        assertTrue(MainScreen.mp.isPlaying());
    }

    private static RecyclerView openList(FragmentWrapperActivity screen) {
        screen.findViewById(R.id.bt_showlist).performClick();
        assertTrue(shown(screen) instanceof RecordingListFragment);
        return screen.findViewById(R.id.rv_songRecoding);
    }

    private static int rowOf(RecyclerView list, File f) {
        SongAdapter rows = (SongAdapter) list.getAdapter();
        for (int pos = 0; pos < rows.getItemCount(); pos++) {
            // Rows are matched by absolute path; a file that is not listed fails with an
            // AssertionError.
            if (rows.getItem(pos).getSongPath().equals(f.getAbsolutePath())) return pos;
        }
        throw new AssertionError(f + " not listed");
    }

    /** Swipes the row left with a finger (drawing a frame after each move, as the screen would), then taps Delete. */
    private static void delete(RecyclerView list, File f) {
        View row = list.findViewHolderForAdapterPosition(rowOf(list, f)).itemView;
        Canvas frame = new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888));
        // The finger starts 5 px inside the row's right edge, halfway down the row.
        float x = row.getRight() - 5;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 8; step++) {
            // Moves come 16 ms apart, each 10% of the row width further left, so step 8 is at 80%.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 16, MotionEvent.ACTION_MOVE, x - step * row.getWidth() / 10f, y, 0));
            list.draw(frame);
        }
        // Released at t+144 ms, 80% of the row width left of the start point.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 144, MotionEvent.ACTION_UP, x - 0.8f * row.getWidth(), y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        list.draw(frame);
        t = SystemClock.uptimeMillis();
        // The tap lands on the start point, where the swiped row shows its Delete action.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void listPlaysAndDeletesAllButThePlayingRecording() throws Exception {
        File a = recording("a.3gp");
        File b = recording("b.3gp");
        FragmentWrapperActivity screen = openRecorder();
        screen.findViewById(R.id.bt_nextsongbutton).performClick();
        File x = playing().equals(source(a)) ? a : b;
        File y = x == a ? b : a;
        String refused = app.getString(R.string.song_is_playing);
        SeekBar progress = screen.findViewById(R.id.sk_showsong_progress);

        RecyclerView list = openList(screen);
        int shownProgress = progress.getProgress();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(shownProgress, progress.getProgress()); // the closed recorder's bar stays
        assertEquals(2, list.getAdapter().getItemCount());
        // x is playing, so deleting it is refused and the file stays.
        delete(list, x);
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        assertTrue(x.exists());

        // Tapping a row plays it and returns to the recorder.
        list.findViewHolderForAdapterPosition(rowOf(list, y)).itemView.performClick();
        assertEquals(source(y), playing());
        assertTrue(MainScreen.mp.isPlaying());
        assertTrue(shown(screen) instanceof iQRecorderFragment);

        list = openList(screen);
        // Now that y is playing, x can be deleted.
        delete(list, x);
        assertFalse(x.exists());
        assertEquals(1, list.getAdapter().getItemCount());
        delete(list, y);
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        assertTrue(y.exists());

        // Six seconds of fake time outlast y's 5000 ms duration, so playback ends and y can then
        // be deleted.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertFalse(MainScreen.mp.isPlaying());
        delete(list, y);
        assertFalse(y.exists());
        assertEquals(0, list.getAdapter().getItemCount());

        screen.findViewById(R.id.bt_headingbackbutton).performClick();
        assertTrue(shown(screen) instanceof iQRecorderFragment);
        screen.findViewById(R.id.bt_nextsongbutton).performClick();
        // With no recordings left, next only shows a toast.
        assertEquals("  Recording files not found  ", ShadowToast.getTextOfLatestToast());
    }
}
