/*
 * Shared constant values: map app package names and store links, preference keys, timing values,
 * Bluetooth message and state codes, command header bytes, GATT UUIDs, a server endpoint and mode,
 * limit and range values used elsewhere in the app.
 */
package com.zalsano.cxwlocator.utils;

import java.util.UUID;

public class AppConstants {

    //固定参数
    //判断数值范围大小用到
    public static final int VALUE_MID = 170;

    //解绑调用时安装的网址
    public static final String GOOGLE_MAP_URI = "market://details?id=com.google.android.apps.maps";// Google
    /**
     * Each map app has a store link and a package name; the id in each link equals the matching
     * package constant.
     */
    public static final String GOOGLE_MAP_PACKAGE = "com.google.android.apps.maps";// Google
    public static final String BAIDU_MAP_URI = "market://details?id=com.baidu.BaiduMap";// 百度
    public static final String BAIDU_MAP_PACKAGE = "com.baidu.BaiduMap";// 百度
    public static final String GAODE_MAP_URI = "market://details?id=com.autonavi.minimap";//高德
    public static final String GAODE_MAP_PACKAGE = "com.autonavi.minimap";//高德

    //压缩陀螺仪旋转角度
    public static final float MAX_ROATE_DEGREE = 1.0f;

    //SharedPreferences中的key
    public static final String TAG_IS_FIRST_ENTER = "isFirstEnter";
    /**
     * Name of the preferences file the keys below are stored under.
     */
    public static final String DEFAULT_SP_NAME = "config";
    public static final String KEY_INSIDE = "inside";
    public static final String KEY_AUTO_CONNECT = "isAuto";

    //连接超时
    public static final int SCAN_PERIOD = 5000;
    /**
     * Timing values whose unit is set by the code that uses them.
     */
    public static final int TIME_COMMAND = 200;
    public static final int RSSI_SCAN_TIMEOUT_PERIOD = 10000;
    //ble
    public static final int BLEMESSAGE_TAG_CONNECT = 32;
    public static final int BLEMESSAGE_TAG_WRITE_CHARACT = 33;
    public static final int BLEMESSAGE_TAG_READ = 35;
    public static final int BLEMESSAGE_TAG_WRITE_DESCRIP = 34;
    public static final int SCAN_DEVICE_RESULT = 140;


    /**
     * Together with the codes around them, these values run without gaps from 136 to 148, each
     * used once.
     */
    public static final int BLE_START_CONNECT = 141;
    public static final int BLE_START_DISCONNECT = 142;
    public static final int BLE_START_WRITE = 143;

    public static final int DEVICE_STATE_READCOMPELETED = 144;
    public static final int DEVICE_STATE_WRITECOMPELETED = 145;
    public static final int DEVICE_STATE_READRSSI = 146;
    public static final int DEVICE_STATE_DISCOVERY = 147;
    public static final int DEVICE_STATE_CHANGED = 148;
    public static final int BLE_START_SCAN = 138;
    public static final int BLE_STOP_SCAN = 139;
    public static final int BLESERVICE_CONNECTED = 136;
    public static final int BLESERVICE_DISCONNECTED = 137;

    //蓝牙连接参数
    //相应部分无线发送指令头
    public static final byte HEAD_CLOSE = 0x1C;
    /**
     * Each header byte differs from the others, so the first byte of a command tells which command
     * it is.
     */
    public static final byte HEAD_TIMER = 0x1B;
    public static final byte HEAD_BRIGHTNESS = 0x11;
    public static final byte HEAD_CHECK_TIME = 0x10;
    public static final byte HEAD_RENAME = 0x13;
    public static final byte HEAD_TEST = 0x14;


    //状态值
    public static final int STATUS_GOOD = 0;
    public static final int STATUS_CHECK = 1;
    public static final int STATUS_BAD = 2;

    /**
     * Device name text used for matching or display elsewhere.
     */
    public static final String DEVICE_NAME = "Smart Charger";

    //Service列表
    public static final UUID SER_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    //通知接收
    public static final UUID ENABLE_NOTIFY_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    //认证过程
    public static final UUID CERT_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    //发送数据
    public static final UUID WRITE_UUID = UUID.fromString("0000fff3-0000-1000-8000-00805f9b34fb");
    //接收数据
    public static final UUID READ_UUID = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");
    //电压
    public static final UUID READ_VOL = UUID.fromString("0000fff6-0000-1000-8000-00805f9b34fb");
    //检测
    public static final UUID READ_USB = UUID.fromString("0000fff7-0000-1000-8000-00805f9b34fb");
    public static final UUID READ_QC = UUID.fromString("0000fff8-0000-1000-8000-00805f9b34fb");

    //网络控制的
    public static String VALID_ADDRESS = "rpc.example";
    /**
     * Unlike the rest, the address and port are not final, so they can be reassigned at runtime.
     */
    public static int VALID_ADDRESS_PORT = 38008;

    //MUSIC模式参数
    public static final int DEVICE_MODE_AMBIENT = 0x01;
    /**
     * Each mode is a separate bit, so modes can be combined with bitwise OR and tested with AND.
     */
    public static final int DEVICE_MODE_COLORFUL = 0x02;
    public static final int DEVICE_MODE_BREATH = 0x04;
    public static final int DEVICE_MODE_MUSIC = 0x08;


    //------TRIP------
    public static final String EXTRA_DESC_PHOTO = "DESC_PHOTO";
    public static final String EXTRA_PARK_PHOTO = "PARK_PHOTO";
    public static final int TYPE_CAR = 0;
    public static final int TYPE_LORRY = 1;
    //Compass参数
    public static final int kCompass_Parked_Time_Selected = 0xFEF0;
    /**
     * Four consecutive codes, each one greater than the last.
     */
    public static final int kCompass_Parked_Time_Selected_Dismiss = 0xFEF1;
    public static final int kCompass_Parked_Time_Cancel = 0xFEF2;
    public static final int kCompass_Parked_Time_period = 0xFEF3;
    //------Song---
    public static final int MODE_LOOP_LIST = 0;
    public static final int MODE_LOOP_SINGLE = 1;
    public static final int MODE_RANDOM = 2;
    public static final int SOUND_MODE_RECORD = 0;
    public static final int SOUND_MODE_MUSIC = 1;
    //-----Equalizer----
    public static final short COLORFUL_MAX_VALUE = 0x0FA0;
    /**
     * Each minimum is below its matching maximum.
     */
    public static final short COLORFUL_MIN_VALUE = 0x01F4;
    public static final short BREATH_MAX_VALUE = 0x1770;
    public static final short BREATH_MIN_VALUE = 0x05DC;
    //----------TIMER----
    public static final int TIMER_SUNDAY_TAG = 0;
    //一
    public static final int TIMER_MONDAY_TAG = 1;
    //二
    public static final int TIMER_TUESDAY_TAG = 2;
    //三
    public static final int TIMER_WEDNESDAY_TAG = 3;
    //四
    public static final int TIMER_THURSDAY_TAG = 4;
    //五
    public static final int TIMER_FRIDAY_TAG = 5;
    //六
    public static final int TIMER_SATURDAY_TAG = 6;

    //------桌面Widget
    public static final int CAR_MAX = 148;
    /**
     * For each vehicle type, MIN is below MID and MID below MAX; the lorry values are larger than
     * the car values.
     */
    public static final int CAR_MIN = 107;
    public static final int CAR_MID = 118;
    public static final int LORRY_MAX = 296;
    public static final int LORRY_MIN = 195;
    public static final int LORRY_MID = 236;



}
