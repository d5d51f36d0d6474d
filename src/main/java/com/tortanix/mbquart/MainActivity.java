/*
 * Runs the app's one screen for a Bluetooth audio device: two volume dials, a mute toggle, a
 * source mode toggle, ten location tiles and voltage and temperature readouts. Views are first
 * drawn from values saved through MySava, so the screen shows the last known state before the
 * device answers. User actions are saved and sent through the MyBluetoothTool singleton as
 * three-entry lists [command, 0, value]. Device replies come back through resonse(int, List),
 * keyed by the same command numbers, and update both the stored values and the views. A
 * ReceiverTool callback reports connection changes, which flip bluetooth_connect_flag and recolour
 * the screen. Scan results arrive in resonse(List), which either connects to the saved device or
 * fills the search list.
 */
package com.tortanix.mbquart;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tortanix.mbquart.bluetooth.MyBluetoothReceiverData;
import com.tortanix.mbquart.bluetooth.MyBluetoothTool;
import com.tortanix.mbquart.bluetooth.SearchListAdapter;
import com.tortanix.mbquart.broadcast.BroadcastReceiverPaths;
import com.tortanix.mbquart.broadcast.ReceiverTool;
import com.tortanix.mbquart.tools.AutoScaleTextView;
import com.tortanix.mbquart.tools.DialogTool;
import com.tortanix.mbquart.tools.MySava;
import com.sdsmdg.harjot.crollerTest.Croller;
import com.sdsmdg.harjot.crollerTest.OnCrollerChangeListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 创建一个断开的状态，和一个连接的状态，得到蓝牙连接状态的时候，就刷新界面显示
 */
public class MainActivity extends AppCompatActivity implements MyBluetoothReceiverData, MyBluetoothTool.MySearchListener{
    /**
     * Set to the activity in onCreate, so getInstance returns null until the first onCreate has
     * run. Callers outside this class must allow for that null.
     */
    private static MainActivity instance;
    public static MainActivity getInstance(){
        return instance;
    }
    /**
     * Delivers connection changes to the callback registered in initData and is released in
     * onDestroy.
     */
    ReceiverTool receiverTool;
    private View bluetooth_search_rel;
    private ListView search_listView;
    /**
     * Devices shown in the search list. It is the same list object handed to searchListAdapter,
     * and it is only changed in place with clear and add. The adapter therefore sees each change
     * once notifyDataSetChanged is called.
     */
    private List<BluetoothDevice> bluetoothData;
    private SearchListAdapter searchListAdapter;
    private ImageView login_xia_layout_delect;
    private TextView title_blue_connect,blue_connect_name,source_mode_text,
            mainCroller_progress_text,subCroller_progress_text,version_text,dianya_value_text,wendu_value_text;
    private Croller mainCroller,subCroller;
    private ImageView main_animal,sub_animal_image;
    private ImageView mute_image,blue_connect_iv;
    private MySava mySava;
    /**
     * Latest dial positions from onProgressChanged. The release handlers keep them so they can
     * save and send the final value.
     */
    private int main_progress,sub_progress;
    /**
     * One-shot timers that set flag_main or flag_sub back to true 2000 ms after a dial is
     * released. Each release cancels the pending timer and replaces it.
     */
    private Timer timer_main,timer_sub;//计时器
    private TimerTask timerTask_main,timerTask_sub;//定时任务


    /**
     * Gates for live sending while a dial moves. They start false in initData and are set false
     * again on a connect. The first main (0x00) or sub (0x02) volume reply sets them true, and so
     * does a disconnect. While a gate is false, onProgressChanged only updates the text and the
     * stored position field.
     */
    private boolean flag_doudong1,flag_doudong2;
    /**
     * Time of the last pass through each dial's throttle, in System.currentTimeMillis units. Both
     * start at 0, so the first check passes at once. They are written from the worker threads
     * started in onProgressChanged.
     */
    private long temporaryTime1,temporaryTime2;

    /**
     * Each of the ten location tiles uses one image, one name, one mask and one clickable
     * container that share its number. setChanJingMark and setChangJingSelectSingle address the
     * tiles by that number.
     */
    private ImageView changjing_image1,changjing_image2,changjing_image3,changjing_image4,changjing_image5,
            changjing_image6,changjing_image7,changjing_image8,changjing_image9,changjing_image10;

    private AutoScaleTextView changjing_name1,changjing_name2,changjing_name3,changjing_name4,changjing_name5,changjing_name6,
            changjing_name7,changjing_name8,changjing_name9,changjing_name10;

    private TextView changjing_1_mask,changjing_2_mask,changjing_3_mask,
            changjing_4_mask,changjing_5_mask,changjing_6_mask,changjing_7_mask,
            changjing_8_mask,changjing_9_mask,changjing_10_mask;

    private View changjing_rel_1,changjing_rel_2,changjing_rel_3,changjing_rel_4,changjing_rel_5,changjing_rel_6
            ,changjing_rel_7,changjing_rel_8,changjing_rel_9,changjing_rel_10;

    /**
     * Request code sent with the location permission request and checked again in
     * onRequestPermissionsResult, so the two must stay equal.
     */
    private final int location_code = 99;
    /**
     * Same text as the platform's coarse location permission; requestPermission asks for it on API
     * 23 and later.
     */
    private final String myLocation = "android.permission.ACCESS_COARSE_LOCATION";
    /**
     * Written only by the connection callback in initData. The dial and tile handlers send only
     * while it is true, but the mute and mode toggles do not read it.
     */
    private boolean bluetooth_connect_flag = false;//蓝牙连接状态
    /**
     * Every path that starts a scan sets this just before calling searchBluetooth, so the results
     * are handled in the mode chosen at that call.
     */
    private boolean search_flag = false;//查找ID标志，true为直接连接，false为搜索显示

