/*
 * Keeps the VPN Gate list in one SQLite table: an auto-increment _id, the fifteen CSV columns
 * stored as TEXT, and an integer type. putLine splits one CSV line into those columns and inserts
 * it; the queries read the same fifteen columns back, by index, into Server objects. The COLUMNS
 * order is therefore shared by the schema, putLine, readServers and the Server constructor.
 */
package com.zentavio.speedtest.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zentavio.speedtest.Pojo.Server;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the VPN Gate server list, one row per server line of the CSV.
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * Raising the version makes SQLiteOpenHelper call onUpgrade, which drops every stored server.
     */
    private static final String DATABASE_NAME = "servers.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_SERVERS = "servers";

    private static final String KEY_ID = "_id";
    private static final String KEY_TYPE = "type";
    // The CSV's 15 columns, in its order.
    private static final String[] COLUMNS = {"hostName", "ipAddress", "score", "ping", "speed",
            "countryLong", "countryShort", "numVpnSessions", "uptime", "totalUsers", "totalTraffic",
            "logType", "operator", "message", "configData"};
    private static final String KEY_COUNTRY_LONG = "countryLong";
    private static final String KEY_COUNTRY_SHORT = "countryShort";

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Builds for example "CREATE TABLE servers (_id INTEGER PRIMARY KEY AUTOINCREMENT,
        // hostName TEXT, …, configData TEXT, type INTEGER)".
        StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLE_SERVERS + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT");
        for (String column : COLUMNS) {
            sql.append(", ").append(column).append(" TEXT");
        }
        sql.append(", ").append(KEY_TYPE).append(" INTEGER)");
        db.execSQL(sql.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The table is dropped and rebuilt empty rather than migrated, so the list must be loaded
        // again.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SERVERS);
        onCreate(db);
    }

    /**
     * Stores one line of the list. Lines that are no server row (the "*" lines, the "#" header,
     * fewer than 15 columns) are skipped.
     */
    public void putLine(String csvLine, int type) {
        if (csvLine == null) {
            return;
        }
        // Trimming also removes a trailing carriage return from CRLF lines before the prefix
        // checks run.
        String line = csvLine.trim();
        if (line.isEmpty() || line.startsWith("*") || line.startsWith("#")) {
            return;
        }
        // The -1 limit keeps trailing empty fields: "a,b,," splits into four parts instead of two,
        // so rows whose last columns are blank still reach fifteen parts. Parts beyond the
        // fifteenth are ignored.
        String[] data = line.split(",", -1);
        if (data.length < COLUMNS.length) {
            Log.e("DBHelper", "skipped line with " + data.length + " columns");
            return;
        }
        ContentValues values = new ContentValues();
        for (int i = 0; i < COLUMNS.length; i++) {
            values.put(COLUMNS[i], data[i]);
        }
        values.put(KEY_TYPE, type);
        getWritableDatabase().insert(TABLE_SERVERS, null, values);
    }

    public void clearTable() {
        getWritableDatabase().delete(TABLE_SERVERS, null, null);
    }

    public boolean isDataAvailable() {
        // True as soon as any row is stored.
        return getCount() > 0;
    }

    public long getCount() {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_SERVERS);
    }

    /**
     * One server per country, ordered by the country's name.
     */
    public List<Server> getUniqueCountries() {
        // Grouping by country code returns one row per country; which of that country's servers
        // comes back is not fixed by the query.
        Cursor cursor = getReadableDatabase().query(TABLE_SERVERS, COLUMNS, null, null,
                KEY_COUNTRY_SHORT, null, KEY_COUNTRY_LONG + " ASC");
        return readServers(cursor);
    }

    public List<Server> getServersByCountryCode(String countryShort) {
        // A null code becomes "", because a null bind argument would be rejected; no stored row is
        // expected to match "".
        Cursor cursor = getReadableDatabase().query(TABLE_SERVERS, COLUMNS, KEY_COUNTRY_SHORT + " = ?",
                new String[]{countryShort == null ? "" : countryShort}, null, null, KEY_ID + " ASC");
        return readServers(cursor);
    }

    private List<Server> readServers(Cursor cursor) {
        List<Server> servers = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                // Index i is the i-th entry of COLUMNS, because the queries project exactly
                // COLUMNS; this is the same order the Server constructor expects.
                servers.add(new Server(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6),
                        cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getString(10),
                        cursor.getString(11), cursor.getString(12), cursor.getString(13), cursor.getString(14)));
            }
        } finally {
            // The finally block closes the cursor even if reading a row throws.
            cursor.close();
        }
        return servers;
    }
}
