// Stand-in for the RAMBooster library (com.ram.speed.booster): scan callbacks, called on the main thread.
package com.ram.speed.booster.interfaces;

import com.ram.speed.booster.utils.ProcessInfo;

import java.util.List;

public interface ScanListener {
    void onStarted();

    void onFinished(long availableRam, long totalRam, List<ProcessInfo> appsToClean);
}
