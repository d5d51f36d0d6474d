/*
 * Holds the broadcast action strings and callback interfaces that BroadcastTool sends with and
 * ReceiverTool listens for; BroadcastTool also uses each action it sends as that intent's extra
 * key.
 */
package com.tortanix.mbquart.broadcast;

public class BroadcastReceiverPaths {

    /**
     * Prefix joined to every custom action below; UP_net_conn alone is the platform connectivity
     * action and has no prefix.
     */
    public static final String packName = "com.tortanix.mbquart.";

    //网络连接状态
    public static final String UP_net_conn = "android.net.conn.CONNECTIVITY_CHANGE";

    //电话状态表示
    public static final String phone_call = packName + "com.phone.call";

    //蓝牙状态改变
    public static final String blue_connect = packName + "com.eq.blueconnect";

    //通知notifactionId
    public static final String notifactionId = packName + "notifactionId";

    public static final String UP_Navi = packName + "com.up.Navi";

    /**
     * ReceiverTool dispatches only IBtn_BlueConnect, handing it the int extra of the blue_connect
     * broadcast.
     */
    public interface IBtn_phone_call{
        void Receiver(int state);
    }
    public interface IBtn_net_conn{
        void Receiver(boolean isConn);
    }

    public interface IBtn_BlueConnect{
        void ReceiverBlueConnect(int state);
    }

    public interface IBtn_UP_Navi{
        void Receiver(int state);
    }
}
