/*
 * A service that does no work: each start stops it by its start id, START_NOT_STICKY prevents
 * recreation, and binding returns null.
 */
package com.zentavio.speedtest.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Declared for MainScreen's intent; nothing starts it.
 */
public class UploadServices extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
