/*
 * A collection of device helpers: storage sizes via StatFs, byte formatting, a connectivity check,
 * toasts, haversine distance, killing other packages' background processes, a permission request
 * and cache deletion. Instance methods are reached through a lazily created singleton, while the
 * static ones need no instance. killAppProcesses and freeAllAppsCache take their context from
 * MyApplication and return early when it is not yet set.
 */
package com.zentavio.speedtest.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.zentavio.speedtest.Manifest;
import com.zentavio.speedtest.View.MainScreen;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class Util {

    private static final int REQUEST_CLEAR_CACHE = 3;
    private static final double EARTH_RADIUS_KM = 6371.0;
    private static Util sInstance;

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized Util getInstance() {
        if (sInstance == null) {
            sInstance = new Util();
        }
        return sInstance;
    }

    private static StatFs internalStat() {
        return new StatFs(Environment.getDataDirectory().getPath());
    }

    /** Size of internal storage in bytes. */
    public long TotalMemory() {
        StatFs stat = internalStat();
        // Both factors are long, so the product of large volumes does not overflow int arithmetic.
        return stat.getBlockCountLong() * stat.getBlockSizeLong();
    }

    /** Free internal storage in bytes. */
    public long FreeMemory() {
        StatFs stat = internalStat();
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    /** Used internal storage in bytes. */
    public long BusyMemory() {
        // Total minus available, so blocks the file system reserves and does not offer to apps
        // count as used.
        return TotalMemory() - FreeMemory();
    }

    /** Size of external storage in bytes. */
    public long getTotalExternalMemorySize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getBlockCountLong() * stat.getBlockSizeLong();
    }

    /** Formats a byte count for the labels: "512 B", "1.5 KB", "12.3 MB", "1.2 GB". */
    public String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = bytes;
        int unit = -1;
        // Divides until the value is below 1024 or the unit reaches TB: 1536 gives 1.5 KB and
        // 5,000,000 gives 4.8 MB; beyond 1024 TB the value just keeps growing in TB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.US keeps the decimal point a dot whatever the device language.
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null, which is reported as unavailable.
        return info != null && info.isConnected();
    }

    public void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** Great-circle (haversine) distance between two points, in km. */
    public double distance(double lat1, double lon1, double lat2, double lon2) {
        // Example: (0, 0) to (0, 1) gives a of about 7.6e-5 and c of about 0.01745 rad, roughly
        // 111.2 km.
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return EARTH_RADIUS_KM * c;
    }

    /** Kills the background processes of a package; this app's own package is left alone. */
    public static void killAppProcesses(String packageName) {
        Context context = MyApplication.getInstance();
        // Returns early on a null name, before MyApplication.onCreate has run, or for this app's
        // own package.
        if (packageName == null || context == null || packageName.equals(context.getPackageName())) {
            return;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            am.killBackgroundProcesses(packageName);
        }
    }

    /** True when the file existed and is deleted. */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // False for a missing path; File.delete also fails on a non-empty directory.
        return file.exists() && file.delete();
    }

    public static void requestPermissionForClearCache(Activity activity) {
        // Requests only when not yet granted; the answer reaches the activity's permission
        // callback with request code 3.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CLEAR_APP_CACHE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CLEAR_APP_CACHE}, REQUEST_CLEAR_CACHE);
        }
    }

    /**
     * Deletes the caches the app can reach: its own cache dir contents and each installed
     * package's external cache dir (this app's external cache path with the package name swapped).
     */
    public void freeAllAppsCache() {
        Context context = MyApplication.getInstance();
        if (context == null) {
            return;
        }
        // The contents of this app's cache dir are deleted one by one, while the directory itself
        // stays.
        File ownCache = context.getCacheDir();
        if (ownCache != null) {
            File[] children = ownCache.listFiles();
            if (children != null) {
                for (File child : children) {
                    MainScreen.deleteDir(child);
                }
            }
        }
        File externalCache = context.getExternalCacheDir();
        // Without an external cache dir, the per-package pass is skipped.
        if (externalCache == null) {
            return;
        }
        String ownPackage = context.getPackageName();
        List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications(0);
        for (ApplicationInfo info : packages) {
            // Replaces every occurrence of this app's package name in its external cache path with
            // the other package's name, so this app's own entry maps to its own external cache.
            File dir = new File(externalCache.getAbsolutePath().replace(ownPackage, info.packageName));
            // Paths that are missing or are not directories are skipped.
            if (dir.isDirectory()) {
                Log.e("Util", "clearing cache " + dir);
                MainScreen.deleteDir(dir);
            }
        }
    }
}
