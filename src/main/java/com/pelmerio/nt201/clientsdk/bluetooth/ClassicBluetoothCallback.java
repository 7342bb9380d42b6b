package com.pelmerio.nt201.clientsdk.bluetooth;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;

/**
 * Events of ClassicBluetoothClient. Discovery events come on the main thread, connection and data
 * events on the client's own threads.
 */
public interface ClassicBluetoothCallback {
    /**
     * When onDeviceListFound is also sent, it comes first.
     */
    void onDiscoveryFinished();

    void onDeviceFound(BluetoothDevice device);

    /**
     * All devices of the finished discovery; sent only by a client made with reportList true.
     */
    void onDeviceListFound(ArrayList<BluetoothDevice> devices);

    void onConnected();

    void onConnectError(String errorMessage);

    /**
     * The adapter is missing or off.
     */
    void onError(String errorMessage);

    void onConnectionLost();

    /**
     * Chunks as read from the socket, each a copy of up to 1024 bytes. Frame boundaries are not
     * kept.
     */
    void onDataReceived(byte[] data);
}
