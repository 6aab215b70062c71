// Stand-in for the digital pen (a TD-602 BLE pen, a device): a plain pen that Android's Bluetooth LE finds
// under Robolectric once it is switched on, that connects, answers the commands BlePenStreamManager writes
// (pen info, sync number, hover and stand mode, clock set and read, memory clear, and the firmware update's
// location, package and restart commands) and streams strokes as coordinate frames in the format
// BlePenStreamManager parses (frame type 0x9F, the second format of pens with firmware 1.6.0 and later).
package pen;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class StandInPen {
    public static final String MAC = "C0:FF:EE:06:02:01";
    public static final String NAME = "TD-602";
    public static final String SERIAL = "TD602A00012345";
    static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    static final UUID NOTIFY = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    static final UUID WRITE = UUID.fromString("0000fff3-0000-1000-8000-00805f9b34fb");
    static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** The commands written to the pen, as hex, oldest first. */
    public final List<String> commands = new ArrayList<>();
    public int battery = 86;
    /** Offline memory used, in percent; the memory clear empties it. */
    public int memory = 12;
    /** Firmware version major.minor.patch (minor and patch below 16), and hardware version. */
    public int[] softVersion = {1, 6, 5};
    public final int[] hardVersion = {2, 0, 1};
    public boolean hover;
    /** The pen's clock: seconds from 2018-01-01 00:00:00 in the phone's time zone. */
    public long clockSeconds = 283046400;
    public boolean restarted;

    private final Handler main = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic notify;
    private int packageNum;
    private int strokeNum;

    /** Switches the pen on beside the phone: Bluetooth is on, the app may use it, and a scan finds the pen. */
    public static StandInPen switchOn(Context context) {
        StandInPen pen = new StandInPen();
        shadowOf((Application) context.getApplicationContext()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(MAC);
        ShadowBluetoothDevice shadow = shadowOf(device);
        shadow.setName(NAME);
        shadow.setGattConnectionInterceptor(pen::connected);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -50, System.nanoTime()));
        return pen;
    }

    /** Bluetooth on but no pen switched on: a scan finds nothing. */
    public static void bluetoothOn(Context context) {
        shadowOf((Application) context.getApplicationContext()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
    }

    private void connected(BluetoothGatt g) {
        gatt = g;
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_WRITE) {
            @Override
            public boolean setValue(byte[] value) {
                boolean set = super.setValue(value);
                byte[] command = value.clone();
                main.post(() -> answer(command));
                return set;
            }
        };
        service.addCharacteristic(notify);
        service.addCharacteristic(write);
        ShadowBluetoothGatt shadow = shadowOf(g);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        main.post(() -> {
            shadow.notifyConnection(MAC);
            shadow.getGattCallback().onConnectionStateChange(g, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        });
    }

    /** Answers one command: frames start 0x02, then the type, the payload length, the payload and a CRC-8/ITU. */
    private void answer(byte[] c) {
        commands.add(hex(c));
        int type = c[1] & 0xFF;
        switch (type) {
            case 0x18: // pen info: battery, memory, offline length (4), firmware, hardware
                send(0x98, battery, memory, 0, 0, 0, 0, softVersion[1] << 4 | softVersion[2], softVersion[0],
                        hardVersion[1] << 4 | hardVersion[2], hardVersion[0]);
                break;
            case 0x14: { // sync number (serial), in ASCII
                int[] p = new int[SERIAL.length()];
                for (int i = 0; i < p.length; i++) p[i] = SERIAL.charAt(i);
                send(0x94, p);
                break;
            }
            case 0x10: hover = true; send(0x90, 0); break;
            case 0x12: hover = false; send(0x92, 0); break;
            case 0x15: // clock read: seconds since 2018-01-01, little-endian
                send(0x95, (int) (clockSeconds & 0xFF), (int) (clockSeconds >> 8 & 0xFF), (int) (clockSeconds >> 16 & 0xFF),
                        (int) (clockSeconds >> 24 & 0xFF));
                break;
            case 0x16: // clock set
                clockSeconds = (c[3] & 0xFFL) | (c[4] & 0xFFL) << 8 | (c[5] & 0xFFL) << 16 | (c[6] & 0xFFL) << 24;
                send(0x96, 0);
                break;
            case 0x17: memory = 0; send(0x97, 0); break;
            case 0x08: send(0x88, 0x01); break; // running the application: the update can start
            case 0x42: send(0x82, 0x06); break; // last part of a firmware package received
            case 0x03: // restart into the new firmware
                restarted = true;
                send(0x83, 0x06);
                break;
            default:
                break;
        }
    }

    /**
     * Streams one stroke on page 1 of book 1 through the points (x, y in the pen's page units), as one
     * coordinate frame: page address, pen down, the points, pen up.
     */
    public void stroke(int[][] points) {
        ByteArrayOutputStream p = new ByteArrayOutputStream();
        int pkg = packageNum++ % 32;
        p.write(pkg << 3 | 0x03);
        p.writeBytes(new byte[] {1, 0x10, 0, 0, 0, 1, 0});
        p.write(0x01);
        // This clock never advances by itself, unlike a real pen's running clock, so every stroke
        // carries the last time set or read back.
        long t = clockSeconds;
        p.writeBytes(new byte[] {(byte) ++strokeNum, 0, 0, (byte) t, (byte) (t >> 8), (byte) (t >> 16), (byte) (t >> 24)});
        p.write(points.length << 3 | 0x04);
        for (int[] xy : points) {
            // Every point carries the fixed pressure 200, where a real pen reports the pressure it
            // measures at each point.
            p.writeBytes(new byte[] {(byte) 200, 1 << 2, (byte) xy[0], (byte) (xy[0] >> 8), (byte) xy[1], (byte) (xy[1] >> 8)});
        }
        p.write(0x07);
        p.writeBytes(new byte[] {(byte) points.length, 0, 0, 0, 0});
        // The parser reads items that start before the payload length, so three bytes pad the end.
        p.writeBytes(new byte[3]);
        byte[] payload = p.toByteArray();
        int[] ints = new int[payload.length];
        for (int i = 0; i < ints.length; i++) ints[i] = payload[i] & 0xFF;
        main.post(() -> send(0x9F, ints));
    }

    private void send(int type, int... payload) {
        byte[] frame = new byte[payload.length + 4];
        frame[0] = 0x02;
        frame[1] = (byte) type;
        frame[2] = (byte) payload.length;
        for (int i = 0; i < payload.length; i++) frame[3 + i] = (byte) payload[i];
        frame[frame.length - 1] = (byte) crc8(frame, frame.length - 1);
        notify.setValue(frame);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
    }

    /** CRC-8/ITU: polynomial 0x07, initial 0, output xor 0x55. */
    static int crc8(byte[] data, int length) {
        int crc = 0;
        for (int i = 0; i < length; i++) {
            crc ^= data[i] & 0xFF;
            for (int b = 0; b < 8; b++) crc = (crc & 0x80) != 0 ? (crc << 1 ^ 0x07) & 0xFF : crc << 1 & 0xFF;
        }
        return crc ^ 0x55;
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02X", x & 0xFF));
        return sb.toString();
    }
}
