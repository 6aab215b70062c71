/*
 * Drives a Bluetooth LE smart pen: it hands scanning, connecting and notifications to
 * BlePenManager, turns commands into hex frames closed by a CRC-8 byte, and parses every
 * notification the pen sends. Outgoing commands pass through MyHandle on the main looper into
 * cmdList. Only the head of that list is written, and the write callback moves on to the next one
 * once the write is confirmed. Incoming frames enter handleBLEData, are checked against their
 * trailing CRC and are dispatched by the byte at index 1 to handlers. These handlers update shared
 * fields such as pageAddres, timeLong, mPackageNum and the offline counters before reporting
 * CoordinateInfo objects to the BlePenStreamCallback. openPenStream must run first because it
 * builds the queues and callbacks the rest relies on, and the firmware update then advances step
 * by step on pen replies: download, location query, package writes, reboot reconnect and restart.
 */
package com.minobex.blepenlib;

import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.minobex.blepenlib.callback.BleCheckVersionCallback;
import com.minobex.blepenlib.callback.BleDownLoadCallback;
import com.minobex.blepenlib.callback.BleGattCallback;
import com.minobex.blepenlib.callback.BleNotifyCallback;
import com.minobex.blepenlib.callback.BlePenStreamCallback;
import com.minobex.blepenlib.callback.BleScanCallback;
import com.minobex.blepenlib.callback.BleUpdateCallback;
import com.minobex.blepenlib.callback.BleWriteCallback;
import com.minobex.blepenlib.crccalc.Crc8;
import com.minobex.blepenlib.crccalc.CrcCalculator;
import com.minobex.blepenlib.data.BleDevice;
import com.minobex.blepenlib.data.CoordinateInfo;
import com.minobex.blepenlib.exception.BleException;
import com.minobex.blepenlib.update.Updater;
import com.minobex.blepenlib.utils.BleLog;
import com.minobex.blepenlib.utils.HexUtil;
import com.minobex.blepenlib.utils.SharedPreferencesUtil;
import com.minobex.blepenlib.utils.ThreadManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;

public class BlePenStreamManager {
    private static final String TAG = "BlePenStreamManager_tag";
    /**
     * Fixed command frames stored as hex text. The parameterised ones (SET_PEN_RTC, SET_SPP,
     * SET_PAG_NUM, SET_PEN_NAME) are only prefixes: the builders append payload bytes and then a
     * CRC-8 byte written as two hex digits.
     */
    private static final String GET_PEN_NAME = "020F0040";
    private static final String SET_PEN_NAME = "0202";//not support
    private static final String GET_PEN_INFO = "0218007C";
    private static final String CLRAR_MEMORY_CACHE = "021700BF";
    private static final String PEN_SYN_NUM = "02140080";
    private static final String GET_PEN_RTC = "02150095";
    private static final String SET_PEN_RTC = "021604";
    private static final String SET_OFF_TIME = "021A02";//not support
    private static final String SET_BOOT_INIT = "024201003C";
    private static final String SET_PAG_NUM = "021F";
    private static final String GET_APP_LOCTION = "0208002B";
    private static final String SET_PEN_IAP = "02000083";
    private static final String PEN_RESTART_APP = "020300BC";
    private static final String SET_SPP = "021B06";
    private static final String HOVER_MODE = "021000D4";
    private static final String STAND_MODE = "021200FE";
    /**
     * Epoch of the pen clock. Times travel as whole seconds after this instant, which is parsed
     * with simpleDateFormat and therefore in the device's default time zone.
     */
    private static final String BASE_TIME_LONG = "2018-01-01 00:00:00 000";
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS", Locale.CHINA);
    private static final String P101_STAND_MODE = "02190069";

    /**
     * What-codes handled by MyHandle. Most senders use the literals 1 and 2 instead, so those must
     * stay equal to MSG_WRITE_ADD and MSG_WRITE_EXECUTE.
     */
    private static final int MSG_TIME_200 = 0;
    private static final int MSG_WRITE_ADD = 1;
    private static final int MSG_WRITE_EXECUTE = 2;
    private static final int MSG_NOTIFY_WHAT = 3;
    private static final int MSG_SCAN_DELAY = 4;
    private static final int MSG_CONNECT = 5;
    private static final int MSG_OVERTIME = 6;

    /**
     * Notifications are enabled on the fff2 characteristic of this service, while every command is
     * written to the fff3 characteristic.
     */
    private static final String PEN_SERVICE_UUID = "0000fff0-0000-1000-8000-00805f9b34fb";
    private static final String PEN_NOTIFY_CHARACTERISTIC_UUID = "0000fff2-0000-1000-8000-00805f9b34fb";
    private static final String PRIVATE_CHARACTER = "0000fff3-0000-1000-8000-00805f9b34fb";

    /**
     * Created eagerly. closePenStream sets it to null, after which getInstance builds a fresh
     * instance with default field values, while callers still holding the old reference keep using
     * the old one.
     */
    private static BlePenStreamManager mBlePenStreamManager = new BlePenStreamManager();

    private BlePenStreamManager() {
    }

    /**
     * Creates a new instance under the class lock only when closePenStream has cleared the shared
     * one.
     */
    public static BlePenStreamManager getInstance() {
        synchronized (BlePenStreamManager.class) {
            if (mBlePenStreamManager == null) {
                mBlePenStreamManager = new BlePenStreamManager();
            }
        }
        return mBlePenStreamManager;
    }

    /**
     * Bound to the main looper, so queued commands, writes, notify setup and the reconnect steps
     * all run on the main thread in the order their delays expire.
     */
    private MyHandle mHandle = new MyHandle(Looper.getMainLooper());

    /**
     * errorCount grows with each decode-failure entry and rightCount with each absolute coordinate
     * entry parsed by handleCoordDataV1.
     */
    private long errorCount;
    private long rightCount;

    /**
     * True when the last frame number seen by handleCoordDataV1 followed the previous one by
     * exactly one, with 63 followed by 0 also counting as consecutive.
     */
    private boolean consequent;
    /**
     * Millisecond time of the current stroke point. It is set from a pen-down entry or an RTC
     * reply and advanced in 4 ms steps by the coordinate entries.
     */
    private long timeLong;

    /**
     * Tracks whether a stroke is open. Outside hover mode, the first coordinate seen while this is
     * false is reported with the pen-down type -26 instead of -114.
     */
    private boolean isPenDown = false;
    private String mSoftVersion;
    private String mHardVersion;
    private String mPenSyncNum;
    private int batteryNum;
    private int memoryNum;
    private int offLineDataLength;
    /**
     * offLineDataAllSize is the offline byte total from the info reply, and offLineDateCurrentSize
     * is the running count, grown by 8 per parsed entry. isOfflineData stays true until the count
     * exceeds the total; the total is then reset to 0, which stops further counting.
     */
    private int offLineDataAllSize;
    private boolean isOfflineData;
    private int offLineDateCurrentSize;
    /**
     * Set when notifications come up and cleared by the first info reply. Only that reply seeds
     * the offline total and can trigger the MTU request.
     */
    private boolean openFirstCMD;
    /**
     * Last page address decoded from a 0x03 or pen-up entry. It is attached to every
     * CoordinateInfo until the next address arrives.
     */
    private String pageAddres;
    private int strokeNum;
    /**
     * Cleared when a command starting with 0242 is written and set by handlePenExpert.
     * MSG_TIME_200 only re-sends its command while this is false.
     */
    private  boolean response;
    /**
     * Index byte from the last 0xC2 reply. Commands of the current package are re-sent from this
     * index onwards.
     */
    private int expertNum;


    /**
     * FIFO of pending hex commands. The head is the command being written, and it leaves the list
     * only when its write succeeds, so writes never overlap.
     */
    private  LinkedList<String>cmdList;

    //是否是悬浮模式
    private boolean hoverMode;

    private BleNotifyCallback bleNotifyCallback;
    private  BleWriteCallback  bleWriteCallback;

    /**
     * Downloaded firmware packages, one SparseArray of hex commands per package, selected by
     * packageCurrentItem.
     */
    private  ArrayList<SparseArray<String>> mPackageList;

    private BleDevice mBleDevice;
    /**
     * mX and mY hold the last absolute position so that V2 relative entries can add their offsets.
     * mFrameNum starts at -1, so the first V1 frame after start-up is never marked consecutive.
     */
    private int mX, mY, mFrameNum = -1, mForceNum;
    /**
     * Last accepted packet number (0 to 31) of the coordinate stream; -1 means none has been seen
     * since openPenStream.
     */
    private int mPackageNum = -1;
    private BleUpdateCallback mBleUpdateCallback;
    private BlePenStreamCallback mBlePenStreamCallback;

    //2是新屏笔，1是旧屏笔
    private int penVersion = 0;
    /**
     * Next packet number handleCoordDataV2 may analyse while losses are outstanding. Packets that
     * arrive ahead of it are buffered.
     */
    private int mExpertAnalyzeNum;//期待解析丢包的num
    private String mBleDeviceKey;
    private String mBleDeviceMac;
    /**
     * True while the pen is rebooting into its update mode and being reconnected. It keeps the
     * MSG_SCAN_DELAY chain running and makes onNotifySuccess resume the update instead of sending
     * the normal start-up queries. reBootConnectCount limits those attempts to three.
     */
    private boolean reBootConnect = false;
    /**
     * Stops updata from starting a second download before onDownLoadFinished runs.
     */
    private boolean downLoading;
    private int reBootConnectCount = 0;

    /**
     * concurrentDataLinkedQueue buffers V2 packets that arrived ahead of mExpertAnalyzeNum.
     * concurrentLostNumLinkedQueue holds the packet numbers found missing, which
     * handleResponseData reports back to the pen.
     */
    private ConcurrentLinkedQueue<byte[]> concurrentDataLinkedQueue;
    private ConcurrentLinkedQueue<Integer> concurrentLostNumLinkedQueue;
    private ConcurrentLinkedQueue<Integer> concurrentLostNumSendLinkedQueue;
    //上位机数据更新 包数计数
    private int packageCurrentItem;


    public boolean init(Context context, byte[] companyIdentifier) {
        return BlePenManager.getInstance().init(context, companyIdentifier);
    }

    /**
     * Scanning and connecting go straight to BlePenManager; this class only adds argument checks
     * and the pen protocol on top.
     */
    public void scan(BleScanCallback callback) {
        BlePenManager.getInstance().scan(callback);
    }

    public void cancelScan() {
        BlePenManager.getInstance().cancelScan();
    }


    /**
     * Rejects null arguments with IllegalArgumentException before handing the connection over.
     */
    public void connect(BleDevice bleDevice, BleGattCallback bleGattCallback) {
        if (bleDevice == null) {
            throw new IllegalArgumentException("bleDevice can not be Null!");
        }

        if (bleGattCallback == null) {
            throw new IllegalArgumentException("BleGattCallback can not be Null!");
        }
        BlePenManager.getInstance().connect(bleDevice, bleGattCallback);

    }


    /**
     * Same checks for the MAC form; an empty string is rejected just like null.
     */
    public void connect(String mac, BleGattCallback bleGattCallback) {
        if (TextUtils.isEmpty(mac)) {
            throw new IllegalArgumentException("mac can not be Null!");
        }
        if (bleGattCallback == null) {
            throw new IllegalArgumentException("BleGattCallback can not be Null!");
        }
        BlePenManager.getInstance().connect(mac, bleGattCallback);
    }

    /**
     * The disconnect is posted to the main-looper handler instead of running directly, so it
     * executes after any messages already queued there.
     */
    public void disconnect(final BleDevice bleDevice) {
        if (bleDevice == null) {
            throw new IllegalArgumentException("bleDevice can not be Null!");
        }
        if (mHandle != null){
            mHandle.post(new Runnable() {
                @Override
                public void run() {
                    BlePenManager.getInstance().disconnect(bleDevice);
                }
            });
        }else {
            BlePenManager.getInstance().disconnect(bleDevice);
        }

    }


