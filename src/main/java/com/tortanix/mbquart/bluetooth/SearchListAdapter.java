/*
 * Feeds a ListView from a list of Bluetooth devices that the caller owns. The count, the item and
 * each row all read that list when they are asked for, so a row is an item_search_device layout
 * showing the device's current name and address.
 */
package com.tortanix.mbquart.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortanix.mbquart.R;

import java.util.List;

/**
 * Shows the very list it was given, one row per device in list order, so the callers change that
 * list in place and then call notifyDataSetChanged.
 */
public class SearchListAdapter extends BaseAdapter {

    private Context context;
    private List<BluetoothDevice> list;

    public SearchListAdapter(Context context, List<BluetoothDevice> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so a row's id changes whenever the list is reordered or
        // shortened.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and both of its text views are overwritten below, so
        // no earlier device's text stays on it.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_device, parent, false);
        BluetoothDevice bluetoothDevice = list.get(position);
        ((TextView) convertView.findViewById(R.id.device_name)).setText(bluetoothDevice.getName());
        ((TextView) convertView.findViewById(R.id.device_address)).setText(bluetoothDevice.getAddress());
        return convertView;
    }
}
