/*
 * Singleton over Log.i: isAllPrint gates every message, starts true, and nothing shown here ever
 * clears it.
 */
package com.tortanix.mbquart.tools;

import android.util.Log;

public class MyLog {
    private static final MyLog instance = new MyLog();
    private boolean isAllPrint;

    private MyLog(){
        isAllPrint = true;
    }

    public static MyLog getInstance(){
        return instance;
    }

    public void PrintLog(String flag, String str){
        if(isAllPrint){
            Log.i(flag,str);
        }
    }
}
