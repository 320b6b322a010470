package com.zentavio.speedtest.cleanerservice;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.zentavio.speedtest.util.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Measures the cache of every installed non-system app. The result's first (and only) element is
 * the "System cache" group, always present, with one child per package.
 */
public class SysCacheScanTask extends ScanTask {

    public SysCacheScanTask(IScanCallback callback) {
        super(callback);
    }

    @Override
    protected ArrayList<JunkInfo> doInBackground(Void... params) {
        JunkInfo group = new JunkInfo();
        group.name = "System cache";
        Context context = MyApplication.getInstance();
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> apps = pm.getInstalledApplications(0);
        for (ApplicationInfo app : apps) {
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            JunkInfo info = new JunkInfo();
            info.mPackageName = app.packageName;
            CharSequence label = app.loadLabel(pm);
            info.name = label != null ? label.toString() : app.packageName;
            try {
                Context pkgContext = context.createPackageContext(app.packageName, Context.CONTEXT_IGNORE_SECURITY);
                info.mSize = sizeOf(pkgContext.getCacheDir());
            } catch (Exception e) {
                info.mSize = 0;
            }
            group.mChildren.add(info);
            group.mSize += info.mSize;
            publishProgress(info);
        }
        ArrayList<JunkInfo> result = new ArrayList<>();
        result.add(group);
        return result;
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }
}
