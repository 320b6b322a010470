// Stand-in for the RAMBooster library (com.ram.speed.booster): clean callbacks, called on the main thread.
package com.ram.speed.booster.interfaces;

public interface CleanListener {
    void onStarted();

    void onFinished(long availableRam, long totalRam);
}
