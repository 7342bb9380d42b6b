/*
 * Static wrapper over BluetoothFacade: each method hands its arguments on unchanged and returns
 * the facade's result. The two nested abstract classes are the callbacks a caller supplies for
 * connection state and for socket errors.
 */
package com.ralvivan.support.openapi;

import android.app.Activity;
import android.bluetooth.BluetoothSocket;

import com.ralvivan.BluetoothFacade;

public class BlueToothOperApi {

    /**
     * whether connect state
     */
    public static boolean turnOnBluetooth(Activity ac) throws Exception {
        // Any exception from the facade propagates, as the throws clause allows.
        return BluetoothFacade.enableBluetooth(ac);
    }

    public static void connectBlueTooth(String mac, BTStateCallback callBack) {
        // The callback object goes straight to connectAsync, which decides when its methods are
        // called.
        BluetoothFacade.connectAsync(mac, callBack);
    }

    public static void disconnectBlueTooth(String cmd) {
        // The string argument is passed as-is to disconnectDevice.
        BluetoothFacade.disconnectDevice(cmd);
    }

    public static void turnOffBluetooth() {
        BluetoothFacade.disableBluetooth();
    }

    public static boolean createBtSocketChannel(BluetoothSocket btSocket, SocketStateSpy sss) {
        // Returns whatever openSocket reports; the SocketStateSpy goes with it.
        return BluetoothFacade.openSocket(btSocket, sss);
    }


    public static void destroyBtSocketStream() {
        BluetoothFacade.disconnect();

    }


    public static abstract class BTStateCallback {
        public abstract void onBlueToothConnected();

        public abstract void onBlueToothDisconnected();

        public abstract void onBlueToothConnecting();
    }


    public static abstract class SocketStateSpy {

        public abstract void onSoketException();
    }
}
