/*
 * Shows a test toast only if TEST_TAG is true and over 2000 ms have passed since the last one;
 * calls inside that window are dropped, not queued.
 */
package com.tortanix.mbquart.tools;

import android.content.Context;
import android.widget.Toast;

public class MyToast {

    private static long exitTime = 0;
    private static boolean TEST_TAG = true;

    public static void showTestToast(Context mContext, String str) {
        if (TEST_TAG && System.currentTimeMillis() - exitTime > 2000) {
            Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        }
    }
}
