/*
 * Runs the home screen of a speed-test and device-cleaner app, with a navigation drawer, a VPN
 * toggle, a junk-clean button, feature tiles, a background picker and panels that report RAM and
 * storage after a clean. onCreate builds the shared state in a fixed order: findviews creates the
 * objects, the listeners are attached, and saveMemoryBaselines records free storage and RAM, which
 * showMemory later measures gains against. A junk clean starts the booster plus three scan tasks,
 * and their callbacks fill the shared junkfiles list and delete cache folders. The overall scan
 * ends in clearAll, which kills processes and shows the cleaned total. VPN state reaches the
 * screen through onActivityResult request codes 1 and 2, and onResume reads it again from
 * VpnStatus.
 */
package com.zentavio.speedtest.View;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zentavio.speedtest.Pojo.Country;
import com.zentavio.speedtest.Pojo.Server;
import com.zentavio.speedtest.R;
import com.zentavio.speedtest.cleanerservice.IScanCallback;
import com.zentavio.speedtest.cleanerservice.JunkInfo;
import com.zentavio.speedtest.cleanerservice.OverallScanTask;
import com.zentavio.speedtest.cleanerservice.ProcessScanTask;
import com.zentavio.speedtest.cleanerservice.SysCacheScanTask;
import com.zentavio.speedtest.constants.Constants;
import com.zentavio.speedtest.listAdapter.GridViewAdapter;
import com.zentavio.speedtest.services.UploadServices;
import com.zentavio.speedtest.util.GridSpacingItemDecoration;
import com.zentavio.speedtest.util.MyApplication;
import com.zentavio.speedtest.util.MyVpnService;
import com.zentavio.speedtest.util.PropertiesService;
import com.zentavio.speedtest.util.UserSharedPreferences;
import com.zentavio.speedtest.util.Util;
import com.ram.speed.booster.RAMBooster;
import com.ram.speed.booster.interfaces.CleanListener;
import com.ram.speed.booster.interfaces.ScanListener;
import com.ram.speed.booster.utils.ProcessInfo;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.wang.avi.AVLoadingIndicatorView;

import de.blinkt.openvpn.core.VpnStatus;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FileUtils;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

/**
 * Also serves as the drawer's item listener and the background grid's click listener, so both
 * route their callbacks into this screen.
 */
public class MainScreen extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, GridViewAdapter.ItemClickListener {
    /**
     * Static so that the static changeButtonColor can reach it. It holds the button of whichever
     * screen instance ran findviews last.
     */
    public static ImageView btOnOff;
    ImageView front, front1;
    private final String COUNTRY_FILE_NAME = "countries.json";
    /**
     * Intent extra key that onSelectCountry uses to pass a server's short country code to
     * ServersListActivity.
     */
    public static final String EXTRA_COUNTRY = "country";
    RelativeLayout rlScanAnim;
    LinearLayout llbackground, llMemoryDisplay, llRamDisplay;
    private LinearLayout homeContextRL, ll_gsm_direction_btn, ll_booster_btn, ll_vpn_btn, ll_support_btn, ll_livebackground_btn, ll_recorder_btn;
    private ImageView btRemoveJunkFile, cpuCooler, speedBooster, batterySaver, ivCountry, bt_startvpn, backgroundImage, mainImage, mainImage1, vpn_wifi;
    private ImageView unused_battery_saver, unused_booster, unused_cooler, unused_junker, unused_notifs_cleaner;
    BottomSheetBehavior bottomSheetBehavior;
    /**
     * One Server per country, from the database helper. chooseCountry builds its list rows from
     * this list in the same order, so a tapped row position indexes straight back into it.
     */
    private List<Server> countryList;
    private RecyclerView recyclerView;
    /**
     * Shared by the process and system-cache scan callbacks, which append to it, and by clearAll,
     * which reads it. Nothing in this class removes entries, so results from repeated scans on the
     * same screen add up.
     */
    private ArrayList<JunkInfo> junkfiles;
    private PopupWindow popupWindow;
    View viewPopup;
    Dialog dialog;
    private RAMBooster booster;
    private GridViewAdapter adapter;
    private ArrayList<Integer> mydata;
    /**
     * freespace is the Util.FreeMemory figure recorded as the storage baseline. availableMegs is
     * the latest available RAM in whole MB, written by getRamGained.
     */
    private long freespace, availableMegs;
    /**
     * scanRam is the RAM baseline in whole MB from saveMemoryBaselines. cleanedMemory receives the
     * freed amount the booster's clean listener reports.
     */
    private int cleanedMemory, scanRam;
    private boolean isNearCleaning, isExitingFromApp;
    private Intent intent;
    AnimationDrawable connectAnimation;
    AVLoadingIndicatorView avi1;
    AVLoadingIndicatorView avi2;
    AVLoadingIndicatorView avi3;
    AVLoadingIndicatorView avi4;
    AVLoadingIndicatorView avi5;
    AVLoadingIndicatorView avi6;
    private TextView storagePercantage, memoryPercantage, cooler_title, cleaner_title, saver_title, booster_title, junker_title, notifs_title;
    private ProgressBar storageProgress, memoryProgress;
    private PulsatorLayout mPulsator, mPulsator_red;
    TextView tvUseRam, tvFreeRam, tvTotalRam, tvUseMemory, tvFreeMemory, tvTotalMemory, tvClean, vpnConnected, tvCleanRam, tvVPN;
    UserSharedPreferences userSharedPreferences;
    private SharedPreferences sharedPreferences;
    ProgressDialog pdLoading;
    ActivityManager.MemoryInfo mi;
    protected OnBackPressedListener onBackPressedListener;
    ProgressBar pgClean;
    /**
     * Set at the start of onCreate and returned by getInstance, so it refers to the most recently
     * created screen.
     */
    private static MainScreen sInstance;
    /**
     * Shared across instances. changeButtonColor picks the button image from isPlaying, and
     * findviews releases and replaces it on every creation.
     */
    public static MediaPlayer mp;
    /**
     * Gates the junk clean on API 24 and above, both for the button and for request 505 in
     * onActivityResult. It starts false.
     */
    public static boolean isAccessible;

    /**
     * Passed as the requested byte count to freeStorageAndNotify in mClearCache. The largest long
     * asks the system for as much free space as it can make.
     */
    private static final long CACHE_APP = Long.MAX_VALUE;
    AnimatedVectorDrawable avd;
    private int totalram;
    private ActivityManager am;
    /**
     * Starts true, so the first CheckNetworkSpeed run after creation is stored as the baseline of
     * a pair.
     */
    private boolean isFirst = true;
    private boolean isJunkCleaned;
    /**
     * Load times in ms for the second and the first run of a CheckNetworkSpeed pair.
     */
    private long responseSpeedAfterDNSchange;
    private long responseSpeedBeforeDNSchange;
    Intent start;
    private VideoView mvideoview;
    private InterstitialAd mInterstitialAd;
    private FirebaseAnalytics mFirebaseAnalytics;
    int check;


    private List<Country> countryLatLonList = null;


    /**
     * A final Activity reference, handed to Util.requestPermissionForClearCache at the end of
     * onCreate.
     */
    private final Activity activity = this;

