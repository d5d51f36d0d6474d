/*
 * Shows the Bluetooth devices found by a search that starts as soon as the screen is created, and
 * hands the tapped device to MyBluetoothTool to connect. The search calls resonse with its growing
 * device list. Each device whose address is not shown yet is appended to bluetoothData, the same
 * list the adapter displays, and then the view is refreshed.
 */
package com.tortanix.mbquart;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.tortanix.mbquart.bluetooth.MyBluetoothTool;
import com.tortanix.mbquart.bluetooth.SearchListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchListActivity extends Activity implements MyBluetoothTool.MySearchListener {

    ListView search_listView;
    private List<BluetoothDevice> bluetoothData;
    private SearchListAdapter searchListAdapter;
    private Button searchButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_list);
        searchButton = findViewById(R.id.searchButton);

        search_listView = findViewById(R.id.search_WiFi_listView);

        bluetoothData = new ArrayList<>();
        searchListAdapter = new SearchListAdapter(this, bluetoothData);
        search_listView.setAdapter(searchListAdapter);
        bluetoothData.clear();
        // This activity is the listener, so resonse is called for each named device that the
        // search finds.
        MyBluetoothTool.getInstance().searchBluetooth(this);

        search_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes bluetoothData, the list the adapter displays. firstConnect stops
                // the search and replaces any existing connection before this screen closes.
                MyBluetoothTool.getInstance().firstConnect(bluetoothData.get(position));
                SearchListActivity.this.finish();
            }
        });

    }

    @Override
    public void resonse(List<BluetoothDevice> list) {

        if (bluetoothData != null && list != null)
            for (int i = 0; i < list.size(); i++) {
                if (!isContains(list.get(i))) {
                    bluetoothData.add(list.get(i));
                }
            }
        Log.e("mylanya", "resonse-------------");
        searchListAdapter.notifyDataSetChanged();
    }

    /**
     * Linear scan over the shown devices that compares hardware addresses; it returns true at the
     * first match and false when nothing is shown yet.
     */
    public boolean isContains(BluetoothDevice bluetoothDevice) {

        boolean flag = false;
        for (int i = 0; i < bluetoothData.size(); i++)
            if (bluetoothData.get(i).getAddress().equals(bluetoothDevice.getAddress())) {
                flag = true;
                break;
            }
        return flag;
    }

}
