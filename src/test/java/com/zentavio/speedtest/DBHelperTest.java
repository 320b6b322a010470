/*
 * Checks DBHelper against a sample server list read from the working directory. It covers which
 * lines putLine keeps, how a stored row maps back to Server fields, and how countries and servers
 * are queried. Each test opens its own helper on the Robolectric application and closes it at the
 * end.
 */
package com.zentavio.speedtest;

import static org.junit.Assert.*;

import com.zentavio.speedtest.Pojo.Server;
import com.zentavio.speedtest.database.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** The rules the splash's download and the country lists rest on: which list lines are stored, and how they are read back. */
@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    @Test
    public void onlyServerLinesAreStored() throws Exception {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        assertFalse(db.isDataAvailable());
        List<String> lines = Files.readAllLines(Paths.get("stubs/server/vpngate.csv"));
        db.putLine(lines.get(0), 0);                       // *vpn_servers
        db.putLine(lines.get(1), 0);                       // #HostName,... header
        db.putLine(lines.get(lines.size() - 1), 0);        // closing *
        db.putLine("vpn1,192.0.2.1,100,5,1000,Japan,JP", 0); // short line
        db.putLine("", 0);
        // The marker, header, short and empty lines all leave the table empty.
        assertEquals(0, db.getCount());

        db.putLine(lines.get(5), 0); // first KR server, its Message column empty
        assertTrue(db.isDataAvailable());
        Server kr = db.getServersByCountryCode("KR").get(0);
        // The -1 limit keeps trailing empty columns, so the indexes match the file's columns even
        // where the last ones are blank.
        String[] cols = lines.get(5).split(",", -1);
        assertEquals(cols[0], kr.getHostName());
        assertEquals(cols[1], kr.getIpAddress());
        assertEquals("Korea Republic of", kr.getCountryLong());
        assertEquals("", kr.getMessage());
        assertEquals(cols[14], kr.getConfigData());

        db.clearTable();
        assertEquals(0, db.getCount());
        db.close();
    }

    @Test
    public void countriesAreUniqueAndServersFoundByCode() throws Exception {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        for (String line : Files.readAllLines(Paths.get("stubs/server/vpngate.csv"))) {
            db.putLine(line, 0);
        }
        // Seven lines of the sample file qualify as server rows.
        assertEquals(7, db.getCount());

        List<String> codes = new ArrayList<>();
        for (Server s : db.getUniqueCountries()) {
            codes.add(s.getCountryShort());
        }
        // Each country is listed once, in exactly this order.
        assertEquals(List.of("JP", "KR", "US"), codes);

        List<Server> us = db.getServersByCountryCode("US");
        assertEquals(2, us.size());
        assertEquals("vpn847201", us.get(0).getHostName());
        assertEquals("vpn309958", us.get(1).getHostName());
        assertEquals(3, db.getServersByCountryCode("JP").size());
        assertTrue(db.getServersByCountryCode("DE").isEmpty());
        // A code holding quotes and an OR clause matches no rows, just as a comparison against a
        // plain value would.
        assertTrue(db.getServersByCountryCode("JP' OR '1'='1").isEmpty());
        db.close();
    }
}
