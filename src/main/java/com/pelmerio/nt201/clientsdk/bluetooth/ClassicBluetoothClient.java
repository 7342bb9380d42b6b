package com.pelmerio.nt201.clientsdk.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.pelmerio.nt201.clientsdk.AppLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

/**
 * Bluetooth 3.0 link to the tester: discovery through the adapter's broadcasts, then an RFCOMM
 * socket on the serial-port service, read by its own thread.
 */
public class ClassicBluetoothClient {
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final Context context;
    private final boolean reportList;
    private final BluetoothAdapter adapter;
    private ClassicBluetoothCallback callback;
    private final ArrayList<BluetoothDevice> foundDevices = new ArrayList<>();
    private boolean receiverRegistered = false;
    private volatile BluetoothSocket socket;
    private volatile boolean closing = false;

    private final BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device == null || device.getName() == null) return;
                if (!foundDevices.contains(device)) foundDevices.add(device);
                if (callback != null) callback.onDeviceFound(device);
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
                if (callback != null) {
                    if (reportList) callback.onDeviceListFound(new ArrayList<>(foundDevices));
                    callback.onDiscoveryFinished();
                }
            }
        }
    };

    /**
     * @param reportList also hand the whole list of found devices over when a discovery ends
     */
    public ClassicBluetoothClient(Context context, boolean reportList) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.reportList = reportList;
        this.adapter = BluetoothAdapter.getDefaultAdapter();
    }

    public void setCallback(ClassicBluetoothCallback callback) {
        this.callback = callback;
    }

    public boolean isEnabled() {
        return adapter != null && adapter.isEnabled();
    }

    public void startDiscovery() {
        if (!isEnabled()) {
            if (callback != null) callback.onError("蓝牙未开启");
            return;
        }
        foundDevices.clear();
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            context.registerReceiver(discoveryReceiver, filter);
            receiverRegistered = true;
        }
        if (adapter.isDiscovering()) adapter.cancelDiscovery();
        adapter.startDiscovery();
    }

    public void cancelDiscovery() {
        if (adapter != null && adapter.isDiscovering()) adapter.cancelDiscovery();
    }

    /**
     * Connects on a new thread; the result comes as onConnected or onConnectError.
     *
     * @param secure an authenticated (paired) RFCOMM socket, else an insecure one
     */
    public void connect(final BluetoothDevice device, final boolean secure) {
        disconnect();
        closing = false;
        new Thread("NT201-connect") {
            @Override
            public void run() {
                BluetoothSocket s = null;
                try {
                    cancelDiscovery();
                    s = secure ? device.createRfcommSocketToServiceRecord(SPP_UUID)
                            : device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
                    socket = s;
                    s.connect();
                    if (socket != s) return;
                } catch (IOException e) {
                    AppLog.log("classic connect error: " + e.getMessage());
                    if (s != null) {
                        try {
                            s.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (socket != s) return;
                    socket = null;
                    if (callback != null) callback.onConnectError("连接失败:" + e.getMessage());
                    return;
                }
                if (callback != null) callback.onConnected();
                readLoop(s);
            }
        }.start();
    }

    private void readLoop(BluetoothSocket s) {
        byte[] buffer = new byte[1024];
        try {
            InputStream in = s.getInputStream();
            int n;
            while ((n = in.read(buffer)) >= 0) {
                if (n > 0 && callback != null) callback.onDataReceived(Arrays.copyOf(buffer, n));
            }
        } catch (IOException e) {
            AppLog.log("classic read ended: " + e.getMessage());
        }
        if (!closing && socket == s) {
            socket = null;
            if (callback != null) callback.onConnectionLost();
        }
    }

    public void write(byte[] data) {
        BluetoothSocket s = socket;
        if (s == null) return;
        try {
            OutputStream out = s.getOutputStream();
            out.write(data);
            out.flush();
        } catch (IOException e) {
            AppLog.log("classic write error: " + e.getMessage());
        }
    }

    public void disconnect() {
        closing = true;
        BluetoothSocket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                AppLog.log("classic close error: " + e.getMessage());
            }
        }
    }

    public void close() {
        cancelDiscovery();
        disconnect();
        if (receiverRegistered) {
            context.unregisterReceiver(discoveryReceiver);
            receiverRegistered = false;
        }
    }
}
