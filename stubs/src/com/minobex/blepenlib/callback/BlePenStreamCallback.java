/* Stand-in for the pen maker's BLE pen SDK (com.minobex.blepenlib, not served): written from the calls of
 * BlePenStreamManager and Updater. */
package com.minobex.blepenlib.callback;

import com.minobex.blepenlib.data.CoordinateInfo;

public interface BlePenStreamCallback {
    void onOpenPenStreamStatus(boolean isSuccess, String msg);

    void onCoordDraw(CoordinateInfo coordinateInfo);

    void onCurrentTime(long time);

    void onRemainBatteryAndMemory(int battery, int memory, int offlineLength);

    void onVersionAndserialNumber(String hardVersion, String softVersion, String serialNumber);

    void onWarnActiveReport(int code);
}
