/*
 * Process-wide singleton through which the app searches for devices, opens a connection and sends
 * framed commands. searchBluetooth runs a search through the BluetoothClient library and reports
 * the growing list of named devices to a listener. firstConnect stops that search and replaces any
 * BluetoothManager with a new one for the chosen device. The receive listener must be set before
 * firstConnect, since it is handed to the manager at construction. Sends and connection checks go
 * to the current manager, and they do nothing or report false when there is none.
 */
package com.tortanix.mbquart.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

import com.tortanix.mbquart.MyApplication;
import com.tortanix.mbquart.tools.MyLog;
import com.tortanix.mbquart.tools.Paths;
import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙传输工具类
 */
public class MyBluetoothTool {

    /**
     * Built on first use of the class; its constructor reads MyApplication.getContext(), which is
     * null before MyApplication.onCreate has run.
     */
    private static final MyBluetoothTool instance = new MyBluetoothTool();
    private BluetoothManager bluetoothManager;
    private Context context;
    private BluetoothClient mClient;
    public MySearchListener searchListener;
    ArrayList<BluetoothDevice> listDevice = new ArrayList<>();
    MyBluetoothReceiverData myBluetoothReceiverData;
    BluetoothDevice bluetoothDevice;


    //单例模式中获取唯一实例
    public static MyBluetoothTool getInstance() {
        return instance;
    }

    private MyBluetoothTool() {
        context = MyApplication.getContext();

    }


    public void setReceiverDataListener(MyBluetoothReceiverData myBluetoothReceiverData) {
        this.myBluetoothReceiverData = myBluetoothReceiverData;
    }


    /**
     * Each call creates a new BluetoothClient and clears the shared list. The request runs an LE,
     * a classic and another LE scan in that order, with durations of 1000, 5000 and 2000.
     */
    public void searchBluetooth(MySearchListener mySearchListener) {
        listDevice.clear();
        this.searchListener = mySearchListener;
        mClient = new BluetoothClient(context);
        listDevice.clear();
        SearchRequest request = new SearchRequest.Builder()
                .searchBluetoothLeDevice(1000, 1)
                .searchBluetoothClassicDevice(5000)
                .searchBluetoothLeDevice(2000).build();

        mClient.search(request, new SearchResponse() {
            @Override
            public void onSearchStarted() {
                Log.i("mylanya", "onSearchStarted-------------");
            }

            @Override
            public void onDeviceFounded(SearchResult device) {

                // Devices with no name, or named "NULL" after trimming, are skipped. listDevice is
                // not deduplicated here, so the listener gets the whole list each time and filters
                // it itself.
                if (device.getName() != null && !device.getName().trim().equals("NULL")) {
                    listDevice.add(device.device);
                    searchListener.resonse(listDevice);
                }
            }

            @Override
            public void onSearchStopped() {
                Log.i("mylanya", "onSearchStopped-------------");
            }

            @Override
            public void onSearchCanceled() {
                Log.i("mylanya", "onSearchCanceled-------------");
            }
        });
    }

    /**
     * searchBluetooth must have run first, or mClient is null and stopSearch throws
     * NullPointerException. The old manager's timer is stopped before it disconnects so that it
     * cannot reconnect in between.
     */
    public void firstConnect(BluetoothDevice bluetoothDevice) {
        mClient.stopSearch();
        this.bluetoothDevice = bluetoothDevice;

        if (bluetoothManager != null) {
            bluetoothManager.stopTimer();
            bluetoothManager.disConnect();
            bluetoothManager = null;
            System.gc();
        }
        bluetoothManager = new BluetoothManager(bluetoothDevice, myBluetoothReceiverData);
    }


    /**
     * 发送消息
     */
    public synchronized void SendMessage(List<Integer> list) {


        // Uses the same frame layout as BluetoothManager.SendMessage: [4, 0, 1] sends the header
        // plus "050004000105".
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
        if (bluetoothManager != null) {
            bluetoothManager.sendData(sendData);
        }
    }


    public String numToHex8(int b) {
        return String.format("%02x", b);//2表示需要两个16进行数
    }


    public boolean isConnect() {
        return bluetoothManager != null ? bluetoothManager.isConnect() : false;
    }


    public void disConnect() {


        // The timer is stopped too, as in firstConnect; left running, the dropped manager would go
        // on broadcasting its old state and reconnecting.
        if (bluetoothManager != null) {
            bluetoothManager.stopTimer();
            bluetoothManager.disConnect();
            bluetoothManager = null;
        }
    }


    public interface MySearchListener {

        void resonse(List<BluetoothDevice> listDevice);
    }
}
