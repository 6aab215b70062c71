/* Stand-in for the pen maker's BLE pen SDK (com.minobex.blepenlib, not served): written from the calls of
 * BlePenStreamManager and Updater. */
package com.minobex.blepenlib.callback;

public interface BleCheckVersionCallback {
    void onCheckVersion(int code, String url, String msg);
}
