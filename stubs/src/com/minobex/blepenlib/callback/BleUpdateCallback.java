/* Stand-in for the pen maker's BLE pen SDK (com.minobex.blepenlib, not served): written from the calls of
 * BlePenStreamManager and Updater. */
package com.minobex.blepenlib.callback;

public interface BleUpdateCallback {
    void onUpdateStart();

    void onUpdating(int step, String msg, int progress);

    void onUpdateFinished(int code, String msg);
}
