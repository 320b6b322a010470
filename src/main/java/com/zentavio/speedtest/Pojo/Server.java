/*
 * Holds one VPN Gate server row as fifteen strings, taken as given with no parsing, and lets it
 * travel between screens as a Parcelable. The constructor's argument order, writeToParcel's write
 * order and the Parcel constructor's read order must all follow the CSV column order used by
 * DBHelper; otherwise fields would land in the wrong slots after a round trip. No setters exist,
 * so a Server is not changed after it is built.
 */
package com.zentavio.speedtest.Pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of the VPN Gate server list, fields in the CSV's column order.
 */
public class Server implements Parcelable {

    private String hostName;
    private String ipAddress;
    private String score;
    private String ping;
    /**
     * The list gives this in bits per second; ServerActivity turns it into Mbps for display.
     */
    private String speed;
    private String countryLong;
    private String countryShort;
    private String numVpnSessions;
    private String uptime;
    private String totalUsers;
    private String totalTraffic;
    private String logType;
    private String operator;
    private String message;
    /**
     * A base64-encoded OpenVPN profile, which ServerActivity decodes before connecting.
     */
    private String configData;

    public Server(String hostName, String ipAddress, String score, String ping, String speed,
                  String countryLong, String countryShort, String numVpnSessions, String uptime,
                  String totalUsers, String totalTraffic, String logType, String operator,
                  String message, String configData) {
        this.hostName = hostName;
        this.ipAddress = ipAddress;
        this.score = score;
        this.ping = ping;
        this.speed = speed;
        this.countryLong = countryLong;
        this.countryShort = countryShort;
        this.numVpnSessions = numVpnSessions;
        this.uptime = uptime;
        this.totalUsers = totalUsers;
        this.totalTraffic = totalTraffic;
        this.logType = logType;
        this.operator = operator;
        this.message = message;
        this.configData = configData;
    }

    /**
     * Java evaluates arguments left to right, so the fifteen readString calls fill the
     * constructor's parameters in the order writeToParcel wrote them.
     */
    protected Server(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
    }

    /**
     * Android's Parcelable contract requires this static field, which is how getParcelableExtra
     * rebuilds a Server from a Parcel.
     */
    public static final Creator<Server> CREATOR = new Creator<Server>() {
        @Override
        public Server createFromParcel(Parcel in) {
            return new Server(in);
        }

        @Override
        public Server[] newArray(int size) {
            return new Server[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hostName);
        dest.writeString(ipAddress);
        dest.writeString(score);
        dest.writeString(ping);
        dest.writeString(speed);
        dest.writeString(countryLong);
        dest.writeString(countryShort);
        dest.writeString(numVpnSessions);
        dest.writeString(uptime);
        dest.writeString(totalUsers);
        dest.writeString(totalTraffic);
        dest.writeString(logType);
        dest.writeString(operator);
        dest.writeString(message);
        dest.writeString(configData);
    }

    public String getHostName() {
        return hostName;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getScore() {
        return score;
    }

    public String getPing() {
        return ping;
    }

    public String getSpeed() {
        return speed;
    }

    public String getCountryLong() {
        return countryLong;
    }

    public String getCountryShort() {
        return countryShort;
    }

    public String getNumVpnSessions() {
        return numVpnSessions;
    }

    public String getUptime() {
        return uptime;
    }

    public String getTotalUsers() {
        return totalUsers;
    }

    public String getTotalTraffic() {
        return totalTraffic;
    }

    public String getLogType() {
        return logType;
    }

    public String getOperator() {
        return operator;
    }

    public String getMessage() {
        return message;
    }

    public String getConfigData() {
        return configData;
    }
}