    /**
     * Same as the device form, but keyed by MAC.
     */
    public void disconnect(final String mac) {
        if (TextUtils.isEmpty(mac)) {
            throw new IllegalArgumentException("mac can not be Null!");
        }

        if (mHandle != null){
            mHandle.post(new Runnable() {
                @Override
                public void run() {
                    BlePenManager.getInstance().disconnect(mac);
                }
            });
        }else {
            BlePenManager.getInstance().disconnect(mac);
        }

    }



    /**
     * check is the device is connected
     *
     * @param bleDevice the already connected device
     * @return true means connected, false means not connected
     */
    public boolean isConnected(BleDevice bleDevice) {
        return BlePenManager.getInstance().isConnected(bleDevice);
    }


    /**
     * check is connected by ble mac
     * <p>
     * true means connected, false means not connected
     */
    public boolean isConnected(String mac) {
        return BlePenManager.getInstance().isConnected(mac);
    }


    /**
     * 打开关闭Manager的log打印
     *
     * @param enable
     */
    public void enableLog(boolean enable) {
        BlePenManager.getInstance().enableLog(enable);
    }


    public String getSdkVersion() {
        return BlePenManager.getInstance().getSdkVersion();
    }


    /**
     * Queues the fixed info command as a what-1 (MSG_WRITE_ADD) message after 10 ms. The pen's
     * answer arrives as message type 0x98 and is parsed by handPenInfoData.
     */
    public void getPenInfo() {
        Message message = Message.obtain();
        message.what = 1;
        message.obj = GET_PEN_INFO;
        if (mHandle != null){
            mHandle.sendMessageDelayed(message,10);
        }

    }

    /**
     * Only the command is sent here. The hoverMode flag itself changes only when a 0x90, 0x92 or
     * 0x99 message is parsed.
     */
    public void setHoverMode() {
        Message message = Message.obtain();
        message.what = 1;
        message.obj = HOVER_MODE;

        if (mHandle != null){
            mHandle.sendMessageDelayed(message,10);
        }
    }

    /**
     * Queued the same way as setHoverMode. hoverMode is cleared only when a 0x92 or 0x99 message
     * arrives.
     */
    public void setStandMode() {
        Message message = Message.obtain();
        message.what = 1;
        Log.d(TAG, "setStandMode: " + STAND_MODE);
        message.obj = STAND_MODE;

        if (mHandle != null){
            mHandle.sendMessageDelayed(message,10);
        }
    }


    /**
     * Its 0x8F reply is handled by handlePenName, which answers by sending setPenIAP.
     */
    private void getPenName() {
        Message message = Message.obtain();
        message.what = 1;
        message.obj = GET_PEN_NAME;

        if (mHandle != null){
            mHandle.sendMessageDelayed(message,10);
        }
    }

    //设置笔的名字，本版本不支持这个功能
    private void setPenName(String setName) {
        Message message = Message.obtain();
        message.what = 1;
        String name = HexUtil.stringToAscii(setName);

        // Frame layout: SET_PEN_NAME, then the length, then the name bytes as hex, then a CRC-8
        // (ITU) over all preceding bytes.
        CrcCalculator crcCalculator = new CrcCalculator(Crc8.Crc8Itu);

        // The length is written as a 0 followed by the decimal character count, so "abc" gives 03.
        String penName = 0 + "" + setName.length();
        String cString = SET_PEN_NAME + penName + name;
        byte[] penNameArray = HexUtil.hexStringToBytes(cString);
        long penNameCrc = crcCalculator.Calc(penNameArray, 0, penNameArray.length);
        String penNameCrcHex = Long.toHexString(penNameCrc);

        // toHexString drops leading zeros, so a CRC of 0x5 comes out as "5" and is padded to "05"
        // to keep whole bytes.
        if (penNameCrcHex.length() == 1) {
            penNameCrcHex = 0 + penNameCrcHex;
        }
        message.obj = cString + penNameCrcHex;
        Log.d(TAG, "setPenName: " + cString + penNameCrcHex);

        if (mHandle != null){
            mHandle.sendMessageDelayed(message,10);
        }
    }

    /**
     * The 0x97 reply is handled by handDelectMemoryResult, which resets the offline counters.
     */
    public void clearMemoryCache() {
        Message message = Message.obtain();
        message.what = 1;
        message.obj = CLRAR_MEMORY_CACHE;


        if (mHandle != null){
            mHandle.sendMessageDelayed(message,10);
        }
    }

    //获取笔码
    public void getPenSyncNum() {
        // The 0x94 reply fills mPenSyncNum, which is later reported with the versions and passed
        // along when the update log is uploaded.
        Message message = Message.obtain();
        message.what = 1;
        message.obj = PEN_SYN_NUM;

        if (mHandle != null){
            mHandle.sendMessageDelayed(message,10);
        }
    }


    //获取笔时间
    public void getPenRTC() {
        // The 0x95 reply is converted by handGetPenRTC and reported through onCurrentTime.
        Message message = Message.obtain();
        message.what = 1;
        message.obj = GET_PEN_RTC;

        if (mHandle != null){
            mHandle.sendMessageDelayed(message,10);
        }
    }