    /**
     * Created only in setConnectState, so both stay null until the first connection;
     * setDisConnectState checks for that.
     */
    AnimationDrawable main_animationDrawable;//主音量动画
    AnimationDrawable sub_animationDrawable;//副音量动画
    /**
     * While false, volume replies from the device do not move that dial. They turn false on touch
     * and back to true 2000 ms after release or on a new connection.
     */
    private boolean flag_main = true;
    private boolean flag_sub = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before initView, whose findViewById calls would otherwise find
        // no views.
        setContentView(R.layout.activity_main);
        // Set first, so getInstance already returns this activity during the rest of onCreate.
        instance=this;
        // The permission request does not block: initialisation and the Bluetooth check continue
        // right away, and a grant runs the scan again (onRequestPermissionsResult).
        requestPermission();
        // initView must run before initData and initListener, because both use the views it looks
        // up.
        initView();
        initData();
        initListener();
        // This must be set before CheckBlue starts a scan, so that device replies reach this
        // activity.
        MyBluetoothTool.getInstance().setReceiverDataListener(this);//设置接受监听数据的接口
        CheckBlue();//检查蓝牙
    }

    private void initView() {
        bluetooth_search_rel = findViewById(R.id.bluetooth_search_rel);//弹出搜索的布局
        search_listView = findViewById(R.id.search_listView);//搜索到的蓝牙列表
        mainCroller = findViewById(R.id.mainCroller);//主音量
        subCroller = findViewById(R.id.subCroller);//副音量
        title_blue_connect = findViewById(R.id.title_blue_connect);//蓝牙连接，无连接
        blue_connect_name = findViewById(R.id.blue_connect_name);//连接蓝牙名
        source_mode_text = findViewById(R.id.source_mode_text);//音源文字
        mainCroller_progress_text = findViewById(R.id.mainCroller_progress_text);//主音量显示数字
        subCroller_progress_text = findViewById(R.id.subCroller_progress_text);//副音量数字显示
        version_text = findViewById(R.id.version_text);//设置版本
        dianya_value_text = findViewById(R.id.dianya_value_text);//设置电压
        wendu_value_text = findViewById(R.id.wendu_value_text);//设置温度
        blue_connect_iv = findViewById(R.id.blue_connect_iv);//打开或关闭图片
        main_animal = findViewById(R.id.main_animal);//动画图片
        sub_animal_image = findViewById(R.id.sub_animal_image);//动画图片
        mute_image = findViewById(R.id.mute_image);//静音
        login_xia_layout_delect = findViewById(R.id.login_xia_layout_delect);//关闭搜索框

        changjing_image1 = findViewById(R.id.changjing_image1);
        changjing_name1 = findViewById(R.id.changjing_name1);
        changjing_1_mask = findViewById(R.id.changjing_1_mask);

        changjing_image2 = findViewById(R.id.changjing_image2);
        changjing_name2 = findViewById(R.id.changjing_name2);
        changjing_2_mask = findViewById(R.id.changjing_2_mask);

        changjing_image3 = findViewById(R.id.changjing_image3);
        changjing_name3 = findViewById(R.id.changjing_name3);
        changjing_3_mask = findViewById(R.id.changjing_3_mask);

        changjing_image4 = findViewById(R.id.changjing_image4);
        changjing_name4 = findViewById(R.id.changjing_name4);
        changjing_4_mask = findViewById(R.id.changjing_4_mask);

        changjing_image5 = findViewById(R.id.changjing_image5);
        changjing_name5 = findViewById(R.id.changjing_name5);
        changjing_5_mask = findViewById(R.id.changjing_5_mask);

        changjing_image6 = findViewById(R.id.changjing_image6);
        changjing_name6 = findViewById(R.id.changjing_name6);
        changjing_6_mask = findViewById(R.id.changjing_6_mask);

        changjing_image7 = findViewById(R.id.changjing_image7);
        changjing_name7 = findViewById(R.id.changjing_name7);
        changjing_7_mask = findViewById(R.id.changjing_7_mask);

        changjing_image8 = findViewById(R.id.changjing_image8);
        changjing_name8 = findViewById(R.id.changjing_name8);
        changjing_8_mask = findViewById(R.id.changjing_8_mask);

        changjing_image9 = findViewById(R.id.changjing_image9);
        changjing_name9 = findViewById(R.id.changjing_name9);
        changjing_9_mask = findViewById(R.id.changjing_9_mask);

        changjing_image10 = findViewById(R.id.changjing_image10);
        changjing_name10 = findViewById(R.id.changjing_name10);
        changjing_10_mask = findViewById(R.id.changjing_10_mask);

        changjing_rel_1 = findViewById(R.id.changjing_rel_1);
        changjing_rel_2 = findViewById(R.id.changjing_rel_2);
        changjing_rel_3 = findViewById(R.id.changjing_rel_3);
        changjing_rel_4 = findViewById(R.id.changjing_rel_4);
        changjing_rel_5 = findViewById(R.id.changjing_rel_5);
        changjing_rel_6 = findViewById(R.id.changjing_rel_6);
        changjing_rel_7 = findViewById(R.id.changjing_rel_7);
        changjing_rel_8 = findViewById(R.id.changjing_rel_8);
        changjing_rel_9 = findViewById(R.id.changjing_rel_9);
        changjing_rel_10 = findViewById(R.id.changjing_rel_10);
        // getVersionName returns null when the package lookup fails, and that null is passed
        // straight to setText here.
        version_text.setText(getVersionName());//获取版本号

    }

    /**
     * Draws the screen from stored values and registers the connection callback. When nothing is
     * stored, both dials default to 120. Voltage, temperature, mute, mode, marks and selection
     * default to 0.
     */
    public void initData(){
        mySava = MySava.getInstance();
        flag_doudong1 = false;
        flag_doudong2 = false;
        temporaryTime1 = 0l;
        temporaryTime2 = 0l;
        // A stored mute value of 1 shows mute_open; any other value, including the default 0,
        // shows mute_close.
        if(mySava.getIntData("mymute",0)==1)
            mute_image.setImageResource(R.mipmap.mute_open);
        else
            mute_image.setImageResource(R.mipmap.mute_close);
        // The adapter holds this exact list, so later clear and add calls change what it shows
        // after notifyDataSetChanged.
        bluetoothData = new ArrayList<>();
        searchListAdapter = new SearchListAdapter(this,bluetoothData);
        search_listView.setAdapter(searchListAdapter);//设置适配器
        // Dial steps map to the shown value as progress / 2 - 60 with one decimal. The default 120
        // shows 0.0, 0 shows -60.0 and 121 shows 0.5. String.format is called without a locale, so
        // the decimal separator follows the device's default locale.
        int main_pro = mySava.getIntData("main_progress",120);//获取的数值*0.5-60=数值
        mainCroller.setProgress(main_pro);//设置进度
        mainCroller_progress_text.setText(String.format("%.1f",main_pro/(float)2-60));//设置显示数值小数点后一位
        int sub_pro = mySava.getIntData("sub_progress",120);//获取的数值*0.5-60=数值
        subCroller.setProgress(sub_pro);//设置进度
        subCroller_progress_text.setText(String.format("%.1f",sub_pro/(float)2-60));//设置显示数值小数点后一位
        int dianya = mySava.getIntData("mydianyan",0);
        int wendu = mySava.getIntData("mywendu",0);
        // Voltage is stored in tenths, so 125 shows 12.5V. Temperature is cast to byte, so stored
        // values from 128 to 255 show as negative; for example, 250 shows -6 ℃.
        dianya_value_text.setText(String.format("%.1f",dianya/(float)10)+"V");
        wendu_value_text.setText((byte)wendu+" ℃");
        // Mode 1 shows blue_mode1; any other value shows blue_mode2.
        int mode = mySava.getIntData("Mode",0);
        if(mode == 1)
            source_mode_text.setText(getResources().getString(R.string.blue_mode1));
        else
            source_mode_text.setText(getResources().getString(R.string.blue_mode2));

        // Applies the stored mark, name and selection to each of the ten tiles in turn.
        setChanJingMark(1);
        setChanJingMark(2);
        setChanJingMark(3);
        setChanJingMark(4);
        setChanJingMark(5);
        setChanJingMark(6);
        setChanJingMark(7);
        setChanJingMark(8);
        setChanJingMark(9);
        setChanJingMark(10);


        /**
         * 创建一个蓝牙连接状态接受广播
         */
        receiverTool = new ReceiverTool();
        // A flag of 1 means connected, and any other value means disconnected. On connect, live
        // sending is held back until the next volume reply, and volume replies may move both dials
        // again. On disconnect, live sending is opened, so dial moves are saved while nothing is
        // sent because bluetooth_connect_flag is false.
        receiverTool.setmIBtn_BlueConnect(new BroadcastReceiverPaths.IBtn_BlueConnect() {
            @Override
            public void ReceiverBlueConnect(int flag) {
                if(flag==1){
                    setConnectState();
                    bluetooth_connect_flag = true;
                    flag_main = true;
                    flag_sub = true;
                    flag_doudong1 = false;
                    flag_doudong2 = false;
                }else {
                    setDisConnectState();
                    bluetooth_connect_flag = false;
                    flag_doudong1 = true;
                    flag_doudong2 = true;
                }
                Log.i("mylanya","setmIBtn_BlueConnect-------------");
            }
        });
        receiverTool.init(this);
    }

    /**
     * Wires up every control. Commands go out as [command, 0, value] through
     * MyBluetoothTool.SendMessage: 0 is main volume, 1 mute, 2 sub volume, 3 source mode and 6
     * location. resonse(int, List) handles replies that carry the same numbers.
     */
    private void initListener() {

        // On the main dial, the text updates on every change. Live sends are throttled to one per
        // 300 ms and start only after the device has reported a main volume. The release handler
        // saves and, when connected, sends the final value.
        mainCroller.setOnCrollerChangeListener(new OnCrollerChangeListener() {

            @Override
            public void onProgressChanged(Croller croller, final int progress) {
                // Kept for onStopTrackingTouch, which sends this last value even if the throttle
                // skipped it.
                main_progress=progress;
                mainCroller_progress_text.setText(String.format("%.1f", progress / (float) 2 - 60));

                if(flag_doudong1){
                    // A new thread starts for each change, so saving and sending stay off the UI
                    // thread. The value is saved on every change but sent only when more than 300
                    // ms have passed since the last send. With changes at 0, 100 and 350 ms, the
                    // one at 100 ms is not sent. temporaryTime1 is stamped even when not
                    // connected.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            mySava.saveIntData("main_progress",progress);
                            if(System.currentTimeMillis()-temporaryTime1>300){
                                if(bluetooth_connect_flag){
                                    List<Integer> listData = new ArrayList<>();
                                    listData.add(0);
                                    listData.add(0);
                                    // Example: progress 100 sends [0, 0, 100], which this screen
                                    // shows as -10.0.
                                    listData.add(progress);
                                    MyBluetoothTool.getInstance().SendMessage(listData);
                                }
                                // The stamp is taken after the check, so the next send waits 300
                                // ms from this one.
                                temporaryTime1 = System.currentTimeMillis();
                            }
                        }
                    }).start();
                }

            }

            @Override
            public void onStartTrackingTouch(Croller croller) {
                Log.e("mylanya2", "onStartTrackingTouch-------------");
                // While flag_main is false, main volume reports from the device (0x00) do not move
                // the dial. This keeps the dial from jumping under the user's finger.
                flag_main = false;
            }

            @Override
            public void onStopTrackingTouch(Croller croller) {
                // Release handler: writes the final text, saves the value and, when connected,
                // sends it. It then restarts the 2000 ms timer that lets device volume reports
                // move the dial again.
                mainCroller_progress_text.setText(String.format("%.1f", main_progress / (float) 2 - 60));
                mySava.saveIntData("main_progress", main_progress);
                if (bluetooth_connect_flag) {
                    List<Integer> listData = new ArrayList<>();
                    listData.add(0);
                    listData.add(0);
                    listData.add(main_progress);
                    // Sent twice in a row, like every command from the release, mute, mode and
                    // tile handlers; live sends from onProgressChanged go out once.
                    MyBluetoothTool.getInstance().SendMessage(listData);
                    MyBluetoothTool.getInstance().SendMessage(listData);
                }
                // Cancelling the old timer makes a second release restart the wait. Release at 0
                // s, touch at 1 s and release at 1.5 s: flag_main turns true at 3.5 s. The first
                // timer would have fired at 2 s.
                if (timer_main != null)
                    timer_main.cancel();
                if (timerTask_main != null)
                    timerTask_main.cancel();
                timer_main = null;
                timerTask_main = null;
                // A Timer runs its task on its own background thread, so flag_main is set from
                // that thread, not the UI thread.
                timer_main = new Timer();
                timerTask_main = new TimerTask() {
                    @Override
                    public void run() {
                        Log.e("mylanya2", "timerTask_main-------------");
                        // Lets the next main volume report (0x00) move the dial again.
                        flag_main = true;
                    }
                };

                timer_main.schedule(timerTask_main, 2000);
            }
        });

        // The sub dial follows the main dial's scheme with command 2. It uses a 500 ms throttle,
        // flag_doudong2, flag_sub and the sub_progress key.
        subCroller.setOnCrollerChangeListener(new OnCrollerChangeListener() {

            @Override
            public void onProgressChanged(Croller croller, final int progress) {
                sub_progress=progress;
                subCroller_progress_text.setText(String.format("%.1f", progress / (float) 2 - 60));
                if(flag_doudong2){
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            mySava.saveIntData("sub_progress",progress);
                            // Example: changes at 0, 400 and 600 ms send at 0 and 600 only.
                            if(System.currentTimeMillis()-temporaryTime2>500){
                                if(bluetooth_connect_flag){
                                    List<Integer> listData = new ArrayList<>();
                                    listData.add(2);
                                    listData.add(0);
                                    listData.add(progress);
                                    MyBluetoothTool.getInstance().SendMessage(listData);
                                }
                                temporaryTime2 = System.currentTimeMillis();
                            }
                        }
                    }).start();
                }


            }

            @Override
            public void onStartTrackingTouch(Croller croller) {
                // Keeps sub volume replies (0x02) from moving the dial while it is being touched.
                flag_sub = false;
            }

            @Override
            public void onStopTrackingTouch(Croller croller) {
                subCroller_progress_text.setText(String.format("%.1f", sub_progress / (float) 2 - 60));
                mySava.saveIntData("sub_progress", sub_progress);

                if (bluetooth_connect_flag) {
                    List<Integer> listData = new ArrayList<>();
                    listData.add(2);
                    listData.add(0);
                    listData.add(sub_progress);
                    MyBluetoothTool.getInstance().SendMessage(listData);
                    MyBluetoothTool.getInstance().SendMessage(listData);
                }

                // Same restart rule as the main dial: only the timer from the latest release can
                // set flag_sub back to true.
                if (timer_sub != null)
                    timer_sub.cancel();
                if (timerTask_sub != null)
                    timerTask_sub.cancel();
                timer_sub = null;
                timerTask_sub = null;
                timer_sub = new Timer();
                timerTask_sub = new TimerTask() {
                    @Override
                    public void run() {
                        Log.e("mylanya2", "timerTask_main-------------");
                        flag_sub = true;
                    }
                };

                timer_sub.schedule(timerTask_sub, 2000);

            }
        });
        // Toggles by the stored value, not the icon. A stored 1 becomes 0 and sends [1, 0, 0];
        // anything else becomes 1 and sends [1, 0, 1]; either way the list is sent twice. A later
        // 0x01 reply overwrites the stored value.
        mute_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mySava.getIntData("mymute",0)==1){
                    mySava.saveIntData("mymute",0);
                    mute_image.setImageResource(R.mipmap.mute_close);
                    List<Integer> listData = new ArrayList<>();
                    listData.add(1);
                    listData.add(0);
                    listData.add(0);
                    MyBluetoothTool.getInstance().SendMessage(listData);
                    MyBluetoothTool.getInstance().SendMessage(listData);
                }else{
                    mySava.saveIntData("mymute",1);
                    mute_image.setImageResource(R.mipmap.mute_open);
                    List<Integer> listData = new ArrayList<>();
                    listData.add(1);
                    listData.add(0);
                    listData.add(1);
                    MyBluetoothTool.getInstance().SendMessage(listData);
                    MyBluetoothTool.getInstance().SendMessage(listData);
                }

            }
        });

        /**
         * 设置搜索列表的点击事件
         */
        search_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The panel closes right away. The connection result arrives later through the
                // ReceiverBlueConnect callback set in initData.
                MyBluetoothTool.getInstance().firstConnect(bluetoothData.get(position));
                bluetooth_search_rel.setVisibility(View.GONE);
            }
        });

        //打开搜索
        blue_connect_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles the panel. Opening it clears the list and scans in list mode with
                // search_flag false, even when a device name is saved. searchBluetooth, by
                // contrast, auto-connects when a name is saved.
                if(bluetooth_search_rel.getVisibility()==View.VISIBLE)
                    bluetooth_search_rel.setVisibility(View.GONE);
                else{
                    bluetooth_search_rel.setVisibility(View.VISIBLE);
                    bluetoothData.clear();
                    search_flag = false;
                    MyBluetoothTool.getInstance().searchBluetooth(MainActivity.this);
                }

            }
        });

        //打开搜索
        blue_connect_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as blue_connect_iv, so either the icon or the device name opens a
                // fresh list-mode scan.
                if(bluetooth_search_rel.getVisibility()==View.VISIBLE)
                    bluetooth_search_rel.setVisibility(View.GONE);
                else{
                    bluetooth_search_rel.setVisibility(View.VISIBLE);
                    bluetoothData.clear();
                    search_flag = false;
                    MyBluetoothTool.getInstance().searchBluetooth(MainActivity.this);
                }

            }
        });

        //关闭搜索
        login_xia_layout_delect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the panel. search_flag and the list are left as they are, so later
                // scan results still go into the hidden list.
                bluetooth_search_rel.setVisibility(View.GONE);
            }
        });

        // Toggles by the stored Mode. A stored 1 becomes 0 and sends [3, 0, 0]; anything else
        // becomes 1 and sends [3, 0, 1]. Each is sent twice without checking
        // bluetooth_connect_flag, and the label follows the new stored value.
        source_mode_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int mode = mySava.getIntData("Mode",0);
                if(mode==1) {
                    mySava.saveIntData("Mode", 0);
                    source_mode_text.setText(getResources().getString(R.string.blue_mode2));
                    List<Integer> listData = new ArrayList<>();
                    listData.add(3);
                    listData.add(0);
                    listData.add(0);
                    MyBluetoothTool.getInstance().SendMessage(listData);
                    MyBluetoothTool.getInstance().SendMessage(listData);
                }else {
                    mySava.saveIntData("Mode", 1);
                    source_mode_text.setText(getResources().getString(R.string.blue_mode1));
                    List<Integer> listData = new ArrayList<>();
                    listData.add(3);
                    listData.add(0);
                    listData.add(1);
                    MyBluetoothTool.getInstance().SendMessage(listData);
                    MyBluetoothTool.getInstance().SendMessage(listData);
                }
            }
        });


        // Location tiles 1 to 10 differ only in their number n. A click saves n as the selection
        // and highlights tile n at once. When connected, it also shows the wait dialog and sends
        // [6, 0, n] twice. Only the 0x06 reply in resonse(int, List) closes the dialog.
        // setChanJingMark disables tiles whose mask is shown, so their clicks do not run.
        changjing_rel_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mySava.saveIntData("changjiang_select",1);
                setChangJingSelectSingle(changjing_image1,changjing_name1);
                if (bluetooth_connect_flag) {
                    // The dialog is opened before sending, so a quick 0x06 reply finds it already
                    // showing.
                    DialogTool.getInstance().showWaitDialog(MainActivity.this);
                    List<Integer> listData = new ArrayList<>();
                    listData.add(6);
                    listData.add(0);
                    listData.add(1);
                    MyBluetoothTool.getInstance().SendMessage(listData);
                    MyBluetoothTool.getInstance().SendMessage(listData);
                }
            }
        });
        changjing_rel_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mySava.saveIntData("changjiang_select",2);
                setChangJingSelectSingle(changjing_image2,changjing_name2);
                if (bluetooth_connect_flag) {
                    DialogTool.getInstance().showWaitDialog(MainActivity.this);
                    List<Integer> listData = new ArrayList<>();
                    listData.add(6);
                    listData.add(0);
                    listData.add(2);
                    MyBluetoothTool.getInstance().SendMessage(listData);
                    MyBluetoothTool.getInstance().SendMessage(listData);
                }
            }
        });
        changjing_rel_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mySava.saveIntData("changjiang_select",3);
                setChangJingSelectSingle(changjing_image3,changjing_name3);
                if (bluetooth_connect_flag) {
                    DialogTool.getInstance().showWaitDialog(MainActivity.this);
                    List<Integer> listData = new ArrayList<>();
                    listData.add(6);
                    listData.add(0);
                    listData.add(3);
                    MyBluetoothTool.getInstance().SendMessage(listData);
                    MyBluetoothTool.getInstance().SendMessage(listData);
                }
            }
        });
        changjing_rel_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mySava.saveIntData("changjiang_select",4);
                setChangJingSelectSingle(changjing_image4,changjing_name4);
                if (bluetooth_connect_flag) {
                    DialogTool.getInstance().showWaitDialog(MainActivity.this);
                    List<Integer> listData = new ArrayList<>();
                    listData.add(6);
                    listData.add(0);
                    listData.add(4);
                    MyBluetoothTool.getInstance().SendMessage(listData);
                    MyBluetoothTool.getInstance().SendMessage(listData);
                }
            }
        });
        changjing_rel_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mySava.saveIntData("changjiang_select",5);
                setChangJingSelectSingle(changjing_image5,changjing_name5);
                if (bluetooth_connect_flag) {
                    DialogTool.getInstance().showWaitDialog(MainActivity.this);
                    List<Integer> listData = new ArrayList<>();
                    listData.add(6);
                    listData.add(0);
                    listData.add(5);
                    MyBluetoothTool.getInstance().SendMessage(listData);
                    MyBluetoothTool.getInstance().SendMessage(listData);
                }
            }
        });
        changjing_rel_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mySava.saveIntData("changjiang_select",6);
                setChangJingSelectSingle(changjing_image6,changjing_name6);
                if (bluetooth_connect_flag) {
                    DialogTool.getInstance().showWaitDialog(MainActivity.this);
                    List<Integer> listData = new ArrayList<>();
                    listData.add(6);
                    listData.add(0);
                    listData.add(6);
                    MyBluetoothTool.getInstance().SendMessage(listData);
                    MyBluetoothTool.getInstance().SendMessage(listData);
                }
            }
        });
        changjing_rel_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mySava.saveIntData("changjiang_select",7);
                setChangJingSelectSingle(changjing_image7,changjing_name7);
                if (bluetooth_connect_flag) {
                    DialogTool.getInstance().showWaitDialog(MainActivity.this);
                    List<Integer> listData = new ArrayList<>();
                    listData.add(6);
                    listData.add(0);
                    listData.add(7);
                    MyBluetoothTool.getInstance().SendMessage(listData);
                    MyBluetoothTool.getInstance().SendMessage(listData);
                }
            }
        });
        changjing_rel_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mySava.saveIntData("changjiang_select",8);
                setChangJingSelectSingle(changjing_image8,changjing_name8);
                if (bluetooth_connect_flag) {
                    DialogTool.getInstance().showWaitDialog(MainActivity.this);
                    List<Integer> listData = new ArrayList<>();
                    listData.add(6);
                    listData.add(0);
                    listData.add(8);
                    MyBluetoothTool.getInstance().SendMessage(listData);
                    MyBluetoothTool.getInstance().SendMessage(listData);
                }
            }
        });
        changjing_rel_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mySava.saveIntData("changjiang_select",9);
                setChangJingSelectSingle(changjing_image9,changjing_name9);
                if (bluetooth_connect_flag) {
                    DialogTool.getInstance().showWaitDialog(MainActivity.this);
                    List<Integer> listData = new ArrayList<>();
                    listData.add(6);
                    listData.add(0);
                    listData.add(9);
                    MyBluetoothTool.getInstance().SendMessage(listData);
                    MyBluetoothTool.getInstance().SendMessage(listData);
                }
            }
        });
        changjing_rel_10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mySava.saveIntData("changjiang_select",10);
                setChangJingSelectSingle(changjing_image10,changjing_name10);
                if (bluetooth_connect_flag) {
                    DialogTool.getInstance().showWaitDialog(MainActivity.this);
                    List<Integer> listData = new ArrayList<>();
                    listData.add(6);
                    listData.add(0);
                    listData.add(10);
                    MyBluetoothTool.getInstance().SendMessage(listData);
                    MyBluetoothTool.getInstance().SendMessage(listData);
                }
            }
        });

    }


    /**
     * 地点选中的时候设置
     */
    public void setChangJingSelectSingle(ImageView changjing_image,TextView changjing_name){
        // Resets all ten tiles to the unselected image and white text first, then highlights the
        // given pair. In the other order, the chosen tile would be reset too. The method neither
        // saves the selection nor checks the tile's mark, so callers save changjiang_select
        // themselves.
        changjing_image1.setImageResource(R.mipmap.changjiang_noconnect);
        changjing_image2.setImageResource(R.mipmap.changjiang_noconnect);
        changjing_image3.setImageResource(R.mipmap.changjiang_noconnect);
        changjing_image4.setImageResource(R.mipmap.changjiang_noconnect);
        changjing_image5.setImageResource(R.mipmap.changjiang_noconnect);
        changjing_image6.setImageResource(R.mipmap.changjiang_noconnect);
        changjing_image7.setImageResource(R.mipmap.changjiang_noconnect);
        changjing_image8.setImageResource(R.mipmap.changjiang_noconnect);
        changjing_image9.setImageResource(R.mipmap.changjiang_noconnect);
        changjing_image10.setImageResource(R.mipmap.changjiang_noconnect);


        changjing_name1.setTextColor(getResources().getColor(R.color.color_fff));
        changjing_name2.setTextColor(getResources().getColor(R.color.color_fff));
        changjing_name3.setTextColor(getResources().getColor(R.color.color_fff));
        changjing_name4.setTextColor(getResources().getColor(R.color.color_fff));
        changjing_name5.setTextColor(getResources().getColor(R.color.color_fff));
        changjing_name6.setTextColor(getResources().getColor(R.color.color_fff));
        changjing_name7.setTextColor(getResources().getColor(R.color.color_fff));
        changjing_name8.setTextColor(getResources().getColor(R.color.color_fff));
        changjing_name9.setTextColor(getResources().getColor(R.color.color_fff));
        changjing_name10.setTextColor(getResources().getColor(R.color.color_fff));

        changjing_name.setTextColor(getResources().getColor(R.color.color_f00));
        changjing_image.setImageResource(R.mipmap.changjiang_connect);
    }



    /**
     * 连接
     */
    public void setConnectState(){
        // Recolours both dials and the labels in color_connect, shows the saved device name,
        // starts the two frame animations and redraws the tiles from stored values.
        mainCroller.setProgressPrimaryColor(getResources().getColor(R.color.color_connect));//设置亮度颜色
        mainCroller.setIndicatorColor(getResources().getColor(R.color.color_connect));//设置指示器颜色
        mainCroller.setBackCircleColor(getResources().getColor(R.color.color_connect));//设置暗度颜色

        subCroller.setProgressPrimaryColor(getResources().getColor(R.color.color_connect));//设置亮度颜色
        subCroller.setIndicatorColor(getResources().getColor(R.color.color_connect));//设置指示器颜色
        subCroller.setBackCircleColor(getResources().getColor(R.color.color_connect));//设置暗度颜色

        // The name comes from the saved key bluetooth_connnect_name, spelled with three n's, as in
        // searchBluetooth and resonse(List).
        title_blue_connect.setText(getResources().getString(R.string.blue_connect_yes));
        blue_connect_name.setText(mySava.getStringData("bluetooth_connnect_name"));
        blue_connect_name.setTextColor(getResources().getColor(R.color.color_connect));

        source_mode_text.setTextColor(getResources().getColor(R.color.color_connect));

        blue_connect_iv.setImageResource(R.mipmap.blue_connect_iv);
        main_animal.setImageResource(R.drawable.croll_animlist);
        // The cast needs croll_animlist to be an animation-list drawable. The reference is kept so
        // setDisConnectState can stop the animation.
        main_animationDrawable=(AnimationDrawable) main_animal.getDrawable();
        main_animationDrawable.start();
        sub_animal_image.setImageResource(R.drawable.croll_animlist);
        sub_animationDrawable=(AnimationDrawable) sub_animal_image.getDrawable();
        sub_animationDrawable.start();

        // Tiles depend only on stored marks, names and selection, so this redraw shows the same
        // tile state in either connection state.
        setChanJingMark(1);
        setChanJingMark(2);
        setChanJingMark(3);
        setChanJingMark(4);
        setChanJingMark(5);
        setChanJingMark(6);
        setChanJingMark(7);
        setChanJingMark(8);
        setChanJingMark(9);
        setChanJingMark(10);
    }

    /**
     * 断开状态
     */
    public void setDisConnectState(){
        // Inverse of setConnectState: white dials and labels, the no-connection title and an empty
        // device name. The animations are stopped and replaced by blue_noconnect, and the tiles
        // are redrawn.
        mainCroller.setProgressPrimaryColor(Color.WHITE);//设置亮度颜色
        mainCroller.setIndicatorColor(Color.WHITE);//设置指示器颜色
        mainCroller.setBackCircleColor(Color.WHITE);//设置暗度颜色

        subCroller.setProgressPrimaryColor(Color.WHITE);//设置亮度颜色
        subCroller.setIndicatorColor(Color.WHITE);//设置指示器颜色
        subCroller.setBackCircleColor(Color.WHITE);//设置暗度颜色
        title_blue_connect.setText(getResources().getString(R.string.blue_connect_no));
        blue_connect_name.setText("");
        blue_connect_name.setTextColor(getResources().getColor(R.color.color_fff));
        source_mode_text.setTextColor(getResources().getColor(R.color.color_fff));

        blue_connect_iv.setImageResource(R.mipmap.blue_noconnect_iv);
        // Null until the first setConnectState, so a disconnect reported before any connect skips
        // the stop.
        if(main_animationDrawable!=null)
            main_animationDrawable.stop();
        if(sub_animationDrawable!=null)
            sub_animationDrawable.stop();
        main_animal.setImageResource(R.mipmap.blue_noconnect);
        sub_animal_image.setImageResource(R.mipmap.blue_noconnect);

        setChanJingMark(1);
        setChanJingMark(2);
        setChanJingMark(3);
        setChanJingMark(4);
        setChanJingMark(5);
        setChanJingMark(6);
        setChanJingMark(7);
        setChanJingMark(8);
        setChanJingMark(9);
        setChanJingMark(10);
    }

    /**
     * 判断列表里面有是否包含有该蓝牙设备
     */
    public boolean isContains(BluetoothDevice value){
        // Compares by hardware address, so a device reported again by a scan counts as present
        // even as a different BluetoothDevice object. The search is linear in the list size.
        boolean flag = false;
        for(int i=0;i<bluetoothData.size();i++){
            if(bluetoothData.get(i).getAddress().equals(value.getAddress())){
                flag = true;
                break;
            }
        }
        return flag;
    }


    /**
     * 请求权限6.0以上
     */
    public void requestPermission(){// 请求动态权限
        // Below API 23 the permission is granted at install and checkSelfPermission does not
        // exist, so nothing is asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(myLocation) != PackageManager.PERMISSION_GRANTED) {
                // The answer comes back through onRequestPermissionsResult with location_code.
                ActivityCompat.requestPermissions(this, new String[]{myLocation}, location_code);
            }
        }
    }

    /**
     * A scan started before the location grant finds nothing, so it runs again once the grant
     * comes, as CheckBlue would run it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BluetoothAdapter blueadapter = BluetoothAdapter.getDefaultAdapter();
        // grantResults can be empty when the request is interrupted, so its length is checked
        // before index 0 is read. The adapter must also exist and be on, as in CheckBlue.
        if (requestCode == location_code && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && blueadapter != null && blueadapter.isEnabled())
            searchBluetooth();
    }

    /**
     * 判断是否打开蓝牙
     */
    public void CheckBlue(){

        // There are three outcomes. With no adapter, a toast shows and no scan starts. An enabled
        // adapter scans now. A disabled one asks the user, and only the positive button turns it
        // on and scans.
        BluetoothAdapter blueadapter = BluetoothAdapter.getDefaultAdapter();
        if(blueadapter!=null){//判断是否获取到蓝牙对象
            if(blueadapter.isEnabled()){//蓝牙对象是否可以使用
                searchBluetooth();//搜索蓝牙
            }else{
                // Cancel leaves the adapter off and starts no scan.
                new AlertDialog.Builder(this)
                        .setTitle(getResources().getString(R.string.title_info))
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // enable() only starts turning the adapter on. The 500 ms delay
                                // gives the adapter time before the scan, and the timer then ends.
                                // The search runs on the UI thread because it changes views and
                                // the Timer thread must not.
                                if(turnOnBluetooth()){
                                    Timer timer = new Timer();
                                    timer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            MainActivity.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    searchBluetooth();
                                                }
                                            });
                                            timer.cancel();
                                        }
                                    },500);

                                } else {//打开失败
                                    // Reached when turnOnBluetooth returns false, that is, when
                                    // enable() refuses or no adapter is found.
                                    Toast.makeText(MainActivity.this, getResources().getString(R.string.bluetooth_open_faile), Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.cancel),new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
            }
        } else {//获取不到蓝牙对象
            Toast.makeText(this, getResources().getString(R.string.bluetooth_eeeor_faile), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 搜索蓝牙
     */
    public void searchBluetooth(){
        // A saved device name selects auto-connect: the panel stays hidden, and resonse(List)
        // connects to the device whose saved address and name both match. With no saved name, the
        // panel opens and results fill the list. Both paths clear the list first, so results from
        // an earlier scan do not remain.
        if(MySava.getInstance().getStringData("bluetooth_connnect_name").equals("")) {//如果没有保存连接的蓝牙名，直接去搜索
            bluetooth_search_rel.setVisibility(View.VISIBLE);
            bluetoothData.clear();
            search_flag = false;
            MyBluetoothTool.getInstance().searchBluetooth(MainActivity.this);
        }else{
            bluetooth_search_rel.setVisibility(View.GONE);
            bluetoothData.clear();
            search_flag = true;
            MyBluetoothTool.getInstance().searchBluetooth(MainActivity.this);
        }
    }

    /**
     * 打开蓝牙
     */
    public boolean turnOnBluetooth() {
        // Returns false when the device has no Bluetooth adapter, which CheckBlue reports with its
        // failure toast.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            return bluetoothAdapter.enable();
        } else {
            return false;
        }
    }


    /**
     * 获取版本号
     */
    public String getVersionName()
    {
        // Any failure, such as a NameNotFoundException from the package lookup, is printed, and
        // the method then returns null.
        try
        {
            PackageManager packageManager = this.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            return packageInfo.versionName;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 搜索到蓝牙接口，需要重写这里的方法
     */
    @Override
    public void resonse(List<BluetoothDevice> data) {
        // Scan results arrive in batches, and a null batch is ignored. In auto-connect mode,
        // nothing is added to the list.
        if(bluetoothData!=null&&data!=null) {
            if(search_flag) {//直接连接
                for (int i = 0; i < data.size(); i++) {
                    // Devices without a name are skipped before comparing, which also keeps
                    // getName().equals from running on null. firstConnect is called for each
                    // device in the batch that matches both the saved address and the saved name.
                    if (data.get(i).getName() != null && !data.get(i).getName().equals("")) {
                        if (data.get(i).getAddress().equals(MySava.getInstance().getStringData("bluetooth_connnect_address"))) {
                            if (data.get(i).getName().equals(MySava.getInstance().getStringData("bluetooth_connnect_name"))) {
                                MyBluetoothTool.getInstance().firstConnect(data.get(i));
                            }
                        }
                    }
                }
                Log.e("mylanya", "resonse-------------1");

            }else {//显示出来
                for (int i = 0; i < data.size(); i++) {
                    // Dedupe by address keeps one row per device across batches: a batch of [A, B]
                    // after [A] adds only B.
                    if (!isContains(data.get(i))) {//如果列不包含，就添加进去
                        bluetoothData.add(data.get(i));
                    }
                }
                // Refreshes once per batch rather than once per added device.
                searchListAdapter.notifyDataSetChanged();
            }
        }
    }



    /**
     * 下面是蓝牙设备回应中央的接口，需要重写这里面的方法，里面就是下位机发回来的数据，需要设置显示
     * address:是回应的命令地址
     * data:就是返回的数据
     */
    @Override
    public void resonse(int address, List<Integer> data) {
        // Device replies, keyed by command address. They update views directly, so this must be
        // called on the UI thread.
        switch (address){
            // Every main volume report enables live sending for the main dial, even while
            // flag_main holds back the dial update. data[1] is the volume step, and data must hold
            // at least two entries.
            case 0x00://主音量返回值
                flag_doudong1=true;
                if(flag_main) {
                    // Example: data[1] = 100 shows -10.0, saves 100 and moves the dial to step
                    // 100.
                    int pro = data.get(1);
                    mainCroller_progress_text.setText(String.format("%.1f", pro / (float) 2 - 60));
                    mySava.saveIntData("main_progress", pro);
                    mainCroller.setProgress(pro);
                }
                break;
            // data[1] is the mute state: 1 shows mute_open and anything else mute_close. The
            // stored value is replaced either way, so the mute button next toggles from the
            // device's state.
            case 0x01://静音
                mySava.saveIntData("mymute",data.get(1));
                if(data.get(1)==1)
                    mute_image.setImageResource(R.mipmap.mute_open);
                else
                    mute_image.setImageResource(R.mipmap.mute_close);
                break;
            // Same as 0x00 for the sub dial: it opens live sending and, unless flag_sub holds it
            // back, saves and shows data[1].
            case 0x02://副音量返回值
                flag_doudong2 = true;
                if(flag_sub) {
                    int pro = data.get(1);
                    subCroller_progress_text.setText(String.format("%.1f", pro / (float) 2 - 60));
                    mySava.saveIntData("sub_progress", pro);
                    subCroller.setProgress(pro);
                }
                break;
            case 0x03://[命令,0,1]音源模式
                // data[1] is stored as the mode unchanged; 1 shows blue_mode1 and anything else
                // blue_mode2.
                int mode = data.get(1);
                mySava.saveIntData("Mode",mode);
                if(mode ==1)
                    source_mode_text.setText(getResources().getString(R.string.blue_mode1));
                else
                    source_mode_text.setText(getResources().getString(R.string.blue_mode2));
                break;

            case 0x06://地点选择
                // With at least two entries, data[1] becomes the selection and every tile is
                // redrawn. A shorter reply changes no tile, but the wait dialog from the tile
                // click closes either way.
                if(data.size()>=2){
                    mySava.saveIntData("changjiang_select",data.get(1));
                    setChanJingMark(1);
                    setChanJingMark(2);
                    setChanJingMark(3);
                    setChanJingMark(4);
                    setChanJingMark(5);
                    setChanJingMark(6);
                    setChanJingMark(7);
                    setChanJingMark(8);
                    setChanJingMark(9);
                    setChanJingMark(10);
                }
                DialogTool.getInstance().stopWaitDialog();
                break;

            // data[0] and data[1] are bit masks of which tiles are available. decimal2binary
            // writes the highest bit first, so charAt(7) is bit 0. Bits 0 to 7 of data[0] map to
            // tiles 1 to 8, and bits 0 and 1 of data[1] to tiles 9 and 10. Example: data[0] = 5
            // gives 00000101, so tiles 1 and 3 show and tiles 2 and 4 to 8 are masked. data[1] = 2
            // shows tile 10 and masks tile 9.
            case 0x45://地点标识
                int byte1 = data.get(0);//8bit
                int byte2 = data.get(1);//8bit

                String str1 = decimal2binary(byte1,8);
                String str2 = decimal2binary(byte2,8);

                //如果为1就显示
                if(str1.charAt(7)=='1'){
                    mySava.saveIntData("changjiang_mark1",1);
                    setChanJingMark(1);
                }else {
                    mySava.saveIntData("changjiang_mark1",0);
                    setChanJingMark(1);
                }
                if(str1.charAt(6)=='1'){
                    mySava.saveIntData("changjiang_mark2",1);
                    setChanJingMark(2);
                }else {
                    mySava.saveIntData("changjiang_mark2",0);
                    setChanJingMark(2);
                }
                if(str1.charAt(5)=='1'){
                    mySava.saveIntData("changjiang_mark3",1);
                    setChanJingMark(3);
                }else {
                    mySava.saveIntData("changjiang_mark3",0);
                    setChanJingMark(3);
                }
                if(str1.charAt(4)=='1'){
                    mySava.saveIntData("changjiang_mark4",1);
                    setChanJingMark(4);
                }else {
                    mySava.saveIntData("changjiang_mark4",0);
                    setChanJingMark(4);
                }
                if(str1.charAt(3)=='1'){
                    mySava.saveIntData("changjiang_mark5",1);
                    setChanJingMark(5);
                }else {
                    mySava.saveIntData("changjiang_mark5",0);
                    setChanJingMark(5);
                }
                if(str1.charAt(2)=='1'){
                    mySava.saveIntData("changjiang_mark6",1);
                    setChanJingMark(6);
                }else {
                    mySava.saveIntData("changjiang_mark6",0);
                    setChanJingMark(6);
                }
                if(str1.charAt(1)=='1'){
                    mySava.saveIntData("changjiang_mark7",1);
                    setChanJingMark(7);
                }else {
                    mySava.saveIntData("changjiang_mark7",0);
                    setChanJingMark(7);
                }
                if(str1.charAt(0)=='1'){
                    mySava.saveIntData("changjiang_mark8",1);
                    setChanJingMark(8);
                }else {
                    mySava.saveIntData("changjiang_mark8",0);
                    setChanJingMark(8);
                }

                if(str2.charAt(7)=='1'){
                    mySava.saveIntData("changjiang_mark9",1);
                    setChanJingMark(9);
                }else {
                    mySava.saveIntData("changjiang_mark9",0);
                    setChanJingMark(9);
                }
                if(str2.charAt(6)=='1'){
                    mySava.saveIntData("changjiang_mark10",1);
                    setChanJingMark(10);
                }else {
                    mySava.saveIntData("changjiang_mark10",0);
                    setChanJingMark(10);
                }


                break;


            // Needs at least three entries: data[0] is voltage in tenths, data[1] is not read, and
            // data[2] is temperature. They are displayed as in initData.
            case 0x46://[电压，0，温度]
                int dianya = data.get(0);
                int wendu = data.get(2);

                mySava.saveIntData("mydianyan",dianya);
                mySava.saveIntData("mywendu",wendu);

                dianya_value_text.setText(String.format("%.1f",dianya/(float)10)+"V");
                wendu_value_text.setText((byte)wendu+" ℃");
                break;


            // data[0] is the location number, used as the suffix of the stored name key. Each
            // later entry becomes one character of the name. Only sizes 2 to 11 are handled, which
            // gives names of 1 to 10 characters; any other size is ignored. The tile of location
            // data[0] is refreshed to show the new name.
            case 0x51://[地点地址，名称字符...]地点名称
                if(data.size()==2){//1
                    // getStr keeps the low 16 bits of each entry as one char, so [3, 72, 105]
                    // saves "Hi" under changjing_name3 and refreshes tile 3. A data[0] outside 1
                    // to 10 still saves a key, but setChanJingMark matches no tile.
                    String m = getStr(data.get(1));
                    mySava.saveStringData("changjing_name"+data.get(0),m);
                    setChanJingMark(data.get(0));
                }else if(data.size()==3){//2
                    String m = getStr(data.get(1))+getStr(data.get(2));
                    mySava.saveStringData("changjing_name"+data.get(0),m);
                    setChanJingMark(data.get(0));
                }
                else if(data.size()==4){//3
                    String m = getStr(data.get(1))+getStr(data.get(2))+getStr(data.get(3));
                    mySava.saveStringData("changjing_name"+data.get(0),m);
                    setChanJingMark(data.get(0));
                }
                else if(data.size()==5){//4
                    String m = getStr(data.get(1))+getStr(data.get(2))+getStr(data.get(3))+getStr(data.get(4));
                    mySava.saveStringData("changjing_name"+data.get(0),m);
                    setChanJingMark(data.get(0));
                }
                else if(data.size()==6){//5
                    String m = getStr(data.get(1))+getStr(data.get(2))+getStr(data.get(3))+getStr(data.get(4))+getStr(data.get(5));
                    mySava.saveStringData("changjing_name"+data.get(0),m);
                    setChanJingMark(data.get(0));
                }
                else if(data.size()==7){//6
                    String m = getStr(data.get(1))+getStr(data.get(2))+getStr(data.get(3))+getStr(data.get(4))+getStr(data.get(5))+getStr(data.get(6));
                    mySava.saveStringData("changjing_name"+data.get(0),m);
                    setChanJingMark(data.get(0));
                }
                else if(data.size()==8){//7
                    String m = getStr(data.get(1))+getStr(data.get(2))+getStr(data.get(3))+getStr(data.get(4))+getStr(data.get(5))+getStr(data.get(6))+getStr(data.get(7));
                    mySava.saveStringData("changjing_name"+data.get(0),m);
                    setChanJingMark(data.get(0));
                }
                else if(data.size()==9){//8
                    String m = getStr(data.get(1))+getStr(data.get(2))+getStr(data.get(3))+getStr(data.get(4))+getStr(data.get(5))+getStr(data.get(6))+getStr(data.get(7))+getStr(data.get(8));
                    mySava.saveStringData("changjing_name"+data.get(0),m);
                    setChanJingMark(data.get(0));
                }
                else if(data.size()==10){//9
                    String m = getStr(data.get(1))+getStr(data.get(2))+getStr(data.get(3))+getStr(data.get(4))+getStr(data.get(5))+getStr(data.get(6))+getStr(data.get(7))+getStr(data.get(8))+getStr(data.get(9));
                    mySava.saveStringData("changjing_name"+data.get(0),m);
                    setChanJingMark(data.get(0));
                }
                else if(data.size()==11){//10
                    String m = getStr(data.get(1))+getStr(data.get(2))+getStr(data.get(3))+getStr(data.get(4))+getStr(data.get(5))+getStr(data.get(6))+getStr(data.get(7))+getStr(data.get(8))+getStr(data.get(9))+getStr(data.get(10));
                    mySava.saveStringData("changjing_name"+data.get(0),m);
                    setChanJingMark(data.get(0));
                }
                break;
        }
    }

    /**
     * 设置地点名称
     */
    public void setChanJingName(int code){
        // Copies the stored name of tile code into its label, or empty text when none is stored;
        // codes outside 1 to 10 change nothing.
        switch (code){
            case 1:
                changjing_name1.setText(mySava.getStringData("changjing_name"+code,""));
                break;
            case 2:
                changjing_name2.setText(mySava.getStringData("changjing_name"+code,""));
                break;
            case 3:
                changjing_name3.setText(mySava.getStringData("changjing_name"+code,""));
                break;
            case 4:
                changjing_name4.setText(mySava.getStringData("changjing_name"+code,""));
                break;
            case 5:
                changjing_name5.setText(mySava.getStringData("changjing_name"+code,""));
                break;
            case 6:
                changjing_name6.setText(mySava.getStringData("changjing_name"+code,""));
                break;
            case 7:
                changjing_name7.setText(mySava.getStringData("changjing_name"+code,""));
                break;
            case 8:
                changjing_name8.setText(mySava.getStringData("changjing_name"+code,""));
                break;
            case 9:
                changjing_name9.setText(mySava.getStringData("changjing_name"+code,""));
                break;
            case 10:
                changjing_name10.setText(mySava.getStringData("changjing_name"+code,""));
                break;
        }
    }



    /**
     * 设置地点标志
     * 0.显示，1.隐藏
     */
    public void setChanJingMark(int code){
        // Draws one tile from stored state. A stored mark of 1 hides the mask, enables the tile
        // and shows its name; the tile turns red with the connect image when changjiang_select
        // equals code. Any other mark shows the mask, disables the tile, clears the name and draws
        // it unselected. Codes outside 1 to 10 change nothing. The keys are spelled
        // changjiang_mark and changjiang_select, unlike changjing_name, and must stay as they are.
        switch (code){
            case 1:
                if(mySava.getIntData("changjiang_mark1",0)==1){

                    changjing_1_mask.setVisibility(View.GONE);
                    changjing_rel_1.setEnabled(true);
                    setChanJingName(1);
                    if(mySava.getIntData("changjiang_select",0)==code){
                        changjing_image1.setImageResource(R.mipmap.changjiang_connect);
                        changjing_name1.setTextColor(getResources().getColor(R.color.color_f00));
                    }else {
                        changjing_image1.setImageResource(R.mipmap.changjiang_noconnect);
                        changjing_name1.setTextColor(getResources().getColor(R.color.color_fff));
                    }

                }else {
                    // The text must be cleared here because setChanJingName runs only when the
                    // mark is 1; otherwise an old name would stay under the mask.
                    changjing_1_mask.setVisibility(View.VISIBLE);
                    changjing_name1.setText("");
                    changjing_rel_1.setEnabled(false);
                    changjing_image1.setImageResource(R.mipmap.changjiang_noconnect);
                    changjing_name1.setTextColor(getResources().getColor(R.color.color_fff));
                }
                break;
            case 2:
                if(mySava.getIntData("changjiang_mark2",0)==1){

                    changjing_2_mask.setVisibility(View.GONE);
                    changjing_rel_2.setEnabled(true);
                    setChanJingName(2);
                    if(mySava.getIntData("changjiang_select",0)==code){
                        changjing_image2.setImageResource(R.mipmap.changjiang_connect);
                        changjing_name2.setTextColor(getResources().getColor(R.color.color_f00));
                    }else {
                        changjing_image2.setImageResource(R.mipmap.changjiang_noconnect);
                        changjing_name2.setTextColor(getResources().getColor(R.color.color_fff));
                    }
                }else {
                    changjing_2_mask.setVisibility(View.VISIBLE);
                    changjing_name2.setText("");
                    changjing_rel_2.setEnabled(false);
                    changjing_image2.setImageResource(R.mipmap.changjiang_noconnect);
                    changjing_name2.setTextColor(getResources().getColor(R.color.color_fff));
                }
                break;
            case 3:
                if(mySava.getIntData("changjiang_mark3",0)==1){

                    changjing_3_mask.setVisibility(View.GONE);
                    changjing_rel_3.setEnabled(true);
                    setChanJingName(3);
                    if(mySava.getIntData("changjiang_select",0)==code){
                        changjing_image3.setImageResource(R.mipmap.changjiang_connect);
                        changjing_name3.setTextColor(getResources().getColor(R.color.color_f00));
                    }else {
                        changjing_image3.setImageResource(R.mipmap.changjiang_noconnect);
                        changjing_name3.setTextColor(getResources().getColor(R.color.color_fff));
                    }
                }else {
                    changjing_3_mask.setVisibility(View.VISIBLE);
                    changjing_name3.setText("");
                    changjing_rel_3.setEnabled(false);
                    changjing_image3.setImageResource(R.mipmap.changjiang_noconnect);
                    changjing_name3.setTextColor(getResources().getColor(R.color.color_fff));
                }
                break;

            case 4:
                if(mySava.getIntData("changjiang_mark4",0)==1){

                    changjing_4_mask.setVisibility(View.GONE);
                    changjing_rel_4.setEnabled(true);
                    setChanJingName(4);
                    if(mySava.getIntData("changjiang_select",0)==code){
                        changjing_image4.setImageResource(R.mipmap.changjiang_connect);
                        changjing_name4.setTextColor(getResources().getColor(R.color.color_f00));
                    }else {
                        changjing_image4.setImageResource(R.mipmap.changjiang_noconnect);
                        changjing_name4.setTextColor(getResources().getColor(R.color.color_fff));
                    }
                }else {
                    changjing_4_mask.setVisibility(View.VISIBLE);
                    changjing_name4.setText("");
                    changjing_rel_4.setEnabled(false);
                    changjing_image4.setImageResource(R.mipmap.changjiang_noconnect);
                    changjing_name4.setTextColor(getResources().getColor(R.color.color_fff));
                }
                break;
            case 5:
                if(mySava.getIntData("changjiang_mark5",0)==1){

                    changjing_5_mask.setVisibility(View.GONE);
                    changjing_rel_5.setEnabled(true);
                    setChanJingName(5);
                    if(mySava.getIntData("changjiang_select",0)==code){
                        changjing_image5.setImageResource(R.mipmap.changjiang_connect);
                        changjing_name5.setTextColor(getResources().getColor(R.color.color_f00));
                    }else {
                        changjing_image5.setImageResource(R.mipmap.changjiang_noconnect);
                        changjing_name5.setTextColor(getResources().getColor(R.color.color_fff));
                    }
                }else {
                    changjing_5_mask.setVisibility(View.VISIBLE);
                    changjing_name5.setText("");
                    changjing_rel_5.setEnabled(false);
                    changjing_image5.setImageResource(R.mipmap.changjiang_noconnect);
                    changjing_name5.setTextColor(getResources().getColor(R.color.color_fff));
                }
                break;
            case 6:
                if(mySava.getIntData("changjiang_mark6",0)==1){

                    changjing_6_mask.setVisibility(View.GONE);
                    changjing_rel_6.setEnabled(true);
                    setChanJingName(6);
                    if(mySava.getIntData("changjiang_select",0)==code){
                        changjing_image6.setImageResource(R.mipmap.changjiang_connect);
                        changjing_name6.setTextColor(getResources().getColor(R.color.color_f00));
                    }else {
                        changjing_image6.setImageResource(R.mipmap.changjiang_noconnect);
                        changjing_name6.setTextColor(getResources().getColor(R.color.color_fff));
                    }
                }else {
                    changjing_6_mask.setVisibility(View.VISIBLE);
                    changjing_name6.setText("");
                    changjing_rel_6.setEnabled(false);
                    changjing_image6.setImageResource(R.mipmap.changjiang_noconnect);
                    changjing_name6.setTextColor(getResources().getColor(R.color.color_fff));
                }
                break;
            case 7:
                if(mySava.getIntData("changjiang_mark7",0)==1){

                    changjing_7_mask.setVisibility(View.GONE);
                    changjing_rel_7.setEnabled(true);
                    setChanJingName(7);
                    if(mySava.getIntData("changjiang_select",0)==code){
                        changjing_image7.setImageResource(R.mipmap.changjiang_connect);
                        changjing_name7.setTextColor(getResources().getColor(R.color.color_f00));
                    }else {
                        changjing_image7.setImageResource(R.mipmap.changjiang_noconnect);
                        changjing_name7.setTextColor(getResources().getColor(R.color.color_fff));
                    }
                }else {
                    changjing_7_mask.setVisibility(View.VISIBLE);
                    changjing_name7.setText("");
                    changjing_rel_7.setEnabled(false);
                    changjing_image7.setImageResource(R.mipmap.changjiang_noconnect);
                    changjing_name7.setTextColor(getResources().getColor(R.color.color_fff));
                }
                break;
            case 8:
                if(mySava.getIntData("changjiang_mark8",0)==1){

                    changjing_8_mask.setVisibility(View.GONE);
                    changjing_rel_8.setEnabled(true);
                    setChanJingName(8);
                    if(mySava.getIntData("changjiang_select",0)==code){
                        changjing_image8.setImageResource(R.mipmap.changjiang_connect);
                        changjing_name8.setTextColor(getResources().getColor(R.color.color_f00));
                    }else {
                        changjing_image8.setImageResource(R.mipmap.changjiang_noconnect);
                        changjing_name8.setTextColor(getResources().getColor(R.color.color_fff));
                    }
                }else {
                    changjing_8_mask.setVisibility(View.VISIBLE);
                    changjing_name8.setText("");
                    changjing_rel_8.setEnabled(false);
                    changjing_image8.setImageResource(R.mipmap.changjiang_noconnect);
                    changjing_name8.setTextColor(getResources().getColor(R.color.color_fff));
                }
                break;
            case 9:
                if(mySava.getIntData("changjiang_mark9",0)==1){

                    changjing_9_mask.setVisibility(View.GONE);
                    changjing_rel_9.setEnabled(true);
                    setChanJingName(9);
                    if(mySava.getIntData("changjiang_select",0)==code){
                        changjing_image9.setImageResource(R.mipmap.changjiang_connect);
                        changjing_name9.setTextColor(getResources().getColor(R.color.color_f00));
                    }else {
                        changjing_image9.setImageResource(R.mipmap.changjiang_noconnect);
                        changjing_name9.setTextColor(getResources().getColor(R.color.color_fff));
                    }
                }else {
                    changjing_9_mask.setVisibility(View.VISIBLE);
                    changjing_name9.setText("");
                    changjing_rel_9.setEnabled(false);
                    changjing_image9.setImageResource(R.mipmap.changjiang_noconnect);
                    changjing_name9.setTextColor(getResources().getColor(R.color.color_fff));
                }
                break;
            case 10:
                if(mySava.getIntData("changjiang_mark10",0)==1){

                    changjing_10_mask.setVisibility(View.GONE);
                    changjing_rel_10.setEnabled(true);
                    setChanJingName(10);
                    if(mySava.getIntData("changjiang_select",0)==code){
                        changjing_image10.setImageResource(R.mipmap.changjiang_connect);
                        changjing_name10.setTextColor(getResources().getColor(R.color.color_f00));
                    }else {
                        changjing_image10.setImageResource(R.mipmap.changjiang_noconnect);
                        changjing_name10.setTextColor(getResources().getColor(R.color.color_fff));
                    }
                }else {
                    changjing_10_mask.setVisibility(View.VISIBLE);
                    changjing_name10.setText("");
                    changjing_rel_10.setEnabled(false);
                    changjing_image10.setImageResource(R.mipmap.changjiang_noconnect);
                    changjing_name10.setTextColor(getResources().getColor(R.color.color_fff));
                }
                break;
        }
    }


    public String getStr(int text){
        // The cast keeps the low 16 bits: 65 gives "A", and 65601 (0x10041) also gives "A".
        char ch = (char)text;
        return String.valueOf(ch);
    }

    @Override
    protected void onPause() {
        // Only calls the superclass; nothing is paused or saved here.
        super.onPause();
    }

    public String decimal2binary(int decNum, int digit){
        // Builds the lowest digit bits of decNum, highest first, with one shift per digit.
        // decimal2binary(5, 8) gives "00000101". Higher bits are dropped, so 300 with 8 digits
        // gives "00101100".
        String binStr = "";
        for(int i = digit-1;i>=0;i--)
            binStr = binStr + (( decNum >> i)&1);
        return binStr;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels both release timers so a pending task does not fire after the activity is gone.
        // It then releases the connection receiver and disconnects the shared Bluetooth tool.
        if (timer_main != null)
            timer_main.cancel();
        if (timerTask_main != null)
            timerTask_main.cancel();
        timer_main = null;
        timerTask_main = null;

        if (timer_sub != null)
            timer_sub.cancel();
        if (timerTask_sub != null)
            timerTask_sub.cancel();
        timer_sub = null;
        timerTask_sub = null;
        // receiverTool is null only if initData never ran.
        if(receiverTool!=null)
            receiverTool.onDestroy();
        if(MyBluetoothTool.getInstance()!=null)
            MyBluetoothTool.getInstance().disConnect();
    }
}
