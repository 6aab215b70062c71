/* Stand-in for the pen maker's BLE pen SDK (com.minobex.blepenlib, not served): written from the calls of
 * BlePenStreamManager and Updater. */
package com.minobex.blepenlib.utils;

import android.util.Log;

public class BleLog {
    public static boolean isPrint = true;

    public static void d(String msg) {
        if (isPrint) Log.d("BlePenLib", msg);
    }
}
