/* Stand-in for the pen maker's BLE pen SDK (com.minobex.blepenlib, not served): the BLE layer under
 * BlePenStreamManager, written from its calls on Android's Bluetooth LE API (scan, GATT connect,
 * characteristic write and notify). */
package com.minobex.blepenlib;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.minobex.blepenlib.callback.BleGattCallback;
import com.minobex.blepenlib.callback.BleNotifyCallback;
import com.minobex.blepenlib.callback.BleScanCallback;
import com.minobex.blepenlib.callback.BleWriteCallback;
import com.minobex.blepenlib.data.BleDevice;
import com.minobex.blepenlib.exception.BleException;
import com.minobex.blepenlib.utils.BleLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BlePenManager {
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final long SCAN_MILLIS = 10000;
    private static BlePenManager instance;

    private Context mContext;
    private BluetoothAdapter adapter;
    private byte[] companyIdentifier;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Connection> connections = new HashMap<>();
    private ScanCallback scanCallback;
    private BleScanCallback bleScanCallback;
    private final List<BleDevice> found = new ArrayList<>();
    private final Runnable scanTimeout = this::cancelScan;

    public static synchronized BlePenManager getInstance() {
        if (instance == null) instance = new BlePenManager();
        return instance;
    }

    /** Keeps the context and the maker's company id that a pen's advertisement must carry. */
    public boolean init(Context context, byte[] companyId) {
        mContext = context.getApplicationContext();
        companyIdentifier = companyId;
        BluetoothManager manager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager == null ? null : manager.getAdapter();
        return adapter != null;
    }

    public Context getmContext() {
        return mContext;
    }

    public String getSdkVersion() {
        return "1.0.0";
    }

    public void enableLog(boolean enable) {
        BleLog.isPrint = enable;
    }

    /** Scans for pens for ten seconds; only devices advertising the company id are reported. */
    public void scan(final BleScanCallback callback) {
        found.clear();
        bleScanCallback = callback;
        BluetoothLeScanner scanner = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
        if (scanner == null) {
            callback.onScanStarted(false);
            return;
        }
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                if (!isPen(result)) return;
                for (BleDevice d : found) if (d.getMac().equals(result.getDevice().getAddress())) return;
                String name = result.getScanRecord() == null ? result.getDevice().getName() : result.getScanRecord().getDeviceName();
                BleDevice device = new BleDevice(result.getDevice(), name);
                found.add(device);
                callback.onScanning(device);
            }

            @Override
            public void onScanFailed(int errorCode) {
                finishScan();
            }
        };
        scanner.startScan(scanCallback);
        callback.onScanStarted(true);
        main.postDelayed(scanTimeout, SCAN_MILLIS);
    }

    private boolean isPen(ScanResult result) {
        if (companyIdentifier == null || companyIdentifier.length < 2 || result.getScanRecord() == null) return true;
        int id = (companyIdentifier[0] & 0xFF) | (companyIdentifier[1] & 0xFF) << 8;
        return result.getScanRecord().getManufacturerSpecificData(id) != null;
    }

    public void cancelScan() {
        if (scanCallback == null) return;
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner != null) scanner.stopScan(scanCallback);
        finishScan();
    }

    private void finishScan() {
        scanCallback = null;
        main.removeCallbacks(scanTimeout);
        if (bleScanCallback != null) {
            BleScanCallback callback = bleScanCallback;
            bleScanCallback = null;
            callback.onScanFinished(new ArrayList<>(found));
        }
    }

    public BleDevice mac2BleDevice(String mac) {
        return new BleDevice(adapter.getRemoteDevice(mac), null);
    }

    public void connect(String mac, BleGattCallback callback) {
        connect(mac2BleDevice(mac), callback);
    }

    public void connect(BleDevice bleDevice, BleGattCallback callback) {
        callback.onStartConnect();
        Connection c = new Connection(bleDevice, callback);
        connections.put(bleDevice.getMac(), c);
        c.gatt = bleDevice.getDevice().connectGatt(mContext, false, c, BluetoothDevice.TRANSPORT_LE);
        if (c.gatt == null) {
            connections.remove(bleDevice.getMac());
            callback.onConnectFail(bleDevice, new BleException(102, "连接失败"));
        }
    }

    public void disconnect(BleDevice bleDevice) {
        disconnect(bleDevice.getMac());
    }

    public void disconnect(String mac) {
        Connection c = connections.get(mac);
        if (c == null) return;
        c.active = true;
        c.gatt.disconnect();
    }

    public boolean isConnected(BleDevice bleDevice) {
        return bleDevice != null && isConnected(bleDevice.getMac());
    }

    public boolean isConnected(String mac) {
        Connection c = connections.get(mac);
        return c != null && c.connected;
    }

    public void setMtu(BleDevice bleDevice) {
        Connection c = connections.get(bleDevice.getMac());
        if (c != null) c.gatt.requestMtu(185);
    }

    public void write(BleDevice bleDevice, String serviceUuid, String charUuid, byte[] data, BleWriteCallback callback) {
        Connection c = connections.get(bleDevice.getMac());
        BluetoothGattCharacteristic ch = c == null ? null : c.characteristic(serviceUuid, charUuid);
        if (ch == null || data == null) {
            callback.onWriteFailure(new BleException(101, "该特征不存在"));
            return;
        }
        c.write = callback;
        c.written = data;
        ch.setValue(data);
        ch.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        if (!c.gatt.writeCharacteristic(ch)) callback.onWriteFailure(new BleException(101, "写入失败"));
    }

    public void notify(BleDevice bleDevice, String serviceUuid, String charUuid, BleNotifyCallback callback) {
        Connection c = connections.get(bleDevice.getMac());
        BluetoothGattCharacteristic ch = c == null ? null : c.characteristic(serviceUuid, charUuid);
        if (ch == null || !c.gatt.setCharacteristicNotification(ch, true)) {
            callback.onNotifyFailure(new BleException(101, "该特征不存在"));
            return;
        }
        c.notify = callback;
        BluetoothGattDescriptor descriptor = ch.getDescriptor(CLIENT_CONFIG);
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            c.gatt.writeDescriptor(descriptor);
        }
        callback.onNotifySuccess();
    }

    public boolean stopNotify(BleDevice bleDevice, String serviceUuid, String charUuid) {
        Connection c = connections.get(bleDevice.getMac());
        BluetoothGattCharacteristic ch = c == null ? null : c.characteristic(serviceUuid, charUuid);
        if (ch == null) return false;
        c.notify = null;
        return c.gatt.setCharacteristicNotification(ch, false);
    }

    /** One pen's GATT link: connects, discovers the services, then relays writes and notifications. */
    private class Connection extends BluetoothGattCallback {
        final BleDevice device;
        final BleGattCallback callback;
        BluetoothGatt gatt;
        boolean connected;
        boolean active;
        BleWriteCallback write;
        byte[] written;
        BleNotifyCallback notify;

        Connection(BleDevice device, BleGattCallback callback) {
            this.device = device;
            this.callback = callback;
        }

        BluetoothGattCharacteristic characteristic(String serviceUuid, String charUuid) {
            BluetoothGattService service = gatt.getService(UUID.fromString(serviceUuid));
            return service == null ? null : service.getCharacteristic(UUID.fromString(charUuid));
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            main.post(() -> {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    g.discoverServices();
                } else if (connected) {
                    connected = false;
                    connections.remove(device.getMac());
                    g.close();
                    callback.onDisConnected(active, device, g, status);
                } else {
                    connections.remove(device.getMac());
                    g.close();
                    callback.onConnectFail(device, new BleException(102, "连接失败 status " + status));
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            main.post(() -> {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    connected = true;
                    callback.onConnectSuccess(device, g, status);
                } else {
                    g.disconnect();
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            final BleWriteCallback w = write;
            final byte[] data = written;
            if (w == null) return;
            main.post(() -> {
                if (status == BluetoothGatt.GATT_SUCCESS) w.onWriteSuccess(1, 1, data);
                else w.onWriteFailure(new BleException(status, "写入失败 status " + status));
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch) {
            final BleNotifyCallback n = notify;
            final byte[] value = ch.getValue();
            if (n != null) main.post(() -> n.onCharacteristicChanged(value));
        }
    }
}