    //设置笔时间
    public void setPenRTC(long nowTime) {
        Message message = Message.obtain();
        message.what = 1;
        try {
            // Seconds since BASE_TIME_LONG, rounded down and then increased by one: a nowTime 2500
            // ms after the base gives 2500/1000 + 1 = 3.
            long baseTime = simpleDateFormat.parse(BASE_TIME_LONG).getTime();//相差的时间
            long setTime = (nowTime - baseTime) / 1000 + 1;
            long temp = setTime;
            byte b[] = new byte[4];
            // Four bytes, low byte first: a setTime of 0x12345 becomes 45 23 01 00.
            for (int i = 0; i < b.length; i++) {
                b[i] = new Long(temp & 0xff).byteValue();
                temp = temp >> 8; // 右移8位
            }

            String timeHex = HexUtil.formatHexString(b, false);
            // The CRC-8 (ITU) covers the prefix and the time bytes, and is appended as two hex
            // digits.
            CrcCalculator crcCalculator = new CrcCalculator(Crc8.Crc8Itu);
            byte[] timeArray = HexUtil.hexStringToBytes(SET_PEN_RTC + timeHex);
            long CommandCrc = crcCalculator.Calc(timeArray, 0, timeArray.length);
            String crcHexString = Long.toHexString(CommandCrc);
            if (crcHexString.length() == 1) {
                crcHexString = 0 + crcHexString;
            }
            message.obj = SET_PEN_RTC + timeHex + crcHexString;
            if (mHandle != null){
                mHandle.sendMessageDelayed(message,10);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    // 该固件不支持设置定时关机
    public void setPenOFFTime(int minuteTime) {
        // Only logs; no command is queued.
        Log.d(TAG, "setPenOFFTime: 该固件不支持设置定时关机");
    }


    /**
     * 设置间隔时间
     *
     * @param PageTimeOut
     * @param PageScanInterval
     * @param PageScanWindow
     */
    public void setSPP(int PageTimeOut, int PageScanInterval, int PageScanWindow) {
        Message message = Message.obtain();
        message.what = 1;
        // Each of the three values is sent as two bytes, low byte first, so only its lower 16 bits
        // matter: 0x0640 becomes 40 06.
        byte[] PageTimeOutArray = new byte[2];//int转成hex后再转换为byte，不然会越来越大
        for (int i = 0; i < PageTimeOutArray.length; i++) {

            PageTimeOutArray[i] = new Integer(PageTimeOut & 0xff).byteValue();
            PageTimeOut = PageTimeOut >> 8; // 右移8位

        }

        byte[] PageScanIntervalArray = new byte[2];//int转成hex后再转换为byte，不然会越来越大
        for (int i = 0; i < PageScanIntervalArray.length; i++) {
            PageScanIntervalArray[i] = new Integer(PageScanInterval & 0xff).byteValue();
            PageScanInterval = PageScanInterval >> 8; // 右移8位

        }

        byte[] PageScanWindowArray = new byte[2];//int转成hex后再转换为byte，不然会越来越大
        for (int i = 0; i < PageScanWindowArray.length; i++) {
            PageScanWindowArray[i] = new Integer(PageScanWindow & 0xff).byteValue();
            PageScanWindow = PageScanWindow >> 8; // 右移8位
        }

        String PageTimeOutS = HexUtil.formatHexString(PageTimeOutArray, false);
        String PageScanIntervalS = HexUtil.formatHexString(PageScanIntervalArray, false);
        String PageScanWindowS = HexUtil.formatHexString(PageScanWindowArray, false);


        {
            // Frame layout: SET_SPP, then the three 2-byte fields, then a CRC-8 over all of them.
            // The 0x9B reply's state byte is forwarded by handSetSPPData.
            CrcCalculator crcCalculator = new CrcCalculator(Crc8.Crc8Itu);
            byte[] commanArray = HexUtil.hexStringToBytes(SET_SPP + PageTimeOutS + PageScanIntervalS + PageScanWindowS);

            long CommandCrc = crcCalculator.Calc(commanArray, 0, commanArray.length);

            String crcHexString = Long.toHexString(CommandCrc);

            if (crcHexString.length() == 1) {
                crcHexString = 0 + crcHexString;
            }

            message.obj = SET_SPP + PageTimeOutS + PageScanIntervalS + PageScanWindowS + crcHexString;
            Log.d(TAG, "setSPP: " + message.obj);
        }
        if (mHandle != null){
            mHandle.sendMessageDelayed(message,10);
        }

    }

    /**
     * Sent after the last firmware package is accepted. The pen's 0x83 reply then ends the update
     * in handlePenReStart.
     */
    public void restartApplication() {
        Message message = Message.obtain();
        message.what = 1;

        String crcMessage = PEN_RESTART_APP;
        message.obj = crcMessage;

        if (mHandle != null){
            mHandle.sendMessageDelayed(message,10);
        }
    }

    /**
     * 自动检测更新
     * @param isTestCheckUpdate  是否是测试固件更新
     * @param bleCheckVersionCallback
     */
    public void checkVersion(boolean isTestCheckUpdate, BleCheckVersionCallback bleCheckVersionCallback) {
        // Nothing happens until handPenInfoData has filled both version strings. No check runs
        // without a callback.
        if (!(mSoftVersion == null || mHardVersion == null)) {

            String version = Updater.firmwareServer + "/Main/Down?pentype" +
                    "=TD-602&prrv=Official&version=" + mSoftVersion + "&hversion=" + mHardVersion;

            // The query carries the stored software and hardware versions; isTestCheckUpdate
            // switches it to the test path.
            if (isTestCheckUpdate) {
                version = Updater.firmwareServer + "/Main/TestDown?pentype" +
                        "=TD-602&prrv=OfficialTest&version=" + mSoftVersion + "&hversion=" + mHardVersion;
            }

            if (bleCheckVersionCallback != null) {
                Updater.check(version, bleCheckVersionCallback);
            }
        }

    }

    /**
     * 开始更新
     *
     * @param url                待下载解析的url
     * @param bleUpdateCallback  回调
     */
    public void updata(String url, final BleUpdateCallback bleUpdateCallback) {

        // An empty URL, a missing callback or a download already in progress ends the call with
        // only a log line.
        if (TextUtils.isEmpty(url) || bleUpdateCallback == null) {
            Log.d(TAG, "updata: null");
            return;
        }

        if (downLoading) {
            Log.d(TAG, "updata: now is downLoading:" + downLoading);
            return;
        }

        // The callback is kept in a field because later pen replies, long after the download,
        // report through it.
        this.mBleUpdateCallback = bleUpdateCallback;
        downLoading = true;

        bleUpdateCallback.onUpdateStart();

        // On success the packages are stored and the update continues by asking the pen for its
        // application location; the 0x88 reply drives the next step in handleAppLocation.
        // downLoading is cleared on both outcomes.
        Updater.downloadAndUnzip(url, new BleDownLoadCallback() {
            @Override
            public void onDownLoadFinished(ArrayList packageList) {
                if (packageList != null && packageList.size() > 0) {
                    BlePenStreamManager.this.mPackageList = packageList;
                    bleUpdateCallback.onUpdating(2, "2、进入boot并重启", 0);
                    getApplicationLocation();
                } else {
                    bleUpdateCallback.onUpdateFinished(1, "1、下载解压缩失败");
                }
                downLoading = false;
            }

            @Override
            public void onDownLoading(int progress) {
                // The progress value is not forwarded; every progress event reports stage 1 with
                // 0.
                bleUpdateCallback.onUpdating(1, "1、下载解压缩", 0);
            }
        });
    }


    private void writeFirmware(int packageCurrentItem) {
        if (mPackageList == null || mPackageList.size() <= 0) {
            return;
        }
        // Progress is item*100/size, so item 3 of 10 reports 30. Every command of the selected
        // package is queued with no delay, and handlePenWriteResult advances packageCurrentItem
        // when the pen acknowledges the package.
        int packageListSize = mPackageList.size();

        mBleUpdateCallback.onUpdating(3, "3、写入固件信息:" + packageCurrentItem + "/" + packageListSize,
                packageCurrentItem * 100 / packageListSize);

        SparseArray<String> stringSparseArray = mPackageList.get(packageCurrentItem);

        if (stringSparseArray != null) {
            int stringSparseArraySize = stringSparseArray.size();

            // Entries are read by key 0 to size-1, so a package's commands are expected to be
            // keyed contiguously from 0.
            for (int i = 0; i < stringSparseArraySize; i++) {
                String command = stringSparseArray.get(i);

                Message message = Message.obtain();
                message.what = 1;
                message.obj = command;
                if (mHandle != null){
                    mHandle.sendMessageDelayed(message,0);
                }

            }
        }

    }

    //设置IAP模式
    private void setPenIAP() {
        // The 0x80 reply is handled by handlePenIAP, where an acknowledgement of 0x06 starts the
        // reboot reconnect.
        Message message = Message.obtain();
        message.what = 1;
        message.obj = SET_PEN_IAP;
        if (mHandle != null){
            mHandle.sendMessageDelayed(message,10);
        }
    }

    //获取地址，进入boot模式
    private void getApplicationLocation() {
        // First command of the update flow, and also of the resume after a reboot.
        // handleAppLocation writes packages when the answer is 1 and switches to IAP when it is 2.
        Message message = Message.obtain();
        message.what = 1;
        message.obj = GET_APP_LOCTION;
        if (mHandle != null){
            mHandle.sendMessageDelayed(message,10);
        }
    }

    //设置boot模式
    private void setBootInit() {
        Message message = Message.obtain();
        message.what = 1;
        // Its prefix 0242 is the one MSG_WRITE_EXECUTE checks before clearing response.
        message.obj = SET_BOOT_INIT;
        if (mHandle != null){
            mHandle.sendMessageDelayed(message,10);
        }
    }


    public void openPenStream(String mac, BlePenStreamCallback blePenStreamCallback) {
        // Resolves the MAC to a device through BlePenManager and opens the stream on that device.
        BleDevice bleDevice = BlePenManager.getInstance().mac2BleDevice(mac);
        openPenStream(bleDevice, blePenStreamCallback);
    }


    /**
     * 根据mac地址或者key  来打开笔流
     *
     * @param bleDevice
     */

    public void openPenStream(final BleDevice bleDevice, BlePenStreamCallback blePenStreamCallback) {
        // Order matters: the device, queues, cmdList and both callbacks are all set up before
        // MSG_NOTIFY_WHAT fires 200 ms later and enables notifications with bleNotifyCallback.
        this.mBleDevice = bleDevice;
        String bleDeviceKey = bleDevice.getKey();
        String bleDeviceMac = bleDevice.getMac();
        mBleDeviceMac = bleDeviceMac;

        // Key and MAC are persisted in shared preferences. mBleDeviceMac is also the address the
        // reboot reconnect connects to.
        SharedPreferencesUtil.getInstance(BlePenManager.getInstance().getmContext()).putSP("bleDeviceKey",bleDeviceKey);
        SharedPreferencesUtil.getInstance(BlePenManager.getInstance().getmContext()).putSP("bleDeviceMac",bleDeviceMac);

        isPenDown = false;
        // Resetting mPackageNum to -1 makes the next V2 packet seed the sequence instead of being
        // counted as a loss.
        mPackageNum = -1;//每次连接的时候都要初始化下
        reBootConnectCount = 0;
        reBootConnect = false;
        concurrentDataLinkedQueue = new ConcurrentLinkedQueue<byte[]>();
        concurrentLostNumLinkedQueue = new ConcurrentLinkedQueue<>();
        concurrentLostNumSendLinkedQueue = new ConcurrentLinkedQueue<>();

        packageCurrentItem = 0;

        mBlePenStreamCallback = blePenStreamCallback;

        // A new empty list for each stream, so commands left from an earlier session are dropped.
        cmdList = new LinkedList<>();

        bleWriteCallback = new BleWriteCallback() {
            @Override
            public void onWriteSuccess(final int current, final int total, final byte[] justWrite) {
                String s = HexUtil.formatHexString(justWrite, true);
                Log.d("MinobexBle__tag", "onWriteSuccess: " + s);

                // Success removes the head that was just written and schedules the new head as
                // MSG_WRITE_EXECUTE 1 ms later. Commands added in the meantime wait in the list.
                if (cmdList != null && cmdList.size() >0) {
                        cmdList.remove();
                }

                if ((cmdList != null) && (cmdList.size() >0)) {
                    String cmd = cmdList.getFirst();
                    Message message = Message.obtain();
                    message.what = 2;
                    message.obj = cmd;
                    mHandle.sendMessageDelayed(message,1);
                }
            }

            @Override
            public void onWriteFailure(final BleException exception) {
                BleLog.d( "onWrite Failure "+exception.getDescription());

                // On failure the head stays in the list and is written again 2 ms later, with no
                // retry limit.
                if (cmdList != null && cmdList.size() >0) {
                    String cmd = cmdList.getFirst();
                    Message message = Message.obtain();
                    message.what = 2;
                    message.obj = cmd;
                    mHandle.sendMessageDelayed(message,2);
                    BleLog.d( "onWrite Failure and delaed 10 reWrite"+exception.getDescription());
                }
            }
        };


/************************************************BleNotifyCallback********************************************************************************/
        bleNotifyCallback = new BleNotifyCallback() {

            @Override
            public void onNotifySuccess() {
                BleLog.d("bleNotifyCallback onNotifySuccess: ");
                // openFirstCMD marks the next info reply as the first one. After a reboot
                // reconnect the update resumes with getApplicationLocation. Otherwise the
                // serial-number query is queued ahead of the info request, so mPenSyncNum is
                // normally known when the info reply is reported.
                openFirstCMD = true;
                isOfflineData = false;
                if (reBootConnect) {
                    getApplicationLocation();
                } else {
                    getPenSyncNum();//获取笔码
                    getPenInfo();
                }

                // Success is reported to the stream callback one second after notify succeeds,
                // whether or not the queued queries have been answered.
                mHandle.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mBlePenStreamCallback.onOpenPenStreamStatus(true, "建立通讯成功");
                    }
                }, 1000);

            }

            @Override
            public void onNotifyFailure(final BleException exception) {
                BleLog.d("onNotifyFailure " + exception.toString());

                // During a reboot reconnect each failure counts, and the update is reported failed
                // once more than three have occurred. In every case the device is disconnected and
                // the stream failure is reported.
                if (reBootConnect) {
                    reBootConnectCount++;
                    if (reBootConnectCount > 3) {
                        mBleUpdateCallback.onUpdateFinished(2, "进入boot并重启重连失败");
                    }
                }

                disconnect(bleDevice);
                mBlePenStreamCallback.onOpenPenStreamStatus(false, "建立通讯失败");
            }

            @Override
            public void onCharacteristicChanged(final byte[] data) {
                HexUtil.formatHexString(data,true);
                // Each notification is parsed right away inside the callback, through
                // handleBLEData.
                handleBLEData(data);
            }
        };

        mHandle.sendEmptyMessageDelayed(MSG_NOTIFY_WHAT,200);
    }

