/*
 * Stand-in for the SearchResult of the Bluetooth search client library (com.inuker.bluetooth:library),
 * which no registry reachable here serves: one device heard by a scan, with the name it was heard under.
 */
package com.inuker.bluetooth.library.search;

import android.bluetooth.BluetoothDevice;

public class SearchResult {

    public BluetoothDevice device;
    /**
     * Carries no signal strength, unlike the library's SearchResult, which also holds the scan's
     * rssi and scanRecord.
     */
    private final String name;

    public SearchResult(BluetoothDevice device, String name) {
        this.device = device;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return device.getAddress();
    }
}
