// Stand-in for the RAMBooster library (com.ram.speed.booster): scans running processes and kills background ones through ActivityManager.
package com.ram.speed.booster;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ram.speed.booster.interfaces.CleanListener;
import com.ram.speed.booster.interfaces.ScanListener;
import com.ram.speed.booster.utils.ProcessInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RAMBooster {

    private static final String TAG = "RAMBooster";
    // One worker for every booster: scans and cleans run in the order they were asked for.
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    private final Context context;
    private final ActivityManager activityManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile ScanListener scanListener;
    private volatile CleanListener cleanListener;

    public RAMBooster(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        this.activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    public void setScanListener(ScanListener listener) {
        this.scanListener = listener;
    }

    public void setCleanListener(CleanListener listener) {
        this.cleanListener = listener;
    }

    // withCleanUp: the scan is followed by a clean of what it found.
    public void startScan(final boolean withCleanUp) {
        final ScanListener listener = scanListener;
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStarted();
                }
            });
        }
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                scan();
                if (withCleanUp) clean();
            }
        });
    }

    public void startClean() {
        final CleanListener listener = cleanListener;
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStarted();
                }
            });
        }
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                clean();
            }
        });
    }

    private void scan() {
        final List<ProcessInfo> result = Collections.unmodifiableList(runningProcesses());
        final ActivityManager.MemoryInfo memory = memoryInfo();
        final ScanListener listener = scanListener;
        if (listener == null) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFinished(memory.availMem, memory.totalMem, result);
            }
        });
    }

    // Kills the background processes of every package now running except this app's.
    private void clean() {
        for (ProcessInfo process : runningProcesses()) {
            for (String packageName : process.getPackageNames()) {
                try {
                    activityManager.killBackgroundProcesses(packageName);
                } catch (SecurityException e) {
                    Log.e(TAG, "cannot kill " + packageName, e);
                }
            }
        }
        final ActivityManager.MemoryInfo memory = memoryInfo();
        final CleanListener listener = cleanListener;
        if (listener == null) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFinished(memory.availMem, memory.totalMem);
            }
        });
    }

    private List<ProcessInfo> runningProcesses() {
        List<ProcessInfo> found = new ArrayList<>();
        List<ActivityManager.RunningAppProcessInfo> running = activityManager.getRunningAppProcesses();
        String own = context.getPackageName();
        if (running != null) {
            for (ActivityManager.RunningAppProcessInfo process : running) {
                if (isOwn(process, own)) continue;
                found.add(new ProcessInfo(process.processName, process.pkgList));
            }
        }
        return found;
    }

    private static boolean isOwn(ActivityManager.RunningAppProcessInfo process, String own) {
        if (process.processName != null
                && (process.processName.equals(own) || process.processName.startsWith(own + ":"))) {
            return true;
        }
        if (process.pkgList != null) {
            for (String p : process.pkgList) {
                if (own.equals(p)) return true;
            }
        }
        return false;
    }

    private ActivityManager.MemoryInfo memoryInfo() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        return info;
    }
}
