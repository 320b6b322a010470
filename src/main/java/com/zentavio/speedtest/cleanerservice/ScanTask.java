package com.zentavio.speedtest.cleanerservice;

import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * The scans' common frame: onBegin before, onProgress for each item found, onFinish with all.
 */
abstract class ScanTask extends AsyncTask<Void, JunkInfo, ArrayList<JunkInfo>> {

    private final IScanCallback mCallback;

    ScanTask(IScanCallback callback) {
        mCallback = callback;
    }

    @Override
    protected void onPreExecute() {
        mCallback.onBegin();
    }

    @Override
    protected void onProgressUpdate(JunkInfo... values) {
        mCallback.onProgress(values[0]);
    }

    @Override
    protected void onPostExecute(ArrayList<JunkInfo> result) {
        mCallback.onFinish(result);
    }
}
