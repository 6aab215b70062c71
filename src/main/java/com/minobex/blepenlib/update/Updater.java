/*
 * Checks a firmware server for a newer pen firmware, downloads the image and cuts it into
 * hex-string frames with a CRC-8 trailer, and posts an upgrade log once an upgrade is done. All
 * three public methods run on ThreadManager's pool, so their callbacks fire on that worker thread,
 * not on the caller's. check reads the server reply and hands the download URL to its callback.
 * downloadAndUnzip then fetches the bytes and has unZipFirmware fill packageList with one
 * SparseArray of header frames, followed by one SparseArray per body chunk. The frame builders
 * share the static mSyncNum and packageList, and both only hold the state of the latest download.
 */
package com.minobex.blepenlib.update;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.minobex.blepenlib.callback.BleCheckVersionCallback;
import com.minobex.blepenlib.callback.BleDownLoadCallback;
import com.minobex.blepenlib.crccalc.Crc8;
import com.minobex.blepenlib.crccalc.CrcCalculator;
import com.minobex.blepenlib.utils.HexUtil;
import com.minobex.blepenlib.utils.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Updater {
    private static final String TAG = "Updater_tag";
    /**
     * Frame sequence number, written as the fourth byte of every frame. downloadAndUnzip resets it
     * to 0, and it then counts through the header and every body chunk without restarting. Because
     * it is a byte, ++ past 127 gives -128, so its bit pattern cycles through 256 values.
     */
    private static byte mSyncNum = 0;

    /**
     * Body bytes per chunk; each chunk becomes its own SparseArray in packageList.
     */
    private static int PACKAGE_SIZE = 1912;
    /**
     * Payload bytes per frame. Full frames write PACKAGE_LENGTH + 1 with Integer.toHexString, so
     * it must stay between 15 and 254 for that field to be exactly two hex digits.
     */
    private static int PACKAGE_LENGTH = 15;

    /**
     * check fills this from Data.Site and passes it to its callback; downloadAndUnzip takes its
     * URL as a parameter instead.
     */
    private static String mDownloadUrl;
    /**
     * Output of the last downloadAndUnzip. Index 0 holds the header frames and each later entry
     * holds one body chunk, keyed 0 upward in send order. The same instance is passed to
     * onDownLoadFinished.
     */
    private static ArrayList<SparseArray<String>> packageList;
    //固件服务器地址(设置项)
    public static String firmwareServer = "http://127.0.0.1:83";

    //===================行为===================
    //检查版本(传过来一个接口地址)
    public static void check(final String checkUrl, final BleCheckVersionCallback bleCheckVersionCallback) {
        Log.d(TAG, "check: URL--->" + checkUrl);
        ThreadManager.getThreadPollProxy().execute(new Runnable() {
            @Override
            public void run() {
                // A null body means the request failed and leads to the code-400 callback below.
                String json = HttpUrlConnect.getString(checkUrl);
                if (json != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // optString returns a default instead of throwing, so a missing key simply
                        // fails the "0" comparisons.
                        String state = jsonObject.optString("State");
                        String newFir = jsonObject.optString("NewFir");

                        //请求状态
                        if (TextUtils.equals(state, "0")) {

                            //是否有最新版本
                            if (TextUtils.equals(newFir, "0")) {

                                //解析数据
                                String data = jsonObject.optString("Data");
                                Log.d(TAG, "check: result--->" + data);
                                // Data is a JSON string nested inside the reply, so it is parsed a
                                // second time; a malformed Data throws JSONException and ends in
                                // the 400 callback.
                                JSONObject dataJsonObject = new JSONObject(data);
                                //升级包下载地址
                                mDownloadUrl = dataJsonObject.optString("Site");
                                long dataSize = dataJsonObject.optLong("Size");
                                Log.d(TAG, "check: result data--->" + dataSize);
                                //版本号
                                String newVersion = dataJsonObject.optString("Version");

                                if (!TextUtils.isEmpty(mDownloadUrl)) {
                                    // Result codes: 1 means a new version with its URL, 0 means
                                    // already current, 400 means a request or parse failure.
                                    bleCheckVersionCallback.onCheckVersion(1, mDownloadUrl,
                                            "有最新版本发布，版本号:" + newVersion);
                                }
                            } else {
                                bleCheckVersionCallback.onCheckVersion(0, null, "当前已经是最新版本");
                            }
                        } else {
                            bleCheckVersionCallback.onCheckVersion(400, null, "请检查手机网络状态");
                        }

                    } catch (JSONException e) {
                        Log.e(TAG, "check: parse error", e);
                        bleCheckVersionCallback.onCheckVersion(400, null, "请检查手机网络状态");
                    }
                } else {
                    bleCheckVersionCallback.onCheckVersion(400, null, "请检查手机网络状态");
                }

            }
        });
    }

    //下载固件包 && 解压固件包(传过来一个固件包下载地址)
    public static void downloadAndUnzip(final String downloadUrl, final BleDownLoadCallback bleDownLoadCallback) {
        Log.d(TAG, "downloadAndUnzip: mDownloadUrl--->" + downloadUrl);

        ThreadManager.getThreadPollProxy().execute(new Runnable() {
            @Override
            public void run() {
                // A fresh list on every call, so a failed download hands over an empty list rather
                // than the previous image's frames.
                packageList = new ArrayList<>();

                //解析固件包
                if (!TextUtils.isEmpty(downloadUrl)) {
                    byte[] bytes = HttpUrlConnect.getByte(downloadUrl, bleDownLoadCallback);
                    if (bytes != null && bytes.length > 0) {
                        // Sequence numbers restart at 0 for each image, before any frame is built.
                        mSyncNum = 0;
                        unZipFirmware(bytes);

                        Log.d(TAG, "run: bytes.length: " + bytes.length);
                    }

                    // Called even when the download returned nothing, with the empty list; an
                    // empty downloadUrl gets no callback at all.
                    bleDownLoadCallback.onDownLoadFinished(packageList);
                }
            }
        });
    }

    //解压固件包
    private static void unZipFirmware(byte[] bytes) {
        // Fixed offsets split the image. Bytes 279 to 351 of the first 352 form the 73-byte
        // header, whose first byte becomes the marker 5. The body starts at offset 351 and runs to
        // the end, so it begins on the header's last byte, which unZipFirmwareBody overwrites with
        // 0x06.
        Log.d(TAG, "downLoadFirmware PACKAGE_LENGTH : " + PACKAGE_LENGTH);

        //固件头
        byte firmwareHeard[] = HexUtil.subBytes(bytes, 0, 352);
        //固件体
        byte firmwareContent[] = HexUtil.subBytes(bytes, 351, bytes.length - 352 + 1);
        //固件头只取第279个到352个字节
        byte writeHeader[] = HexUtil.subBytes(firmwareHeard, 279, 73);
        //数组中第一个字节改为固件头标志 0x05
        writeHeader[0] = 05;
        // The header is framed first so it takes packageList index 0 and the lowest sync numbers.
        unZipFirmwareHeader(writeHeader);
        //固件体的第一个字节 0x06
        unZipFirmwareBody(firmwareContent);
    }

    //FOTA 第一步： 固件头
    private static void unZipFirmwareHeader(byte[] writeHeader) {
        //写入FOTA
        int writeHeaderLenth = writeHeader.length;
        int group;
        // For the 73-byte header, 73 % 15 = 13, so group = 5: four frames with 15 bytes each and a
        // last frame carrying 13.
        int residue = writeHeaderLenth % PACKAGE_LENGTH;
        if (residue == 0) {
            group = writeHeaderLenth / PACKAGE_LENGTH;
        } else {
            //有余数时,总组数需+1
            group = writeHeaderLenth / PACKAGE_LENGTH + 1;
        }

        SparseArray<String> headerArray = new SparseArray<>();
        for (int i = 0; i < group; i++) {
            String writrString;
            // Each frame is hex text: 02, then 02 (or 42 on a group's closing frame), then payload
            // length + 1, then mSyncNum, then the payload, then one CRC byte. The header's closing
            // frame therefore has length field 14 and 13 payload bytes.
            if (i == group - 1) {//如果是最后一组数据
                //余数
                byte[] writeHeaderItem = HexUtil.subBytes(writeHeader, (PACKAGE_LENGTH * i), residue);
                //写入的数据
                writrString = "0242" + HexUtil.formatHexString(residue + 1) + HexUtil.formatHexString(mSyncNum++)
                        + HexUtil.formatHexString(writeHeaderItem);
            } else {
                //除最后一组数据不需要判断有没有余数，得数即是当前组的数据包大小
                byte[] writeHeaderItem = HexUtil.subBytes(writeHeader, (PACKAGE_LENGTH * i), PACKAGE_LENGTH);
                //写入的数据
                writrString = "0202" + Integer.toHexString(PACKAGE_LENGTH + 1) + HexUtil.formatHexString(mSyncNum++)
                        + HexUtil.formatHexString(writeHeaderItem);
            }

            byte[] byteWrite = HexUtil.hexStringToBytes(writrString);
            CrcCalculator crc8 = new CrcCalculator(Crc8.Crc8Itu);
            // The CRC covers every byte built so far, prefix and sync included, and is appended as
            // the final byte.
            long crcResult = crc8.Calc(byteWrite, 0, byteWrite.length);
            String crc = Long.toHexString(crcResult);
            // toHexString drops a leading zero, so a one-digit CRC is padded to keep the frame on
            // whole bytes.
            if (crc.length() == 1) {
                crc = "0" + crc;
            }
            String writeMessage = writrString + crc;
            headerArray.put(i, writeMessage);
        }

        packageList.add(headerArray);
    }

    //FOTA 第二步: 固件体
    private static void unZipFirmwareBody(byte[] firmwareContent) {
        //总共多少个数据包：数据总字节数/1912
        int length = firmwareContent.length;
        int count;
        // Example: a 5000-byte image gives a 4649-byte body; 4649 / 1912 = 2 remainder 825, so
        // count = 3 with a final chunk of 825 bytes.
        int residue = length % PACKAGE_SIZE;
        if (residue == 0) {
            count = length / PACKAGE_SIZE;
        } else {
            count = length / PACKAGE_SIZE + 1;
        }

        for (int j = 0; j < count; j++) {
            // The last chunk takes the remainder, or a full 1912 bytes when the body divides
            // evenly.
            if (j == count - 1) {
                //最后一个数据包
                byte[] writeContent = HexUtil.subBytes(firmwareContent, (PACKAGE_SIZE * j), residue == 0 ? PACKAGE_SIZE : residue);
                //最后一个数据包的第一个字节置为0x06
                writeContent[0] = 0x06;
                //分包：余数
                int contentRemainder = writeContent.length % PACKAGE_LENGTH;
                //分包：除数
                int contentGroup = writeContent.length / PACKAGE_LENGTH + 1;

                //临时集合
                SparseArray<String> lastContentArray = new SparseArray<>();
                // contentGroup always adds one group, so when the chunk length is a multiple of 15
                // the closing frame has no payload. The 825-byte chunk gives 55 full frames plus a
                // 56th frame holding only the 42 marker, length field 1, the sync byte and the
                // CRC.
                for (int k = 0; k < contentGroup; k++) {
                    String writrString;
                    if (k == contentGroup - 1) {//如果是最后一组数据
                        //余数
                        byte[] writeHeaderItem = HexUtil.subBytes(writeContent, (PACKAGE_LENGTH * k), contentRemainder);
                        //写入的数据
                        if (writeHeaderItem.length < 1) {
                            //不带有效数据
                            writrString = "0242" + HexUtil.formatHexString(contentRemainder + 1) + HexUtil.formatHexString(mSyncNum++);
                        } else {
                            //带有效数据
                            writrString = "0242" + HexUtil.formatHexString(contentRemainder + 1) + HexUtil.formatHexString(mSyncNum++)
                                    + HexUtil.formatHexString(writeHeaderItem);
                        }

                    } else {
                        //除最后一组数据不需要判断有没有余数，得数即是当前组的数据包大小
                        byte[] writeHeaderItem = HexUtil.subBytes(writeContent, (PACKAGE_LENGTH * k), PACKAGE_LENGTH);
                        //写入的数据
                        writrString = "0202" + Integer.toHexString(PACKAGE_LENGTH + 1) + HexUtil.formatHexString(mSyncNum++)
                                + HexUtil.formatHexString(writeHeaderItem);
                    }

                    byte[] writeByte = HexUtil.hexStringToBytes(writrString);

                    CrcCalculator crc8 = new CrcCalculator(Crc8.Crc8Itu);
                    long crcResult = crc8.Calc(writeByte, 0, writeByte.length);
                    String crc = Long.toHexString(crcResult);
                    if (crc.length() == 1) {
                        crc = "0" + crc;
                    }
                    String writeMessage = writrString + crc;
                    //存放到集合中
                    lastContentArray.put(k, writeMessage);
                }
                // Each chunk is its own SparseArray, so frame keys restart at 0 per chunk while
                // mSyncNum keeps counting.
                packageList.add(lastContentArray);

            } else {
                // A non-final chunk takes 1913 bytes from offset 1912 * j, one more than the
                // stride, so its last byte is also the first byte of the next chunk, which that
                // chunk replaces with 0x06. Since 1913 = 127 * 15 + 8, each such chunk yields 127
                // full frames and a closing frame with 8 bytes.
                byte[] writeContent = HexUtil.subBytes(firmwareContent, (PACKAGE_SIZE * j), PACKAGE_SIZE + 1);
                writeContent[0] = 0x06;

                //分包：余数
                int contentRemainder = writeContent.length % PACKAGE_LENGTH;
                //分包：除数
                int contentGroup;
                if (contentRemainder == 0) {
                    contentGroup = writeContent.length / PACKAGE_LENGTH;
                } else {
                    contentGroup = writeContent.length / PACKAGE_LENGTH + 1;
                }
                //临时集合
                SparseArray<String> sparseArray = new SparseArray<>();

                for (int k = 0; k < contentGroup; k++) {
                    String writrString;
                    if (k == contentGroup - 1) {
                        //余数
                        byte[] writeHeaderItem = HexUtil.subBytes(writeContent, (PACKAGE_LENGTH * k), contentRemainder);
                        //写入的数据
                        writrString = "0242" + HexUtil.formatHexString(contentRemainder + 1) + HexUtil.formatHexString(mSyncNum++) + HexUtil.formatHexString(writeHeaderItem);
                    } else {
                        //除最后一组数据不需要判断有没有余数，得数即是当前组的数据包大小
                        byte[] writeHeaderItem = HexUtil.subBytes(writeContent, (PACKAGE_LENGTH * k), PACKAGE_LENGTH);
                        //写入的数据
                        writrString = "0202" + Integer.toHexString(PACKAGE_LENGTH + 1) + HexUtil.formatHexString(mSyncNum++) + HexUtil.formatHexString(writeHeaderItem);
                    }

                    byte[] writeByte = HexUtil.hexStringToBytes(writrString);

                    CrcCalculator crc8 = new CrcCalculator(Crc8.Crc8Itu);
                    long crcResult = crc8.Calc(writeByte, 0, writeByte.length);
                    String crc = Long.toHexString(crcResult);
                    if (crc.length() == 1) {
                        crc = "0" + crc;
                    }
                    String writeMessage = writrString + crc;
                    sparseArray.put(k, writeMessage);
                }
                packageList.add(sparseArray);
            }
        }
    }

    //升级完成记录日志
    public static void uploadUpdateLog(final String mSoftVersion, final String mPenSyncNum) {
        ThreadManager.getThreadPollProxy().execute(new Runnable() {
            @Override
            public void run() {
                // Built from firmwareServer when the task runs, so the value set at that moment is
                // used.
                String uploadLog = firmwareServer + "/Main/Logs";

                // Capacity 8 with the default 0.75 load factor holds the five fields without
                // resizing.
                HashMap<String, String> form = new HashMap<>(8);

                // Model, channel and status are fixed; only version and serial come from the
                // caller.
                form.put("pentype", "TD-602");
                form.put("prrv", "Official");
                form.put("version", mSoftVersion);
                form.put("serial", mPenSyncNum);
                form.put("status", "true");

                // The response is only logged; the caller is never told of success or failure.
                String uploadUpdateLogResponse = HttpUrlConnect.post(uploadLog, form);
                if (!TextUtils.isEmpty(uploadUpdateLogResponse)) {
                    Log.d(TAG, "handlePenReStart: " + uploadUpdateLogResponse.toString());
                }
            }
        });

    }

}
