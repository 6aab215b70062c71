/* Stand-in for the pen maker's BLE pen SDK (com.minobex.blepenlib, not served): written from the calls of
 * BlePenStreamManager and Updater. */
package com.minobex.blepenlib.data;

import android.bluetooth.BluetoothDevice;

/** A pen found by a scan or named by its address. */
public class BleDevice {
    private final BluetoothDevice device;
    private final String name;

    public BleDevice(BluetoothDevice device, String name) {
        this.device = device;
        this.name = name;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return device.getAddress();
    }

    public String getKey() {
        return name + getMac();
    }
}
