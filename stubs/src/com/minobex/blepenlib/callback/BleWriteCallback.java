/* Stand-in for the pen maker's BLE pen SDK (com.minobex.blepenlib, not served): written from the calls of
 * BlePenStreamManager and Updater. */
package com.minobex.blepenlib.callback;

import com.minobex.blepenlib.exception.BleException;

public abstract class BleWriteCallback {
    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}
