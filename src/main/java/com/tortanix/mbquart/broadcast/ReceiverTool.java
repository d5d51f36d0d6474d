/*
 * Registers itself at runtime and forwards the int extra of each blue_connect broadcast to the
 * IBtn_BlueConnect callback. The calls must come in order: set the callback, then init, then
 * onDestroy to unregister.
 */
package com.tortanix.mbquart.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class ReceiverTool extends BroadcastReceiver {
    public BroadcastReceiverPaths.IBtn_BlueConnect mIBtn_BlueConnect;

    /**
     * Kept by init so that onDestroy unregisters from the same Context; onDestroy therefore needs
     * init to have run first.
     */
    private Context context;
    /**
     * Set the callback before calling init: blue_connect joins the filter only when
     * mIBtn_BlueConnect is non-null, otherwise this receiver hears nothing.
     */
    public void init(Context context){
        this.context = context;
        //----------------------dynamic registration-----------------
        IntentFilter intentFilter  = new IntentFilter();

        if (mIBtn_BlueConnect != null)
            intentFilter.addAction(BroadcastReceiverPaths.blue_connect);

        context.registerReceiver(this, intentFilter);
    }

    public void onDestroy(){
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Only actions in the filter that init built reach this receiver, so blue_connect is the
        // one case that can arrive.
        switch (action){
            case BroadcastReceiverPaths.blue_connect:
                mIBtn_BlueConnect.ReceiverBlueConnect(intent.getIntExtra(BroadcastReceiverPaths.blue_connect,0));
                break;
        }

    }

    public void setmIBtn_BlueConnect(BroadcastReceiverPaths.IBtn_BlueConnect mIBtn_BlueConnect) {
        this.mIBtn_BlueConnect = mIBtn_BlueConnect;
    }
}
