package com.pelmerio.nt201.clientsdk.bluetooth;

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

import com.pelmerio.nt201.clientsdk.AppLog;

import java.util.LinkedList;
import java.util.UUID;

/**
 * Bluetooth LE link to the tester. After connecting it takes the first characteristic that can
 * be written as the send channel and the first that notifies as the receive channel. Writes are
 * queued, one outstanding at a time, as GATT requires.
 */
public class BluetoothLeClient {
    /**
     * The standard client characteristic configuration descriptor. Writing it tells the peer to
     * send notifications.
     */
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public interface BluetoothLeCallback {
        void onDeviceFound(BluetoothDevice device);

        void onConnected();

        void onDataReceived(byte[] data);

        void onConnectError(String errorMessage);

        /**
         * The adapter is missing or off.
         */
        void onError(String errorMessage);

        void onConnectionLost();
    }

    private final Context context;
    private final BluetoothLeCallback callback;
    private BluetoothAdapter adapter;
    private BluetoothLeScanner scanner;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic writeCharacteristic;
    private final LinkedList<byte[]> writeQueue = new LinkedList<>();
    /**
     * Set while a GATT write is outstanding; guarded by writeQueue.
     */
    private boolean writing = false;
    /**
     * True only from linkUp until the next reset. It decides whether a disconnect is a lost link
     * or a failed connect.
     */
    private boolean connected = false;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            callback.onDeviceFound(result.getDevice());
        }

        @Override
        public void onScanFailed(int errorCode) {
            callback.onError("扫描失败:" + errorCode);
        }
    };

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Read before resetLink clears it.
                boolean wasConnected = connected;
                resetLink();
                // Closed on every disconnect, so a new link needs connect again.
                g.close();
                if (wasConnected) {
                    callback.onConnectionLost();
                } else {
                    callback.onConnectError("连接失败:" + status);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            BluetoothGattCharacteristic write = null;
            BluetoothGattCharacteristic notify = null;
            for (BluetoothGattService service : g.getServices()) {
                for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                    int p = c.getProperties();
                    // For each role the first match over all services wins, in the order
                    // getServices gives.
                    if (write == null && (p & (BluetoothGattCharacteristic.PROPERTY_WRITE
                            | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                        write = c;
                    }
                    if (notify == null && (p & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                        notify = c;
                    }
                }
            }
            // Characteristics are searched even when discovery failed, but only a success with
            // both found goes on.
            if (status != BluetoothGatt.GATT_SUCCESS || write == null || notify == null) {
                callback.onConnectError("未找到设备的通信服务");
                g.close();
                return;
            }
            writeCharacteristic = write;
            // Enabling locally only lets the stack pass notifications up. The peer sends them once
            // the descriptor is written.
            g.setCharacteristicNotification(notify, true);
            BluetoothGattDescriptor cccd = notify.getDescriptor(CCCD);
            if (cccd != null) {
                cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                g.writeDescriptor(cccd);
            } else {
                // Without the descriptor there is nothing to wait for.
                linkUp();
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            // linkUp waits for this, so queued writes do not start while the descriptor write is
            // still outstanding. The write status is not checked.
            if (!connected && CCCD.equals(descriptor.getUuid())) linkUp();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            // Copied so the receiver holds its own bytes.
            if (value != null) callback.onDataReceived(value.clone());
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            synchronized (writeQueue) {
                // Cleared before writeNext, which returns early while the flag is set.
                writing = false;
            }
            if (status != BluetoothGatt.GATT_SUCCESS) AppLog.log("ble write status " + status);
            writeNext();
        }
    };

    public BluetoothLeClient(Context context, BluetoothLeCallback callback) {
        // The application context is kept so the client does not hold an activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.callback = callback;
    }

    /**
     * False when the device has no Bluetooth or it is off.
     */
    public boolean initialize() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager != null ? manager.getAdapter() : null;
        if (adapter == null || !adapter.isEnabled()) {
            AppLog.log("bluetooth adapter not available");
            return false;
        }
        scanner = adapter.getBluetoothLeScanner();
        // Can be null when the adapter is off.
        return scanner != null;
    }

    public void startScan() {
        if (scanner == null) {
            callback.onError("蓝牙不可用");
            return;
        }
        scanner.startScan(scanCallback);
    }

    public void stopScan() {
        if (scanner != null) scanner.stopScan(scanCallback);
    }

    /**
     * The result comes as onConnected, or onConnectError.
     */
    public void connect(BluetoothDevice device) {
        stopScan();
        // The old link is closed and its queue dropped before the new one starts.
        if (gatt != null) {
            gatt.close();
            resetLink();
        }
        gatt = device.connectGatt(context, false, gattCallback);
    }

    public void write(byte[] data) {
        synchronized (writeQueue) {
            // Queued even before the link is up. writeNext sends it once linkUp runs, unless
            // connect resets the queue first.
            writeQueue.add(data);
        }
        writeNext();
    }

    private void writeNext() {
        byte[] next;
        synchronized (writeQueue) {
            // One write at a time; the next waits for onCharacteristicWrite.
            if (writing || writeQueue.isEmpty() || gatt == null || writeCharacteristic == null) return;
            next = writeQueue.poll();
            writing = true;
        }
        writeCharacteristic.setValue(next);
        // A refused write is not requeued: that packet is dropped and the flag cleared.
        if (!gatt.writeCharacteristic(writeCharacteristic)) {
            AppLog.log("ble write refused");
            synchronized (writeQueue) {
                writing = false;
            }
        }
    }

    private void linkUp() {
        connected = true;
        callback.onConnected();
        // Sends what was queued before the link came up.
        writeNext();
    }

    private void resetLink() {
        connected = false;
        writeCharacteristic = null;
        synchronized (writeQueue) {
            writeQueue.clear();
            writing = false;
        }
    }

    public void disconnect() {
        // Only asks. The state change callback then closes gatt and reports the loss.
        if (gatt != null) gatt.disconnect();
    }

    /**
     * Unlike disconnect, gatt is closed at once and no connection callback follows.
     */
    public void close() {
        stopScan();
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
        resetLink();
    }
}
