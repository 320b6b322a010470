/*
 * Queries ActivityManager for the running processes and reports one JunkInfo per package, skipping
 * the app's own package. Every item is both added to the result and published to onProgress as
 * soon as it is found.
 */
package com.zentavio.speedtest.cleanerservice;

import android.app.ActivityManager;
import android.content.Context;

import com.zentavio.speedtest.util.MyApplication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists the running app processes, one JunkInfo per package, the app's own left out.
 */
public class ProcessScanTask extends ScanTask {

    public ProcessScanTask(IScanCallback callback) {
        super(callback);
    }

    @Override
    protected ArrayList<JunkInfo> doInBackground(Void... params) {
        ArrayList<JunkInfo> result = new ArrayList<>();
        Context context = MyApplication.getInstance();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // With no ActivityManager, or when it gives no process list, the result is an empty list
        // rather than an error.
        List<ActivityManager.RunningAppProcessInfo> processes = am != null ? am.getRunningAppProcesses() : null;
        if (processes == null) {
            return result;
        }
        String ownPackage = context.getPackageName();
        Set<String> seen = new HashSet<>();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Processes without a package list are reported under their process name instead.
            String[] packages = process.pkgList != null && process.pkgList.length > 0
                    ? process.pkgList : new String[]{process.processName};
            for (String pkg : packages) {
                // seen.add returns false for a package already reported, so when two processes
                // share a package only the first one produces an item.
                if (pkg == null || pkg.equals(ownPackage) || !seen.add(pkg)) {
                    continue;
                }
                JunkInfo info = new JunkInfo();
                // The item keeps the name of the process in which its package was first seen.
                info.name = process.processName;
                info.mPackageName = pkg;
                result.add(info);
                publishProgress(info);
            }
        }
        return result;
    }
}
