package com.zentavio.speedtest.View;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.zentavio.speedtest.Pojo.Server;
import com.zentavio.speedtest.database.DBHelper;
import com.zentavio.speedtest.util.PropertiesService;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Parent of the screens that use the stored VPN servers.
 */
public class BaseActivity extends AppCompatActivity {

    public static DBHelper dbHelper;
    /** ISO country code -> country name in the device's language. */
    public static final Map<String, String> localeCountries = new HashMap<>();
    protected int widthWindow, heightWindow;

    static {
        for (String code : Locale.getISOCountries()) {
            localeCountries.put(code, new Locale("", code).getDisplayCountry());
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbHelper = new DBHelper(this);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        widthWindow = displayMetrics.widthPixels;
        heightWindow = displayMetrics.heightPixels;
    }

    /**
     * A random server of the selected country, or of a random stored country when none is
     * selected; null when nothing is stored.
     */
    public static Server getRandomServer() {
        if (dbHelper == null) {
            return null;
        }
        Random random = new Random();
        String country = PropertiesService.getSelectedCountry();
        if (country == null) {
            List<Server> countries = dbHelper.getUniqueCountries();
            if (countries.isEmpty()) {
                return null;
            }
            country = countries.get(random.nextInt(countries.size())).getCountryShort();
        }
        List<Server> servers = dbHelper.getServersByCountryCode(country);
        if (servers.isEmpty()) {
            return null;
        }
        return servers.get(random.nextInt(servers.size()));
    }

    /**
     * Opens ServerActivity for the server. "fastConnection" carries auto, "autoConnection"
     * carries autoFast (true connects at once).
     */
    public void newConnecting(Server server, boolean auto, boolean autoFast) {
        if (server != null) {
            Intent intent = new Intent(this, ServerActivity.class);
            intent.putExtra(Server.class.getCanonicalName(), server);
            intent.putExtra("fastConnection", auto);
            intent.putExtra("autoConnection", autoFast);
            startActivity(intent);
        }
    }
}
