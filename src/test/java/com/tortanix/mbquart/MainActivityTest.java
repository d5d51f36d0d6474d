/*
 * Drives MainActivity under Robolectric as both a user and a remote device would. Bluetooth is
 * switched on through the shadow adapter, devices are reported through BluetoothHost, and the one
 * shadow socket carries data both ways. Frames from the device are built by frame and pushed into
 * the socket's input by feed. Whatever the app writes is drained by sent into a list that keeps
 * growing across calls. connect must run first in any test that needs a link, and leave destroys
 * the activity after each test unless the test already did.
 */
package com.tortanix.mbquart;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tortanix.mbquart.broadcast.BroadcastTool;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends BluetoothHost {

    /**
     * The frame the app writes on its own after connecting; connect waits until it has appeared
     * exactly twice.
     */
    private static final String OPENING = "a55a050004000105";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Every frame the app has written, in order.
     */
    private final List<String> sent = new ArrayList<>();

    @After
    public void leave() {
        // Some tests destroy the activity themselves, so it is checked first to avoid destroying
        // it twice.
        if (controller != null && !activity.isDestroyed())
            controller.pause().stop().destroy();
    }

    private void start() {
        // setup takes the activity through create, start, resume and visible, so its views are
        // laid out and any startup dialog is showing.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Starts with Bluetooth on, taps the device found and waits for the opening frames.
     */
    private void connect() throws Exception {
        shadowOf(adapter).setEnabled(true);
        start();
        // The device is reported only once classic discovery runs, and it is then the only row, so
        // tapping position 0 picks it.
        untilDiscovery();
        report(device(ADDRESS, "DSP"));
        connectBy(() -> ((ListView) view(R.id.search_listView)).performItemClick(null, 0, 0));
        waitFor(() -> text(R.id.title_blue_connect).equals(activity.getString(R.string.blue_connect_yes)));
        // Tests that go on from here count on sent() beginning with these two frames.
        waitFor(() -> Collections.frequency(sent(), OPENING) == 2);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        return (T) activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private int image(int id) {
        // The resource id the drawable was made from, so images are compared by resource rather
        // than by pixels.
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Reads what the app has written so far, frame by frame.
     */
    private List<String> sent() {
        try {
            // Reading drains the pipe, so every frame read is kept in the field and later calls
            // add to it; each call returns the whole history.
            PipedInputStream sink = shadowOf(socket()).getOutputStreamSink();
            StringBuilder hex = new StringBuilder();
            while (sink.available() > 0)
                hex.append(String.format("%02x", sink.read()));
            // The split happens before each a55a and keeps the marker, so "a55a01a55a02" gives
            // "a55a01" and "a55a02". With nothing written the string is empty, split returns one
            // empty piece, and that piece is skipped.
            for (String frame : hex.toString().split("(?=a55a)"))
                if (!frame.isEmpty())
                    sent.add(frame);
            return sent;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A frame as the device sends it: 5aa5, length, 00, address, data, checksum.
     */
    private static String frame(int address, int... data) {
        // For example, frame(0x00, 0, 100) has length 2 + 3 = 5 and checksum 0 + 0 + 100 = 100,
        // giving "5aa5050000006464". The sum covers the address and data but not the length, and %
        // 256 keeps it to one byte.
        StringBuilder frame = new StringBuilder(String.format("5aa5%02x00%02x", data.length + 3, address));
        int sum = address;
        for (int value : data) {
            frame.append(String.format("%02x", value));
            sum += value;
        }
        return frame.append(String.format("%02x", sum % 256)).toString();
    }

    /**
     * Writes the bytes in one go, so the app reads them as one burst.
     */
    private void feed(String hex) throws IOException {
        // Two hex digits make one byte; an odd trailing digit is dropped.
        byte[] burst = new byte[hex.length() / 2];
        for (int i = 0; i < burst.length; i++)
            burst[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        shadowOf(socket()).getInputStreamFeeder().write(burst);
    }

    private void drag(int id, float x, float y) {
        View dial = view(id);
        // Press, move and release all happen at one point, 10 ms apart, so the dial ends where it
        // was pressed.
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y, 0));
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void startShowsTheSavedValues() {
        // Each key is stored as an int and read by the activity when it starts.
        sava.saveIntData("main_progress", 121);
        sava.saveIntData("sub_progress", 0);
        sava.saveIntData("mydianyan", 125);
        sava.saveIntData("mywendu", 250);
        sava.saveIntData("Mode", 1);
        sava.saveIntData("mymute", 1);
        start();

        // Across these tests the dial text equals (value - 120) / 2, so 121 gives 0.5, 0 gives
        // -60.0, 100 gives -10.0 and 60 gives -30.0.
        assertEquals("0.5", text(R.id.mainCroller_progress_text));
        assertEquals("-60.0", text(R.id.subCroller_progress_text));
        // Voltage shows as value / 10 (125 gives 12.5V), and temperature as value - 256 (250 gives
        // -6 ℃, and 200 gives -56 ℃ later on).
        assertEquals("12.5V", text(R.id.dianya_value_text));
        assertEquals("-6 ℃", text(R.id.wendu_value_text));
        assertEquals(activity.getString(R.string.blue_mode1), text(R.id.source_mode_text));
        assertEquals(R.mipmap.mute_open, image(R.id.mute_image));
        assertEquals("1.0", text(R.id.version_text));
        // ShadowCrashReport sets this, so the line checks that start passed this id to the crash
        // reporter's init.
        assertEquals("YOUR_BUGLY_APP_ID", ShadowCrashReport.initAppId);
    }

    @Test
    public void bluetoothOffAsksToTurnItOnAndThenSearches() throws Exception {
        start();
        // With the adapter off, start shows a dialog asking to turn Bluetooth on; the negative
        // button leaves it off, and no search panel appears.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(adapter.isEnabled());
        assertEquals(View.GONE, view(R.id.bluetooth_search_rel).getVisibility());
        // Destroyed here so the second start begins fresh; leave then skips it.
        controller.pause().stop().destroy();

        start();
        // The dialog appears again on every start while Bluetooth is off.
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(adapter.isEnabled());
        waitFor(() -> view(R.id.bluetooth_search_rel).getVisibility() == View.VISIBLE);
        // A single LE scan callback shows the search began with exactly one scan.
        assertEquals(1, shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().size());
    }

    @Test
    public void aScanStartedBeforeTheLocationGrantRunsAgainOnceGranted() {
        shadowOf(adapter).setEnabled(true);
        start();
        // The whole search (LE 1 s, classic 5 s, LE 2 s) is over before the user answers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        // Nothing is searching by the time the grant arrives.
        assertFalse(adapter.isDiscovering());

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // One second after the grant, classic discovery is running again, so the search restarted
        // from its LE scan.
        untilDiscovery();
        assertTrue(adapter.isDiscovering());
    }

    @Test
    public void searchPanelListsNamedDevicesOnceAndReopensWithANewScan() throws Exception {
        shadowOf(adapter).setEnabled(true);
        start();
        View panel = view(R.id.bluetooth_search_rel);
        ListView list = view(R.id.search_listView);
        assertEquals(View.VISIBLE, panel.getVisibility());
        untilDiscovery();
        assertTrue(adapter.isDiscovering());

        report(device(ADDRESS, "DSP-A"));
        report(device(OTHER_ADDRESS, "DSP-B"));
        report(device(ADDRESS, "DSP-A"));
        report(device("00:11:22:33:44:77", null));
        // The repeat of ADDRESS and the device with no name add no rows, which leaves 2.
        assertEquals(2, list.getCount());
        // Rows keep the order devices were reported in, so the second row is DSP-B.
        View row = list.getChildAt(1);
        assertEquals("DSP-B", ((TextView) row.findViewById(R.id.device_name)).getText().toString());
        assertEquals(OTHER_ADDRESS, ((TextView) row.findViewById(R.id.device_address)).getText().toString());

        // The icon and the name both reopen the panel. Each round the close button hides it first,
        // and reopening empties the list and leaves exactly one scan callback, so the earlier scan
        // was stopped.
        for (int opener : new int[]{R.id.blue_connect_iv, R.id.blue_connect_name}) {
            view(R.id.login_xia_layout_delect).performClick();
            assertEquals(View.GONE, panel.getVisibility());
            view(opener).performClick();
            assertEquals(View.VISIBLE, panel.getVisibility());
            assertEquals(0, list.getAdapter().getCount());
            assertEquals(1, shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().size());
            // Lets the new search reach classic discovery before the next round closes it.
            untilDiscovery();
        }
    }

    @Test
    public void savedDeviceIsConnectedOnItsOwnAndNoOther() throws Exception {
        sava.saveStringData("bluetooth_connnect_name", "DSP");
        sava.saveStringData("bluetooth_connnect_address", ADDRESS);
        shadowOf(adapter).setEnabled(true);
        start();
        // With a saved device, the panel stays closed.
        assertEquals(View.GONE, view(R.id.bluetooth_search_rel).getVisibility());
        untilDiscovery();

        // Same name but another address: discovery goes on and nothing connects, so the match is
        // by address.
        report(device(OTHER_ADDRESS, "DSP"));
        assertTrue(adapter.isDiscovering());
        assertFalse(socket().isConnected());

        // The saved address connects as soon as it is reported, and discovery then stops.
        connectBy(() -> report(device(ADDRESS, "DSP")));
        assertFalse(adapter.isDiscovering());
        waitFor(() -> Collections.frequency(sent(), OPENING) == 2);
        // After connecting this way, no device is listed.
        assertEquals(0, ((ListView) view(R.id.search_listView)).getCount());
    }

    @Test
    public void tappingAListedDeviceConnectsToIt() throws Exception {
        // A connect that takes a second is not cut short by the link's first check.
        ShadowBluetoothSocket link = shadowOf(socket());
        // blockConnect holds the app's connect until the thread below calls unblockConnect a
        // second later.
        link.blockConnect();
        new Thread(() -> {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            link.unblockConnect();
        }).start();
        connect();
        // Both states are 1: the connect thread's, and the timer's first check 3 s later, which
        // finds the link still up.
        assertEquals(List.of(1, 1), states());

        assertEquals(View.GONE, view(R.id.bluetooth_search_rel).getVisibility());
        assertTrue(socket().isConnected());
        // Only the two opening frames.
        assertEquals(2, sent().size());
        assertEquals("DSP", sava.getStringData("bluetooth_connnect_name"));
        assertEquals(ADDRESS, sava.getStringData("bluetooth_connnect_address"));
        assertEquals("DSP", text(R.id.blue_connect_name));
        assertEquals(R.mipmap.blue_connect_iv, image(R.id.blue_connect_iv));
    }

    @Test
    public void draggingADialSendsItsValueOnRelease() throws Exception {
        connect();
        // Sets main to 100 and sub to 20; once sub's text changes, both frames have been handled.
        feed(frame(0x00, 0, 100) + frame(0x02, 0, 20));
        waitFor(() -> text(R.id.subCroller_progress_text).equals("-50.0"));

        View main = view(R.id.mainCroller);
        // The top centre of the main dial sets it to 60, shown as -30.0. The app then writes, at
        // least twice, a frame whose last data byte and checksum are both 0x3c, which is 60.
        drag(R.id.mainCroller, main.getWidth() / 2f, 0);
        assertEquals("-30.0", text(R.id.mainCroller_progress_text));
        waitFor(() -> Collections.frequency(sent(), "a55a050000003c3c") >= 2);
        assertEquals(60, sava.getIntData("main_progress"));

        View sub = view(R.id.subCroller);
        // The right edge, halfway down, sets sub to 100 (0x64), shown as -10.0; its checksum 0x66
        // is address 2 plus 100.
        drag(R.id.subCroller, sub.getWidth(), sub.getHeight() / 2f);
        assertEquals("-10.0", text(R.id.subCroller_progress_text));
        waitFor(() -> Collections.frequency(sent(), "a55a050002006466") >= 2);
        assertEquals(100, sava.getIntData("sub_progress"));

        // A report while the dial was just let go does not move it.
        feed(frame(0x00, 0, 120) + frame(0x46, 99, 0, 20));
        // 99 shows as 9.9V, so the earlier main-dial frame of 120 has been read too, yet the dial
        // still shows -30.0.
        waitFor(() -> text(R.id.dianya_value_text).equals("9.9V"));
        assertEquals("-30.0", text(R.id.mainCroller_progress_text));
    }

    @Test
    public void muteAndSourceModeFlipAndTellTheDevice() throws Exception {
        connect();

        // Each click flips both the saved value and the icon.
        view(R.id.mute_image).performClick();
        assertEquals(1, sava.getIntData("mymute"));
        assertEquals(R.mipmap.mute_open, image(R.id.mute_image));
        view(R.id.mute_image).performClick();
        assertEquals(0, sava.getIntData("mymute"));
        assertEquals(R.mipmap.mute_close, image(R.id.mute_image));

        view(R.id.source_mode_text).performClick();
        assertEquals(1, sava.getIntData("Mode"));
        assertEquals(activity.getString(R.string.blue_mode1), text(R.id.source_mode_text));
        view(R.id.source_mode_text).performClick();
        assertEquals(0, sava.getIntData("Mode"));
        assertEquals(activity.getString(R.string.blue_mode2), text(R.id.source_mode_text));

        // Every change is written twice, in order after the two opening frames: mute on, mute off,
        // mode 1, mode 0.
        assertEquals(List.of(OPENING, OPENING,
                "a55a050001000102", "a55a050001000102", "a55a050001000001", "a55a050001000001",
                "a55a050003000104", "a55a050003000104", "a55a050003000003", "a55a050003000003"), sent());
    }

    @Test
    public void anAvailableLocationIsChosenAndTheReplyEndsTheWait() throws Exception {
        // Only locations marked 1 can be used: tile 3 is enabled and unmasked, while tile 4, which
        // has no mark, is disabled under its mask.
        sava.saveIntData("changjiang_mark3", 1);
        connect();
        View tile3 = view(R.id.changjing_rel_3);
        assertTrue(tile3.isEnabled());
        assertEquals(View.GONE, view(R.id.changjing_3_mask).getVisibility());
        assertFalse(view(R.id.changjing_rel_4).isEnabled());
        assertEquals(View.VISIBLE, view(R.id.changjing_4_mask).getVisibility());

        // Choosing a tile saves 3, switches that tile's image and name colour, and shows a wait
        // dialog.
        tile3.performClick();
        assertEquals(3, sava.getIntData("changjiang_select"));
        assertEquals(R.mipmap.changjiang_connect, image(R.id.changjing_image3));
        assertEquals(activity.getColor(R.color.color_f00), ((TextView) view(R.id.changjing_name3)).getCurrentTextColor());
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        // A second tap before the reply: the reply still leaves no wait dialog on screen.
        tile3.performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        // Each tap writes the choice twice, so two taps give four frames.
        assertEquals(List.of(OPENING, OPENING, "a55a050006000309", "a55a050006000309",
                "a55a050006000309", "a55a050006000309"), sent());

        // The device's reply carrying 3 closes both dialogs and keeps the choice.
        feed(frame(0x06, 0, 3));
        waitFor(() -> !wait.isShowing());
        assertFalse(first.isShowing());
        assertEquals(3, sava.getIntData("changjiang_select"));
    }

    @Test
    public void withoutALinkALocationIsChosenHereOnly() {
        sava.saveIntData("changjiang_mark2", 1);
        shadowOf(adapter).setEnabled(true);
        start();

        // Bluetooth is on but never connected, and the tap still saves and marks tile 2.
        view(R.id.changjing_rel_2).performClick();
        assertEquals(2, sava.getIntData("changjiang_select"));
        assertEquals(R.mipmap.changjiang_connect, image(R.id.changjing_image2));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void framesFromTheDeviceChangeTheScreen() throws Exception {
        connect();
        // Two frames in one burst.
        feed(frame(0x00, 0, 100) + frame(0x02, 0, 20));
        waitFor(() -> text(R.id.subCroller_progress_text).equals("-50.0"));
        assertEquals("-10.0", text(R.id.mainCroller_progress_text));
        assertEquals(100, sava.getIntData("main_progress"));
        assertEquals(20, sava.getIntData("sub_progress"));

        feed(frame(0x01, 0, 1));
        waitFor(() -> image(R.id.mute_image) == R.mipmap.mute_open);
        feed(frame(0x03, 0, 1));
        waitFor(() -> text(R.id.source_mode_text).equals(activity.getString(R.string.blue_mode1)));
        assertEquals(1, sava.getIntData("Mode"));

        // Tiles 1 and 3 from the first byte, tile 10 from the second.
        feed(frame(0x45, 0x05, 0x02));
        waitFor(() -> view(R.id.changjing_1_mask).getVisibility() == View.GONE);
        for (int masked : new int[]{R.id.changjing_2_mask, R.id.changjing_8_mask, R.id.changjing_9_mask})
            assertEquals(View.VISIBLE, view(masked).getVisibility());
        assertEquals(View.GONE, view(R.id.changjing_3_mask).getVisibility());
        assertEquals(View.GONE, view(R.id.changjing_10_mask).getVisibility());
        assertEquals(1, sava.getIntData("changjiang_mark10"));

        // The name shows on tile data[0] as the frame is handled; the voltage frame marks that.
        feed(frame(0x51, 3, 'H', 'a', 'l', 'l', 'e') + frame(0x46, 125, 0, 200));
        waitFor(() -> text(R.id.dianya_value_text).equals("12.5V"));
        assertEquals("Halle", text(R.id.changjing_name3));
        assertEquals("Halle", sava.getStringData("changjing_name3"));
        assertEquals("-56 ℃", text(R.id.wendu_value_text));
        // 200 is saved and shown as -56 ℃.
        assertEquals(200, sava.getIntData("mywendu"));

        // A frame split over two bursts; a ten-character name still fits its tile.
        String name = frame(0x51, 1, 'C', 'o', 'n', 'c', 'e', 'r', 't', 'h', 'a', 'l');
        // The first 18 hex digits are 9 bytes: 5aa5, length 0e, 00, address 51, tile 1 and "Con";
        // the rest arrives later.
        feed(name.substring(0, 18));
        // Waiting until the app has read the first part, and then 50 ms more, keeps the two parts
        // from arriving as one burst.
        waitFor(() -> {
            try {
                return socket().getInputStream().available() == 0;
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
        Thread.sleep(50);
        feed(name.substring(18) + frame(0x46, 130, 0, 25));
        waitFor(() -> text(R.id.dianya_value_text).equals("13.0V"));
        TextView tile1 = view(R.id.changjing_name1);
        // All ten characters are kept, and at the size the view settles on, the text's width fits
        // inside its padding.
        assertEquals("Concerthal", tile1.getText().toString());
        Paint paint = tile1.getPaint();
        assertTrue(paint.measureText("Concerthal") <= tile1.getWidth() - tile1.getPaddingLeft() - tile1.getPaddingRight());

        // A mode frame whose length byte is wrong is dropped; the next frame applies.
        feed("5aa5060003000003");
        feed(frame(0x46, 140, 0, 25));
        waitFor(() -> text(R.id.dianya_value_text).equals("14.0V"));
        assertEquals(1, sava.getIntData("Mode"));
        assertEquals(activity.getString(R.string.blue_mode1), text(R.id.source_mode_text));

        // A burst that ends with the next frame's marker: the marker waits for the rest.
        String mode = frame(0x03, 0, 0);
        // The burst ends with "5aa5", and the rest of that frame comes in the next feed.
        feed(frame(0x46, 150, 0, 25) + mode.substring(0, 4));
        waitFor(() -> text(R.id.dianya_value_text).equals("15.0V"));
        feed(mode.substring(4));
        // Mode 0 applies once the rest arrives, which shows the split marker was kept.
        waitFor(() -> text(R.id.source_mode_text).equals(activity.getString(R.string.blue_mode2)));
    }

    /**
     * The app's threads that read from a link and are still alive.
     */
    private static Set<Thread> readers() {
        // Threads are matched by class name, so no app class is needed here.
        Set<Thread> readers = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread.getClass().getSimpleName().equals("ResonseThread"))
                readers.add(thread);
        return readers;
    }

    @Test
    public void aLostLinkShowsTheDisconnectedState() throws Exception {
        // Readers from earlier tests may still be alive, so only the new one is checked.
        Set<Thread> earlier = readers();
        connect();
        Set<Thread> reader = readers();
        reader.removeAll(earlier);
        assertEquals(1, reader.size());
        OutputStream feeder = shadowOf(socket()).getInputStreamFeeder();
        // Input from a writer that ends: the app's next read fails, as when the link drops.
        Thread device = new Thread(() -> {
            try {
                feeder.write(0x5a);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
        device.start();
        // join makes sure the writer has ended; once the pipe's buffer is empty, a
        // PipedInputStream read then fails.
        device.join();
        waitFor(() -> text(R.id.title_blue_connect).equals(activity.getString(R.string.blue_connect_no)));
        assertEquals("", text(R.id.blue_connect_name));
        assertEquals(R.mipmap.blue_noconnect_iv, image(R.id.blue_connect_iv));
        // Every later read would fail at once: the reading thread ends instead.
        waitFor(() -> !reader.iterator().next().isAlive());
    }

    @Test
    public void leavingDropsTheLinkAndTheConnectBroadcast() throws Exception {
        connect();
        // After this, the link is closed and a connect broadcast of 0 no longer reaches the
        // screen, whose title still reads connected.
        controller.pause().stop().destroy();

        assertFalse(socket().isConnected());
        BroadcastTool.Blue_connect(app, 0);
        idle();
        assertEquals(activity.getString(R.string.blue_connect_yes), text(R.id.title_blue_connect));
    }
}
