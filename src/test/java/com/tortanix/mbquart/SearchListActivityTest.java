/*
 * Opens SearchListActivity directly and reports two devices, one of them twice. It then taps the
 * second row and checks that the activity finishes and that the link is made and saved for that
 * device.
 */
package com.tortanix.mbquart;

import android.content.Intent;
import android.widget.ListView;

import com.tortanix.mbquart.bluetooth.MyBluetoothTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchListActivityTest extends BluetoothHost {

    @Test
    public void listsFoundDevicesOnceAndConnectsToTheTappedOne() throws Exception {
        shadowOf(adapter).setEnabled(true);
        Intent intent = new Intent(app, SearchListActivity.class);
        // Fails early if the manifest does not declare the activity.
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        SearchListActivity activity = Robolectric.buildActivity(SearchListActivity.class, intent).setup().get();
        untilDiscovery();
        report(device(ADDRESS, "DSP-A"));
        report(device(OTHER_ADDRESS, "DSP-B"));
        report(device(ADDRESS, "DSP-A"));

        ListView list = activity.findViewById(R.id.search_WiFi_listView);
        assertEquals(2, list.getCount());
        // Row 1 is DSP-B, since rows keep report order and the repeat adds none.
        connectBy(() -> list.performItemClick(null, 1, 1));

        assertTrue(activity.isFinishing());
        waitFor(() -> OTHER_ADDRESS.equals(sava.getStringData("bluetooth_connnect_address")));
        assertEquals("DSP-B", sava.getStringData("bluetooth_connnect_name"));
        assertTrue(socket().isConnected());
        // Closes the link through the MyBluetoothTool instance so it does not stay open after this
        // test.
        MyBluetoothTool.getInstance().disConnect();
    }
}
