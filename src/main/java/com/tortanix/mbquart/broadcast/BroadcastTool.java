package com.tortanix.mbquart.broadcast;

import android.content.Context;
import android.content.Intent;

public class BroadcastTool {

    //电话状态表示
    public static void Phone_call(Context context, int state) {
        // Each action string is also the extra key, so a receiver reads the int back with the same
        // constant.
        Intent intent = new Intent();
        intent.setAction(BroadcastReceiverPaths.phone_call);
        intent.putExtra(BroadcastReceiverPaths.phone_call,state);
        context.sendBroadcast(intent);
    }

    /**
     * The state sent here reaches ReceiverBlueConnect as its state; a missing extra arrives there
     * as 0.
     */
    public static void Blue_connect(Context context, int state) {
        Intent intent = new Intent();
        intent.setAction(BroadcastReceiverPaths.blue_connect);
        intent.putExtra(BroadcastReceiverPaths.blue_connect,state);
        context.sendBroadcast(intent);
    }

}
