/*
 * Offers a prize wheel for choosing a server by country. On creation the wheel is filled from the
 * unique countries in DBHelper; when no rows are stored, the CSV is downloaded and parsed into the
 * database first, and the refresh icon repeats that download. A spin lands on a random index, and
 * the country there opens one of its servers, picked at random, in ServerActivity. The country
 * icon opens a popup list of the same countries instead, and a pick there opens
 * ServersListActivity with that country code. countryList and data stay parallel, index for index,
 * so a wheel index or a list position maps to the same country.
 */
package com.zentavio.speedtest.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.zentavio.speedtest.Pojo.Server;
import com.zentavio.speedtest.R;
import com.zentavio.speedtest.View.BaseActivity;
import com.zentavio.speedtest.View.MainScreen;
import com.zentavio.speedtest.View.ServerActivity;
import com.zentavio.speedtest.View.ServersListActivity;
import com.zentavio.speedtest.constants.Constants;
import com.zentavio.speedtest.database.DBHelper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import rubikstudio.library.LuckyWheelView;
import rubikstudio.library.model.LuckyItem;

public class VpnActivity extends Fragment implements MainScreen.OnBackPressedListener {
    /**
     * Same endpoint and cache file name as SplashFragment, so the two share one downloaded file.
     */
    private final String BASE_URL = "https://www.vpngate.net/api/iphone/";
    private final String BASE_FILE_NAME = "vpngate.csv";
    Context mContext;
    /**
     * Static, and replaced on every onCreateView with a helper built from the activity context.
     */
    public static DBHelper dbHelper;
    private LuckyWheelView luckyWheelView;
    RelativeLayout rlLoader;
    private RelativeLayout rlSpinner, llbackground;
    private Button start;
    /**
     * Wheel items, one for each entry of countryList and in the same order. generateWheelItems
     * appends to this list, so it must be cleared before a rebuild, as the refresh handler does.
     */
    private List<LuckyItem> data;

    View view;
    private List<Server> countryList = new ArrayList<>();
    public static final String EXTRA_COUNTRY = "country";
    ImageView ivCountry, ivRefresh;
    private PopupWindow popupWindow;
    View viewPopup;
    /**
     * Screen size in pixels, read once in onCreateView; initPopUp scales it by the popup ratios.
     */
    int widthWindow, heightWindow;

    /**
     * The screen size is read before any popup can open, and dbHelper is created before
     * isDataAvailable is called. The loader stays visible until generateWheelItems swaps it for
     * the wheel.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_vpn, container, false);
        mContext = getActivity();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        widthWindow = displayMetrics.widthPixels;
        heightWindow = displayMetrics.heightPixels;
        data = new ArrayList<>();
        llbackground = view.findViewById(R.id.llbackground);
        llbackground.setBackgroundResource(Constants.BACKGROUND_ID);

        rlSpinner = view.findViewById(R.id.rlSpinner);
        ivCountry = view.findViewById(R.id.ivCountry);
        ivRefresh = view.findViewById(R.id.ivRefresh);
        start = view.findViewById(R.id.start);
        luckyWheelView = view.findViewById(R.id.luckyWheel);
        rlLoader = view.findViewById(R.id.rlLoader);
        dbHelper = new DBHelper(getActivity());
        rlSpinner.setVisibility(View.GONE);
        rlLoader.setVisibility(View.VISIBLE);
        // With no stored rows the CSV is downloaded and parsed, which ends in generateWheelItems.
        // Otherwise the wheel is built straight from the stored rows.
        if (!dbHelper.isDataAvailable()) {
            Log.e("luckyItem", "countryList size==" + "...");
            downloadCSVFile(BASE_URL, BASE_FILE_NAME);
        } else {
            generateWheelItems();
        }
        // The wheel reports the index where it stopped. Because data and countryList are parallel,
        // that index picks both the country and the toast text.
        luckyWheelView.setLuckyRoundItemSelectedListener(new LuckyWheelView.LuckyRoundItemSelectedListener() {
            @Override
            public void LuckyRoundItemSelected(int index) {
                onSelectCountrySpin(countryList.get(index));
                Toast.makeText(getActivity(), data.get(index).secondaryText, Toast.LENGTH_SHORT).show();
            }
        });
        // A random target index is chosen up front and the wheel is asked to land on it; the
        // selection listener above handles the result.
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = getRandomIndex();
                Log.e("luckyItem", "indexPosition size==" + index);
                luckyWheelView.startLuckyWheelWithTargetIndex(index);

            }
        });
        ivCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseCountry();
            }
        });
        // Both lists are cleared before the download because generateWheelItems appends to data.
        // The spinner stays hidden until new rows are loaded.
        ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countryList.clear();
                data.clear();
                rlSpinner.setVisibility(View.GONE);
                rlLoader.setVisibility(View.VISIBLE);
                downloadCSVFile(BASE_URL, BASE_FILE_NAME);
            }
        });
        return view;
    }

    private int getRandomIndex() {
        Random rand = new Random();
        // The nextInt bound is exclusive, so with 5 items the result is 0 to 4. Random.nextInt
        // throws IllegalArgumentException when data has no items.
        return rand.nextInt(data.size());
    }


    /**
     * Replaces countryList with the unique countries from the database and appends one wheel item
     * for each. The label is the localeCountries name for the country's short code, or the row's
     * long name when that lookup returns null.
     */
    private void generateWheelItems() {
        countryList = dbHelper.getUniqueCountries();
        Log.e("luckyItem", "countryList size==" + countryList.size());

        for (Server countryData : countryList) {
            String longName = (BaseActivity.localeCountries.get(countryData.getCountryShort()) != null)
                    ? BaseActivity.localeCountries.get(countryData.getCountryShort())
                    : countryData.getCountryLong();

            LuckyItem item = new LuckyItem();
            item.secondaryText = longName;
            // Every slice gets the same fill color, and all text gets the one color set below.
            item.color = 0xfffff3e0;
            data.add(item);
        }
        Log.e("luckyItem", "data size==" + data.size());

        luckyWheelView.setData(data);
        // With touch disabled the wheel turns only when the start button is pressed.
        luckyWheelView.setRound(5);
        luckyWheelView.setTouchEnabled(false);
        luckyWheelView.setLuckyWheelTextColor(0xffcc0000);
        rlSpinner.setVisibility(View.VISIBLE);
        rlLoader.setVisibility(View.GONE);

    }

