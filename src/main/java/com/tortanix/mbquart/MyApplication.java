/*
 * Keeps static references to the running application object and its context, both set in onCreate,
 * so other classes can reach them without a Context of their own, and starts Bugly crash
 * reporting. It also holds a list of activities that callers add and remove, which
 * removeAllActivity walks to finish each non-null entry.
 */
package com.tortanix.mbquart;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {

    private static MyApplication _instance = null;
    private static Context context;
    protected List<Activity> ActList = new ArrayList<Activity>();

    public void onCreate() {
        super.onCreate();
        // getInstance and getContext return null until this has run.
        _instance = this;
        context = getApplicationContext();
    
        //初始化Bugly 错误管理系统
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    public static MyApplication getInstance() {
        return _instance;
    }

    public static Context getContext() {
        return context;
    }

    protected void OutAct(List<Activity> RMActList) {
        for (Activity mAct : RMActList) {
            if (mAct != null) {
                mAct.finish();
            }
        }
    }

    public void removeAllActivity() {
        if (ActList != null && ActList.size() > 0) {
            for (Activity mAct : ActList) {
                if (mAct != null) {
                    mAct.finish();
                }
            }

        }
    }

    public void AddActivity(Activity mAct) {
        ActList.add(mAct);
    }

    public void RemoActivity(Activity mAct) {
        ActList.remove(mAct);
    }
}
