/*
 * Records microphone audio into a folder on external storage and plays those recordings through
 * MainScreen's shared static player, mp, with a five-band equalizer, a volume slider and a
 * seekable progress bar. onCreateView finds the views, binds an Equalizer to mp's audio session,
 * then calls setUpPresets, setSeekBar, getRecordingFile, setOnclick and setUpRecorder in that
 * order. recordClick creates and releases the MediaRecorder, while updateVisualizer polls it on
 * handler and updateTimerThread drives the elapsed-time text on customHandler. Playback state is
 * shared with MainScreen through mp and btOnOff, and songProgress mirrors mp's position on
 * mhandler every 100 ms. Ads load when a network is available.
 */
package com.zentavio.speedtest.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import at.markushi.ui.CircleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.zentavio.speedtest.Pojo.SongPojo;
import com.zentavio.speedtest.R;
import com.zentavio.speedtest.View.MainScreen;
import com.zentavio.speedtest.constants.Constants;
import com.zentavio.speedtest.listAdapter.SongAdapter;
import com.zentavio.speedtest.util.AudioVisualizerView;
import com.zentavio.speedtest.util.CustomScrollView;
import com.zentavio.speedtest.util.Util;
import com.zentavio.speedtest.util.VerticalSeekBar;
import com.zentavio.speedtest.util.VisualizerView;
import com.zentavio.speedtest.visualizer.CircleRenderer;
import com.zentavio.speedtest.visualizer.NewVisualizerView;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class iQRecorderFragment extends Fragment implements MainScreen.OnBackPressedListener{
    /**
     * Non-null only between a start press and releaseRecorder; isRecording is the flag the
     * amplitude poller checks before touching it.
     */
    private MediaRecorder recorder = null;
    private boolean isRecording = false;
    private String outputFile = null;
    private TextView tvStartTime, tvEndTime;
    private ImageView btRecord;
    private Handler handler;
    /**
     * getRecordingFile builds the same folder name from its own literal, so the two must change
     * together.
     */
    public String DIRECTORY_NAME_TEMP = "dolingoRecording";
    private File audioDirTemp;
    private VisualizerView visualizerView;
    public  int REPEAT_INTERVAL = 40; // repeat every 40ms

    private  ArrayList<SongPojo> songList;
    private   SongAdapter adapter;



    private SeekBar skSongProgress;
    private AudioVisualizerView audioVisualization;


    private AdView mAdView;

    private TextView tvtimer;

    private Spinner mySpinner;

    private VerticalSeekBar volumeSeekbar = null;
    private AudioManager audioManager = null;
    /**
     * Index i is equalizer band i; setSeekBar fills it and the preset listener writes progress
     * back into it.
     */
    private VerticalSeekBar[] seekBarFinal = new VerticalSeekBar[5];

    /**
     * The preset listener writes each band's raw level into seekbarpos and the level minus the
     * range minimum into points; setSeekBar allocates points.
     */
    private int[] seekbarpos = new int[5];
    float[] points;
    /**
     * Index into files for next/previous; the handlers keep it between 0 and files.length - 1.
     */
    private int fileIndex = 0; // initialize first value 0 and its
    // increment and decrement value use for song
    // select
    private File[] files;                               // Array of Recording files.

    private CircleButton btEqualizer,showList,btPlayMusic,btPrevSong,btNextSong;
    private LinearLayout llEqualizer;
    private boolean mUpdateProgress = false;
    private LinearLayout linearLayoutEqua;

    private Handler mhandler;


    // for timer only



    private long startTime = 0L;

    /**
     * Drives only the recording timer, so removeCallbacks on it never stops the amplitude poller
     * on handler or the progress loop on mhandler.
     */
    private Handler customHandler = new Handler();


    private long timeInMilliseconds = 0L;

    /**
     * StopTimer adds the last run's length here and updatedTime sums it with the current run, but
     * the timer text shows only timeInMilliseconds, the time since the latest StartTimer.
     */
    private long timeSwapBuff = 0L;

    private long updatedTime = 0L;

    private NewVisualizerView newVisualizerView;
    /**
     * Starts true and every write sets it false, so the visualizer link in onCreateView runs only
     * for the first view a fragment instance builds.
     */
    private boolean stopMusic=true;

    View view;
    private Equalizer mEqualizer;

    RelativeLayout llbackground;

    ImageView btHeadingBackButton ;
    /**
     * Set when playback starts from this screen or was already running when the view was built,
     * cleared on completion; the play button does nothing while it is false.
     */
    private boolean isplaymusic = false;

    private CustomScrollView nestedScrollView;
    private InterstitialAd mInterstitialAd;

    BottomSheetBehavior bottomSheetBehavior;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate( R.layout.fragment_iqercorder1, container, false);
        mAdView = view.findViewById(R.id.ad_view);

        // handler schedules the amplitude poller and mhandler the progress loop.
        handler = new Handler();
        mhandler=new Handler();


        newVisualizerView = view.findViewById(R.id.musicvisualizer);
        linearLayoutEqua = view.findViewById(R.id.ll_equ);

        llbackground =view.findViewById(R.id.rliq);

        btHeadingBackButton=view.findViewById(R.id.bt_headingback);



        bottomSheetBehavior = BottomSheetBehavior.from(view.findViewById(R.id.hideShow));
        // The sheet can't hide and starts collapsed, so btEqualizer only ever moves it between
        // collapsed and expanded.
        bottomSheetBehavior.setHideable(false);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        llEqualizer=view.findViewById(R.id.ll_Equilizer);

        tvtimer=view.findViewById(R.id.tvtimer);

        tvStartTime=view.findViewById(R.id.tv_starttime);
        tvEndTime=view.findViewById(R.id.tv_endtime);

        skSongProgress=view. findViewById(R.id.sk_showsong_progress);


        int audioSession = MainScreen.mp.getAudioSessionId();

        // Priority 0 on the shared player's audio session, so band changes apply to whatever
        // MainScreen.mp plays. It must exist before setUpPresets and setSeekBar, which both
        // read it.
        mEqualizer = new Equalizer(0, audioSession);
        mEqualizer.setEnabled(true);

       showList = view.findViewById(R.id.bt_showlist);


        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        btPlayMusic = view.findViewById(R.id.bt_playmusic);

        mySpinner=view.findViewById(R.id.sp_musictype);
        volumeSeekbar=view.findViewById(R.id.volume_seekbar);

        // The slider covers exactly the music stream's volume index range, so its progress can be
        // passed straight to setStreamVolume.
        volumeSeekbar.setMax(audioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeSeekbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        btNextSong=view.findViewById(R.id.bt_nextsongbutton);
        btPrevSong=view.findViewById(R.id.bt_revsongbutton);
        btEqualizer = view.findViewById(R.id.bt_Equilizer);


        llbackground.setBackgroundResource(Constants.BACKGROUND_ID);




        // Attaches the visualizer to the shared player so renderers added later draw its output.
        if(stopMusic) {
            newVisualizerView.link(MainScreen.mp);
            stopMusic=false;
        }

        // Music already playing when the view is built gets the renderer, the playing icon and the
        // progress loop at once.
        if(MainScreen.mp.isPlaying())
        {
            addCircleRenderer();
            isplaymusic=true;
            btPlayMusic.setImageResource(R.drawable.music_play);
            songProgress.run();

        }

        // Replaces any completion listener set on the shared player, so this screen decides what
        // happens when a track ends.
        MainScreen.mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                newVisualizerView.clearRenderers();
                // After reset the player is idle and holds no source, so only next or previous,
                // which set one, can play again; play does nothing because isplaymusic goes false.
                mp.reset();
                stopMusic=false;
                isplaymusic=false;
                MainScreen.btOnOff.setImageResource(R.drawable.white_button);
                MainScreen.changeButtonColor();

                btPlayMusic.setImageResource(R.drawable.music_stop);

            }
        });






        // All Method define in this file
        setUpPresets();
        // Fills seekBarFinal and points, which the preset listener set up just before reads when
        // it runs.
        setSeekBar();
        // Runs before setUpRecorder creates the folder, so on a first launch files can be null;
        // next/previous check for that. The list is read once, so recordings made while this view
        // exists are not included until it is rebuilt.
        getRecordingFile();
        // The next and previous handlers read files, so the listing must already be taken.
        setOnclick(getActivity());

        setUpRecorder();
        return view;
    }

    /**
     * Hooks the record button, makes sure the recording folder exists and loads the banner if
     * there is a network; recordClick writes into audioDirTemp, so this must run before any press.
     */
    private void setUpRecorder()
    {
        visualizerView = view.findViewById(R.id.visualizer);
        btRecord = view.findViewById(R.id.txtRecord);
        btRecord.setOnClickListener(recordClick);

        audioDirTemp = new File(Environment.getExternalStorageDirectory(), DIRECTORY_NAME_TEMP);
        if (!audioDirTemp.exists())
        {
            audioDirTemp.mkdirs();
        }



        // Without a network only a toast is shown and no ad request is made.
        if (Util.getInstance().isNetworkAvailable(getActivity())) {

            startAdsView();

        } else
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    Util.getInstance().showToast(getActivity(), getResources().getString(R.string.internet_is_not_available));
                }
            });
    }

    /**
     * Each press flips between recording and stopped; the stop branch is also the cleanup path
     * after a failed start.
     */
    View.OnClickListener recordClick = new View.OnClickListener() {
        public void onClick(View v) {

            if (!isRecording)
            {
                isRecording = true;
                StartTimer();
                btRecord.setBackgroundResource(R.drawable.record_button_green);
                tvtimer.setTextColor(Color.parseColor("#7ece67"));

                // A new recorder per take; source must be set before format, and output file and
                // encoder after format but before prepare.
                recorder = new MediaRecorder();

                recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);

                // Names the take by its start time to the second.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
                String currentDateandTime = simpleDateFormat.format(new Date());

                recorder.setOutputFile(audioDirTemp + "/audio_file" + currentDateandTime + ".mp3");
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                recorder.setOnErrorListener(null);
                recorder.setOnInfoListener(null);

                try {
                    recorder.prepare();
                    recorder.start();
                    isRecording = true;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    // A failed start is undone as a stop would, so nothing polls the recorder.
                    onClick(v);
                } catch (IOException e) {
                    e.printStackTrace();
                    onClick(v);
                }
                // After a failed start isRecording is already false, so this single pass of the
                // poller exits at once.
                handler.post(updateVisualizer);

            } else
            {
                // Stops the timer first, then the ad shows and releaseRecorder stops the poller
                // and frees the recorder.
                StopTimer();

                btRecord.setBackgroundResource(R.drawable.record_button_red);
                tvtimer.setTextColor(Color.parseColor("#ff4081"));
                StartAppAd.showAd(getActivity());
                releaseRecorder();


            }
        }
    };

    /**
     * Feeds the live level meter while recording, rescheduling itself every REPEAT_INTERVAL ms
     * until isRecording goes false.
     */
    Runnable updateVisualizer = new Runnable() {
        @Override
        public void run()
        {
            if (isRecording)
            {
                // Returns the peak level since the previous call, so every 40 ms poll reports the
                // loudest point of that slice.
                int maxAmp = recorder.getMaxAmplitude();

                visualizerView.addAmplitude(maxAmp); // update the VisualizeView

                visualizerView.invalidate(); // refresh the VisualizerView

                handler.postDelayed(this, REPEAT_INTERVAL);


            }
        }
    };

    /**
     * Tears down a take; the null guard makes extra calls, such as from onDestroy after a manual
     * stop, do nothing.
     */
    private void  releaseRecorder()
    {
        if (recorder != null)
        {
            // The flag and the removed callback stop the poller before the recorder is released,
            // so getMaxAmplitude is never called on a freed recorder.
            isRecording = false;

            handler.removeCallbacks(updateVisualizer);


            visualizerView.clear();

            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // stop throws when no audio came in: after a failed start or right after starting
                e.printStackTrace();
            }
            // reset then release frees the microphone, and nulling the field lets the next start
            // build a new recorder.
            recorder.reset();
            recorder.release();
            recorder = null;

        }
    }
    /**
     * The request is loaded into mAdView, the banner from the layout.
     */
    public void startAdsView() {
        AdView adView = new AdView(getActivity());


        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(Constants.testUnitid);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    private void addCircleRenderer() {
        // one renderer at a time, however often playback starts
        newVisualizerView.clearRenderers();
        Paint paint = new Paint();
        paint.setStrokeWidth(3f);
        paint.setAntiAlias(true);
        paint.setColor(Color.argb(255, 222, 92, 143));
        CircleRenderer circleBarRenderer = new CircleRenderer(paint, true);
        newVisualizerView.addRenderer(circleBarRenderer);
    }

    /**
     * For 3,725,000 ms: hours 1, minutes 2, seconds 5, giving "1:2:05"; 65,000 ms gives "1:05".
     * The hour part appears only when nonzero and only seconds are zero-padded.
     */
    public String milliSecondsToTimer(long milliseconds) {
        String finalTimerString = "";
        String secondsString = "";
        // Convert total duration into time
        int hours = (int) (milliseconds / (1000 * 60 * 60));
        int minutes = (int) ((milliseconds % (1000 * 60 * 60)) / (1000 * 60));
        int seconds = (int) ((milliseconds % (1000 * 60)) / 1000);
        // Add hours if there
        if (hours > 0) {
            finalTimerString = hours + ":";
        }
        // Prepending 0 to seconds if it is one digit
        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }
        finalTimerString = finalTimerString + minutes + ":" + secondsString;
        // return timer string
        return finalTimerString;
    }

    /**
     * Fills the spinner with "Custom" plus the device's presets and applies the chosen preset to
     * the equalizer and the five band sliders.
     */
    public void setUpPresets()
    {
        ArrayList<String> equalizerPresetNames = new ArrayList<String>();
        short numberFrequencyBands = mEqualizer.getNumberOfBands();

        short numberOfPresets = mEqualizer.getNumberOfPresets();
        short index = 0;
        // Position 0 is "Custom", so device preset k sits at spinner position k + 1.
        equalizerPresetNames.add("Custom");
        while (index < numberOfPresets) {
            equalizerPresetNames.add(mEqualizer.getPresetName(index));
            index++;
        }

        ArrayAdapter<String> spinnerPresetsAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, equalizerPresetNames);
        spinnerPresetsAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mySpinner.setAdapter(spinnerPresetsAdapter);

        mySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // For "Custom" no preset is applied; the current band levels are only read back
                // into the sliders.
                if (position != 0) {
                    mEqualizer.usePreset((short) (position - 1));
                }
                // Slider progress is level minus the range minimum; with a range of -1500 to 1500,
                // a level of 300 shows as progress 1800.
                final short minLevel = mEqualizer.getBandLevelRange()[0];
                short i = 0;
                while (i < 5) {

                    seekBarFinal[i].setProgress(mEqualizer.getBandLevel((short) i)
                            - minLevel);
                    points[i] = mEqualizer.getBandLevel((short) i)
                            - minLevel;
                    seekbarpos[i] = mEqualizer.getBandLevel((short) i);
                    i++;
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

    }
    /**
     * Binds five band sliders from the layout to equalizer bands 0 to 4, sizing each to the band
     * level range and writing changes straight to the equalizer.
     */
    @SuppressWarnings("unused")
    public void setSeekBar()
    {


        // Both bounds are captured by the listeners below to convert between slider progress and
        // band level.
        final short minEqualizer = mEqualizer.getBandLevelRange()[0];
        Log.e(">>>>>>", "minLevel: " + minEqualizer);
        final short maxEqualizer = mEqualizer.getBandLevelRange()[1];
        Log.e(">>>>>>", "minLevel: " + maxEqualizer);


        VerticalSeekBar verticalSeekBar=new VerticalSeekBar(getActivity());
        TextView tvBass=new TextView(getActivity());

        points = new float[5];
        short i = 0;
        // Band i is paired with the i-th slider and label from the layout.
        while (i < 5) {
            switch(i)
            {
                case 0:
                    verticalSeekBar =view.findViewById(R.id.bass_seekbarone);
                    tvBass =view.findViewById(R.id.tv_one);
                    break;
                case 1:
                    verticalSeekBar =view.findViewById(R.id.bass_seekbartwo);
                    tvBass =view.findViewById(R.id.tv_two);
                    break;
                case 2:
                    verticalSeekBar =view.findViewById(R.id.bass_seekbarthree);
                    tvBass =view.findViewById(R.id.tv_three);
                    break;
                case 3:
                    verticalSeekBar =view.findViewById(R.id.bass_seekbarfour);
                    tvBass =view.findViewById(R.id.tv_four);
                    break;
                case 4:
                    verticalSeekBar =view.findViewById(R.id.bass_seekbarfive);
                    tvBass =view.findViewById(R.id.tv_five);

                    break;
            }


            seekBarFinal[i] = verticalSeekBar;
            // Progress runs from 0 to max minus min so it never goes negative.
            verticalSeekBar.setMax(maxEqualizer - minEqualizer);
            verticalSeekBar.setId(i);

            // The center frequency comes in milliHertz, so dividing by 1000 shows Hz, such as
            // 60000 becoming "60Hz".
            tvBass.setText((mEqualizer.getCenterFreq((short) i )) / 1000 +"Hz");


            verticalSeekBar.setProgress(mEqualizer.getBandLevel((short) i)
                    - minEqualizer);


            // A final copy of i, since each listener must remember its own band.
            final int bandIndex = i;
            verticalSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar bar) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {

                    // Touching any band moves the spinner to "Custom", whose listener applies no
                    // preset and just reads the levels back.
                    mySpinner.setSelection(0);

                }

                @Override
                public void onProgressChanged(SeekBar bar, int progress,
                                              boolean fromUser)
                {
                    // The reverse of the progress mapping: with minimum -1500, progress 1800 sets
                    // level 300. It also runs when the preset listener moves the bar, writing back
                    // the level it just read.
                    mEqualizer.setBandLevel((short) bandIndex, (short) (progress + minEqualizer));
                }
            });

            // On press the parent is told not to intercept, so a vertical drag moves the slider
            // instead of scrolling; on release that is undone.
            verticalSeekBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {

                        case MotionEvent.ACTION_DOWN:

                             v.getParent().requestDisallowInterceptTouchEvent(true);

                            break;

                        case MotionEvent.ACTION_UP:

                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                    // The event goes to the slider's own handler and is marked consumed, so the
                    // slider still tracks the drag.
                    v.onTouchEvent(event);
                    return true;
                }
            });
            i++;
        }

    }
    /**
     * Lists the recording folder once; with no folder listFiles returns null, and the order of
     * entries is not guaranteed.
     */
    @SuppressWarnings("unused")
    public void getRecordingFile()
    {
        String path = Environment.getExternalStorageDirectory().toString()+"/dolingoRecording";
        Log.e("Files", "Path: " + path);
        File directory = new File(path);
        files = directory.listFiles();
    }
    /**
     * Sets the click and change handlers for this screen's controls; context is kept for toasts
     * and preferences in next and previous.
     */
    @SuppressWarnings("unused")
    public void setOnclick(final Context context)
    {



            btHeadingBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.slide_from_left,R.anim.slide_to_right);
                }
            });

            btEqualizer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // In any other sheet state, such as while dragging or settling, a press does
                    // nothing.
                    if(bottomSheetBehavior.getState()== BottomSheetBehavior.STATE_EXPANDED)
                    {
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

                    }
                    else if(bottomSheetBehavior.getState()== BottomSheetBehavior.STATE_COLLAPSED)
                    {
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }

                }
            });

            btPlayMusic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Pause or resume happens only once something has played; an ad is shown on
                    // every press either way.
                    if(isplaymusic)
                    {
                        togglePlayback();
                    }

                    StartAppAd.showAd(getActivity());
                }
            });




        // Opens the recordings list in place of this fragment.
        showList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {


                    FragmentManager fragmentManager =getActivity(). getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    Fragment fragment = new RecordingListFragment();
                    // With the back stack entry, going back rebuilds this fragment's view, so
                    // onDestroyView and onCreateView run again.
                    transaction.addToBackStack("recorder");
                    transaction.replace(R.id.wrapper, fragment);
                    transaction.commit();

                }
            });


        // Steps forward through files and plays the chosen recording on the shared player.
        btNextSong.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                if (files == null || files.length == 0)
                    Util.getInstance().showToast(context,"  Recording files not found  ");
                else

                {

                    // fileIndex stops at the last index, so repeated presses replay the last file.
                    // Because it starts at 0, the first press plays files[1] when two or more exist.
                    if (fileIndex < files.length-1)
                    {

                        Log.e(">>>>>", fileIndex + "");
                        fileIndex++;

                    }
                    try {


                        if(MainScreen.mp.isPlaying())
                        {

                            Log.e(">>>>>", "isplaying");

                            // The player must be idle before it takes a new source, so it is reset
                            // whether or not it is playing.
                            MainScreen.mp.reset();
                            MainScreen.mp.setDataSource(getActivity(),
                                    Uri.parse(files[fileIndex].getAbsolutePath()));

                            MainScreen.mp.prepare();


                        } else

                        {
                            MainScreen.mp.reset();
                            MainScreen.mp.setDataSource(getActivity(),
                                    Uri.parse(files[fileIndex].getAbsolutePath()));

                            MainScreen.mp.prepare();
                        }



                    } catch (IOException e) {

                        e.printStackTrace();
                        // nothing was prepared, so nothing starts
                        return;
                    }
                    // Saves the chosen file's path under "songpath" in the "Data" preferences.
                    context.getSharedPreferences("Data", Context.MODE_PRIVATE).edit().putString("songpath", files[fileIndex].getAbsolutePath()).apply();
                    // Reached only after a successful synchronous prepare, so start is valid.
                    MainScreen.mp.start();


                    isplaymusic=true;

                    addCircleRenderer();

                    // Restarts the progress loop so the bar and times follow the new track.
                    songProgress.run();
                    btPlayMusic.setImageResource(R.drawable.music_play);

                    Log.e("totalduration","  :"+MainScreen.mp.getDuration());

                }

            }
        });

        // Mirrors next but steps back, then plays files[fileIndex].
        btPrevSong.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {

                if (files == null || files.length == 0)
                    Util.getInstance().showToast(context,"  Recording files not found  ");
                else {


                    // fileIndex stops at 0, so repeated presses replay the first file.
                    if (fileIndex < files.length && fileIndex>0)
                    {

                        fileIndex--;
                    }


                    try {


                        if(MainScreen.mp.isPlaying())
                        {

                            Log.e(">>>>>", "isplaying");


                            MainScreen.mp.reset();
                            MainScreen.mp.setDataSource(getActivity(),
                                    Uri.parse(files[fileIndex].getAbsolutePath()));

                            MainScreen.mp.prepare();

                        }
                        else {
                            MainScreen.mp.reset();
                            MainScreen.mp.setDataSource(getActivity(),
                                    Uri.parse(files[fileIndex].getAbsolutePath()));

                            MainScreen.mp.prepare();

                        }



                    } catch (IOException e) {

                        e.printStackTrace();
                        // nothing was prepared, so nothing starts
                        return;
                    }
                    context.getSharedPreferences("Data", Context.MODE_PRIVATE).edit().putString("songpath", files[fileIndex].getAbsolutePath()).apply();
                    MainScreen.mp.start();

                    addCircleRenderer();

                    isplaymusic=true;

                    songProgress.run();

                    Log.e("totalduration","  :"+MainScreen.mp.getDuration());

                    btPlayMusic.setImageResource(R.drawable.music_play);

                }

            }
        });
        // Moves the system music volume live while the slider is dragged.
        volumeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar bar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {

            }

            @Override
            public void onProgressChanged(SeekBar bar, int progress,
                                          boolean fromUser) {

                Log.e(">>>>>>", progress+"");
                // With flags 0, no system volume UI is shown for the change.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress
                        , 0);

            }
        });
        // Same intercept handling as the band sliders, so a vertical drag moves the volume.
        volumeSeekbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        v.getParent().requestDisallowInterceptTouchEvent(true);

                        break;

                    case MotionEvent.ACTION_UP:

                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                v.onTouchEvent(event);
                return true;
            }
        });
        skSongProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                // Only user drags seek; songProgress sets progress every 100 ms, and seeking on
                // those updates would jump the player.
                if (MainScreen.mp != null && b) {
                    MainScreen.mp.seekTo(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }
    /**
     * Pauses or resumes the shared player and keeps MainScreen's btOnOff, the play icon and the
     * visualizer in step.
     */
    public void togglePlayback() {
        // toggle between pause and play
        if(MainScreen.mp.isPlaying())

        {
            MainScreen.mp.pause();
            MainScreen.btOnOff.setImageResource(R.drawable.white_button);
            MainScreen.changeButtonColor();
            btPlayMusic.setImageResource(R.drawable.music_stop);
            newVisualizerView.clearRenderers();
        }
        else {

            // Resuming re-adds the renderer cleared on pause and restarts the progress loop.
            MainScreen.mp.start();

            addCircleRenderer();

            isplaymusic=true;

            songProgress.run();

            btPlayMusic.setImageResource(R.drawable.music_play);
            MainScreen.btOnOff.setImageResource(R.drawable.redbutton);
            MainScreen.changeButtonColor();

        }
    }

    /**
     * Mirrors the player onto the progress bar and the two time labels.
     */
    private Runnable songProgress =new Runnable() {
        @Override
        public void run() {
            if(MainScreen.mp.isPlaying())
            {
                int totalDuration=MainScreen.mp.getDuration();
                skSongProgress.setMax(totalDuration);

                Log.e("getCurrentPosition",""+MainScreen.mp.getCurrentPosition());
                skSongProgress.setProgress(MainScreen.mp.getCurrentPosition());
                tvStartTime.setText(milliSecondsToTimer(MainScreen.mp.getCurrentPosition()));
                // The end label shows time remaining: with duration 90,000 ms at position 30,000,
                // start reads "0:30" and end "1:00".
                tvEndTime.setText(milliSecondsToTimer(MainScreen.mp.getDuration()-MainScreen.mp.getCurrentPosition()));
            }
            // Reposts every 100 ms whether or not music plays; only onDestroyView removes it.
            mhandler.postDelayed(this,100);
        }
    };

    /**
     * Posting with no delay shows "00 : 00 : 00" at once.
     */
    public void StartTimer() {
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);
    }

    public void StopTimer() {
        // Removing the callback freezes the text at the last whole second shown.
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
    }

    /**
     * For 3,725 seconds: secs 3725, mins 62, secs 5, hrs 1, mins 2, giving "01 : 02 : 05"; it
     * reposts itself every second.
     */
    private Runnable updateTimerThread = new Runnable() {

        public void run() {

            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            int secs = (int) (timeInMilliseconds / 1000);
            int mins = secs / 60;
            secs = secs % 60;
            int hrs = mins / 60;
            mins =mins % 60;
            String curTime = String.format("%02d", hrs) + " : " + String.format("%02d", mins) + " : "
                    + String.format("%02d", secs) ;
            tvtimer.setText(curTime);
            customHandler.postDelayed(this, 1000);
        }
    };
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView starts the progress loop and makes an equalizer again
        mhandler.removeCallbacks(songProgress);
        mEqualizer.release();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();

        stopMusic=false;
        // leaving the screen ends a recording and lets the microphone go
        customHandler.removeCallbacks(updateTimerThread);
        // Nothing happens when no recording is running, because of the recorder null check.
        releaseRecorder();

    }
    @Override
    public void onResume() {
        super.onResume();

       // Keeps the visualizer link from running again for this fragment instance.
       stopMusic=false;
    }
    /**
     * Back leaves the whole activity with the same slide animation as the heading back button.
     */
    @Override
    public void doBack(){
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.slide_from_left,R.anim.slide_to_right);
    }
}
