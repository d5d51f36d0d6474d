/*
 * Manages one classic Bluetooth serial link to a single device: it opens an RFCOMM socket on a
 * background thread, reads incoming bytes as hex frames and writes framed commands. The
 * constructor starts the first attempt and a three-second timer; each tick broadcasts the link
 * state and, while isConnect is false, tears down and retries. On success, ConnectThread starts
 * ResonseThread on the same socket and sends an opening command. ResonseThread splits the received
 * hex text on the frame header and posts each frame's address and data to the listener on
 * MainActivity's UI thread.
 */
package com.tortanix.mbquart.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import com.google.gson.Gson;
import com.tortanix.mbquart.MainActivity;
import com.tortanix.mbquart.MyApplication;
import com.tortanix.mbquart.R;
import com.tortanix.mbquart.broadcast.BroadcastTool;
import com.tortanix.mbquart.tools.MyLog;
import com.tortanix.mbquart.tools.MySava;
import com.tortanix.mbquart.tools.Paths;
import com.tortanix.mbquart.tools.MyToast;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class BluetoothManager {
    private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private ConnectThread mConnectThread;
    private ResonseThread mResonseThread;
    /**
     * Flag that the timer polls to decide whether to reconnect; it is separate from isConnect(),
     * which asks the socket instead.
     */
    private boolean isConnect;
    /**
     * Holds the socket of the most recent ConnectThread; disConnect and isConnect() act on it.
     */
    public BluetoothSocket mBluetoothSocket;
    MyBluetoothReceiverData myBluetoothReceiverData;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * True only from a successful connect until the first read failure; it makes ResonseThread's
     * failure handling run once per connection.
     */
    private boolean flag_connect = false;
    BluetoothDevice bluetoothDevice;

    /**
     * The listener given here receives every parsed frame; if it is null, frames are still read
     * but dropped.
     */
    public BluetoothManager(BluetoothDevice bluetoothDevice, MyBluetoothReceiverData myBluetoothReceiverData) {

        this.bluetoothDevice = bluetoothDevice;
        this.myBluetoothReceiverData = myBluetoothReceiverData;
        mConnectThread = new ConnectThread(bluetoothDevice);
        mConnectThread.start();
        connectListener();


    }

    /**
     * Two lowercase hex digits, zero padded: 4 gives "04" and 255 gives "ff". Values above 255
     * give more digits, e.g. 256 gives "100".
     */
    public String numToHex8(int b) {
        return String.format("%02x", b);//2表示需要两个16进行数
    }

    /**
     * Turns each pair of hex digits into one byte, e.g. "a504" gives {0xa5, 0x04}. An odd trailing
     * digit is ignored, text shorter than two characters gives an empty array, and non-hex
     * characters throw NumberFormatException.
     */
    private synchronized byte[] hex2byte(String inputString) {
        if (inputString == null || inputString.length() < 2) {
            return new byte[0];
        }
        int l = inputString.length() / 2;
        byte[] result = new byte[l];
        for (int i = 0; i < l; ++i) {
            String tmp = inputString.substring(2 * i, 2 * i + 2);
            result[i] = (byte) (Integer.parseInt(tmp, 16) & 0xFF);
        }
        return result;
    }

    /**
     * Called from the timer thread while not connected. It closes the current socket and threads
     * first; the new ConnectThread then creates its socket on this thread and connects on its own
     * thread.
     */
    public void connect() {
        Log.i("mylanya", "connect-------");
        disConnect();
        Log.i("mylanya", "connect-------2");
        mConnectThread = new ConnectThread(bluetoothDevice);
        mConnectThread.start();
    }


    /**
     * 向服务端发送数据
     */
    public synchronized void setSocketClientSendFirst() {
        // Sends address 4 with data bytes 0 and 1, twice; through SendMessage each frame is the
        // header followed by "050004000105".
        List<Integer> listData = new ArrayList<>();
        listData.add(4);
        listData.add(0);
        listData.add(1);
        SendMessage(listData);
        SendMessage(listData);

    }

    /**
     * 发送消息
     */
    public synchronized void SendMessage(List<Integer> list) {

        // list[0] is the address and the rest are data bytes. The length byte is list.size() + 2,
        // counting cmd, address, data and checksum, and the checksum is the low byte of address
        // plus data. For [4, 0, 1] this gives length 05, cmd 00, address 04, data 0001 and
        // checksum (4+0+1)%256 = 05. An empty list throws at list.get(0).
        if (list != null) {

            String adress = numToHex8(list.get(0));
            String length = numToHex8(list.size() + 3 - 1);
            String cmd = "00";
            StringBuilder data = new StringBuilder();
            int sum = list.get(0);

            for (int i = 1; i < list.size(); i++) {
                data.append(numToHex8(list.get(i)));
                sum += list.get(i);
            }
            MyLog.getInstance().PrintLog("chdely", "-------------" + data);
            String checkSum = numToHex8(sum % 256);
            String info = Paths.HeadCode_0xa55a + length + cmd + adress + data + checkSum;
            sendData(info);
        }


    }

    public synchronized void sendData(String sendData) {
        // Nothing is written until a connect has succeeded and started the read thread, or after
        // disConnect has cleared it.
        if (mResonseThread != null)
            mResonseThread.write(sendData);
    }

    /**
     * 连接监听
     */
    public void connectListener() {
        // Replaces any earlier timer so only one poll runs. The first tick comes one period after
        // the attempt that the constructor started, so that attempt is not restarted at once.
        if (timer != null)
            timer.cancel();
        if (timerTask != null)
            timerTask.cancel();
        timer = null;
        timerTask = null;
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread every 3 s. A restart closes the socket of an attempt
                // that may still be blocking in connect, so an attempt gets about one period
                // before it is aborted and replaced.
                if (!isConnect) {
                    BroadcastTool.Blue_connect(MyApplication.getContext(), 0);
                    Log.i("mylanya", "disconnect-------------" + new Gson().toJson(bluetoothDevice));
                    connect();
                } else {
                    BroadcastTool.Blue_connect(MyApplication.getContext(), 1);
                    Log.i("mylanya", "connect-------------");
                }
            }
        };
        try {
            timer.schedule(timerTask, 3000, 3000);
        } catch (Exception e) {

        }
    }

    /**
     * Stops polling without closing the link, so nothing reconnects automatically afterwards;
     * callers that replace the manager call this before disConnect.
     */
    public void stopTimer() {
        if (timer != null)
            timer.cancel();
        if (timerTask != null)
            timerTask.cancel();
        timer = null;
        timerTask = null;
    }


    /**
     * Closing the sockets makes a blocked connect or read throw IOException, which is how both
     * threads end. The thread fields are nulled so that sendData sees no link. The timer is left
     * running.
     */
    public void disConnect() {

        if (mBluetoothSocket != null) {
            try {
                mBluetoothSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (mConnectThread != null) {
            mConnectThread.cancel();
            mConnectThread = null;
        }
        if (mResonseThread != null) {
            mResonseThread.cancel();
            mResonseThread = null;
        }
    }

    /**
     * Reports the socket's own state, not the isConnect field; a null socket, as when socket
     * creation failed, counts as not connected.
     */
    public boolean isConnect() {
        return mBluetoothSocket != null ? mBluetoothSocket.isConnected() : false;
    }


    /**
     * One connection attempt; connect builds a fresh one each time, since a Thread can be started
     * only once.
     */
    private class ConnectThread extends Thread {
        private final BluetoothSocket socket;

        /**
         * Runs on the caller's thread. It starts bonding if the device is unpaired, then creates
         * the socket and stores it in the shared mBluetoothSocket, replacing the previous one;
         * run() uses its own socket, since a later attempt may replace the shared one.
         * createBond only starts pairing, so the connect below may fail until pairing finishes;
         * the timer retries.
         */
        public ConnectThread(BluetoothDevice device) {
            BluetoothSocket tmp = null;
            Log.i("mylanya", "ConnectThread-------------1");
            if (device.getBondState() == BluetoothDevice.BOND_NONE) {
                try {
                    Log.i("mylanya6", "开始配对-------");
                    // The toast needs the UI thread; when MainActivity.getInstance() is null,
                    // pairing still starts without the message.
                    if (MainActivity.getInstance() != null) {
                        MainActivity.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MyToast.showTestToast(MainActivity.getInstance(), MainActivity.getInstance().getResources().getString(R.string.bluetooth_bond_info));
                            }
                        });
                    }
                    // createBond is invoked by reflection; any failure is only logged, and the
                    // socket is still created below.
                    Method creMethod = BluetoothDevice.class
                            .getMethod("createBond");
                    creMethod.invoke(device);
                } catch (Exception e) {
                    Log.i("mylanya", "配对异常-------------" + e.toString());
                    e.printStackTrace();
                }
            }
            Log.i("mylanya", "mSocket-------------1");
            try {
                tmp = device.createRfcommSocketToServiceRecord(MY_UUID);
            } catch (IOException e) {
                Log.i("mylanya6", "ConnectThread-------------" + e.toString());
            }
            mBluetoothSocket = tmp;
            socket = tmp;
            if (mBluetoothSocket != null) {
                Log.i("mylanya", "mSocket-------------2");
            }

        }

        @Override
        public void run() {

            // Cleared first so that the timer treats this attempt as not yet connected; it becomes
            // true only after connect returns.
            isConnect = false;
            Log.i("mylanya", "ConnectThread-------------run");
            if (socket != null) {
                try {
                    Log.i("mylanya", "count-------------");
                    // Blocks until connected or failed; a disConnect that closes this socket ends
                    // the wait with an IOException.
                    socket.connect();
                    isConnect = true;
                    // Saves the connected device's name and address under fixed keys through
                    // MySava.
                    MySava.getInstance().saveStringData("bluetooth_connnect_name", bluetoothDevice.getName());
                    MySava.getInstance().saveStringData("bluetooth_connnect_address", bluetoothDevice.getAddress());
                    flag_connect = true;
                    BroadcastTool.Blue_connect(MyApplication.getContext(), 1);
                    Log.i("mylanya", "ConnectThread-------------3");
                    // The read thread must exist before the opening command, because sendData
                    // writes through it.
                    mResonseThread = new ResonseThread(socket);
                    mResonseThread.start();
                    setSocketClientSendFirst();
                } catch (IOException e) {
                    try {
                        // After a failure the socket is closed, and the timer's next tick sees
                        // isConnect false and retries.
                        socket.close();
                    } catch (IOException e1) {
                    }
                    flag_connect = false;
                    BroadcastTool.Blue_connect(MyApplication.getContext(), 0);
                    Log.i("mylanya", "socket链接失败-------------" + e.toString());
                }


            }
        }

        public void cancel() {
            try {
                if (mBluetoothSocket != null)
                    mBluetoothSocket.close();
            } catch (IOException e) {
            }
        }
    }


    /**
     * Read loop and write path for one connected socket; reads run on this thread, while writes
     * run on the caller's thread.
     */
    private class ResonseThread extends Thread {
        private final BluetoothSocket bluetoothSocket;
        private final InputStream mInStream;
        private final OutputStream mOutStream;
        private final BufferedInputStream bufferedInputStream;
        private final DataInputStream dataInputStream;
        private final DataOutputStream dataOutputStream;

        public ResonseThread(BluetoothSocket socket) {
            bluetoothSocket = socket;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;
            Log.i("mylanya", "ResonseThread-------------1");
            try {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
            } catch (IOException e) {
                Log.e("mylanya", "ResonseThread-------------" + e.toString());
            }
            mInStream = tmpIn;
            mOutStream = tmpOut;
            bufferedInputStream = new BufferedInputStream(mInStream);
            dataInputStream = new DataInputStream(bufferedInputStream);
            dataOutputStream = new DataOutputStream(mOutStream);
        }

        @Override
        public void run() {
            Log.i("mylanya", "ResonseThread------run-------");
            // Reads one byte at a time and appends its two hex digits to ret.
            byte[] bytes = new byte[1];
            while (true) {
                try {
                    String ret = "";

                    if (dataInputStream != null) {
                        while (dataInputStream.read(bytes) != -1) {
                            ret += bytesToHexString(bytes);
                            //没有更多可读数据时，视为一帧数据接收完毕
                            if (dataInputStream.available() == 0) {
                                String[] allData;


                                if (BluetoothManager.this.myBluetoothReceiverData != null) {
                                    // A buffer of 15 hex digits or fewer, one of odd length, or
                                    // one with no header yet is left in ret and grows with the
                                    // next bytes.
                                    if (ret.length() > 15 && ret.length() % 2 == 0) {
                                        if (ret.contains(Paths.HeadCode_0x5aa5)) {
                                            // Text before the first marker becomes a piece too, and
                                            // so does text after the last one, even when empty.
                                            allData = ret.split(Paths.HeadCode_0x5aa5, -1);
                                            // Reset so that only an unfinished last piece,
                                            // restored below, carries over to the next read.
                                            ret = "";
                                            for (int i = 0; i < allData.length; i++) {
                                                // Each piece is length, cmd, address, data,
                                                // checksum, and its first byte must equal the number
                                                // of bytes after it. Example "050004000105": 6
                                                // bytes, 6 - 1 = 5, matching 05. Pieces of 6
                                                // characters or fewer are never a whole frame.
                                                if (allData[i].length() > 6 && Integer.parseInt(allData[i].substring(0, 2), 16) == (allData[i].length() / 2 - 1)) {
                                                    // The frame with its header put back, used only for
                                                    // logging.
                                                    final String res = Paths.HeadCode_0x5aa5 + allData[i];
                                                    // Drops the length and cmd bytes (4 digits) and the
                                                    // trailing checksum (2 digits), leaving address and
                                                    // data: "050004000105" gives "040001".
                                                    String hexData = allData[i].substring(4, allData[i].length() - 2);
                                                    String[] strs = new String[hexData.length() / 2];
                                                    final List<Integer> list = new ArrayList<>();
                                                    int address = -1;
                                                    // The first byte is the address and the rest form
                                                    // the data list: "040001" gives address 4 and list
                                                    // [0, 1].
                                                    for (int j = 0; j < strs.length; j++) {
                                                        strs[j] = hexData.substring(j * 2, j * 2 + 2);
                                                        if (j == 0)
                                                            address = Integer.parseInt(strs[j], 16); //十六进制转十进制
                                                        if (j >= 1) {
                                                            int a = Integer.parseInt(strs[j], 16);
                                                            list.add(a);
                                                        }
                                                    }

                                                    // A final copy so that the UI-thread Runnable can
                                                    // capture it.
                                                    final int address2 = address;
                                                    if (address2 != Paths.dataAdr_0x46) {
                                                        Log.i("mylanya", "接收数据-------------" + res);
                                                    }
                                                    // The listener runs on MainActivity's UI thread;
                                                    // when MainActivity.getInstance() is null, the frame
                                                    // is logged and dropped.
                                                    if (MainActivity.getInstance() != null)
                                                        MainActivity.getInstance().runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                BluetoothManager.this.myBluetoothReceiverData.resonse(address2, list);
                                                            }
                                                        });
                                                    else {
                                                        Log.i("mylanya2", "接收数据----------MainActivity.getInstance() != null---");
                                                    }

                                                } else {
                                                    // Only a last piece that fails the length check,
                                                    // however short, is kept, since it may still be
                                                    // incomplete; earlier mismatched pieces are
                                                    // discarded.
                                                    if (i == allData.length - 1)
                                                        ret += Paths.HeadCode_0x5aa5 + allData[i];
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    Log.i("mylanya2", "接收数据----------");
                                }

                            }
                        }
                    }
                } catch (IOException e) {
                    //dataInputStream.read();是一个阻塞方法，当蓝牙disconnect，这个方法就会抛出异常，IOException
                    if (flag_connect) {

                        // On the first read failure after a connect, the timer is stopped, so no
                        // automatic reconnect follows, and state 0 is broadcast. The flags are
                        // cleared so that isConnect reads false and this block does not run again
                        // for this connection.
                        if (timer != null)
                            timer.cancel();
                        if (timerTask != null)
                            timerTask.cancel();
                        timer = null;
                        timerTask = null;
                        Log.e("mylanya", "接收数据-------------" + e.toString());
                        BroadcastTool.Blue_connect(MyApplication.getContext(), 0);
                        flag_connect = false;
                        isConnect = false;

                    }
                }
                // The read above ends only when the stream has ended or failed, and so would every
                // later read, at once: the thread stops instead of spinning on.
                break;
            }
        }

        /**
         * Closing the socket makes the blocked read in run throw, which ends the thread.
         */
        public void cancel() {
            try {
                if (bluetoothSocket != null)
                    bluetoothSocket.close();
            } catch (IOException e) {
                Log.e("app", e.toString());
            }
        }

        /**
         * Converts the hex text to bytes and writes them in one call. If the socket is no longer
         * connected, nothing is written and state 0 is broadcast; write errors are only logged.
         */
        public void write(String string) {
            try {
                if (mOutStream != null) {
                    if (bluetoothSocket.isConnected()) {
                        Log.e("mylanya", "发送数据-------------" + string);
                        dataOutputStream.write(hex2byte(string));
                    } else {
                        BroadcastTool.Blue_connect(MyApplication.getContext(), 0);
                    }
                }
            } catch (IOException e) {
                Log.e("mylanya", "发送数据-------------" + e.toString());
            }
        }

        /**
         * 将字节数组转换为十六进制字符串
         */

        public String bytesToHexString(byte[] src) {
            // Each byte becomes two lowercase hex digits, zero padded: 0x0A gives "0a". Null or
            // empty input returns null.
            StringBuilder stringBuilder = new StringBuilder("");
            if (src == null || src.length <= 0) {
                return null;
            }

            for (int i = 0; i < src.length; i++) {
                int v = src[i] & 0xFF;
                String hv = Integer.toHexString(v);
                if (hv.length() < 2) {
                    stringBuilder.append(0);
                }
                stringBuilder.append(hv);
            }

            return stringBuilder.toString();
        }
    }
}
