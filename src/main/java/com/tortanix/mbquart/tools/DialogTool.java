/*
 * Singleton that shows a wait dialog only while MyBluetoothTool reports a connection, keeping the
 * latest MyWaitDialog in one field so it can be cancelled later.
 */
package com.tortanix.mbquart.tools;

import android.content.Context;

import com.tortanix.mbquart.R;
import com.tortanix.mbquart.bluetooth.MyBluetoothTool;

public class DialogTool {

    private static final DialogTool instance = new DialogTool();

    /**
     * Null until the first showWaitDialog made while connected; stopWaitDialog cancels it but
     * keeps the reference, so later stops cancel it again.
     */
    MyWaitDialog myWaitDialog;

    private DialogTool(){}

    public static DialogTool getInstance(){
        return instance;
    }

    //为了防止，蓝牙和程序数据同步时，手机和面板操作数据不同步，蓝牙连接时手机屏保
    public void showWaitDialog(final Context context) {
        if(MyBluetoothTool.getInstance().isConnect()) {
            stopWaitDialog();// the previous dialog would otherwise stay on screen
            myWaitDialog = new MyWaitDialog();
            myWaitDialog.showWaitDialog(context, context.getString(R.string.wait_dialog));
        }
    }

    public void stopWaitDialog(){
        if(myWaitDialog != null){
            myWaitDialog.stopWaitDialog();
        }
    }
}
