/*
 * Walks external storage recursively, depth first, on the task's background thread. Each file that
 * MainScreen.isJunkPath accepts is added to the result and is also published at once, so the
 * callback's onProgress sees items while the walk is still running.
 */
package com.zentavio.speedtest.cleanerservice;

import android.os.Environment;

import com.zentavio.speedtest.View.MainScreen;

import java.io.File;
import java.util.ArrayList;

/**
 * Walks external storage and reports every file the app's junk rule (MainScreen.isJunkPath)
 * accepts; a result's name is the file's absolute path.
 */
public class OverallScanTask extends ScanTask {

    /**
     * The root is depth 0; directories nested deeper than eight levels below it are not entered.
     */
    private static final int MAX_DEPTH = 8;
    public OverallScanTask(IScanCallback callback) {
        super(callback);
    }

    @Override
    protected ArrayList<JunkInfo> doInBackground(Void... params) {
        ArrayList<JunkInfo> result = new ArrayList<>();
        scan(Environment.getExternalStorageDirectory(), 0, result);
        return result;
    }

    private void scan(File dir, int depth, ArrayList<JunkInfo> result) {
        // Checked on every directory entered, so a cancel stops the walk at the next directory,
        // and unreadable directories are skipped silently.
        if (dir == null || depth > MAX_DEPTH || isCancelled() || !dir.canRead()) {
            return;
        }
        File[] files = dir.listFiles();
        // listFiles returns null on an I/O error or for a path that is not a directory, so nothing
        // is reported from it.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                scan(file, depth + 1, result);
            } else if (MainScreen.isJunkPath(file.getAbsolutePath())) {
                JunkInfo info = new JunkInfo();
                info.name = file.getAbsolutePath();
                result.add(info);
                publishProgress(info);
            }
        }
    }
}
