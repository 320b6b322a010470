/*
 * Shows the stored servers of one country in a plain list, one text row per server, and opens
 * ServerActivity for a tapped row without connecting.
 */
package com.zentavio.speedtest.View;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zentavio.speedtest.Pojo.Server;
import com.zentavio.speedtest.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the stored servers of the country in extra "country"; a tap opens ServerActivity.
 */
public class ServersListActivity extends BaseActivity {

    private List<Server> serverList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servers_list);

        String country = getIntent().getStringExtra("country");
        // With no country extra, no query is made and the list stays empty.
        serverList = country == null ? new ArrayList<Server>() : dbHelper.getServersByCountryCode(country);

        TextView title = findViewById(R.id.serversListTitle);
        // The title falls back in three steps: the device-language name for the code, then the
        // first server's long name, then a generic title.
        String name = country == null ? null : localeCountries.get(country);
        if (name == null && !serverList.isEmpty()) {
            name = serverList.get(0).getCountryLong();
        }
        title.setText(name != null ? name : getString(R.string.servers_list_title));

        List<String> rows = new ArrayList<>();
        // The rows are built in serverList order, so a row's position is also that server's index.
        for (Server s : serverList) {
            rows.add(s.getHostName() + "  " + s.getIpAddress() + "  " + s.getPing() + " ms");
        }
        ListView listView = findViewById(R.id.serversList);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both flags are false, so ServerActivity only shows the server and waits for a
                // tap.
                newConnecting(serverList.get(position), false, false);
            }
        });
    }
}