    /**
     * The same download as in SplashFragment, except that a failure shows a toast and rebuilds the
     * wheel from stored rows instead of parsing the file.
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
                        // The loader stays only when no rows are stored; refresh tries again.
                        Toast.makeText(mContext, R.string.server_list_not_downloaded, Toast.LENGTH_SHORT).show();
                        if (dbHelper.isDataAvailable()) {
                            generateWheelItems();
                        }
                    }
                });
    }

    /**
     * generateWheelItems runs only after every line has been stored. An exception while reading
     * skips it and leaves the loader showing. If the file cannot be opened, the table keeps its
     * rows and nothing else happens.
     */
    private void parseCSVFile(String filename) {
        BufferedReader csvReader = null;

        try {
            csvReader = new BufferedReader(new FileReader(mContext.getCacheDir().getPath().concat("/").concat(filename)));
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (csvReader != null) {
            try {
                dbHelper.clearTable();
                int row = 0;
                String readLine;
                while ((readLine = csvReader.readLine()) != null) {

                    // skip the first two lines
                    if (row >= 2) {

                        // For a 10-line file, rows 2 to 9 are stored, 8 in all.
                        dbHelper.putLine(readLine, 0);


                    }

                    row++;
                }
                generateWheelItems();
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

    private void chooseCountry() {
        // The popup covers 80% by 70% of the screen in portrait and 60% by 80% in landscape. Names
        // are listed in countryList order, so a clicked position indexes countryList directly.
        viewPopup = initPopUp(R.layout.pop_up_choose_country, 0.6f, 0.8f, 0.8f, 0.7f);

        List<String> countryNames = new ArrayList<>();

        for (Server serv : countryList) {
            String countryName = (BaseActivity.localeCountries.get(serv.getCountryShort()) != null)
                    ? BaseActivity.localeCountries.get(serv.getCountryShort())
                    : serv.getCountryLong();
            countryNames.add(countryName);
        }
        ListView listView = viewPopup.findViewById(R.id.homeCountryList);
        ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, countryNames);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is dismissed before the next screen opens.
                popupWindow.dismiss();
                onSelectCountry(countryList.get(position));
            }
        });
        popupWindow.showAtLocation(ivCountry, Gravity.CENTER, 0, 0);
    }


    /**
     * Sizes the popup from the stored screen size, truncating to int. For example, a 1080 by 1920
     * portrait screen with ratios 0.8 and 0.7 gives 864 by 1344. The popup is kept in popupWindow
     * so the list click can dismiss it.
     */
    private View initPopUp(int id, float widthRatioLand, float heightRatioLand, float widthRatioPort, float heightRatioPort) {
        LayoutInflater inflater = (LayoutInflater) this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(id, null);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            popupWindow = new PopupWindow(
                    popupView,
                    (int) (widthWindow * widthRatioLand),
                    (int) (heightWindow * heightRatioLand)

            );
        } else {
            popupWindow = new PopupWindow(
                    popupView,
                    (int) (widthWindow * widthRatioPort),
                    (int) (heightWindow * heightRatioPort)
            );
        }
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        return popupView;
    }

    /**
     * Passes only the country's short code, under EXTRA_COUNTRY.
     */
    private void onSelectCountry(Server server) {
        Log.e("luckyItem", "server.getCountryShort() ==" + server.getCountryShort());

        Intent i = new Intent(getActivity(), ServersListActivity.class);
        i.putExtra(EXTRA_COUNTRY, server.getCountryShort());
        startActivity(i);


    }

    /**
     * Fetches every server stored for the country and opens one chosen uniformly at random; with 4
     * servers, nextInt(4) gives 0 to 3. An empty list opens nothing.
     */
    private void onSelectCountrySpin(Server server) {
        List<Server> serverList = dbHelper.getServersByCountryCode(server.getCountryShort());
        Random rand = new Random();


        Log.e("luckyItem", "serverList.size() ======= " + serverList.size());
        if (serverList.size() != 0) {
            int index = rand.nextInt(serverList.size());

            Log.e("luckyItem", "ii ======= " + index);
            Server serv = serverList.get(index);
            Intent i = new Intent(getActivity(), ServerActivity.class);
            i.putExtra(Server.class.getCanonicalName(), serv);
            startActivity(i);
        }


    }


    /**
     * Empty, so this callback has no effect for this fragment.
     */
    @Override
    public void doBack() {
    }
}
