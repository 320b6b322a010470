package com.zentavio.speedtest.util;

import android.content.Intent;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.zentavio.speedtest.R;

import java.io.IOException;

/**
 * A DNS tunnel: only the DNS servers are routed through it. Each start toggles it: a start while
 * it is down brings it up, a start while it is up closes it and stops the service.
 */
public class MyVpnService extends VpnService {

    private static final String TAG = "MyVpnService";
    private static final String DNS_PRIMARY = "1.1.1.1";
    private static final String DNS_SECONDARY = "1.0.0.1";

    private ParcelFileDescriptor vpnInterface;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (vpnInterface == null) {
            try {
                vpnInterface = new Builder()
                        .setSession(getString(R.string.app_name))
                        .addAddress("10.0.0.2", 32)
                        .addDnsServer(DNS_PRIMARY)
                        .addDnsServer(DNS_SECONDARY)
                        .establish();
            } catch (RuntimeException e) {
                Log.e(TAG, "establish failed: " + e);
                vpnInterface = null;
            }
            if (vpnInterface == null) {
                // Not prepared (or refused): nothing to keep running.
                stopSelf();
            }
        } else {
            closeInterface();
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    private void closeInterface() {
        if (vpnInterface != null) {
            try {
                vpnInterface.close();
            } catch (IOException e) {
                Log.e(TAG, "close failed: " + e);
            }
            vpnInterface = null;
        }
    }

    @Override
    public void onDestroy() {
        closeInterface();
        super.onDestroy();
    }
}
