/*
 * Stand-in for the BluetoothClient of the Bluetooth search client library (com.inuker.bluetooth:library),
 * which no registry reachable here serves. Written from this app's callers, it searches through
 * Android's own Bluetooth API, so the host (a phone, or Robolectric's shadows) supplies the devices.
 */
package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Runs a request's scans one after another on the main thread. A classic scan is the adapter's
 * discovery, heard through ACTION_FOUND broadcasts; an LE scan runs the adapter's LE scanner. An
 * adapter that is off finds nothing, and the search still ends with onSearchStopped.
 */
public class BluetoothClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private final Queue<SearchRequest.Task> pending = new ArrayDeque<>();
    private SearchResponse response;
    private SearchRequest.Task current;
    private BluetoothLeScanner leScanner;

    private final Runnable endCurrent = new Runnable() {
        @Override
        public void run() {
            stopCurrent();
            startNext();
        }
    };

    private final BroadcastReceiver classicReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            String name = intent.getStringExtra(BluetoothDevice.EXTRA_NAME);
            if (device != null)
                found(device, name != null ? name : device.getName());
        }
    };

    private final ScanCallback leCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            final BluetoothDevice device = result.getDevice();
            String name = device.getName();
            if (name == null && result.getScanRecord() != null)
                name = result.getScanRecord().getDeviceName();
            final String foundName = name;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    found(device, foundName);
                }
            });
        }
    };

    public BluetoothClient(Context context) {
        this.context = context;
    }

    public void search(SearchRequest request, SearchResponse response) {
        stopSearch();
        this.response = response;
        pending.addAll(request.getTasks());
        response.onSearchStarted();
        startNext();
    }

    /**
     * Ends the scan under way, drops the ones still to come and reports the search as canceled.
     */
    public void stopSearch() {
        handler.removeCallbacks(endCurrent);
        stopCurrent();
        pending.clear();
        if (response != null) {
            SearchResponse canceled = response;
            response = null;
            canceled.onSearchCanceled();
        }
    }

    private void found(BluetoothDevice device, String name) {
        if (response != null)
            response.onDeviceFounded(new SearchResult(device, name));
    }

    private void startNext() {
        current = pending.poll();
        if (current == null) {
            if (response != null) {
                SearchResponse stopped = response;
                response = null;
                stopped.onSearchStopped();
            }
            return;
        }
        if (adapter != null && current.classic) {
            context.registerReceiver(classicReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
            adapter.startDiscovery();
        } else if (adapter != null) {
            leScanner = adapter.getBluetoothLeScanner();
            if (leScanner != null)
                leScanner.startScan(leCallback);
        }
        handler.postDelayed(endCurrent, current.duration);
    }

    private void stopCurrent() {
        if (current == null || adapter == null)
            return;
        if (current.classic) {
            adapter.cancelDiscovery();
            context.unregisterReceiver(classicReceiver);
        } else if (leScanner != null) {
            leScanner.stopScan(leCallback);
            leScanner = null;
        }
        current = null;
    }
}
