/*
 * Receives a Server through the Intent extra keyed by Server's canonical class name, as put there
 * by BaseActivity.newConnecting, and fills the detail views from it. The single button toggles the
 * VPN engine: it disconnects when VpnStatus reports an active tunnel and otherwise decodes and
 * connects the server's profile. updateStatus re-reads the engine state after each click, at the
 * end of onCreate and on every resume, so the label follows the tunnel even when it changed while
 * the screen was away. When the "autoConnection" extra is true, a connect is started straight from
 * onCreate.
 */
package com.zentavio.speedtest.View;

import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.zentavio.speedtest.Pojo.Server;
import com.zentavio.speedtest.R;

import java.nio.charset.Charset;
import java.util.Locale;

import de.blinkt.openvpn.core.VpnStatus;

/**
 * Shows one VPN server and connects to it or disconnects through the VPN engine.
 */
public class ServerActivity extends BaseActivity {

    private Server currentServer;
    private boolean autoConnection;
    private Button serverConnect;
    private TextView serverStatus;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server);

        // The key must match the one used by newConnecting, or this returns null and the screen
        // closes.
        currentServer = getIntent().getParcelableExtra(Server.class.getCanonicalName());
        autoConnection = getIntent().getBooleanExtra("autoConnection", false);

        TextView serverCountry = findViewById(R.id.serverCountry);
        TextView serverHostName = findViewById(R.id.serverHostName);
        TextView serverIp = findViewById(R.id.serverIp);
        TextView serverPing = findViewById(R.id.serverPing);
        TextView serverSpeed = findViewById(R.id.serverSpeed);
        serverStatus = findViewById(R.id.serverStatus);
        serverConnect = findViewById(R.id.serverConnect);

        // Checked after the views are looked up; without a server there is nothing to show or
        // connect, so the activity finishes before any listener is set.
        if (currentServer == null) {
            Log.e("ServerActivity", "no server passed");
            finish();
            return;
        }

        // Prefers the country name in the device language, looked up by ISO code, and falls back
        // to the list's own long name when the code is unknown.
        String country = localeCountries.get(currentServer.getCountryShort());
        serverCountry.setText(country != null ? country : currentServer.getCountryLong());
        serverHostName.setText(currentServer.getHostName());
        serverIp.setText(currentServer.getIpAddress());
        serverPing.setText(currentServer.getPing() + " ms");
        serverSpeed.setText(formatSpeed(currentServer.getSpeed()));

        serverConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VpnStatus.isVPNActive()) {
                    VpnStatus.disconnect();
                } else {
                    connect();
                }
                // Runs right after the toggle, so the label reflects what VpnStatus reports at
                // that moment.
                updateStatus();
            }
        });

        if (autoConnection) {
            connect();
        }
        updateStatus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only updates when the button exists, so updateStatus never dereferences a missing view.
        if (serverConnect != null) {
            updateStatus();
        }
    }

    /** Decodes the server's base64 OpenVPN profile and hands it to the engine. */
    private void connect() {
        try {
            // A missing profile is treated as an empty string rather than passed to the decoder as
            // null.
            String config = currentServer.getConfigData() == null ? "" : currentServer.getConfigData();
            // Base64.decode throws IllegalArgumentException on malformed input, which the catch
            // below turns into a log entry and a toast.
            String profile = new String(Base64.decode(config, Base64.DEFAULT), Charset.forName("UTF-8"));
            VpnStatus.connect(profile);
        } catch (IllegalArgumentException e) {
            Log.e("ServerActivity", "connect failed", e);
            // The exception message is formatted into the string resource, so the user sees the
            // decoder's reason.
            Toast.makeText(this, getString(R.string.server_connect_error, e.getMessage()), Toast.LENGTH_LONG).show();
        }
    }

    private void updateStatus() {
        boolean active = VpnStatus.isVPNActive();
        serverConnect.setText(active ? R.string.server_disconnect : R.string.server_connect);
        serverStatus.setText(active ? R.string.server_connected : R.string.server_not_connected);
    }

    /** The list gives the speed in bits/s; shown in Mbps with one decimal. */
    private String formatSpeed(String speed) {
        try {
            // For example "12345678" gives 12.345678 and is shown as "12.3 Mbps"; Locale.US keeps
            // the dot as the decimal separator whatever the device language is.
            return String.format(Locale.US, "%.1f Mbps", Long.parseLong(speed.trim()) / 1000000.0);
        } catch (RuntimeException e) {
            // A value that is null or not a whole number is returned unchanged instead of crashing
            // the screen.
            return speed;
        }
    }
}
