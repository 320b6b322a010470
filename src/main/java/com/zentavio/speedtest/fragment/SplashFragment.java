/*
 * Shows a splash screen with a looping muted background video, or a static image on API 22 and
 * below, a text pager that advances by itself every three seconds, and a button that opens
 * MainScreen. While the view is built it starts a CSV download into the cache directory. On
 * success or on error, parseCSVFile swaps the loader for the button and stores lines from the
 * third on through the static DBHelper. The pager position is kept in static fields, which the
 * Timer callback and the page-change listener both update. onDestroyView cancels the Timer and
 * closes the DBHelper, and onCreateView creates both of them first.
 */
package com.zentavio.speedtest.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.zentavio.speedtest.Pojo.Server;
import com.zentavio.speedtest.R;
import com.zentavio.speedtest.View.MainScreen;
import com.zentavio.speedtest.database.DBHelper;
import com.zentavio.speedtest.listAdapter.SlidingTextAdapter;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import me.relex.circleindicator.CircleIndicator;

import okhttp3.OkHttpClient;

public class SplashFragment extends Fragment implements View.OnClickListener {
    static final String HOME_SPLASH_FRAGMENT_TAG = "HOME_SPLASH_FRAGMENT_TAG";
    /**
     * Page texts for the sliding pager. init copies them into textList in order, and their count
     * sets NUM_PAGES.
     */
    private final static String[] texts = {"Fast vpn connect with auto vpn feature",
            " Optimize RAM and boost your phone speed by removing background tasks.",
            "Record your voice and surrounding"};
    View view;
    Context mContext;
    Button loginButton;
    RelativeLayout rlLoader;
    ProgressBar pgSplash;
    private ViewPager mPager;
    /**
     * currentPage and NUM_PAGES are static, so they carry over between instances of this fragment.
     * currentPage is the next page the timer will select, not necessarily the visible one.
     */
    private static int currentPage = 0;
    private static int NUM_PAGES = 0;
    private ArrayList<String> textList = new ArrayList<>();
    CircleIndicator indicator;
    public static DBHelper dbHelper;
    private final int LOAD_ERROR = 0;
    private final int DOWNLOAD_PROGRESS = 1;
    private final int PARSE_PROGRESS = 2;
    private final int LOADING_SUCCESS = 3;
    private final int SWITCH_TO_RESULT = 4;
    /**
     * The download endpoint. The response is saved in the cache directory under BASE_FILE_NAME,
     * where parseCSVFile reads it back.
     */
    private final String BASE_URL = "https://www.vpngate.net/api/iphone/";
    private final String BASE_FILE_NAME = "vpngate.csv";
    private Handler updateHandler;
    /**
     * Created in init and cancelled in onDestroyView; each onCreateView makes a new one.
     */
    private Timer pagerTimer;


    /**
     * Builds the view, then in this order runs init for the pager, creates dbHelper and starts the
     * download. dbHelper has to exist before the download callbacks reach parseCSVFile.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_splash, container, false);
        mContext = getActivity();
        loginButton = view.findViewById(R.id.login_fragment);
        rlLoader = view.findViewById(R.id.rlLoader);
        VideoView videoView = view.findViewById(R.id.videoview);
        mPager = view.findViewById(R.id.pager);
        indicator = view.findViewById(R.id.indicator);
        ImageView ivSplashFragmentBackground = view.findViewById(R.id.background_image_home_fragment);
        loginButton.setOnClickListener(this);
        ivSplashFragmentBackground.setVisibility(View.VISIBLE);
        // On API 22 and below only the image shows. Above that, the bundled raw video plays over
        // it.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            videoView.setVisibility(View.GONE);
            ivSplashFragmentBackground.setVisibility(View.VISIBLE);
        } else {
            videoView.setVideoURI(Uri.parse("android.resource://" + mContext.getPackageName() + "/" + R.raw.splash_video));
            videoView.start();
            // The video view's background fades between the two ARGB colors over 4000 ms.
            int colorFrom = Color.parseColor("#10000000");
            int colorTo = Color.parseColor("#b8000000");
            ColorDrawable[] color = {new ColorDrawable(colorFrom), new ColorDrawable(colorTo)};
            TransitionDrawable trans = new TransitionDrawable(color);
            videoView.setBackground(trans);
            trans.startTransition(4000);
            // Scaling, looping and volume are set on the MediaPlayer only once the video is
            // prepared; volume 0, 0 mutes both channels.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    player.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                    player.setLooping(true);
                    player.setVolume(0, 0);
                }
            });
        }

        init();
        // dbHelper is static, so every new view replaces the instance shared by all fragments of
        // this class. It holds the application, not this activity.
        dbHelper = new DBHelper(mContext.getApplicationContext());
        downloadCSVFile(BASE_URL, BASE_FILE_NAME);
        return view;
    }

    @Override
    public void onClick(View view) {
        // Only the login button is handled. It writes true under "hello" in the "config"
        // preferences with apply, which writes asynchronously, and then opens MainScreen.
        if (view.getId() == R.id.login_fragment) {
            mContext.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("hello", true).apply();
            startActivity(new Intent(getActivity(), MainScreen.class));
        }
    }

    /**
     * Opens MainScreen carrying the server and two flags; a null server does nothing. The auto
     * argument goes under "fastConnection" and autoFast goes under "autoConnection".
     */
    public void newConnecting(Server server, boolean auto, boolean autoFast) {
        if (server != null) {
            Intent intent = new Intent(getActivity(), MainScreen.class);
            intent.putExtra(Server.class.getCanonicalName(), server);
            intent.putExtra("fastConnection", auto);
            intent.putExtra("autoConnection", autoFast);
            startActivity(intent);
        }
    }

