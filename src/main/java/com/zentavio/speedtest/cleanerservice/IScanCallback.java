/*
 * Receives a scan's events: onBegin first, onProgress once per item found, then onFinish with the
 * full list.
 */
package com.zentavio.speedtest.cleanerservice;

import java.util.ArrayList;

public interface IScanCallback {
    void onBegin();

    void onProgress(JunkInfo info);

    void onFinish(ArrayList<JunkInfo> results);
}
