/*
 * Base for the Bluetooth tests that plays the remote device. It names shadow devices, posts
 * ACTION_FOUND broadcasts the way discovery would, hands out the shadow socket and reads back the
 * connect states the app broadcasts. Time moves through the main looper, either in fixed steps or
 * by polling in waitFor, because the app's link work also runs on its own threads.
 */
package com.tortanix.mbquart;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;

import com.tortanix.mbquart.broadcast.BroadcastReceiverPaths;
import com.tortanix.mbquart.tools.MySava;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device's side of the tests, through Robolectric's Bluetooth shadows.
 */
abstract class BluetoothHost {

    /**
     * Two fixed addresses, so a test can report a second device that must not match the first.
     */
    static final String ADDRESS = "00:11:22:33:44:55";
    static final String OTHER_ADDRESS = "00:11:22:33:44:66";

    final Application app = RuntimeEnvironment.getApplication();
    final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    final MySava sava = MySava.getInstance();

    BluetoothDevice device(String address, String name) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        // The name is set on the shadow, so passing null gives a device with no name.
        shadowOf(device).setName(name);
        return device;
    }

    /**
     * Lets the search's first scan (LE, 1000 ms) end, so that classic discovery hears devices.
     */
    void untilDiscovery() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    void report(BluetoothDevice device) {
        // idle runs the app's receivers, so the device has been handled by the time report
        // returns.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        idle();
    }

    /**
     * The one socket Robolectric hands out for every device within a test.
     */
    BluetoothSocket socket() {
        try {
            // The UUID makes no difference, because Robolectric returns the same socket whatever
            // it is given.
            return adapter.getRemoteDevice(ADDRESS).createRfcommSocketToServiceRecord(UUID.randomUUID());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The connect states the app has broadcast so far, in order.
     */
    List<Integer> states() {
        List<Integer> states = new ArrayList<>();
        // Other threads add to the list: read a copy.
        for (Intent intent : new ArrayList<>(shadowOf(app).getBroadcastIntents()))
            if (BroadcastReceiverPaths.blue_connect.equals(intent.getAction()))
                states.add(intent.getIntExtra(BroadcastReceiverPaths.blue_connect, -1));
        return states;
    }

    /**
     * Does what connects, then waits for the link's first two states: ConnectThread's and the
     * timer's first check, one period (3 s) after the connect began.
     */
    void connectBy(Runnable action) throws InterruptedException {
        // Counting from before the action ignores states left by an earlier connect.
        int before = states().size();
        action.run();
        waitFor(() -> states().size() >= before + 2);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, for at most 10 s.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Uses real time, not looper time, because the app's threads run on their own. Each round
        // sleeps 10 ms and then drains the main looper, until the condition holds or 10 s pass.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("condition not met in time");
            Thread.sleep(10);
            idle();
        }
    }
}
