/*
 * Static pass-throughs to BluetoothChannel that add no state or checks of their own, so enabling,
 * connecting, opening a socket, disconnecting and disabling behave exactly as the channel's
 * matching methods do, including what they return and throw.
 */
package com.ralvivan;

import android.app.Activity;
import android.bluetooth.BluetoothSocket;

import com.ralvivan.support.openapi.BlueToothOperApi;

public class BluetoothFacade {

    public static boolean enableBluetooth(Activity activity) throws Exception {
        return BluetoothChannel.enableBluetooth(activity);
    }

    public static void connectAsync(String mac, BlueToothOperApi.BTStateCallback callback) {
        BluetoothChannel.connectAsync(mac, callback);
    }

    public static void disconnectDevice(String mac) {
        BluetoothChannel.disconnect();
    }

    public static void disableBluetooth() {
        BluetoothChannel.disableBluetooth();
    }

    public static boolean openSocket(BluetoothSocket socket, BlueToothOperApi.SocketStateSpy spy) {
        return BluetoothChannel.openSocket(socket, spy);
    }

    public static void disconnect() {
        BluetoothChannel.disconnect();
    }
}
