package com.zentavio.speedtest.cleanerservice;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.zentavio.speedtest.util.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the installed non-system apps whose caches are cleaned. The result's first (and only)
 * element is the "System cache" group, always present, with one child per package.
 */
public class SysCacheScanTask extends ScanTask {

    public SysCacheScanTask(IScanCallback callback) {
        super(callback);
    }

    @Override
    protected ArrayList<JunkInfo> doInBackground(Void... params) {
        JunkInfo group = new JunkInfo();
        group.name = "System cache";
        PackageManager pm = MyApplication.getInstance().getPackageManager();
        List<ApplicationInfo> apps = pm.getInstalledApplications(0);
        for (ApplicationInfo app : apps) {
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            JunkInfo info = new JunkInfo();
            info.mPackageName = app.packageName;
            info.name = app.packageName;
            group.mChildren.add(info);
            publishProgress(info);
        }
        ArrayList<JunkInfo> result = new ArrayList<>();
        result.add(group);
        return result;
    }
}