    private void init() {


        for (int i = 0; i < texts.length; i++)
            textList.add(texts[i]);

        mPager.setAdapter(new SlidingTextAdapter(mContext, textList));

        indicator.setViewPager(mPager);

        // NUM_PAGES becomes 3, since texts has three entries.
        NUM_PAGES = texts.length;

        final Handler handler = new Handler();
        // advances the pager by one page, wrapping around after the last one
        final Runnable advancePage = new Runnable() {
            public void run() {
                // With 3 pages the ticks select pages 0, 1 and 2. On the fourth tick currentPage
                // is 3, so it resets to 0 and the pager scrolls back to the first page.
                if (currentPage == NUM_PAGES) {
                    currentPage = 0;
                }
                mPager.setCurrentItem(currentPage, true);
                currentPage++;
            }
        };

        // The Timer thread ticks every 3000 ms after a first 3000 ms delay, until the view is
        // destroyed. It posts through the Handler, which was created on the thread running
        // onCreateView, so the pager is moved there and not on the Timer thread.
        pagerTimer = new Timer();
        pagerTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                handler.post(advancePage);

            }
        }, 3000, 3000);
        // When a page is selected, currentPage is set to its position, so the timer carries on
        // from there instead of from its own count.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int pos) {

            }

            @Override
            public void onPageScrolled(int pos, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int pos) {
                currentPage = pos;
            }
        });
    }

    /**
     * Downloads url into the cache directory as filename, with 60-second connect, read and write
     * timeouts. Completion and error both go to parseCSVFile, so after a failed download any file
     * left by an earlier download is read instead.
     */
    private void downloadCSVFile(String url, String filename) {
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
        AndroidNetworking.download(url, mContext.getCacheDir().getPath(), filename)
                .setTag("downloadCSV")
                .setPriority(Priority.MEDIUM)
                .setOkHttpClient(okHttpClient)
                .build()
                .setDownloadProgressListener(new DownloadProgressListener() {
                    @Override
                    public void onProgress(long bytesDownloaded, long totalBytes) {

                    }

                })
                .startDownload(new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        parseCSVFile(BASE_FILE_NAME);
                    }

                    @Override
                    public void onError(ANError anError) {
                        parseCSVFile(BASE_FILE_NAME);
                    }
                });
    }

    /**
     * Reached from the download callbacks. The loader is hidden and the button shown before the
     * file is opened, so the button appears even when opening fails.
     */
    private void parseCSVFile(String filename) {
        BufferedReader csvReader = null;

        try {
            rlLoader.setVisibility(View.GONE);
            loginButton.setVisibility(View.VISIBLE);
            // The path is the cache directory, then "/", then filename, which is where
            // downloadCSVFile writes. FileNotFoundException is an IOException, so a missing file
            // leaves csvReader null and nothing is stored.
            csvReader = new BufferedReader(new FileReader(mContext.getCacheDir().getPath().concat("/").concat(filename)));
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (csvReader != null) {
            try {
                // The table is cleared only once the file is open, so a missing file keeps the
                // earlier rows. Each line from the third on goes to putLine with 0; a 10-line file
                // stores 8. An exception while reading ends the loop and keeps the lines already
                // stored.
                dbHelper.clearTable();
                int row = 0;
                String readLine;
                while ((readLine = csvReader.readLine()) != null) {

                    // skip the first two lines
                    if (row >= 2) {

                        dbHelper.putLine(readLine, 0);


                    }

                    row++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    csvReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        pagerTimer.cancel();
        dbHelper.close();
    }
}
