// Stand-in for the OpenVPN engine (de.blinkt.openvpn, a device here): it only keeps the connected state and tunnels nothing.
package de.blinkt.openvpn.core;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VpnStatus {

    private static final Pattern REMOTE = Pattern.compile("(?m)^\\s*remote\\s+(\\S+)");
    private static volatile String connectedHost;

    private VpnStatus() {
    }

    public static boolean isVPNActive() {
        return connectedHost != null;
    }

    // Becomes active when the profile names a remote host.
    public static void connect(String ovpnProfile) {
        Matcher m = REMOTE.matcher(ovpnProfile == null ? "" : ovpnProfile);
        if (!m.find()) throw new IllegalArgumentException("the profile names no remote");
        connectedHost = m.group(1);
    }

    public static void disconnect() {
        connectedHost = null;
    }
}
