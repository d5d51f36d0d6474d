/*
 * Robolectric shadow that replaces CrashReport.initCrashReport and only stores the app id it was
 * given.
 */
package com.tortanix.mbquart;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Takes the place of Bugly's init under Robolectric, so no run reaches out to its server, and
 * records the call.
 */
@Implements(CrashReport.class)
public class ShadowCrashReport {

    /**
     * Static, so a test can read the id set while the activity started; it keeps the last value
     * stored.
     */
    public static String initAppId;

    @Implementation
    protected static void initCrashReport(Context context, String appId, boolean isDebug) {
        initAppId = appId;
    }
}
