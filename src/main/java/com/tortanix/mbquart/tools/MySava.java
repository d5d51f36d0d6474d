/*
 * Singleton that saves and reads string, boolean and int values by key in one private
 * SharedPreferences file, bhzs_save_data. Every method fetches that file again from
 * MyApplication.getContext(), so each call depends on that context being available.
 */
package com.tortanix.mbquart.tools;

import android.app.Activity;
import android.content.SharedPreferences;

import com.tortanix.mbquart.MyApplication;

public class MySava {

    private static final MySava instance = new MySava();

    private MySava() {
    }

    public static MySava getInstance() {
        return instance;
    }

    public void saveStringData(String dataName , String data) {
        SharedPreferences sp = MyApplication.getContext().getSharedPreferences("bhzs_save_data", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(dataName,data);
        // commit writes to storage before it returns, so a save made on the main thread waits for
        // the disk.
        editor.commit();
    }

    public String getStringData(String dataName) {
        SharedPreferences sp = MyApplication.getContext().getSharedPreferences("bhzs_save_data", Activity.MODE_PRIVATE);
        // An absent key yields the empty string, which reads the same as a saved empty value.
        return sp.getString(dataName,"");
    }

    public String getStringData(String dataName , String defData) {
        SharedPreferences sp = MyApplication.getContext().getSharedPreferences("bhzs_save_data", Activity.MODE_PRIVATE);
        return sp.getString(dataName,defData);
    }

    public void saveBooleanData(String dataName , boolean data) {
        SharedPreferences sp = MyApplication.getContext().getSharedPreferences("bhzs_save_data", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(dataName,data);
        editor.commit();
    }

    public boolean getBooleanData(String dataName , boolean isDefault) {
        SharedPreferences sp = MyApplication.getContext().getSharedPreferences("bhzs_save_data", Activity.MODE_PRIVATE);
        return sp.getBoolean(dataName,isDefault);
    }

    public void saveIntData(String dataName , int data) {
        SharedPreferences sp = MyApplication.getContext().getSharedPreferences("bhzs_save_data", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(dataName,data);
        editor.commit();
    }

    /**
     * Absent keys give -1, so a stored -1 looks the same as no value; all types share one key
     * space, and reading a key saved as another type throws ClassCastException.
     */
    public int getIntData(String dataName) {
        SharedPreferences sp = MyApplication.getContext().getSharedPreferences("bhzs_save_data", Activity.MODE_PRIVATE);
        return sp.getInt(dataName,-1);
    }

    public int getIntData(String dataName , int defInt) {
        SharedPreferences sp = MyApplication.getContext().getSharedPreferences("bhzs_save_data", Activity.MODE_PRIVATE);
        return sp.getInt(dataName,defInt);
    }

}
