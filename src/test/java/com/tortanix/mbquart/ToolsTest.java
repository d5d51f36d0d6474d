/*
 * Checks MySava's defaults and typed storage. It also checks that MyApplication's
 * removeAllActivity finishes only the activities still in its list.
 */
package com.tortanix.mbquart;

import android.app.Activity;

import com.tortanix.mbquart.tools.MySava;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    @Test
    public void savedValuesKeepTheirTypeAndMissingKeysGiveDefaults() {
        MySava sava = MySava.getInstance();
        // Without a default, a missing key reads as "" or as -1.
        assertEquals("", sava.getStringData("missing"));
        assertEquals(-1, sava.getIntData("missing"));
        assertEquals("given", sava.getStringData("missing", "given"));
        assertEquals(7, sava.getIntData("missing", 7));
        assertTrue(sava.getBooleanData("missing", true));

        sava.saveStringData("name", "DSP");
        sava.saveIntData("level", 0);
        sava.saveBooleanData("flag", true);
        assertEquals("DSP", sava.getStringData("name"));
        // A stored 0 is returned rather than the default 7.
        assertEquals(0, sava.getIntData("level", 7));
        assertTrue(sava.getBooleanData("flag", false));
        // A key stored as an int cannot be read as a string, so each value keeps its type.
        assertThrows(ClassCastException.class, () -> sava.getStringData("level"));
    }

    @Test
    public void removeAllActivityFinishesTheActivitiesStillAdded() {
        MyApplication application = (MyApplication) RuntimeEnvironment.getApplication();
        Activity kept = Robolectric.buildActivity(Activity.class).setup().get();
        Activity removed = Robolectric.buildActivity(Activity.class).setup().get();
        // Both activities are added and one is then removed, so only the one still in the list
        // gets finished.
        application.AddActivity(kept);
        application.AddActivity(removed);
        application.RemoActivity(removed);

        application.removeAllActivity();

        assertTrue(kept.isFinishing());
        assertFalse(removed.isFinishing());
    }
}