    //文件读取数据
    private  void  dataFormAssets(){
        // Replays recorded traffic on a pool thread. Each line of the asset pen.txt is read as hex
        // with spaces removed and fed to handleBLEData 3 ms apart, exactly as if it had arrived by
        // notification.
        ThreadManager.getThreadPollProxy().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream open = BlePenManager.getInstance().getmContext().getAssets().open("pen.txt");
                    InputStreamReader inputStreamReader = new InputStreamReader(open);
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                    String str = "";
                    while ((str = bufferedReader.readLine()) != null) {
                        Log.d(TAG, "onNotifySuccess:readfromFile str "+str.replace(" ",""));
                        byte[] bytes = HexUtil.hexStringToBytes(str.replace(" ", ""));
                        String s = HexUtil.formatHexString(bytes,true);
                        Log.d(TAG, "onNotifySuccess:readfromFile hexString "+s);
                        handleBLEData(bytes);
                        Thread.sleep(3);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

//关闭笔流
    public boolean closePenStream() {
        // Clears the update packages and pending commands, drops the shared instance, and stops
        // notifications on the last opened device. Returns false when no stream was ever opened.
        openFirstCMD =false;
        if (mPackageList != null) {
            mPackageList.clear();
        }
        if (cmdList != null){
            cmdList.clear();
            cmdList = null;
        }

        mBlePenStreamManager = null;

        if (mBleDevice != null) {
            return BlePenManager.getInstance().stopNotify(mBleDevice, PEN_SERVICE_UUID, PEN_NOTIFY_CHARACTERISTIC_UUID);
        }else {
            return false;
        }
    }


    public BlePenStreamCallback getBlePenStreamCallback() {
        return mBlePenStreamCallback;
    }

    /********************************************数据解析************************************************************/
    private synchronized void handleBLEData(final byte[] penData) {
        // A frame shorter than two bytes cannot carry both a type byte and a CRC.
        if (penData.length <2 ) {
            BleLog.d("ignore handleBLEData penData.length < 2");
            return;
        }
        // The last byte is a CRC-8 (ITU) over all the bytes before it. A frame whose computed
        // value differs is dropped before any handler sees it.
        CrcCalculator crcCalculator = new CrcCalculator(Crc8.Crc8Itu);
        long calcCrc = crcCalculator.Calc(penData, 0, penData.length-1);
        int penDataSrcCrc = (penData[penData.length-1] & 0xff);
        if (penDataSrcCrc != calcCrc){
            BleLog.d("ignore handleBLEData: crc-->"+calcCrc+"         srcCrc-->"+penDataSrcCrc);
            return;
        }

        // Byte 1 selects the handler. 0x9F and 0xDF frames go to the V1 or V2 coordinate parser
        // according to penVersion, and DF frames also get the lost-packet reply; the V2 parser
        // sends that reply itself.
        int messageType = (penData[1] & 0xff);
        switch (messageType) {
            case 0x88://应用页地址
                handleAppLocation(penData);
                break;
            case 0x80:
                handlePenIAP(penData);
                break;
            case 0x82:
                handlePenWriteResult(penData);
                break;
            case 0xC2://专家分析的数据
                handlePenExpert(penData);
                break;
            case 0x83:
                handlePenReStart(penData);
                break;
            case 0x8F:
                handlePenName(penData);
                break;
            case 0x95:  // 获取笔的日期
                handGetPenRTC(penData);
                break;
            case 0x96:  // 设置笔时间的结果
                handSetPenRTCResult(penData);
                break;
            case 0x99:
                handStanderCoorData(penData);
                break;
            case 0x9B:
                handSetSPPData(penData);
                break;
            case 0x9C://笔的主动上报
                handleActiveReport(penData);
                break;
            case 0x94://信息获取
                handPenSyncNumData(penData);
                break;
            case 0x97:  // 删除离线数据
                handDelectMemoryResult(penData);
                break;
            case 0x9F:
                // penVersion stays 0 until an info reply arrives, so coordinate frames received
                // before then take the V2 parser.
                if (penVersion == 1) {
                    handleCoordDataV1(penData);
                } else {
                    handleCoordDataV2(penData);
                }
                break;
            case 0x98://获取电池 、内存、版本号
                handPenInfoData(penData);
                break;
            case 0xDF://需要回组
                if (penVersion == 1) {
                    handleCoordDataV1(penData);
                    handleResponseData();
                } else {
                    handleCoordDataV2(penData);
                }
                break;
            case 0x90:
                handHoverCoordData(penData);
                break;
            case 0x91:
                break;
            case 0x92:
                handStanderCoorData(penData);
                break;
            default:
                break;
        }
    }


    //IAP模式的应答：笔进入boot并重启，断开后重连
    private void handlePenIAP(final byte[] penData) {
        if (penData.length < 5) {
            BleLog.d("ignore handlePenIAP payloadDataLength<5");
            return;
        }
        // Byte 3 is the answer. 0x06 means the pen accepted: reBootConnect is set, the link is
        // dropped and MSG_SCAN_DELAY schedules a reconnect 3 s later. Any other value ends the
        // update with code 2.
        int code = (int) (penData[3] & 0xff);
        if (code == 0x06) {
            reBootConnect = true;
            reBootConnectCount = 0;
            disconnect(mBleDevice);
            mHandle.sendEmptyMessageDelayed(MSG_SCAN_DELAY, 3000);
        } else {
            mBleUpdateCallback.onUpdateFinished(2, "进入boot并重启重连失败");
        }
    }

    private void handlePenReStart(final byte[] penData) {
        int payloadDataLength = penData.length;
        if (payloadDataLength < 5) {
            BleLog.d("ignore handlePenReStart payloadDataLength<5");
            return;
        }

        //断开连接，修改连接flag
        disconnect(mBleDevice);

        // The link is already dropped before this result is read. 0x06 ends the update with code 0
        // and uploads a log when both the software version and the serial number are known; any
        // other value reports code 4.
        int code = (int) (penData[3] & 0xff);
        if (code == 0x06) {
            reBootConnect = false;
            BleLog.d("OTA升级成功");
            mBleUpdateCallback.onUpdateFinished(0, "OTA升级成功");
            if (!TextUtils.isEmpty(mSoftVersion) && !TextUtils.isEmpty(mPenSyncNum)) {
                Updater.uploadUpdateLog(mSoftVersion, mPenSyncNum);
            }

        } else {
            BleLog.d("OTA升级失败");
            mBleUpdateCallback.onUpdateFinished(4, "OTA升级失败");
        }
    }

    private void handlePenExpert(final byte[] penData) {
        int payloadDataLength = penData.length;
        if (payloadDataLength < 5) {
            BleLog.d("ignore handlePenExpert payloadDataLength<5");
            return;
        }
        // Removes pending MSG_TIME_200 messages.
        mHandle.removeMessages(0);

        // Byte 3 is the index from which the current package is re-sent, one command at a time
        // with the thread sleeping 10 ms between them.
        expertNum = (int) (penData[3] & 0xff);
        Log.d(TAG, "handlePenExpert: expertNum"+expertNum);
      if (packageCurrentItem < mPackageList.size()-1){
          SparseArray<String> stringSparseArray = mPackageList.get(packageCurrentItem);
          int stringSparseArraySize = stringSparseArray.size();
          response = true;

          // For packages before the last one, 5 and 0x85 mean nothing needs re-sending. An index
          // at or beyond the package size also queues nothing.
          if (5 != expertNum && expertNum != 0x85) {
              for (int i = expertNum; i < stringSparseArraySize; i++) {
                  String command = stringSparseArray.get(i);
                  Message message = Message.obtain();
                  message.what = 1;
                  message.obj = command;
                  if (mHandle != null){
                      mHandle.sendMessageDelayed(message,1);
                  }

                  try {
                      Thread.sleep(10);
                  } catch (InterruptedException e) {
                      e.printStackTrace();
                  }
              }
          }
      }else {
          SparseArray<String> stringSparseArray = mPackageList.get(packageCurrentItem);
          int stringSparseArraySize = stringSparseArray.size();
          response = true;

          // For the last package the value meaning no re-send is the package size plus 5, for
          // example 25 for a 20-command package.
          if (expertNum != stringSparseArraySize +5){
                  for (int i = expertNum; i < stringSparseArraySize; i++) {
                      String command = stringSparseArray.get(i);
                      Message message = Message.obtain();
                      message.what = 1;
                      message.obj = command;
                      if (mHandle != null){
                          mHandle.sendMessageDelayed(message,1);
                      }

                      try {
                          Thread.sleep(10);
                      } catch (InterruptedException e) {
                          e.printStackTrace();
                      }
                  }
          }
      }
    }

    private void handlePenWriteResult(final byte[] penData) {
        int payloadDataLength = penData.length;
        if (payloadDataLength < 5) {
            BleLog.d("ignore handlePenWriteResult payloadDataLength<5");
            return;
        }

        // 0x06 acknowledges the current package. After the last one (item size-1) the counter
        // moves past the end and restartApplication is sent; otherwise the next package is
        // written. 0x0F ends the update with code 4, and any other code sends setPenIAP again.
        int code = (int) (penData[3] & 0xff);


        if (code == 0x06) {
            int packageListSize = mPackageList.size();

            if (packageCurrentItem == (packageListSize - 1)) {
                BleLog.d("updata last package restart application");

                // Once the counter has moved past the last index, later 0x06 answers fall into the
                // return branch.
                packageCurrentItem++;
                mBleUpdateCallback.onUpdating(4, "4、笔端重启", 100);
                restartApplication();
            } else if (packageCurrentItem < packageListSize - 1) {
                //利用上位机更新
                packageCurrentItem++;
                writeFirmware(packageCurrentItem);
                BleLog.d("updata package position: " + packageCurrentItem);
            } else {
                return;
            }
        }else if (code == 0x0F) {
                mBleUpdateCallback.onUpdateFinished(4, "OTA升级失败");
        }else {
            setPenIAP();
        }

    }

    //笔名
    private void handlePenName(final byte[] penData) {

        if (penData == null) return;
        int payloadDataLength_handlePenName = penData.length;
        if (payloadDataLength_handlePenName < 4) {
            BleLog.d("ignore handlePenName payloadDataLength<4");
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        int payloadLength = penData.length;
        // Characters run from index 3 up to, but not including, the CRC byte. When the length byte
        // at index 2 is positive, the name is logged and the pen is then switched to IAP.
        if (penData[2] > 0) {
            for (int i = 3; i < payloadLength - 1; ) {
                char s = (char) ((penData[i] & 0xff));
                stringBuilder.append(s);
                i++;
            }
            String penName = stringBuilder.toString();
            Log.d(TAG, "8F handlePenName: " + penName);
            setPenIAP();
        }
    }

    //应用页地址
    private void handleAppLocation(final byte[] penData) {

        int payloadDataLength_handleAppLocation = penData.length;
        if (payloadDataLength_handleAppLocation < 5) {
            BleLog.d("ignore handleAppLocation payloadDataLength<5");
            return;
        }
        // Answer 1 starts writing packages from the first one. Answer 2 clears reBootConnect and
        // asks the pen to enter IAP, which leads to the reboot reconnect in handlePenIAP. Other
        // values are ignored.
        int code = (int) (penData[3] & 0xff);

        if (code == 0x01) {
            packageCurrentItem = 0;
            writeFirmware(packageCurrentItem);
        } else if (code == 0x02) {
            reBootConnect = false;
            setPenIAP();
        }
    }

/********************************************************************************************************************************************************************/

    //需要回组
    private void handleResponseData() {

        // Builds SET_PAG_NUM, then a count, then the next packet number, then each lost packet
        // number, then a CRC-8. Every field is two hex digits masked to 5 bits.
        Message message = Message.obtain();
        message.what = 1;
        StringBuffer stringBuffer = new StringBuffer();

        // The next expected packet is mPackageNum+1 wrapped to 5 bits, so 31 gives 0.
        String pageNumHex = Integer.toHexString((int) ((mPackageNum + 1) & 0x1F));
        if (pageNumHex.length() == 1) {
            pageNumHex = 0 + pageNumHex;
        }


        CrcCalculator crcCalculator4pendown = new CrcCalculator(Crc8.Crc8Itu);
        if (concurrentLostNumLinkedQueue != null) {
            // The count byte is 1 plus the number of lost packets. With mPackageNum 5 and lost
            // packets 3 and 4, the body is 021F 03 06 03 04, followed by the CRC.
            int pagNumOffSet = concurrentLostNumLinkedQueue.size();
            String pagNumOffSet_Hex = Integer.toHexString((byte) ((1 + pagNumOffSet) & 0x1F));
            if (pagNumOffSet_Hex.length() == 1) {
                pagNumOffSet_Hex = 0 + pagNumOffSet_Hex;
            }

            stringBuffer.append(SET_PAG_NUM);
            stringBuffer.append(pagNumOffSet_Hex);
            stringBuffer.append(pageNumHex);

            //需要回复
            Iterator<Integer> iterator = concurrentLostNumLinkedQueue.iterator();
            while (iterator.hasNext()) {
                Integer nextLostData = iterator.next();

                // Lost numbers appear in the order they were recorded, and none are removed here.
                String holeNum = Integer.toHexString(nextLostData & 0x1F);
                if (holeNum.length() == 1) {
                    holeNum = 0 + holeNum;
                }
                stringBuffer.append(holeNum);
            }
        } else {
            // Without a lost list the count is 1 and only the next packet number is sent.
            String pagNumOffSet_Hex = Integer.toHexString((byte) (1 & 0x1F));
            if (pagNumOffSet_Hex.length() == 1) {
                pagNumOffSet_Hex = 0 + pagNumOffSet_Hex;
            }
            stringBuffer.append(SET_PAG_NUM);
            stringBuffer.append(pagNumOffSet_Hex);
            stringBuffer.append(pageNumHex);
        }

        byte[] pagNumArray = HexUtil.hexStringToBytes(stringBuffer.toString());

        long pageNumCRC = crcCalculator4pendown.Calc(pagNumArray, 0, pagNumArray.length);

        String pageNumCRC_Hex = Long.toHexString(pageNumCRC);

        if (pageNumCRC_Hex.length() == 1) {
            pageNumCRC_Hex = 0 + pageNumCRC_Hex;
        }

        stringBuffer.append(pageNumCRC_Hex);
        message.obj = stringBuffer.toString();

        // Queued through the normal command list 1 ms later, so it waits behind any command
        // currently being written.
        if (mHandle != null){
            mHandle.sendMessageDelayed(message,1);
        }



    }

    //设置时间的结果
    private void handSetPenRTCResult(final byte[] penData) {//不用管
        int payloadDataLength = penData.length;
        // Byte 2 is read as a signed length, and the frame must hold that length plus four bytes.
        // The result is only logged; code 0 means success.
        int payloadLength = (int) (penData[2]);
        if (payloadDataLength < payloadLength + 4) {
            BleLog.d("ignore handSetPenRTCResult payloadDataLength<payloadLength+4");
            return;
        }

        int code = (int) (penData[3] & 0xff);

        if (code == 0) {
            BleLog.d("handSetPenRTCResult: 设置时间成功");
        } else {
            BleLog.d("handSetPenRTCResult: 设置时间失败");
        }
    }

    //获取笔时间
    private void handGetPenRTC(final byte[] penData) {
        int payloadDataLength = penData.length;
        int payloadLength = (int) (penData[2]);
        // Requires the declared length plus four bytes, and four time bytes starting at index 3.
        if (payloadDataLength < payloadLength + 4 || !hasBytes(penData, 3, 4)) {
            BleLog.d("ignore handGetPenRTC payloadDataLength<payloadLength+4");
            return;
        }

        int offset = 3;

        // Seconds since BASE_TIME_LONG, low byte first: bytes 10 0E 00 00 give 3600 s, one hour
        // after the base.
        long a = (penData[offset++] & 0xff);

        long b = (penData[offset++] & 0xff) << 8;
        long c = (penData[offset++] & 0xff) << 16;
        long d = (penData[offset++] & 0xff) << 24;
        timeLong = (a + b + c + d) * 1000;

        try {
            long baseTime = simpleDateFormat.parse(BASE_TIME_LONG).getTime();//相差的时间
            timeLong += baseTime;
            mBlePenStreamCallback.onCurrentTime(timeLong);
            String format = simpleDateFormat.format(new Date(timeLong));
            BleLog.d("handleCoordDataV1: get formatTime" + format);


        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    //处理笔的主动上报
    private synchronized void handleActiveReport(final byte[] penData) {

        int payloadDataLength = penData.length;
        int payloadLength = (int) (penData[2]);
        if (payloadDataLength < payloadLength + 4) {
            BleLog.d("ignore handleActiveReport payloadDataLength<payloadLength+4");
            return;
        }
        // Byte 3 is the report code. 0x04 disconnects, 0x05 and 0x08 are forwarded to
        // onWarnActiveReport, and 0x01 and unknown codes are only logged or ignored.
        byte activeReportLoad = penData[3];

        switch (activeReportLoad) {
            case 0x01://系统启动的主动上报
                BleLog.d("handleActiveReport: 设备启动");
                break;
            case 0x04:
                BleLog.d("handleActiveReport: 断开蓝牙连接");
                disconnect(mBleDevice);
                break;
            case 0x05:
                mBlePenStreamCallback.onWarnActiveReport(0x05);
                break;
            case 0x08:
                mBlePenStreamCallback.onWarnActiveReport(0x08);
                break;
        }
    }


    //处理悬浮模式
    private void handHoverCoordData(final byte[] penData) {
        // Only the flag changes; the frame contents are not parsed. While the flag is set, offline
        // counting, pen-down promotion and V2 loss tracking are skipped.
        hoverMode = true;
    }


    //处理普通悬浮模式
    private void handStanderCoorData(final byte[] penData) {
        // Clears the hover flag for 0x92 and 0x99 frames; their contents are not parsed.
        hoverMode = false;
    }


    private void handSetSPPData(final byte[] penData) {
        if (!hasBytes(penData, 3, 1)) {
            BleLog.d("ignore handSetSPPData payloadDataLength<4");
            return;
        }
        // Byte 3 is passed to onWarnActiveReport as a state code, sharing that callback with the
        // active reports.
        byte stateCode = penData[3];
        mBlePenStreamCallback.onWarnActiveReport(stateCode);
    }

    /**
     * 删除离线数据
     *
     * @param penData
     */
    private void handDelectMemoryResult(final byte[] penData) {
        int payloadDataLength = penData.length;
        int payloadLength = (int) (penData[2]);
        if (payloadDataLength < payloadLength + 4) {
            BleLog.d("ignore handDelectMemoryResult payloadDataLength<payloadLength+4");
            return;
        }
        // Resets the offline total and flag, but leaves offLineDateCurrentSize unchanged.
        offLineDataAllSize = 0;
        isOfflineData = false;

    }

    private void handPenSyncNumData(final byte[] penData) {
        int payloadDataLength_handPenSyncNumData = penData.length;

        // Requires at least 18 bytes. Every byte from index 3 up to the CRC becomes one character
        // of mPenSyncNum, so an 18-byte frame yields 14 characters.
        if (payloadDataLength_handPenSyncNumData < 18) {
            BleLog.d("ignore handDelectMemoryResult payloadDataLength<18");
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();

        for (int i = 3; i < payloadDataLength_handPenSyncNumData - 1; ) {
            char s = (char) ((penData[i] & 0xff));
            stringBuilder.append(s);
            i++;
        }
        mPenSyncNum = stringBuilder.toString();
        Log.d(TAG, "handPenSyncNumData: " + mPenSyncNum);


    }

    private synchronized void handPenInfoData(final byte[] penData) {
        int payloadDataLength = penData.length;
        int payloadLength = (int) (penData[2]);
        if (payloadDataLength < payloadLength + 4) {
            BleLog.d("ignore handleActiveReport payloadDataLength<payloadLength+4");
            return;
        }

        int offset = 0;

        // The payload length byte decides where the fields start: 0x0A puts them at index 3, 0x0C
        // at index 5, and any other length at 0. Ten bytes follow: battery, memory, a four-byte
        // offline length (low byte first), two software version bytes and two hardware version
        // bytes.
        if (payloadLength == 0x0A) {
            offset = 3;
        } else if (payloadLength == 0x0C) {
            offset = 5;
        }
        BleLog.d("handPenInfoData: " + HexUtil.formatHexString(penData, true));
        if (!hasBytes(penData, offset, 10)) {
            BleLog.d("ignore handPenInfoData incomplete payload");
            return;
        }

        batteryNum = (penData[offset++] & 0xff);
        // Battery values above 100 are reported as 0.
        if (batteryNum > 100 || batteryNum < 0) {
            batteryNum = 0;
        }
        memoryNum = (penData[offset++] & 0xff);
        int a = (penData[offset++] & 0xff);
        int b = (penData[offset++] & 0xff) << 8;
        int c = (penData[offset++] & 0xff) << 16;
        int d = (penData[offset++] & 0xff) << 24;
        offLineDataLength = (a + b + c + d);

        // The offline total is taken only from the first info reply after notify, and only while
        // no offline entry has been counted yet.
        if (openFirstCMD) {
            if (offLineDateCurrentSize == 0) {
                offLineDataAllSize = offLineDataLength;
            }
        }

        // Software version: the first byte holds the middle and last parts as its high and low
        // nibbles, and the second byte holds the major part. Bytes 60 01 give "1.6.0" and the
        // digit string 160, which selects penVersion 2; anything below 160 selects the V1 parser.
        int sv1 = (penData[offset] & 0xF0) >> 4;
        int sv2 = (penData[offset++]) & 0xF;
        int sv3 = penData[offset++] & 0xFF;
        mSoftVersion = sv3 + "." + sv1 + "." + sv2;
        String softVersion = sv3 + "" + sv1 + "" + sv2;
        int i = Integer.parseInt(softVersion);
        if (i >= 160) {
//                意味着是新屏笔；
            penVersion = 2;
        } else {
//                意味着是旧屏笔；
            penVersion = 1;
        }

        // The hardware version is decoded the same way into mHardVersion.
        int hardV1 = (penData[offset] & 0xF0) >> 4;
        int hardV2 = (penData[offset++]) & 0xF;
        int hardV3 = penData[offset] & 0xFF;
        StringBuffer hardVeresSb = new StringBuffer();
        hardVeresSb.append(hardV3);
        hardVeresSb.append(".");
        hardVeresSb.append(hardV1);
        hardVeresSb.append(".");
        hardVeresSb.append(hardV2);
        mHardVersion = hardVeresSb.toString();

        // On the first reply from a connected pen whose version digits are not 132, the MTU is
        // raised and both callbacks fire 300 ms later; otherwise they fire immediately.
        // openFirstCMD is cleared in both branches.
        if (Integer.parseInt(softVersion) != 132 && isConnected(mBleDevice) && openFirstCMD){
            BlePenManager.getInstance().setMtu(mBleDevice);
            mHandle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBlePenStreamCallback.onVersionAndserialNumber(mHardVersion, mSoftVersion, mPenSyncNum);
                    mBlePenStreamCallback.onRemainBatteryAndMemory(batteryNum, memoryNum, offLineDataLength);
                }
            },300);

            openFirstCMD = false;
        }else {
            mBlePenStreamCallback.onVersionAndserialNumber(mHardVersion, mSoftVersion, mPenSyncNum);
            mBlePenStreamCallback.onRemainBatteryAndMemory(batteryNum, memoryNum, offLineDataLength);
            BleLog.d("handPenInfoData: batteryNum-->" + batteryNum + "   memoryNum" + memoryNum + "    offLineDataLength" + offLineDataLength);
            openFirstCMD = false;
        }
    }

    private static boolean hasBytes(byte[] data, int offset, int count) {
        // True when count bytes starting at offset lie inside data: length 10, offset 3, count 7
        // passes because 3+7 = 10.
        return offset >= 0 && offset + count <= data.length;
    }

    private void handleCoordDataV1(final byte[] payloadData) {
        synchronized (this) {
            if (simpleDateFormat == null) {
                simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS", Locale.CHINA);
            }
            int payloadDataLength = payloadData.length;
            if (payloadDataLength < 4) {
                BleLog.d("ignore handleCoordDataV1 payloadDataLength<4");
                return;
            }
            // Byte 2 is the payload length, and the frame must hold that length plus four bytes.
            int payloadLength = (int) (payloadData[2]);
            if (payloadDataLength < payloadLength + 4) {
                BleLog.d("ignore handleCoordDataV1 payloadDataLength<payloadLength+4");
                return;
            }

            // The packet number is the top five bits of byte 3, so 0x2C gives 5. Gaps are only
            // logged; only an exact repeat of the last number is dropped.
            int packageNum = (payloadData[3] & 0xff) >> 3;
            if (((mPackageNum + 1) % 32) != packageNum) {
                BleLog.d("ignore handleCoordDataV1 lastPackageNum -->" + mPackageNum + "   currentPackageNum-->" + packageNum);
            }
            if (mPackageNum == packageNum) {
                BleLog.d("ignore handleCoordDataV1 mPackageNum == packageNum  重复询问" + packageNum);
                return;
            } else {
                mPackageNum = packageNum;
            }

            // Entries start at index 3, and the low three bits of each header select the entry's
            // kind and size. Reading stops at the value of the length byte, or at the first entry
            // too short to read.
            for (int offset = 3; offset < payloadLength; ) {

                byte payloadHeader = payloadData[offset++];

                // Outside hover mode, every entry counts 8 bytes toward the offline total.
                if (offLineDataAllSize > 0 && !hoverMode) {
                    offLineDateCurrentSize += 8;
                    BleLog.d("handleCoordDataV1: offLineDateCurrentSize" + offLineDateCurrentSize + "         offLineDataAllSize" + offLineDataAllSize);

                    isOfflineData = (offLineDateCurrentSize <= offLineDataAllSize);
                    if (!isOfflineData) {
                        offLineDataAllSize = 0;
                    }
                }
                switch ((payloadHeader) & 0x7) {
                    case 0x01:// 笔上报事件0 PenDown
                        if (!hasBytes(payloadData, offset, 5)) {
                            BleLog.d("ignore handleCoordDataV1 incomplete entry");
                            return;
                        }
                        // Pen-down: a stroke number, then four time bytes (seconds since the base,
                        // low byte first), converted to milliseconds and reported with type -26.
                        strokeNum = payloadData[offset++] & 0xff;

                        long a = payloadData[offset++] & 0xff;
                        long b = (payloadData[offset++] & 0xff) << 8;
                        long c = (payloadData[offset++] & 0xff) << 16;
                        long d = (payloadData[offset++] & 0xff) << 24;
                        timeLong = (a + b + c + d) * 1000;

                        try {
                            long baseTime = simpleDateFormat.parse(BASE_TIME_LONG).getTime();//相差的时间
                            timeLong += baseTime;
                            String format = simpleDateFormat.format(new Date(timeLong));
                            BleLog.d("handleCoordDataV1: penDown strokeNum--->" + strokeNum + "    formatTime" + format);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        isPenDown = true;
                        CoordinateInfo coordinateInfo = new CoordinateInfo(-26, pageAddres, 0, 0, 0, strokeNum, timeLong, isOfflineData, offLineDataAllSize, offLineDateCurrentSize);
                        mBlePenStreamCallback.onCoordDraw(coordinateInfo);
                        break;
                    case 0x02:// 笔上报事件1，兼容了正常上报解析错误的返回值。
                        // Reported with type -24 at the last time; its two data bytes are skipped.
                        CoordinateInfo coordinateInfo1 = new CoordinateInfo(-24, pageAddres, 0, 0, 0, strokeNum, timeLong, isOfflineData, offLineDataAllSize, offLineDateCurrentSize);
                        mBlePenStreamCallback.onCoordDraw(coordinateInfo1);
                        offset += 2;
                        break;
                    case 0x03:// 取页码
                        if (!hasBytes(payloadData, offset, 7)) {
                            BleLog.d("ignore handleCoordDataV1 incomplete entry");
                            return;
                        }
                        // Page address, 7 bytes. pageID1 is byte 0 plus the low nibble of byte 1
                        // shifted by 8; bookID1 is the high nibble of byte 1 plus byte 2 shifted
                        // by 4. Bytes 34 21 05 give pageID1 308 and bookID1 82, and the remaining
                        // four bytes give two 12-bit values.
                        int PageID_L1 = payloadData[offset++];
                        int PageID_M1 = payloadData[offset++];
                        int PageID_M2 = payloadData[offset++];

                        int pageID1 = (PageID_L1 & 0xff) + ((PageID_M1 & 0x0f) << 8);
                        int bookID1 = ((PageID_M1 & 0xf0) >> 4) + ((PageID_M2 & 0xff) << 4);


                        int PenID_L2 = payloadData[offset++];
                        int PenID_L1 = payloadData[offset++];
                        int PggID_M2 = payloadData[offset++];
                        int PggID_M1 = payloadData[offset++];

                        int penID2 = (PenID_L1 & 0x0f) << 8 | (PenID_L2 & 0xFF);
                        int pageID2 = (PggID_M1 & 0x0f) << 8 | (PggID_M2 & 0xFF);

                        // The address string order is pageID2.penID2.bookID1.pageID1.
                        pageAddres = String.format("%s.%s.%s.%s", String.valueOf(pageID2), String.valueOf(penID2), String.valueOf(bookID1), String.valueOf(pageID1));
                        BleLog.d("handleCoordDataV1   应用页地址 pageAddres==" + pageAddres);
                        break;

                    case 0x04:// 取坐标---绝对坐标
                        if (!hasBytes(payloadData, offset, 7)) {
                            BleLog.d("ignore handleCoordDataV1 incomplete entry");
                            return;
                        }
                        rightCount++;
                        // The frame number is the low six bits; frame 0 counts as consecutive only
                        // when it follows 63.
                        int frameNum = payloadData[offset++] & 0x3F;

                        if (frameNum == 0) {
                            consequent = (mFrameNum == 63);
                        } else {
                            consequent = (frameNum == (mFrameNum + 1));
                        }

                        mFrameNum = frameNum;


                        // 帧号字节的高两位是压力值的低位
                        int high = (payloadData[offset - 1] & 0xc0) >> 6;
                        // Force has ten bits: the next byte gives the upper eight and the frame
                        // byte's top two bits the lower two. A frame byte of C5 followed by 40
                        // gives frame 5 and force 256 + 3 = 259.
                        int mid = (payloadData[offset++] & 0xff) << 2;
                        int force = high + mid;
                        // sub is a time step in 4 ms units, added to timeLong below.
                        int sub = payloadData[offset++] & 0xff;
                        byte x1 = payloadData[offset++];
                        byte x2 = payloadData[offset++];
                        byte y1 = payloadData[offset++];
                        byte y2 = payloadData[offset++];

                        // The bytes are put high byte first, so getShort reads x2:x1 and y2:y1 as
                        // unsigned 16-bit values; x1 34 with x2 12 gives x = 0x1234 = 4660.
                        ByteBuffer buf = ByteBuffer.allocate(8);
                        buf.put(x2).put(x1).put(y2).put(y1);

                        int offsetX = buf.getShort(0) & 0xFFFF;
                        int offsetY = buf.getShort(2) & 0xFFFF;


                        timeLong += sub * 4L;
                        String format = simpleDateFormat.format(new Date(timeLong));
                        BleLog.d("handleCoordDataV1   x=" + offsetX + "   y=" + offsetY
                                + "   frameNum: ==" + frameNum + "    strokeNum===" + strokeNum
                                + "   forceNum===" + force + " formatTime" + format);

                        // -114 marks a continuing point. Outside hover mode, the first point of a
                        // stroke without a preceding pen-down is reported as -26 instead.
                        int type = -114;
                        if (!isPenDown && !hoverMode) {
                            isPenDown = true;
                            type = -26;
                        }
                        CoordinateInfo coordinateInfo2 = new CoordinateInfo(type, pageAddres, offsetX, offsetY, force, strokeNum, timeLong, isOfflineData, offLineDataAllSize, offLineDateCurrentSize);
                        mBlePenStreamCallback.onCoordDraw(coordinateInfo2);

                        break;

                    case 0x05:// 解码失败

                        if (!hasBytes(payloadData, offset, 3)) {
                            BleLog.d("ignore handleCoordDataV1 incomplete entry");
                            return;
                        }
                        // Decode-failure entry, 3 bytes: frame number, error code and time step.
                        // It is reported with type -24 at the time before the step is added.
                        int frameNum2 = payloadData[offset++] & 0x3F;
                        if (frameNum2 == 0) {
                            consequent = (mFrameNum == 63);
                        } else {
                            consequent = (frameNum2 == (mFrameNum + 1));
                        }
                        mFrameNum = frameNum2;
                        errorCount++;

                        String errorMessage = "";
                        byte s = payloadData[offset++];
                        switch (s) {
                            case 0x01:
                                errorMessage = "解码失败(0)";
                                break;

                            case 0x02:
                                errorMessage = "解码错误(非0)";
                                break;

                            case 0x05:
                                errorMessage = "非点阵纸";
                                break;
                        }

                        CoordinateInfo coordinateInfo3 = new CoordinateInfo(-24, pageAddres, 0, 0, 0, strokeNum, timeLong, isOfflineData, offLineDataAllSize, offLineDateCurrentSize);
                        mBlePenStreamCallback.onCoordDraw(coordinateInfo3);


                        long asd = payloadData[offset++] & 0xff;
                        timeLong += asd * 4;
                        String format1 = simpleDateFormat.format(new Date(timeLong));

                        BleLog.d("handleCoordDataV1   errorMsg=" + errorMessage + "   frameNum: ==" + frameNum2 + "    strokeNum===" + strokeNum + " formatTime" + format1);
                        break;

                    case 0x06:
                        // Skipped entry with three data bytes.
                        offset += 3;
                        break;

                    case 0x07:// 笔上报事件2，PenUp
                        // Pen-up is reported with type -25 before its 7-byte page address is read,
                        // so the event goes out even when the frame is cut short. The address then
                        // replaces pageAddres for later points.
                        CoordinateInfo coordinateInfo4 = new CoordinateInfo(-25, pageAddres, 0, 0, 0, strokeNum, timeLong, isOfflineData, offLineDataAllSize, offLineDateCurrentSize);
                        mBlePenStreamCallback.onCoordDraw(coordinateInfo4);

                        isPenDown = false;


                        if (!hasBytes(payloadData, offset, 7)) {
                            BleLog.d("ignore handleCoordDataV1 incomplete entry");
                            return;
                        }
                        int PageID_L11 = payloadData[offset++];
                        int PageID_M11 = payloadData[offset++];
                        int PageID_M21 = payloadData[offset++];
                        int pageID11 = (PageID_L11 & 0xff) + ((PageID_M11 & 0x0f) << 8);
                        int bookID11 = ((PageID_M11 & 0xf0) >> 4) + ((PageID_M21 & 0xff) << 4);


                        int PenID_L21 = payloadData[offset++];
                        int PenID_L11 = payloadData[offset++];
                        int PenID_M21 = payloadData[offset++];
                        int PenID_M11 = payloadData[offset++];

                        int penID21 = (PenID_L11 & 0x0f) << 8 | (PenID_L21 & 0xFF);
                        int pageID21 = (PenID_M11 & 0x0f) << 8 | (PenID_M21 & 0xFF);

                        pageAddres = String.format("%s.%s.%s.%s", String.valueOf(pageID21), String.valueOf(penID21), String.valueOf(bookID11), String.valueOf(pageID11));
                        BleLog.d("handleCoordDataV1   penUp 应用页地址pageAddres==" + pageAddres);
                        break;

                    default:
                        break;

                }
            }
        }

    }


/**********************************
 * V2
 *****************************************************************/
    private synchronized void handleCoordDataV2(final byte[] payloadData) {

        BleLog.d("handleCoordDataV2: " + HexUtil.formatHexString(payloadData, true));
        if (simpleDateFormat == null) {
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS", Locale.CHINA);
        }

        int payloadDataLength = payloadData.length;
        if (payloadDataLength < 4) {
            BleLog.d("ignore handleCoordDataV2 payloadDataLength<4");
            return;
        }
        // The length byte is read unsigned here, unlike in V1.
        int payloadLength = payloadData[2] & 0xff;
        if (payloadDataLength < payloadLength + 4) {
            BleLog.d("ignore handleCoordDataV2 payloadDataLength<payloadLength+4");
            return;
        }

        // The packet number is the top five bits of byte 3. A repeat of the last number is
        // dropped, but a repeated DF frame still gets a fresh reply.
        int packageNum = (payloadData[3] & 0xff) >> 3;
//丢弃重复的包
        if (mPackageNum == packageNum) {
            BleLog.d("ignore handleCoordDataV2 mPackageNum == packageNum  重复询问" + packageNum);
            int s = payloadData[1] & 0xff;
            if (s == 0xDF) {
                handleResponseData();
            }
            return;
        } else {
            // When no packet has been seen yet, the previous number is set to one below this one
            // (0 gives 31), so the first packet is never counted as lost.
            if (mPackageNum == -1) {
                if (packageNum == 0) {
                    mPackageNum = 31;
                } else {
                    mPackageNum = (packageNum - 1) % 32;
                }
            }
        }

        //计算丢包
        int expectPackageNum = (mPackageNum + 1) % 32;
        // 包号回绕时加32后再比较
        int packageNumWrap = packageNum;
        // Numbers behind the expected one are treated as wrapped and lifted by 32. With
        // mPackageNum 30 (expecting 31) and packet 1, the wrapped value is 33, and packets 31 and
        // 0 are recorded as lost.
        if (packageNum >= expectPackageNum) {
            //正常情况下
        } else {
            packageNumWrap = packageNum + 32;
        }

        if (!hoverMode) {//不是悬浮模式的情况下
            // Gaps larger than 16 are not recorded and leave mPackageNum unchanged, and in hover
            // mode none of this runs. Example: with mPackageNum 3, packet 7 records 4, 5 and 6 as
            // lost and sets mPackageNum to 7.
            if (expectPackageNum > packageNumWrap || packageNumWrap > (expectPackageNum + 16)) {
//当数据出现分页问题时会回到第一页，导致会有 大的丢包出现。此时不响应频繁回组
            } else {
                //计算丢包
                if (expectPackageNum != packageNum) {
                    int i = expectPackageNum;
                    for (; i < packageNumWrap; i++) {
                        int los = i % 32;

                        //丢包链表中不存在
                        if (!concurrentLostNumLinkedQueue.contains(los)) {
                            concurrentLostNumLinkedQueue.add(los);
                            Log.d(TAG, "handleCoordDataV2: lost add" + los);
                            Iterator<Integer> iterator = concurrentLostNumLinkedQueue.iterator();
                            while (iterator.hasNext()) {
                                Log.d(TAG, "handleCoordDataV2: lost list " + iterator.next());
                            }
                        }
                    }
                }
                mPackageNum = packageNum;
            }
        }



        //需要回复  回复的过程只是丢包与 当前包号  不回复错误的包号
        int s = payloadData[1] & 0xff;
        // A DF frame is answered with the lost list after mPackageNum is set to this packet, so
        // the reply names packet+1 as the next one expected.
        if (s == 0xDF) {
            mPackageNum = packageNum;
            handleResponseData();
        }


        //期望分析的包号等于解析完成才能等于拿的到的包号
        if (concurrentLostNumLinkedQueue.isEmpty()) {//没有丢包的必定是正常顺序
            // With no outstanding losses, packets are analysed as they arrive and
            // mExpertAnalyzeNum follows them.
            handleCoordDataV2Analyze(payloadData);
            //解析完成后期望解析的包号+1
            mExpertAnalyzeNum = (packageNum + 1) % 32;
        } else {//有丢包的情况 正常的数据一定比  解析的包号大 存储 ，否则分析数据直到包号等于解析期望包号 并在丢包字链表里面移除这个等于解析包号的包号
            // With losses outstanding, only the packet equal to mExpertAnalyzeNum is analysed and
            // then removed from the lost list. Buffered packets are then drained from the queue
            // head for as long as each matches the next expected number. Any other packet is
            // buffered in arrival order.
            if (packageNum == mExpertAnalyzeNum) {
                Log.d(TAG, "handleCoordDataV2: packageNum-->" + packageNum + "      mExpertAnalyzeNum-->" + mExpertAnalyzeNum);
                handleCoordDataV2Analyze(payloadData);
                if (concurrentLostNumLinkedQueue.contains(packageNum)){
                    concurrentLostNumLinkedQueue.remove(packageNum);
                    Log.d(TAG, "handleCoordDataV2:   lost list remove  mExpertAnalyzeNum-->"+mExpertAnalyzeNum);
                }
                mExpertAnalyzeNum = (mExpertAnalyzeNum + 1) % 32;




                byte[] peek = concurrentDataLinkedQueue.peek();
                if (peek != null) {
                    int peekPackageId = (peek[3] & 0xff) >> 3;

                    // Only the head is checked, so a matching packet queued behind a non-matching
                    // head waits for a later drain.
                    while (mExpertAnalyzeNum == peekPackageId) {
                        handleCoordDataV2Analyze(peek);
                        concurrentDataLinkedQueue.poll();
                        Log.d(TAG, "handleCoordDataV2: concurrentLostNumLinkedQueue.poll() mExpertAnalyzeNum:" + mExpertAnalyzeNum);
                        mExpertAnalyzeNum = (mExpertAnalyzeNum + 1) % 32;
                        peek = concurrentDataLinkedQueue.peek();
                        if (peek != null) {
                            peekPackageId = (peek[3] & 0xff) >> 3;
                        }
                    }
                }
            } else {
                concurrentDataLinkedQueue.offer(payloadData);
                Log.d(TAG, "handleCoordDataV2: concurrentDataLinkedQueue.offer 存储  " + mPackageNum);
            }
        }
    }

    private void handleCoordDataV2Analyze(final byte[] payloadData) {
        synchronized (this) {
            // Walks entries from index 3 while the index is below the length byte, holding the
            // instance lock just as the callers do.
            int payloadLength = payloadData[2] & 0xff;
            int i = 3;
            Log.d(TAG, "handleCoordDataV2:mPackageNum--->" + mPackageNum);
            while (i < payloadLength) {
                byte payloadHeader = payloadData[i++];

                // The first group of each entry counts 8 bytes toward the offline total; the extra
                // groups of a multi-group entry are counted inside their own loops.
                if (offLineDataAllSize > 0 && !hoverMode) {//只用于计算离线数据的大小
                    offLineDateCurrentSize += 8;
                    BleLog.d("handleCoordDataV2 size: offLineDateCurrentSize" + offLineDateCurrentSize + "         offLineDataAllSize" + offLineDataAllSize);
                    isOfflineData = (offLineDateCurrentSize <= offLineDataAllSize);
                    if (!isOfflineData) {
                        offLineDataAllSize = 0;
                    }
                }
                switch ((payloadHeader) & 0x7) {
                    case 0x01:// 笔上报事件0 PenDown
                        BleLog.d("handleCoordDataV2 size01 penDown:----->");
                        if (!hasBytes(payloadData, i, 7)) {
                            BleLog.d("ignore handleCoordDataV2 incomplete entry");
                            return;
                        }
                        // V2 pen-down, 7 bytes: stroke, frame, a time offset in 4 ms units and
                        // four seconds bytes. Seconds 100 with offset 5 give 100020 ms after the
                        // base.
                        strokeNum = payloadData[i++] & 0xff;
                        mFrameNum = payloadData[i++] & 0xff;
                        int offsetTimee = (payloadData[i++] & 0xff);
                        long a = payloadData[i++] & 0xff;
                        long b = (payloadData[i++] & 0xff) << 8;
                        long c = (payloadData[i++] & 0xff) << 16;
                        long d = (payloadData[i++] & 0xff) << 24;
                        timeLong = (a + b + c + d) * 1000 + offsetTimee * 4;

                        try {
                            long baseTime = simpleDateFormat.parse(BASE_TIME_LONG).getTime();//相差的时间
                            BleLog.d("handleCoordDataV2: baseTime--->" + baseTime + "   解析timeLong" + timeLong);
                            timeLong += baseTime;
                            String format = simpleDateFormat.format(new Date(timeLong));
                            BleLog.d("handleCoordDataV2: strokeNum--->" + strokeNum + "    formatTime" + format);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        isPenDown = true;
                        CoordinateInfo coordinateInfo = new CoordinateInfo(-26, pageAddres, 0, 0, 0, strokeNum, timeLong, isOfflineData, offLineDataAllSize, offLineDateCurrentSize);
                        mBlePenStreamCallback.onCoordDraw(coordinateInfo);
                        break;
                    case 0x02:// 笔上报事件1，兼容了正常上报解析错误的返回值。
                        BleLog.d("handleCoordDataV2 size02 系列编码:");

                        // Reported with type -24 at the last known position and force; its two
                        // data bytes are skipped.
                        CoordinateInfo coordinateInfo1 = new CoordinateInfo(
                                -24, pageAddres, mX, mY, mForceNum, strokeNum, timeLong, isOfflineData, offLineDataAllSize, offLineDateCurrentSize);

                        mBlePenStreamCallback.onCoordDraw(coordinateInfo1);
                        i = i + 2;
                        break;
                    case 0x03:// 取页码
                        BleLog.d("handleCoordDataV2 size03 应用页地址:");
                        if (!hasBytes(payloadData, i, 7)) {
                            BleLog.d("ignore handleCoordDataV2 incomplete entry");
                            return;
                        }
                        int PageID_L1 = payloadData[i++];
                        int PageID_M1 = payloadData[i++];
                        int PageID_M2 = payloadData[i++];

                        int pageID1 = (PageID_L1 & 0xff) + ((PageID_M1 & 0x0f) << 8);
                        int bookID1 = ((PageID_M1 & 0xf0) >> 4) + ((PageID_M2 & 0xff) << 4);


                        int PenID_L2 = payloadData[i++];
                        int PenID_L1 = payloadData[i++];
                        int PggID_M2 = payloadData[i++];
                        int PggID_M1 = payloadData[i++];

                        int penID2 = (PenID_L1 & 0x0f) << 8 | (PenID_L2 & 0xFF);
                        int pageID2 = (PggID_M1 & 0x0f) << 8 | (PggID_M2 & 0xFF);

                        pageAddres = String.format("%s.%s.%s.%s", String.valueOf(pageID2), String.valueOf(penID2), String.valueOf(bookID1), String.valueOf(pageID1));
                        BleLog.d("handleCoordDataV2   pageAddres==" + pageAddres);
                        break;

                    case 0x04:// 取坐标---绝对坐标
                        // The group count is the top five bits of the header (0x2C gives 5
                        // groups), except that an entry whose header sits at index 3 always has
                        // exactly one.
                        int forcseNum = (payloadData[i - 1] >> 3) & 0x1F;
                        // 首个条目只含一组坐标
                        if (i - 1 == 3) {
                            forcseNum = 1;
                        }
                        for (int j = 0; j < forcseNum; j++) {
                            BleLog.d("handleCoordDataV2 size04 页内绝对地址次数:" + j);
                            if (!hasBytes(payloadData, i, 6)) {
                                BleLog.d("ignore handleCoordDataV2 incomplete entry");
                                return;
                            }

                            // 每组6字节，由下面的读取推进 i
                            if (j > 0) {
                                if (offLineDataAllSize > 0 && !hoverMode) {//只用于计算离线数据的大小
                                    offLineDateCurrentSize += 8;
                                    BleLog.d("handleCoordDataV2 size: offLineDateCurrentSize" + offLineDateCurrentSize + "         offLineDataAllSize" + offLineDataAllSize);
                                    isOfflineData = (offLineDateCurrentSize <= offLineDataAllSize);


                                    if (!isOfflineData) {
                                        offLineDataAllSize = 0;
                                    }
                                }
                            }

                            // Each 6-byte group: force is the first byte plus the low two bits of
                            // the second, the second byte's upper six bits are a time step in 4 ms
                            // units, and then come x and y, low byte first. Bytes 10 0D give force
                            // 16 + 256 = 272 and a 12 ms step.
                            mForceNum = (payloadData[i++] & 0xff) + ((payloadData[i++] & 0x03) << 8);

                            int sub = ((payloadData[i - 1] >> 2) & 0x3F);
                            byte x1 = payloadData[i++];
                            byte x2 = payloadData[i++];
                            byte y1 = payloadData[i++];
                            byte y2 = payloadData[i++];

                            ByteBuffer buf = ByteBuffer.allocate(8);
                            buf.put(x2).put(x1).put(y2).put(y1);

                            // The absolute position is kept in mX and mY as the base for later
                            // relative groups.
                            mX = buf.getShort(0) & 0xFFFF;
                            mY = buf.getShort(2) & 0xFFFF;


                            timeLong += sub * 4L;
                            String format = simpleDateFormat.format(new Date(timeLong));
                            BleLog.d("handleCoordDataV2   x=" + mX + "   y=" + mY +
                                    "    strokeNum===" + strokeNum + "   mForceNum===" + mForceNum + " formatTime" + format);
                            int type = -114;
                            if (!isPenDown && !hoverMode) {
                                isPenDown = true;
                                type = -26;
                            }


                            CoordinateInfo coordinateInfo7 = new CoordinateInfo(type, pageAddres, mX, mY,
                                    mForceNum, strokeNum, timeLong, isOfflineData, offLineDataAllSize, offLineDateCurrentSize);
                            mBlePenStreamCallback.onCoordDraw(coordinateInfo7);
                        }

                        break;

                    case 0x05:// 解码失败
                        // Decode-failure groups are 2 bytes each: an error code and a time step in
                        // 4 ms units. They only advance time and log; nothing is reported.
                        int faildNum = (payloadData[i - 1] >> 3) & 0x1F;
                        if (i - 1 == 3) {
                            faildNum = 1;
                        }
                        for (int j = 0; j < faildNum; j++) {
                            BleLog.d("handleCoordDataV2 size05 解码失败次数:" + j);
                            if (!hasBytes(payloadData, i, 2)) {
                                BleLog.d("ignore handleCoordDataV2 incomplete entry");
                                return;
                            }

                            // 每组2字节，由下面的读取推进 i
                            if (j > 0) {
                                if (offLineDataAllSize > 0 && !hoverMode) {//只用于计算离线数据的大小
                                    offLineDateCurrentSize += 8;
                                    BleLog.d("handleCoordDataV2 size: offLineDateCurrentSize" + offLineDateCurrentSize + "         offLineDataAllSize" + offLineDataAllSize);
                                    isOfflineData = (offLineDateCurrentSize <= offLineDataAllSize);


                                    if (!isOfflineData) {
                                        offLineDataAllSize = 0;
                                    }
                                }
                            }

                            String errorMessage = "";
                            byte substate = payloadData[i++];
                            switch (substate) {
                                case 0x01:
                                    errorMessage = "解码失败(0)";
                                    break;

                                case 0x02:
                                    errorMessage = "解码错误(非0)";
                                    break;

                                case 0x05:
                                    errorMessage = "非点阵纸";
                                    break;
                            }

                            timeLong += (payloadData[i++] & 0xff) * 4L;

                            String format = simpleDateFormat.format(new Date(timeLong));
                            BleLog.d("handleCoordDataV2   errorMsg=" + errorMessage + "    strokeNum===" + strokeNum + " formatTime" + format);
                        }
                        break;

                    case 0x06:// 页内相对偏移地址
                        // Relative groups, 4 bytes each: force and time step as in the absolute
                        // case, then signed x and y deltas added to mX and mY, so FE moves the
                        // position back by 2.
                        int forcseNumE = (payloadData[i - 1] >> 3) & 0x1F;
                        if (i - 1 == 3) {
                            forcseNumE = 1;
                        }

                        for (int l = 0; l < forcseNumE; l++) {
                            BleLog.d("handleCoordDataV2 size06 页内相对偏移地址:" + l);
                            if (!hasBytes(payloadData, i, 4)) {
                                BleLog.d("ignore handleCoordDataV2 incomplete entry");
                                return;
                            }

                            // 每组4字节，由下面的读取推进 i
                            if (l > 0) {
                                if (offLineDataAllSize > 0 && !hoverMode) {//只用于计算离线数据的大小
                                    offLineDateCurrentSize += 8;
                                    BleLog.d("handleCoordDataV2 size: offLineDateCurrentSize" + offLineDateCurrentSize + "         offLineDataAllSize" + offLineDataAllSize);
                                    isOfflineData = (offLineDateCurrentSize <= offLineDataAllSize);
                                    if (!isOfflineData) {
                                        offLineDataAllSize = 0;
                                    }
                                }
                            }

                            mForceNum = (payloadData[i++] & 0xff) + ((payloadData[i++] & 0x03) << 8);

                            int sub = ((payloadData[i - 1] >> 2) & 0x3F);
                            if (sub > 0) {
                                timeLong += sub * 4L;
                            }
                            String format = simpleDateFormat.format(new Date(timeLong));
                            int offsetX = payloadData[i++];
                            int offsetY = payloadData[i++];
                            mX += offsetX;
                            mY += offsetY;
                            BleLog.d("handleCoordDataV2   x=" + mX + "   y=" + mY +
                                    "    strokeNum===" + strokeNum + "   mForceNum===" + mForceNum + " formatTime" + format);
                            int type1 = -114;
                            if (!isPenDown && !hoverMode) {
                                type1 = -26;
                                isPenDown = true;
                            }
                            CoordinateInfo coordinateInfo7 = new CoordinateInfo(
                                    type1, pageAddres, mX, mY, mForceNum,
                                    strokeNum, timeLong, isOfflineData, offLineDataAllSize, offLineDateCurrentSize);
                            mBlePenStreamCallback.onCoordDraw(coordinateInfo7);
                        }
                        break;

                    case 0x07:// 笔上报事件2，PenUp
                        BleLog.d("handleCoordDataV2 size07 penUp:----->");

                        // Pen-up is reported with type -25 before its 5-byte summary is read. The
                        // first two bytes are a frame count, low byte first, added to mFrameNum
                        // modulo 256; the remaining failure, error and page counts are only
                        // logged.
                        CoordinateInfo coordinateInfo7 = new CoordinateInfo(
                                -25, pageAddres, 0, 0, 0, strokeNum, timeLong, isOfflineData, offLineDataAllSize, offLineDateCurrentSize);
                        mBlePenStreamCallback.onCoordDraw(coordinateInfo7);
                        isPenDown = false;
                        if (!hasBytes(payloadData, i, 5)) {
                            BleLog.d("ignore handleCoordDataV2 incomplete entry");
                            return;
                        }
                        int PageID_L11 = payloadData[i++];
                        int PageID_M11 = payloadData[i++];
                        int PageID_M21 = payloadData[i++];
                        int PenID_L21 = payloadData[i++];
                        int PenID_M1 = payloadData[i++];

                        int frameCount = (PageID_L11 & 0xFF) + ((PageID_M11 & 0xFF) << 8);
                        mFrameNum = ((mFrameNum + frameCount) & 0xFF);

                        int failCount = PageID_M21 & 0xFF;
                        int errorCount = PenID_L21 & 0xFF;
                        int pageCount = PenID_M1 & 0xFF;

                        Log.d(TAG, "handleCoordDataV2:  frameCount:" + frameCount + "    mFrameNum:" + mFrameNum
                                + "  failureCount" + failCount + "   errorCount" + errorCount
                                + "   notPageCount" + pageCount);
                        break;

                    default:
                        // An unknown entry kind ends parsing of the whole packet, because its size
                        // is unknown.
                        Log.d(TAG, "handleCoordDataV2 default error:" + HexUtil.formatHexString(payloadData, true));
                        return;
                }
            }
        }

    }

    /**
     * Main-looper handler that serialises command writes and runs the reboot reconnect chain:
     * MSG_SCAN_DELAY, then MSG_CONNECT, then MSG_NOTIFY_WHAT.
     */
    class MyHandle extends Handler {
        MyHandle(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TIME_200:
                    // Re-sends its command as MSG_WRITE_EXECUTE unless response has been set.
                    if (response){
                        return;
                    }
                    String key8_mHandle = (String) msg.obj;
                    Message messagee = Message.obtain();
                    messagee.what = MSG_WRITE_EXECUTE;
                    messagee.obj = key8_mHandle;
                    sendMessageDelayed(messagee, 1);
                    break;

                case MSG_WRITE_ADD:
                    // Appends to cmdList and starts a write only when the list was empty;
                    // otherwise the write callback picks the command up once it reaches the head.
                    // Commands that arrive after closePenStream has nulled the list are dropped.
                    String cmd = (String) msg.obj;
                    if (cmdList != null){
                        cmdList.add(cmd);
                        if (cmdList.size() == 1){
                            Message  message0 = Message.obtain();
                            message0.what = MSG_WRITE_EXECUTE;
                            message0.obj  = cmd;
                            sendMessageDelayed(message0,1);
                        }
                    }
                    break;

                case MSG_WRITE_EXECUTE:
                    String cmda = (String) msg.obj;
                    // Writes without touching cmdList. Removal happens in onWriteSuccess, which
                    // then schedules the next head.
                    BlePenManager.getInstance().write(mBleDevice, PEN_SERVICE_UUID, PRIVATE_CHARACTER, HexUtil.hexStringToBytes(cmda), bleWriteCallback);
                    if (cmda.startsWith("0242")){
                        response = false;

                        Message message0 = Message.obtain();
                        message0.what = MSG_TIME_200;
                        message0.obj = cmda;

                    }
                    break;
                case MSG_CONNECT:
                    final String bleMac = (String) msg.obj;
                    Log.d(TAG, "connecting : " + bleMac);
                    if (bleMac != null) {
                        BlePenManager.getInstance().connect(bleMac, new BleGattCallback() {
                            @Override
                            public void onStartConnect() {
                                Log.d(TAG, "onStartConnect: ");
                            }

                            @Override
                            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                                // Events for other MACs are ignored. Each failure counts toward
                                // the limit of three, after which the update is reported failed;
                                // below the limit the link is dropped and another attempt is
                                // scheduled 3 s later.
                                if (!bleDevice.getMac().equals(mBleDeviceMac)) return;

                                Log.d(TAG, "onConnectFail: " + bleDevice.getMac());
                                reBootConnectCount++;
                                if (reBootConnectCount > 3) {
                                    mBleUpdateCallback.onUpdateFinished(2, "进入boot并重启重连失败");
                                    return;
                                }
                                disconnect(bleDevice);
                                mHandle.sendEmptyMessageDelayed(MSG_SCAN_DELAY, 3000);
                            }

                            @Override
                            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                                Log.d(TAG, "onConnectSuccess: " + bleDevice.getMac() + "   --->" + System.currentTimeMillis());
                                if (mBlePenStreamCallback != null) {
                                    // Notifications are enabled 5 s after the link comes up, and
                                    // reBootConnect is set so that onNotifySuccess resumes the
                                    // update.
                                    sendEmptyMessageDelayed(MSG_NOTIFY_WHAT, 5000);
                                    //连接成功
                                    reBootConnect = true;
                                }
                            }

                            @Override
                            public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
                                Log.d(TAG, "onDisConnected: " + bleDevice.getMac());
                                if (!bleDevice.getMac().equals(mBleDeviceMac)) return;
                                // Disconnects outside a reboot reconnect are ignored. During one
                                // they count toward the same three-attempt limit.
                                if (!reBootConnect) {
                                    return;
                                }
                                disconnect(bleDevice);
                                reBootConnectCount++;
                                if (reBootConnectCount > 3) {
                                    mBleUpdateCallback.onUpdateFinished(2, "进入boot并重启重连失败");
                                    return;
                                }
                                mHandle.sendEmptyMessageDelayed(MSG_SCAN_DELAY, 3000);

                            }
                        });
                    }
                    break;
                case MSG_SCAN_DELAY:
                    //重启后重连
                    if (!reBootConnect) {
                        return;
                    }
                    cancelScan();
                    Message message = Message.obtain();
                    message.what = MSG_CONNECT;
                    message.obj = mBleDeviceMac;
                    mHandle.sendMessageDelayed(message, 500);
                    Log.d(TAG, "onScanning and connecting: " + mBleDeviceMac);
                    break;

                case MSG_NOTIFY_WHAT:
                    Log.d(TAG, "MSG_NOTIFY_WHAT: " + System.currentTimeMillis());
                    // Uses the bleNotifyCallback that openPenStream created, so openPenStream must
                    // have run before this message is handled.
                    BlePenManager.getInstance().notify(mBleDevice, PEN_SERVICE_UUID, PEN_NOTIFY_CHARACTERISTIC_UUID, bleNotifyCallback);
                    break;

                default:
                    break;
            }
        }
    }
}
