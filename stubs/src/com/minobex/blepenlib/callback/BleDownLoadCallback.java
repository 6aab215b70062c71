/* Stand-in for the pen maker's BLE pen SDK (com.minobex.blepenlib, not served): written from the calls of
 * BlePenStreamManager and Updater. */
package com.minobex.blepenlib.callback;

import java.util.ArrayList;

public interface BleDownLoadCallback {
    void onDownLoadFinished(ArrayList packageList);

    void onDownLoading(int progress);
}