    /**
     * findviews must run before setOnclick, changeButtonColor and setGridView, because it creates
     * booster, mp, mydata and prefs and looks up the views they use. saveMemoryBaselines must run before
     * any clean so the freespace and scanRam baselines exist for showMemory.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu_screen);
        this.homeContextRL = findViewById(R.id.llbackground);
        // Set before the views exist, so getInstance already returns this screen while the rest of
        // onCreate runs.
        sInstance = this;

        Toolbar toolbar = findViewById(R.id.toolbarr);
        setSupportActionBar(toolbar);
        initDrawer(toolbar);
        initNavigationView();



        // Initialised before any StartAppAd.showAd call on this screen can happen, since
        // checkNetwork and showAvailableRam only run after user actions.
        StartAppSDK.init(this, getString(R.string.startapp_app_id), true);

        // The base class supplies dbHelper. chooseCountry reads this list when the country icon is
        // tapped.
        countryList = dbHelper.getUniqueCountries();

        dbHelper.getCount();


        findviews();
        // When online, this records the first half of a CheckNetworkSpeed pair before any VPN
        // change.
        checkSpeedIfOnline();
        setOnclick(this);
        saveMemoryBaselines();
        changeButtonColor();
        setGridView();
        setActivityBackground();
        // Each of these may open a dialog or a system screen on top of the layout that is already
        // built.
        checkLocation();
        checkRunTimePermission();
        Util.requestPermissionForClearCache(activity);

    }

    /**
     * Each isProviderEnabled call has its own try, so an exception from one provider leaves that
     * flag false without skipping the other check.
     */
    public void checkLocation() {

        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;

        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }

        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }

        // The prompt appears only when both providers are off. GPS off with network location on
        // shows nothing. CANCEL just closes the dialog.
        if (!gps_enabled && !network_enabled) {
            // notify user
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage(R.string.gps_network_not_enabled);
            dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                    Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(myIntent);
                }
            });
            dialog.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {

                }
            });
            dialog.show();
        }
    }


    /**
     * Fills mydata with four background drawables and shows them in a four-column grid.
     * onItemClick and setActivityBackground turn a grid position back into a drawable through
     * mydata, so a saved position keeps its meaning only while this list keeps the same order and
     * length.
     */
    private void setGridView() {

        mydata.add(R.drawable.background_five);
        mydata.add(R.drawable.background_three);
        mydata.add(R.drawable.background_two);
        mydata.add(R.drawable.background_one);

        GridLayoutManager gridlayoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(gridlayoutManager);
        // Item spacing of 3 dp is converted to pixels, so at density 2.0 the gap is 6 px. The
        // trailing true also applies spacing at the outer edges.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, dpToPx(3), true));
        recyclerView.setLayoutManager(gridlayoutManager);
        adapter = new GridViewAdapter(this, mydata);
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(this);

        // While a finger is down, the parent is told not to steal the gesture, so the grid can
        // scroll inside a scrolling parent. ACTION_UP hands interception back.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow ScrollView to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        // Allow ScrollView to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }

                // Handle RecyclerView touch events.
                v.onTouchEvent(event);
                return true;
            }
        });
    }

    /**
     * When offline, only a toast is shown and isFirst stays true, so the next CheckNetworkSpeed
     * run becomes the baseline instead.
     */
    public void checkSpeedIfOnline() {

        if (Util.getInstance().isNetworkAvailable(this)) {
            checkSpeed();
            startAdsView();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Util.getInstance().showToast(MainScreen.this, "" + getResources().getString(R.string.internet_is_not_available));
                }
            });
        }
    }

    /**
     * Each call starts a new task. Runs pair up only by completion order through isFirst.
     */
    public void checkSpeed() {
        (new CheckNetworkSpeed()).execute();
    }

    /**
     * Shows the red image while the shared player is playing and the white one otherwise.
     * findviews must already have set mp and btOnOff.
     */
    public static void changeButtonColor() {

        if (mp.isPlaying()) {
            btOnOff.setImageResource(R.drawable.redbutton);
            Log.e("MAIN", "ON== ");
        } else {
            btOnOff.setImageResource(R.drawable.white_button);
            Log.e("MAIN", "OFF== ");
        }
    }

    /**
     * Builds an activity PendingIntent that opens ServerActivity, with request code 0 and no
     * flags.
     */
    PendingIntent getLogPendingIntent() {
        return PendingIntent.getActivity(this, 0,
                new Intent(getBaseContext(), ServerActivity.class), 0);
    }

    /**
     * Attaches the click handlers and the booster listeners. It needs booster and every view from
     * findviews to be assigned first.
     */
    private void setOnclick(MainScreen context) {
        ivCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseCountry();
            }
        });

        // Tapping the label connects to a random server picked by the base class when online. If
        // there is no server for the selected country, the toast names that country using the
        // error_random_country format.
        tvVPN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Util.getInstance().isNetworkAvailable(MainScreen.this)) {

                    Server random = BaseActivity.getRandomServer();
                    if (random != null) {
                        newConnecting(random, true, true);
                    } else {
                        String formattedErrorString = String.format(getResources().getString(R.string.error_random_country), PropertiesService.getSelectedCountry());
                        Toast.makeText(MainScreen.this, formattedErrorString, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Util.getInstance().showToast(MainScreen.this, "  Internet is not available   ");
                }
            }
        });

        // The main VPN button goes through checkRuntimePermission to checkNetwork, which connects
        // or disconnects depending on whether the service is running.
        bt_startvpn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.getInstance().isNetworkAvailable(MainScreen.this)) {
                    checkRuntimePermission();
                } else {
                    Util.getInstance().showToast(MainScreen.this, "  Internet is not available   ");
                }
            }
        });

        // isJunkCleaned allows one clean per screen instance. Nothing in this class sets it back
        // to false, so later taps only show already_clean. On API 24 and above the clean runs only
        // when isAccessible is true. Otherwise the accessibility dialog is shown, and
        // onActivityResult request 505 resumes the clean. Below API 24 the shell-command cache
        // removal is used instead.
        btRemoveJunkFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (isAccessible) {
                        if (!isJunkCleaned) {
                            isJunkCleaned = true;
                            // Order on this path: the booster scan, then startScan's three
                            // AsyncTasks, then clearAllCache, which walks every installed package
                            // on the main thread, then CleanMemoryTask.
                            booster.startScan(true);
                            startScan();
                             clearAllCache();
                            new CleanMemoryTask().execute();
                        } else {
                            Toast.makeText(MainScreen.this, R.string.already_clean, Toast.LENGTH_LONG).show();
                        }
                    } else
                        customDialog(MainScreen.this);

                } else {
                    if (!isJunkCleaned) {
                        isJunkCleaned = true;
                        booster.startScan(true);
                        startScan();
                        cleanCacheUsingRoot();
                        new CleanMemoryTask().execute();
                    } else {
                        Toast.makeText(MainScreen.this, R.string.already_clean, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // The booster reports its freed amount here. showMemory does not use it and measures the
        // total from its own baselines.
        booster.setCleanListener(new CleanListener() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onFinished(long freedMemory, long availableStorage) {
                cleanedMemory = (int) freedMemory;
            }
        });

        // Chains the booster's clean onto its scan. When the scan finishes, each running process
        // name is logged and startClean begins, which later fires the clean listener above.
        booster.setScanListener(new ScanListener() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onFinished(long freedMemory, long availableStorage, List<ProcessInfo> runningProcesses) {
                for (int i = 0; i < runningProcesses.size(); i++) {
                    Log.e(">>>>>.", runningProcesses.get(i).getProcessName());
                }

                booster.startClean();
            }
        });

        // Without RECORD_AUDIO, the tap only requests it under code 1. onRequestPermissionsResult
        // does not open the recorder on grant, so the user has to tap again.
        ll_recorder_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ActivityCompat.checkSelfPermission(MainScreen.this, android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(MainScreen.this, new String[]{android.Manifest.permission.RECORD_AUDIO}, 1);
                } else {
                    MainScreen.this.startFragmentActivity(FragmentWrapperActivity.IQRECORDER_CODE);
                }
            }
        });

        // Each tile opens FragmentWrapperActivity with a code that names the feature to show. The
        // drawer items reuse the same codes.
        ll_vpn_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainScreen.this.startFragmentActivity(FragmentWrapperActivity.VPN);
            }
        });

        ll_booster_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainScreen.this.startFragmentActivity(FragmentWrapperActivity.BOOSTER_CODE);
            }
        });

        ll_gsm_direction_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainScreen.this.startFragmentActivity(FragmentWrapperActivity.GSM_DIRECTION_CODE);
            }
        });

        // Opens the link stored in the facebook string resource with whatever app handles
        // ACTION_VIEW. If no app can handle it, startActivity throws, because there is no fallback
        // here.
        ll_support_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uridata = Uri.parse(getString(R.string.facebook));
                Intent intent = new Intent(Intent.ACTION_VIEW, uridata);
                startActivity(intent);
            }
        });

        // Toggles the background sheet between expanded and collapsed. In any other state, such as
        // dragging or settling, the tap does nothing.
        ll_livebackground_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(bottomSheetBehavior.getState()==BottomSheetBehavior.STATE_EXPANDED){
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }else if(bottomSheetBehavior.getState()==BottomSheetBehavior.STATE_COLLAPSED){
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });

    }

    /**
     * Shows the countries in a popup list, then opens that country's server list when a row is
     * tapped.
     */
    private void chooseCountry() {

        viewPopup = initPopUp(R.layout.pop_up_choose_country, 0.6f, 0.8f, 0.8f, 0.7f);
        List<String> countryNames = new ArrayList<>();
        for (Server s : countryList) {
            // Uses the localeCountries name for the server's short code when an entry exists, and
            // the server's long name otherwise.
            String localCountry = localeCountries.get(s.getCountryShort()) != null ? localeCountries.get(s.getCountryShort()) : s.getCountryLong();
            countryNames.add(localCountry);
        }

        ArrayAdapter arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, countryNames);
        ListView mlistView = viewPopup.findViewById(R.id.homeCountryList);
        mlistView.setAdapter(arrayAdapter);
        // The popup is dismissed before the next screen opens. Position maps straight into
        // countryList because the names were built from it in the same order.
        mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                onSelectCountry(countryList.get(position));
            }
        });

        // Display the popup in the center
        popupWindow.showAtLocation(homeContextRL, Gravity.CENTER, 0, 0);
    }

    /**
     * Sizes the popup as a fraction of the window. Landscape uses the Land ratios; portrait uses
     * the Port ones. For example, a 1080 x 1920 portrait window with 0.8 and 0.7 gives 864 x
     * 1344 px.
     */
    private View initPopUp(int id, float widthRatioLand, float heightRatioLand, float widthRatioPort, float heightRatioPort) {
        LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        View viewInflate = layoutInflater.inflate(id, null);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // chooseCountry passes 0.6 and 0.8 for landscape, so a 1920 x 1080 window gives a
            // popup of 1152 x 864 px. The casts round down.
            popupWindow = new PopupWindow(viewInflate, (int) (widthWindow * widthRatioLand), (int) (heightWindow * heightRatioLand));
        } else {
            popupWindow = new PopupWindow(viewInflate, (int) (widthWindow * widthRatioPort), (int) (heightWindow * heightRatioPort));
        }

        // Focusable, so the list takes touch and key input. Touches outside the popup do not
        // dismiss it.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        return viewInflate;
    }

    /**
     * Passes only the short country code, under EXTRA_COUNTRY.
     */
    private void onSelectCountry(Server country) {
        Intent intent = new Intent(getApplicationContext(), ServersListActivity.class);
        intent.putExtra(EXTRA_COUNTRY, country.getCountryShort());
        startActivity(intent);
    }

    /**
     * Runs checkNetwork and only logs its declared exceptions, so none of them reach the click
     * handler.
     */
    private void checkRuntimePermission() {
        try {
            checkNetwork();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (java.net.UnknownHostException e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles the VPN. If MyVpnService is running it takes the disconnect path with request 2,
     * otherwise the connect path with request 1. prepare returns an intent when the user has not
     * yet approved this app as a VPN, and then the consent screen opens and the result comes back
     * later. A null intent means consent is already given, so onActivityResult is called directly
     * with RESULT_OK.
     */
    public void checkNetwork() throws NoSuchMethodException, InvocationTargetException, IllegalAccessException, java.net.UnknownHostException {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        NetworkInfo mWifi = connManager.getActiveNetworkInfo();
        Log.e("myNetworkType: ", mWifi.getTypeName());

        Intent intent = MyVpnService.prepare(this);
        if (isVpnServiceRunning()) {
            Log.e("MainActivity", " service is active");

            if (intent != null) {

                startActivityForResult(intent, 2);
            } else {
                onActivityResult(2, RESULT_OK, null);
            }

            // An interstitial ad is shown after the disconnect path, and again after the connect
            // path below.
            StartAppAd.showAd(this);
        } else {
            Log.e("MainActivity", " service not active");


            if (intent != null)
                startActivityForResult(intent, 1);
            else
                onActivityResult(1, RESULT_OK, null);

            // This second checkSpeed call is the comparison half of the pair started by
            // checkSpeedIfOnline.
            checkSpeed();
            StartAppAd.showAd(this);
        }
    }


    /**
     * The code extra tells FragmentWrapperActivity which feature to host. The tiles and the drawer
     * items both use it.
     */
    private void startFragmentActivity(String code) {
        Intent intent = new Intent(getApplicationContext(), FragmentWrapperActivity.class);
        intent.putExtra(FragmentWrapperActivity.REQUEST_ACTIVITY_CODE, code);
        startActivity(intent);
    }


    /**
     * Creates the objects the rest of onCreate depends on. connectAnimation is reassigned, so it ends
     * up holding vpn_wifi's animation, though both animations are started. The RAM and storage
     * panels stay hidden until a clean has run.
     */
    private void findviews() {

        mi = new ActivityManager.MemoryInfo();


        btRemoveJunkFile = findViewById(R.id.bt_toRemivejunkfile);
        bt_startvpn = findViewById(R.id.bt_startvpn);
        pgClean = findViewById(R.id.pgClean);
        tvVPN = findViewById(R.id.tvVPN);
        tvClean = findViewById(R.id.tvClean);
        mainImage = findViewById(R.id.mainImage);
        mainImage1 = findViewById(R.id.mainImage1);
        mainImage1.setBackgroundResource(R.drawable.animation_connect);
        connectAnimation = (AnimationDrawable) mainImage1.getBackground();
        connectAnimation.start();

        vpn_wifi = findViewById(R.id.vpn_wifi);
        vpn_wifi.setBackgroundResource(R.drawable.animation_connect1);
        connectAnimation = (AnimationDrawable) vpn_wifi.getBackground();
        connectAnimation.start();

        front1 = findViewById(R.id.front1);


        // front1 keeps rotating for as long as the view is shown. Nothing in this class stops the
        // animation.
        Animation animRotate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_animation);
        front1.startAnimation(animRotate);

        ivCountry = findViewById(R.id.ivCountry);

        // A new MediaPlayer replaces the static one each time this screen is created; the old one
        // is released.
        if (mp != null) {
            mp.release();
        }
        mp = new MediaPlayer();
        mydata = new ArrayList<>();


        // The background picker sheet cannot be hidden and starts collapsed. Only
        // ll_livebackground_btn expands it.
        bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.background_theme));
        bottomSheetBehavior.setHideable(false);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        btOnOff = findViewById(R.id.bt_onof);
        llbackground = findViewById(R.id.llbackground);
        ll_gsm_direction_btn = findViewById(R.id.ll_gsm_direction_btn);
        ll_booster_btn = findViewById(R.id.ll_booster_btn);
        ll_vpn_btn = findViewById(R.id.ll_vpn_btn);
        ll_recorder_btn = findViewById(R.id.ll_recorder_btn);
        ll_support_btn = findViewById(R.id.ll_support_btn);
        ll_livebackground_btn = findViewById(R.id.ll_livebackground_btn);
        backgroundImage = findViewById(R.id.backgroundImage);
        recyclerView = findViewById(R.id.rvbackground);
        rlScanAnim = findViewById(R.id.rlScanAnim);
        pdLoading = new ProgressDialog(this);
        junkfiles = new ArrayList<>();

        booster = new RAMBooster(this);
        am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);


        start = new Intent(MainScreen.this, UploadServices.class);
        userSharedPreferences = new UserSharedPreferences(this);
        // prefs opens the same "Data" file that onItemClick and CheckNetworkSpeed write, so
        // setActivityBackground can read the saved choice.
        prefs = MainScreen.this.getSharedPreferences("Data",
                Context.MODE_PRIVATE);

        avi1 = findViewById(R.id.scan1);
        avi2 = findViewById(R.id.scan2);
        avi3 = findViewById(R.id.scan3);
        avi4 = findViewById(R.id.scan4);
        avi5 = findViewById(R.id.scan5);
        avi6 = findViewById(R.id.scan6);

        tvUseRam = findViewById(R.id.tv_UseRam);
        tvFreeRam = findViewById(R.id.tv_FreeRam);
        tvTotalRam = findViewById(R.id.tv_TotalRam);
        tvUseMemory = findViewById(R.id.tv_UseMemory);
        tvFreeMemory = findViewById(R.id.tv_FreeMemory);
        tvTotalMemory = findViewById(R.id.tv_TotalMemory);
        llRamDisplay = findViewById(R.id.llRamdisplay);
        llMemoryDisplay = findViewById(R.id.llMemorydisplay);

        vpnConnected = findViewById(R.id.vpnConnected);
        mPulsator = findViewById(R.id.pulsator_green);
        mPulsator.start();
        mPulsator_red = findViewById(R.id.pulsator_red);
        mPulsator_red.start();
        // Constants.BACKGROUND_ID is static, so a background picked in an earlier instance is
        // applied before setActivityBackground runs.
        llbackground.setBackgroundResource(Constants.BACKGROUND_ID);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "MainScreen");
        // Logs a select-content analytics event with content type "MainScreen" each time the
        // screen is created.
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

        if (!isJunkCleaned) {
            llRamDisplay.setVisibility(View.GONE);
            llMemoryDisplay.setVisibility(View.GONE);
        } else {
            llRamDisplay.setVisibility(View.VISIBLE);
            llMemoryDisplay.setVisibility(View.VISIBLE);
        }

        // Chooses the same looks as onResume. Connected shows both images, the green pulse and the
        // connected label. Disconnected hides mainImage and shows the red pulse.
        if (VpnStatus.isVPNActive()) {

            mainImage.setVisibility(View.VISIBLE);
            mainImage1.setVisibility(View.VISIBLE);
            mPulsator_red.setVisibility(View.GONE);
            mPulsator.setVisibility(View.VISIBLE);
            vpnConnected.setVisibility(View.VISIBLE);

        } else {
            mainImage.setVisibility(View.GONE);
            mainImage1.setVisibility(View.VISIBLE);
            mPulsator_red.setVisibility(View.VISIBLE);
            mPulsator.setVisibility(View.GONE);
            vpnConnected.setVisibility(View.GONE);
        }

    }

    /**
     * Each item opens a screen or a link, and then the drawer closes. nav_home starts a new
     * MainScreen on top of this one, and its findviews releases the shared player and sInstance
     * moves to the new screen. privacypolicy only closes the drawer.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull final MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.nav_home) {
            Intent intent = new Intent(MainScreen.this, MainScreen.class);
            startActivity(intent);
        } else if (id == R.id.nav_gsmdirection) {
            MainScreen.this.startFragmentActivity(FragmentWrapperActivity.GSM_DIRECTION_CODE);
        } else if (id == R.id.nav_speedbooster) {
            MainScreen.this.startFragmentActivity(FragmentWrapperActivity.BOOSTER_CODE);
        } else if (id == R.id.nav_iqrecorder) {
            MainScreen.this.startFragmentActivity(FragmentWrapperActivity.IQRECORDER_CODE);
        } else if (id == R.id.nav_support) {

            Uri uridata = Uri.parse(getString(R.string.facebook));
            Intent intent = new Intent(Intent.ACTION_VIEW, uridata);
            startActivity(intent);

        } else if (id == R.id.nav_twitter) {

            Uri uridata = Uri.parse(getString(R.string.twitter));
            Intent intent = new Intent(Intent.ACTION_VIEW, uridata);
            startActivity(intent);

        } else if (id == R.id.nav_instagram) {
            Uri uridata = Uri.parse(getString(R.string.instagram));
            Intent intent = new Intent(Intent.ACTION_VIEW, uridata);
            startActivity(intent);

        } else if (id == R.id.nav_share) {
            // The share text is the share_content string followed directly by the package name,
            // with no separator added.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            String sAux = getString(R.string.share_content) + getApplicationContext().getPackageName();
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Share App");
            sendIntent.putExtra(Intent.EXTRA_TEXT, sAux);
            startActivity(Intent.createChooser(sendIntent, "Share via"));
        } else if (id == R.id.about_me) {
            aboutMyApp();
        } else if (id == R.id.privacypolicy) {
        } else if (id == R.id.rate_us) {
            // Tries the store app through the market scheme first. If no activity handles it, the
            // web store page opens instead.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName())));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
            }

        } else if (id == R.id.moreapp) {
            Uri uri = Uri.parse("market://search?q=pub:Sample Publisher");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:Sample Publisher")));
            }
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    private void initNavigationView() {
        final NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }


    /**
     * Builds a themed about dialog from the about layout. The version views are looked up after
     * build(), when the custom view exists. The positive button searches the store by publisher
     * and falls back to the web page.
     */
    private void aboutMyApp() {

        final MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title(R.string.app_name)
                .customView(R.layout.about, true)
                .backgroundColor(getResources().getColor(R.color.colorPrimary))
                .titleColorRes(android.R.color.white)
                .positiveText("MORE APPS")
                .positiveColor(getResources().getColor(android.R.color.white))
                .icon(getResources().getDrawable(R.mipmap.ic_launcher))
                .limitIconToDefaultSize()
                .onPositive((dialog1, which) -> {
                    Uri uri = Uri.parse("market://search?q=pub:Sample Publisher");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:Sample Publisher")));
                    }
                })
                .build();

        TextView versionCode = (TextView) dialog.findViewById(R.id.version_code);
        TextView versionName = (TextView) dialog.findViewById(R.id.version_name);

        // Both texts are fixed strings. They are not read from the installed package info.
        versionCode.setText("Version Code : 25");
        versionName.setText("Version Name : 1.2.5");


        dialog.show();
    }

    /**
     * The toggle is registered as a drawer listener so the toolbar icon follows the drawer as it
     * slides. syncState matches the icon to the drawer's current open state.
     */
    private void initDrawer(Toolbar toolbar) {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);

        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }
        });
        toggle.syncState();

    }


    /**
     * Swaps the clean label for the progress bar and starts three scan tasks in a fixed order. The
     * process and system-cache callbacks add to junkfiles and delete other apps' external cache
     * folders. The overall scan's callback starts clearAll, which also brings back the label
     * through showMemory.
     */
    private void startScan() {
        tvClean.setVisibility(View.GONE);
        pgClean.setVisibility(View.VISIBLE);
        ProcessScanTask mProcessScanTask;
        mProcessScanTask = new ProcessScanTask(new IScanCallback() {
            @Override
            public void onBegin() {
            }

            @Override
            public void onProgress(JunkInfo junkInfo) {
            }

            @Override
            public void onFinish(final ArrayList<JunkInfo> junkInfos) {

                junkfiles.addAll(junkInfos);
                Context con = MyApplication.getInstance();
                File cacheDir;
                cacheDir = con.getExternalCacheDir();

                // getExternalCacheDir returns null when external storage is unavailable. The
                // results were already added to junkfiles, so clearAll still uses them, but no
                // folders are deleted here.
                if (cacheDir == null) {
                    return;
                }

                for (int i = 0; i < junkInfos.size(); i++) {
                    try {


                        // Derives another app's external cache path by swapping this app's package
                        // name for the other one inside this app's own path. For example,
                        // .../Android/data/<this package>/cache becomes .../Android/data/<other
                        // package>/cache. An exception for one package is swallowed and the loop
                        // moves on.
                        String externalCachePath = cacheDir.getAbsolutePath().replace(con.getPackageName(), junkInfos.get(i).mPackageName);
                        File dir = new File(externalCachePath);
                        if (dir.exists() && dir.isDirectory()) {
                            Log.e("cachedir", "externalCache      :" + dir);
                            deleteDir(dir);
                        }

                    } catch (Exception e) {

                    }
                }

            }
        });
        mProcessScanTask.execute();

        SysCacheScanTask sysCacheScanTask = new SysCacheScanTask(new IScanCallback() {
            public void onBegin() {
            }

            public void onProgress(JunkInfo result) {

            }

            public void onFinish(ArrayList<JunkInfo> results) {
                Context con = MyApplication.getInstance();
                File cacheDir = con.getExternalCacheDir();//Context.getExternalCacheDir() is API level 8 or higher

                junkfiles.addAll(results);
                if (cacheDir == null) {
                    return;
                }
                // The parent of the parent of the external cache dir is the shared Android/data
                // directory. The whole tree under it is walked on a background task, and every
                // path matching isJunkPath is deleted.
                deleteJunkInBackground(new File(new File(cacheDir.getParent()).getParent()));

                // Only the children of the first result are used. Each child package has its
                // processes killed and its external cache folder deleted, and the list needs at
                // least one result.
                for (int i = 0; i < results.get(0).mChildren.size(); i++) {
                    Util.killAppProcesses(results.get(0).mChildren.get(i).mPackageName);
                    String externalCachePath = cacheDir.getAbsolutePath().replace(con.getPackageName(), results.get(0).mChildren.get(i).mPackageName);
                    File dir = new File(externalCachePath);
                    if (dir.exists() && dir.isDirectory()) {
                        Log.e("cachedir", "externalCache      :" + dir);
                        deleteDir(dir);
                    }
                }
            }
        });

        sysCacheScanTask.execute();

        OverallScanTask overallScanTask = new OverallScanTask(new IScanCallback() {
            public void onBegin() {
            }

            public void onProgress(JunkInfo result) {
            }

            public void onFinish(ArrayList<JunkInfo> results) {
                Log.e(">>>>>>", " " + results);
                // When the overall scan finishes, clearAll does the killing, frees caches and
                // reports the cleaned total.
                clearAll();
            }
        });
        overallScanTask.execute();

    }


    /**
     * Picks which of the six scan indicators are shown. 1 shows the odd-numbered ones and hides
     * the even ones, 2 does the reverse, and 3 shows all six. 4 shows every one except avi4 and
     * hides none, and any other value changes nothing.
     */
    void startAnim(int loadingAnimation) {
        if (loadingAnimation == 1) {

            avi1.show();
            avi3.show();
            avi5.show();
            avi2.hide();
            avi4.hide();
            avi6.hide();
        } else if (loadingAnimation == 2) {
            avi2.show();
            avi4.show();
            avi6.show();
            avi1.hide();
            avi3.hide();
            avi5.hide();
        } else if (loadingAnimation == 3) {

            avi2.show();
            avi4.show();
            avi6.show();
            avi1.show();
            avi3.show();
            avi5.show();

        } else if (loadingAnimation == 4) {

            avi2.show();
            avi3.show();
            avi5.show();
            avi1.show();
            avi2.show();
            avi6.show();
        }
    }


    /**
     * Runs in two phases. A worker thread kills processes for each package in junkfiles, skipping
     * this app, and asks Util to free all app caches. Then, on the UI thread, it deletes each
     * entry's name as a single file, dismisses the loading dialog and shows the cleaned total. If
     * the UI phase throws, the dialog is still dismissed and showMemory is tried again.
     */
    private void clearAll() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                String myPackagename = getApplicationContext().getPackageName();
                for (JunkInfo jk : junkfiles) {
                    // This app's own package is skipped so the clean does not kill the process
                    // running it.
                    if(myPackagename.equals(jk.mPackageName)){
                        continue;
                    }
                        Util.getInstance().killAppProcesses(jk.mPackageName);
                }
                Util.getInstance().freeAllAppsCache();


                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (junkfiles != null) {

                                for (int i = 0; i < junkfiles.size(); i++) {
                                    // File.delete removes only files and empty folders, so an
                                    // entry that names a non-empty directory stays.
                                    File f1 = new File(junkfiles.get(i).name);
                                    boolean deleted = false;
                                    if (f1.exists()) {
                                        deleted = f1.delete();
                                        if (deleted) {
                                            System.out.println("file Deleted :");
                                        } else {
                                            System.out.println("file not Deleted :");

                                        }
                                    } else {
                                        System.out.print("not exist");
                                    }
                                }
                            }

                            pdLoading.dismiss();
                            try {
                                showMemory("Clean :");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    pdLoading.dismiss();
                                }
                            });
                            try {
                                showMemory("Clean :");

                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Total cleaned size in MB is the storage gained plus the RAM gained since the baselines from
     * saveMemoryBaselines. FreeMemory values are treated as bytes and divided by 1,048,576. For example,
     * a baseline of 2,000 MB free storage that is now 2,150 MB gives 150. RAM going from 900 MB to
     * 1,020 MB available adds 120, for a total of 270. A result below 1 is shown as 0.
     */
    public void showMemory(String msgg) {

        long availableAfterDscan = Util.getInstance().FreeMemory();
        long cleanExternalMemory = availableAfterDscan - freespace;
        Log.e("Mainmemory", "cleanExternalMemory       :" + cleanExternalMemory);


        long bytesPerMb = 1024 * 1024;


        // Long division drops the fraction before the RAM gain is added, so 150.9 MB of storage
        // gained counts as 150.
        int totalclean = (int) (cleanExternalMemory / bytesPerMb) + getRamGained();//Total clean ext+ ram

        if (totalclean < 1) {
            totalclean = 0;
        }

        final int finalTotalclean = totalclean;
        final String finalMsgg = msgg;
        // The result touches views, so it is posted to the UI thread. Callers include clearAll's
        // UI runnable and BoostTask's onPostExecute.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                showAvailableRam(MainScreen.this, finalTotalclean + " Mb", finalMsgg);
            }
        });
    }


    /**
     * Records the starting figures for showMemory: free storage from Util.FreeMemory and available
     * RAM in whole MB. For example, 1,500,000,000 bytes of available RAM is 1,500,000,000 /
     * 1,048,576, which rounds down to 1,430 MB. onCreate calls it once, so every later clean on
     * this screen is measured from when the screen opened.
     */
    public void saveMemoryBaselines() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);


        Log.e("mainActivity", " totalmemory:  " + Util.getInstance().formatSize(Util.getInstance().getTotalExternalMemorySize()) + " \n" +
                "usedMemory :   " + Util.getInstance().formatSize(Util.getInstance().BusyMemory()) + " \n" +
                "freeMemory :  " + Util.getInstance().formatSize(Util.getInstance().FreeMemory()));


        freespace = Util.getInstance().FreeMemory();
        scanRam = (int) (mi.availMem / 1048576L);
    }


    /**
     * Returns the most recently created screen, or null before any onCreate. Nothing in this class
     * clears it.
     */
    public static MainScreen getInstance() {
        return sInstance;
    }

    /**
     * RAM gained in MB since saveMemoryBaselines ran. The result is negative if less memory is
     * available now.
     */
    private int getRamGained() {

        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Refills the shared mi object first. showAvailableRam and saveMemoryBaselines refill the
        // same object, and each caller reads it right after its own refresh.
        activityManager.getMemoryInfo(mi);
        availableMegs = mi.availMem / 1048576L;

        return (int) (availableMegs) - scanRam;
    }


    /**
     * Fills the RAM and storage panels with current figures, turns the clean button green, swaps
     * the progress bar back to the label and shows an interstitial ad.
     */
    public void showAvailableRam(Context activity, String msgg, String cleanType) {

        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);

        long availableMemory = mi.availMem;

        long totalram = mi.totalMem;

        long usedRamMemory = (totalram - availableMemory);


        // Gives the used share in percent, so 3 GB used of 4 GB total gives 75. Multiplying by 100
        // before dividing keeps long division from truncating to zero.
        long percentAvail = 100 * usedRamMemory / totalram;

        tvClean.setVisibility(View.VISIBLE);
        pgClean.setVisibility(View.GONE);
        btRemoveJunkFile.setImageResource(R.drawable.green_button);

        tvUseRam.setText(Util.getInstance().formatSize(usedRamMemory));
        tvFreeRam.setText(Util.getInstance().formatSize(availableMemory));
        tvTotalRam.setText(Util.getInstance().formatSize(totalram));
        tvFreeMemory.setText(Util.getInstance().formatSize(Util.getInstance().FreeMemory()));
        tvTotalMemory.setText(Util.getInstance().formatSize(Util.getInstance().TotalMemory()));
        tvUseMemory.setText(Util.getInstance().formatSize(Util.getInstance().BusyMemory()));

        llRamDisplay.setVisibility(View.VISIBLE);
        llMemoryDisplay.setVisibility(View.VISIBLE);

        StartAppAd.showAd(this);
    }

    /**
     * Shows cleaning figures in a dialog that only its cancel button closes. RAM values arrive as
     * ready-made strings, and storage values are read fresh from Util. The local text views have
     * the same names as the screen's fields but belong to the dialog, so the home panels are not
     * touched.
     */
    public void dialogshowmemory(String msgg, String useRam, String freeRam, String totalRam, String Type) {
        mainImage.setVisibility(View.VISIBLE);
        rlScanAnim.setVisibility(View.GONE);
        dialog = new Dialog(this);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        dialog.setContentView(R.layout.custom_dialog_toshowmemeory);

        TextView tvClean, tvUseRam, tvFreeRam, tvTotalRam, tvUseMemory, tvFreeMemory, tvTotalMemory, tvType;
        Button btCancel;

        tvClean = dialog.findViewById(R.id.tv_Clean);
        tvUseRam = dialog.findViewById(R.id.tv_UseRam);
        tvFreeRam = dialog.findViewById(R.id.tv_FreeRam);
        tvTotalRam = dialog.findViewById(R.id.tv_TotalRam);

        tvUseMemory = dialog.findViewById(R.id.tv_UseMemory);
        tvFreeMemory = dialog.findViewById(R.id.tv_FreeMemory);
        tvTotalMemory = dialog.findViewById(R.id.tv_TotalMemory);

        tvType = dialog.findViewById(R.id.tv_Type);

        btCancel = dialog.findViewById(R.id.bt_cancel);
        tvClean.setText(msgg);
        tvUseRam.setText(useRam);
        tvFreeRam.setText(freeRam);
        tvTotalRam.setText(totalRam);

        tvType.setText(Type);


        long freeMemorym = Util.getInstance().FreeMemory();
        long totalMemorym = Util.getInstance().TotalMemory();
        long useRamm = Util.getInstance().BusyMemory();


        tvFreeMemory.setText(Util.getInstance().formatSize(freeMemorym));
        tvTotalMemory.setText(Util.getInstance().formatSize(totalMemorym));
        tvUseMemory.setText(Util.getInstance().formatSize(useRamm));


        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }


    /**
     * Saves the tapped position, plus a flag that a choice exists, to the "Data" file and applies
     * the background right away. apply() writes in the background. The static BACKGROUND_ID lets
     * findviews in later instances show the same choice.
     */
    @Override
    public void onItemClick(View view, int position) {
        SharedPreferences.Editor editor = getSharedPreferences("Data", MODE_PRIVATE).edit();
        editor.putInt("imagename", position);
        editor.putBoolean("boolean", true);
        editor.apply();
        Constants.BACKGROUND_ID = mydata.get(position);
        llbackground.setBackgroundResource(mydata.get(position));
    }


    /**
     * Opened in findviews on the "Data" file. setActivityBackground reads it, so findviews must
     * run first.
     */
    SharedPreferences prefs;


    /**
     * Restores the saved background only when the "boolean" flag exists. Otherwise the background
     * set in findviews stays. A saved imagename of 2 selects mydata's third entry, background_two.
     * setGridView must have filled mydata first.
     */
    public void setActivityBackground() {
        int imag = prefs.getInt("imagename", 0);
        boolean boo = prefs.getBoolean("boolean", false);
        if (boo) {
            Constants.BACKGROUND_ID = mydata.get(imag);
            llbackground.setBackgroundResource(mydata.get(imag));
        }
    }


    /**
     * Skips system apps and this app's own package. It is called from a worker thread in BoostTask
     * because it walks every installed package.
     */
    public void killAllProcesses() {

        List<ApplicationInfo> packages;
        PackageManager pm;
        pm = getPackageManager();
        //get a list of installed apps.
        packages = pm.getInstalledApplications(0);
        String myPackagename = getApplicationContext().getPackageName();
        for (ApplicationInfo packageInfo : packages) {
            if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                continue;
            if (packageInfo.packageName.equals(myPackagename))
                continue;
            Log.e("freespace", "myPackage" + packageInfo.packageName);
            // killBackgroundProcesses affects only processes the system treats as background, so
            // apps in the foreground keep running.
            am.killBackgroundProcesses(packageInfo.packageName);

        }


    }

    /**
     * Adds the dalvik, native and other PSS of one process, which come in KB, and multiplies by
     * 1024 to return bytes. For example, 20,000 KB gives 20,480,000. An int tops out at
     * 2,147,483,647, so totals above about 2 GB wrap around.
     */
    public int calculateMemoryUsage(int pid) {
        Debug.MemoryInfo[] memInfo = am.getProcessMemoryInfo(new int[]{pid});
        int totalPss = 0;
        for (Debug.MemoryInfo mi : memInfo) {
            totalPss += mi.dalvikPss + mi.nativePss + mi.otherPss;
            Log.e(">>>>>>", "" + totalPss);
        }
        return totalPss * 1024;
    }

    /**
     * Called on the main thread from the junk-clean button. For each non-system package it opens a
     * package context with CONTEXT_IGNORE_SECURITY and deletes that context's internal cache
     * folder. A package that throws is logged and skipped.
     */
    public void clearAllCache() {
        List<PackageInfo> packages;
        PackageManager packageManager;
        packageManager = getPackageManager();
        packages = packageManager.getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo pi = packages.get(i);

            if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                try {
                    Context mApplicationContext = getApplicationContext().createPackageContext(pi.packageName, Context.CONTEXT_IGNORE_SECURITY);
                    deleteCache(mApplicationContext);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Any exception is swallowed, so one package cannot stop clearAllCache's loop.
     */
    public static void deleteCache(Context context) {
        try {

            File dir = context.getCacheDir();
            deleteDir(dir);

        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth first, because File.delete refuses a folder that still has entries. It returns
     * false at the first child that fails, so earlier deletions stay done and later siblings are
     * left in place. A null or missing path also returns false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }


    /**
     * For every installed app, gathers its external cache folders and passes them to rm -rf. From
     * KITKAT on that means one per storage volume, and before it a single folder. A package whose
     * context cannot be created is logged and skipped.
     */
    public void cleanCacheUsingRoot() {

        PackageManager manager = getPackageManager();

        List<ApplicationInfo> pkgAppsList = manager.getInstalledApplications(0);

        for (ApplicationInfo pi : pkgAppsList) {

            try {
                Context con = createPackageContext(pi.packageName, 0);
                List<File> cacheDir_list = new ArrayList();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Collections.addAll(cacheDir_list, con.getExternalCacheDirs());
                } else {
                    cacheDir_list.add(con.getExternalCacheDir());
                }


                // An argument list: each path is one argument, whatever characters it holds.
                List<String> command = new ArrayList<>(Arrays.asList("rm", "-rf"));
                // A null volume entry makes getAbsolutePath throw inside the inner try. The
                // exception is logged and the loop continues.
                for (File x : cacheDir_list) {

                    try {

                        command.add(x.getAbsolutePath());

                        runShellCommand(command.toArray(new String[0]));


                    } catch (Exception e) {
                        Log.e(">>>>", "" + e);
                    }
                }

            } catch (PackageManager.NameNotFoundException e) {
                Log.e(">>>>>", "" + e);
            }
        }
    }


    /**
     * exec with an array runs the program without a shell, so the arguments are not parsed again.
     * waitFor blocks the calling thread until the process exits, and the exit code is ignored.
     */
    private void runShellCommand(String[] command) throws Exception {
        Process process = Runtime.getRuntime().exec(command);
        process.waitFor();
    }


    /**
     * Tells the user that accessibility access is needed before a clean on API 24 and above. The
     * open button starts the accessibility settings with request 505.
     */
    public void customDialog(Context context) {

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog);

        GradientDrawable shape = new GradientDrawable();
        shape.setColor(0xfff7f4f4);
        shape.setCornerRadius(8);
        dialog.getWindow().setBackgroundDrawable(shape);
        // This second background call replaces the rounded shape set just above, so the window
        // background ends up transparent.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.show();
        Button btCancelDialog = dialog.findViewById(R.id.bt_canceldialog);
        btCancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button btOpenAccessibility = dialog.findViewById(R.id.bt_turn_onLocation);
        btOpenAccessibility.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(
                        Settings.ACTION_ACCESSIBILITY_SETTINGS);
                startActivityForResult(intent, 505);
                dialog.dismiss();
            }
        });

    }

    /**
     * Runs deleteJunk over the given tree in a local AsyncTask, keeping the recursive walk off the
     * UI thread. Nothing is reported back when it finishes.
     */
    public void deleteJunkInBackground(final File file) {

        class DeleteJunkTask extends AsyncTask<Void, Void, Void> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected Void doInBackground(Void... voids) {
                deleteJunk(file);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }
        }
        DeleteJunkTask deleteJunkTask = new DeleteJunkTask();
        deleteJunkTask.execute();

    }

    /**
     * Recurses into folders through deleteJunkIn and deletes files whose path passes isJunkPath.
     * Folders themselves are never deleted, even when they end up empty, and a failed delete is
     * ignored.
     */
    public void deleteJunk(File file) {


        if (file.isDirectory())
            deleteJunkIn(file);
        else {
            String filepath = file.getPath();

            if (isJunkPath(filepath)) {
                file.delete();
            }
        }

    }

    /**
     * Matches if the type is a whole folder name in the path or the file's extension. The match
     * is case-sensitive, which is why both "cache" and "Cache" are listed. For example, any file
     * under a .../cache/ directory matches, and so does .../files/report.apk via "apk", but not
     * .../files/catalog.txt.
     */
    public static boolean isJunkPath(String filepath) {

        String[] junkTypes = {"cache", "temp", "apk", "tmp", "log", "logs", "Cache"};

        for (String type : junkTypes) {
            if (filepath.contains("/" + type + "/") ||
                    new File(filepath).getName().endsWith("." + type)) {
                Log.e(">>>>>", filepath);
                System.out.println("Its an cache");
                return true;
            }
        }


        return false;
    }

    public void deleteJunkIn(File file) {
        File[] dir;
        dir = file.listFiles();
        // null when the folder cannot be listed, as other apps' folders often cannot
        if (dir == null) {
            return;
        }

        // Each child goes back through deleteJunk, so the walk is depth first and has no depth
        // limit.
        for (int t = 0; t < dir.length; t++) {
            deleteJunk(dir[t]);
        }

    }

    /**
     * Results 1 and 2 switch the home screen between connected and disconnected looks. Both start
     * MyVpnService with the same intent. Request 505 returns from accessibility settings, and
     * isAccessible is read at that moment. Request 200 reruns checkNetwork.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("MainActivity", "starting the service " + requestCode);
        // The service is started only on this connect path and on the disconnect path below. Other
        // request codes leave it alone.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {

            tvVPN.setVisibility(View.VISIBLE);
            intent = new Intent(this, MyVpnService.class);
            startService(intent);
            mainImage1.setVisibility(View.VISIBLE);
            mainImage.setVisibility(View.VISIBLE);
            mPulsator.setVisibility(View.VISIBLE);
            mPulsator_red.setVisibility(View.GONE);
            vpnConnected.setVisibility(View.VISIBLE);
            bt_startvpn.setImageResource(R.drawable.shape_button_home_blue);
            tvVPN.setText(getString(R.string.iq_vpn_activated));
            tvVPN.setTextColor(getResources().getColor(R.color.green));
            rlScanAnim.setVisibility(View.GONE);
            Log.i("MainActivity", "starting the service ");

        }
        if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            tvVPN.setVisibility(View.VISIBLE);

            mainImage.setVisibility(View.GONE);
            mainImage1.setVisibility(View.VISIBLE);
            mPulsator.setVisibility(View.GONE);
            mPulsator_red.setVisibility(View.VISIBLE);
            vpnConnected.setVisibility(View.GONE);
            bt_startvpn.setImageResource(R.drawable.shape_button_home);
            tvVPN.setText(getString(R.string.tap_to_connect));
            tvVPN.setTextColor(getResources().getColor(R.color.whitecolor));
            intent = new Intent(this, MyVpnService.class);
            startService(intent);
        }

        // Unlike the button path, this one calls mClearCache rather than clearAllCache and does
        // not check the API level. It shares the one-clean-per-screen flag with the button.
        if (requestCode == 505 && isAccessible) {
            if (!isJunkCleaned) {
                isJunkCleaned = true;
                booster.startScan(true);
                startScan();
                mClearCache();
                new CleanMemoryTask().execute();
            } else {
                Toast.makeText(MainScreen.this, R.string.already_clean, Toast.LENGTH_LONG).show();
            }
        }

        if (requestCode == 200) {

            try {
                checkNetwork();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (java.net.UnknownHostException e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Finds MyVpnService by class name among the running services. On newer Android versions
     * getRunningServices lists only the caller's own services, and MyVpnService belongs to this
     * app.
     */
    public boolean isVpnServiceRunning() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo rsi : am.getRunningServices(Integer.MAX_VALUE)) {
            if (MyVpnService.class.getName().equals(rsi.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Asks for the full set under code 1 only when both storage read and fine location are
     * missing. If either one is already granted, nothing is requested, even when the others are
     * missing.
     */
    private void checkRunTimePermission() {
        if ((ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CLEAR_APP_CACHE, android.Manifest.permission.DELETE_CACHE_FILES, android.Manifest.permission.DELETE_PACKAGES, android.Manifest.permission.ACCESS_COARSE_LOCATION,
                    android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.RECORD_AUDIO}, 1);
        }
    }

    /**
     * Code 1 is shared by the startup request and the recorder tile, and its results are read
     * without any action. Codes 200 and 501 show a toast based on the first result only, and code
     * 3 only logs a grant.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {

            case 1: {

                for (int i = 0, len = grantResults.length; i <= len; i++) {
                    if (grantResults.length > i) {
                        int granted = grantResults[i];
                    }
                }
            }
            break;
            case 3: {
                if (requestCode == 3) {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        //Permission was granted
                        Log.e(">>>", " permission was granted successfully");
                    }
                }
            }
            break;

            case 200:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permission granted now you can read the storage", Toast.LENGTH_LONG).show();

                } else {
                    Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
                }
                break;
            case 501:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permission granted now you can read the storage", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Reads VpnStatus each time the screen returns, so a connection that changed elsewhere shows
     * up here. The button image and the label are updated only in onActivityResult.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (VpnStatus.isVPNActive()) {
            Log.e("resume", "isVPNActive");
            mainImage.setVisibility(View.VISIBLE);
            mainImage1.setVisibility(View.VISIBLE);
            mPulsator_red.setVisibility(View.GONE);
            mPulsator.setVisibility(View.VISIBLE);
            vpnConnected.setVisibility(View.VISIBLE);
        } else {
            mainImage.setVisibility(View.GONE);
            mainImage1.setVisibility(View.VISIBLE);
            mPulsator_red.setVisibility(View.VISIBLE);
            mPulsator.setVisibility(View.GONE);
            vpnConnected.setVisibility(View.GONE);
        }
    }

    public void startAdsView() {
    }

    /**
     * Calls PackageManager's hidden freeStorageAndNotify through reflection, requesting CACHE_APP
     * bytes of free space. The observer is created once and reused. Any failure, including the
     * method being absent, is logged and ignored.
     */
    public void mClearCache() {
        if (mClearCacheObserver == null)
            mClearCacheObserver = new CachePackageDataObserver();
        PackageManager pm = getPackageManager();
        try {
            Method m = pm.getClass().getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class);

            try {
                m.invoke(pm, CACHE_APP, mClearCacheObserver);

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            Log.e("MainAvtivity", "excp  :" + e);
        }
    }

    private CachePackageDataObserver mClearCacheObserver;

    /**
     * Binder stub that freeStorageAndNotify's signature requires. Its completion callback is
     * empty, so the caller never learns whether caches were freed.
     */
    public static class CachePackageDataObserver extends IPackageDataObserver.Stub {
        @Override
        public void onRemoveCompleted(String packageName, boolean succeeded) {
        }
    }


    /**
     * Once set, back presses go to this listener instead of the rate dialog in onBackPressed.
     */
    public void setOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
        this.onBackPressedListener = onBackPressedListener;
    }

    /**
     * Calls FileUtils.getFile on the external storage root on a background thread. No result is
     * returned or shown.
     */
    private class CleanMemoryTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            final File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
            FileUtils.getFile(folder);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Shows its own loading dialog, runs the booster scan and kills background processes of every
     * non-system app on a worker thread, then reports the gain through showMemory. Its pdLoading
     * field is separate from the screen's field of the same name, so only this task dismisses this
     * dialog.
     */
    private class BoostTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog pdLoading = new ProgressDialog(MainScreen.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdLoading.setMessage("\tCleaning...");
            pdLoading.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            booster.startScan(true);
            killAllProcesses();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pdLoading.dismiss();
            try {
                showMemory("Boost  :");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface OnBackPressedListener {
        void doBack();
    }


    /**
     * Without a listener, back shows a rate prompt. Both buttons finish the screen, and Yes opens
     * the store page first. Dismissing the dialog any other way keeps the screen open.
     */
    @Override
    public void onBackPressed() {
        if (onBackPressedListener != null)
            onBackPressedListener.doBack();
        else {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
            builder.setTitle("Rate This app");
            builder.setMessage(R.string.rate_us_description);
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                    }
                    dialog.dismiss();
                    finish();

                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();

                }
            });
            builder.show();
        }
    }

    /**
     * Converts dp to whole pixels using the display density and rounds to the nearest. For
     * example, 3 dp at density 2.625 is 7.875, which gives 8.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        int px = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
        return px;
    }

    /**
     * Runs in pairs to compare load times. The first run stores the fetch time as the baseline.
     * The second computes the percentage gain against that baseline and resets isFirst so the next
     * pair starts fresh. For example, 800 ms then 600 ms gives (800 - 600) * 100 / 800 = 25. That
     * 25 is saved as "internetProgress" and shown in a toast. A slower second run gives a result
     * of zero or less, so nothing is saved or shown.
     */
    private class CheckNetworkSpeed extends AsyncTask<Void, Void, Void> {
        long start;
        long elapsed;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(final Void... unused) {
            URL url = null;
            // Timing starts before the URL is built and ends after the content has been fetched
            // and closed, so elapsed covers the full request.
            start = System.currentTimeMillis();
            try {
                url = new URL("http://www.google.com/");
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            // A failed fetch is only logged, so elapsed then measures the time it took to fail,
            // and that time still enters the comparison.
            try {
                Object content = url.getContent();
                if (content instanceof Closeable) {
                    ((Closeable) content).close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            elapsed = System.currentTimeMillis() - start;
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (isFirst) {
                responseSpeedBeforeDNSchange = elapsed;
                isFirst = false;
            } else {
                responseSpeedAfterDNSchange = elapsed;
                long speedDifference = responseSpeedBeforeDNSchange - responseSpeedAfterDNSchange;
                // Guards the percentage against dividing by zero when the first run measured 0 ms.
                if (responseSpeedBeforeDNSchange > 0) {
                    int speedGain = (int) (speedDifference * 100 / responseSpeedBeforeDNSchange);
                    if (speedGain > 0) {
                        SharedPreferences.Editor editor = getSharedPreferences("Data", MODE_PRIVATE).edit();
                        editor.putInt("internetProgress", speedGain);
                        editor.apply();
                        Util.getInstance().showToast(MainScreen.this, "   Your Internet speed is increase " + speedGain + "%   ");
                    }
                }
                isFirst = true;
            }
        }
    }

    /**
     * Animates one sprite from an eight-frame sheet on a SurfaceView, using its own drawing
     * thread. resume starts the loop, and pause stops it and waits for the thread to end, so calls
     * must alternate. A touch toggles whether the figure moves.
     */
    class GameView extends SurfaceView implements Runnable {

        private Thread gameThread=null;
        private SurfaceHolder ourHolder;
        private volatile boolean playing;
        private Canvas canvas;
        private Bitmap bitmapRunningMan;
        private boolean isMoving;
        private float runSpeedPerSecond=500;
        private float manXPos=10, manYPos=10;

        /**
         * Each frame is 230 x 274 px. The constructor scales the sheet to 8 frames wide, 1840 x
         * 274 px, so frame n starts at x = n * 230.
         */
        private int frameWidth=230;
        private int frameHeight=274;
        private int frameCount=8;
        private int currentFrame=0;
        private long fps;
        private long timeThisFrame;
        private long lastFrameChangeTime=0;
        private int frameLengthInMillisecond=50;

        private Rect frameToDraw=new Rect(0,0,frameWidth,frameHeight);
        private RectF whereToDraw= new RectF(manXPos,manYPos,frameWidth+manXPos,frameHeight);

        public GameView(Context context) {
            super(context);
            ourHolder=getHolder();
            bitmapRunningMan= BitmapFactory.decodeResource(getResources(),R.drawable.running_man);
            bitmapRunningMan = Bitmap.createScaledBitmap(bitmapRunningMan,
                    frameWidth*frameCount,frameHeight,false);
        }

        @Override
        public void run() {
            // Each pass updates, draws and derives fps from the frame's duration. A frame under 1
            // ms keeps the previous fps, which avoids dividing by zero.
            while (playing) {
                long startFrameTime = System.currentTimeMillis();
                update();
                draw();
                timeThisFrame= System.currentTimeMillis()-startFrameTime;
                if (timeThisFrame >= 1) {
                    fps = 1000 / timeThisFrame;
                }

            }
        }

        public void update () {
            if (isMoving){
                // Moves by speed divided by fps, so motion is time based. At 500 px/s and 50 fps
                // the figure moves 10 px per frame.
                manXPos=manXPos+runSpeedPerSecond / fps;
                // Past the right edge it drops one row and restarts at x = 10. Past the bottom it
                // returns to y = 10.
                if(manXPos > getWidth())
                {
                    manYPos = manYPos + frameHeight;
                    manXPos = 10;

                }
                if(manYPos+frameHeight > getHeight())
                {
                    manYPos = 10;
                }
            }
        }

        public void manageCurrentFrame(){
            long time = System.currentTimeMillis();
            if(isMoving) {
                // Advances to the next frame every 50 ms while moving and wraps from frame 7 back
                // to 0. For frame 3 the source rectangle runs from x = 690 to 920.
                if( time > lastFrameChangeTime + frameLengthInMillisecond) {
                    lastFrameChangeTime = time;
                    currentFrame ++;
                    if(currentFrame >= frameCount) {

                        currentFrame = 0;
                    }
                }
            }
            frameToDraw.left = currentFrame * frameWidth;
            frameToDraw.right = frameToDraw.left + frameWidth ;
        }

        public void draw() {
            // Draws only while the surface is valid. Each lockCanvas is paired with
            // unlockCanvasAndPost, which puts the frame on screen.
            if (ourHolder.getSurface().isValid()) {
                canvas = ourHolder.lockCanvas();
                canvas.drawColor(Color.WHITE);
                // Where to draw
                whereToDraw.set((int)manXPos, (int)manYPos, (int) manXPos + frameWidth, (int) manYPos + frameHeight);
                // Calculate the next frame to draw from
                manageCurrentFrame();
                //draw running man from spriteSheetRunningMan
                //from frameToDraw to whereToDraw
                canvas.drawBitmap(bitmapRunningMan, frameToDraw, whereToDraw, null);
                ourHolder.unlockCanvasAndPost(canvas);
            }
        }

        public void pause()
        {
            playing=false;
            try
            {
                // Waits until the loop notices that playing is false and the thread ends, so no
                // draw runs after pause returns.
                gameThread.join();
            }
            catch(InterruptedException e)
            {
                Log.e("ERR","Joining Thread");
            }
        }

        public void resume()
        {
            playing = true;
            gameThread= new Thread(this);
            gameThread.start();


        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Each new touch toggles movement. Other actions are consumed but change nothing.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    isMoving= !isMoving;
                    break;

            }
            return true;
        }
    }

}
