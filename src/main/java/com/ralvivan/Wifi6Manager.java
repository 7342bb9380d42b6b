/*
 * Drives a WiFi 6 box over BluetoothChannel: open and close commands return a result
 * synchronously, while the two update commands send and let replies arrive as events. init must
 * run first, because it sets the BluetoothChannel data listener to Wifi6Forwarder, which passes
 * frames to a WifiBoxProtocol. That protocol sends decoded events to Wifi6StateCallback, which
 * reports them to the static uiCallback. Send failures in setCallback and removeCallback are fed
 * into the same protocol as event 0xe5 with a message.
 */
package com.ralvivan;

import android.util.Log;

import com.ralvivan.support.openapi.Wifi6BoxOperApi;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

/**
 * wifi6盒子
 */
public class Wifi6Manager implements WifiBoxControl {

    private static final String TAG = "SuperWifi6Manager";
    /**
     * Static, so every instance and Wifi6StateCallback share the callback stored last.
     */
    private static Wifi6BoxOperApi.CherryWifiBoxUiCallback uiCallback;
    /**
     * Public, static and mutable, so a change affects every later setCallback call; removeCallback
     * uses its own 120000 ms limit instead.
     */
    public static int timeoutMs = 15000;                        // command response timeout (ms)

    /**
     * Reply timeout for the synchronous open and close commands.
     */
    private final int commandTimeoutMs = 2000;
    private final int updateTimeoutMs = 120000;

    private DataChannel2 protocol = null;

    @Override
    public void init() {
        // Replaces BluetoothChannel's data listener, so frames from the channel go to this manager
        // until another listener is set.
        BluetoothChannel.setDataListener(new Wifi6Forwarder());
        // Without this line, the error paths below would call onEvent on a null protocol.
        protocol = new WifiBoxProtocol(new Wifi6StateCallback());
    }

    @Override
    public boolean isConnected() {
        byte[] onCmd = CommandCode.Wifi6BoxOpen.buildWithArgs();
        boolean flag = false;
        try {
            byte[] buf = BluetoothChannel.writeSync(onCmd, commandTimeoutMs);
            Log.e(TAG, "wifi6盒子开启指令下发");
            // True only when reply byte 7 is 0x66 and byte 9 is 0x10. IOException and
            // InterruptedException are printed and yield false.
            if ( buf[7] == (byte) 0x66 && buf[9] == (byte) 0x10) {
                flag = true;
            } else {
                flag = false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return flag;
    }

    @Override
    public boolean isReady() {
        boolean flag = false;
        byte[] offCmd = CommandCode.Wifi6BoxClose.buildWithArgs();

        try {
            byte[] buf = BluetoothChannel.writeSync(offCmd, commandTimeoutMs);
            Log.e(TAG, "wifi6盒子停止指令下发");
            // Same check as isConnected, but byte 9 must be 0x20 after sending Wifi6BoxClose.
            if (buf[7] == (byte) 0x66 && buf[9] == (byte) 0x20) {
                flag = true;
            } else {
                flag = false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return flag;
    }

    @Override
    public void setCallback(Wifi6BoxOperApi.CherryWifiBoxUiCallback callback) {
        uiCallback = callback;
        // Stores the callback, then sends checkWifi6BoxUpdate and waits up to timeoutMs.
        byte[] version = CommandCode.checkWifi6BoxUpdate.buildWithArgs();
        try {
            BluetoothChannel.writeWithTimeout(version,timeoutMs);
        } catch (TimeoutException e) {
            // The failure is passed to the protocol as event 0xe5 with a message, not reported to
            // the callback directly.
            protocol.onEvent((byte) 0xe5, 0, 0, "指令超时未返回");
            e.printStackTrace();
        } catch (IOException e) {
            protocol.onEvent((byte) 0xe5, 0, 0, "指令发送失败，IO异常");
            e.printStackTrace();
        }
    }

    @Override
    public void removeCallback(Wifi6BoxOperApi.CherryWifiBoxUiCallback callback) {
        // Stores the given callback as the active one, then sends wifi6BoxUpdate with the 120 s
        // limit.
        uiCallback = callback;
        byte[] versionUpdate = CommandCode.wifi6BoxUpdate.buildWithArgs();
        try {
            BluetoothChannel.writeWithTimeout(versionUpdate, updateTimeoutMs);
        } catch (TimeoutException e) {
            protocol.onEvent((byte) 0xe5, 0, 0, "指令超时未返回");
            e.printStackTrace();
        } catch (IOException e) {
            protocol.onEvent((byte) 0xe5, 0, 0, "指令发送失败，IO异常");
            e.printStackTrace();
        }
    }

    public class Wifi6Forwarder implements EventListener {
        @Override
        public void onEvent(int what, int arg1, int arg2, Object obj) {
            protocol.onEvent(what, arg1, arg2, obj);
        }
    }

    public static class Wifi6StateCallback extends EventListener2 {
        @Override
        public void onEvent(int what, int arg1, int arg2, Object obj) {
            switch ((byte) what) {
                // Events 0x6a and 0x6b release the channel and then pass arg1 and obj, cast to
                // String, to reportUpdateState under the same code.
                case (byte) 0x6a:
                    BluetoothChannel.release();
                    uiCallback.reportUpdateState(0x6a, arg1, (String) obj);
                    break;
                case (byte) 0x6b:
                    BluetoothChannel.release();
                    uiCallback.reportUpdateState(0x6b, arg1, (String) obj);
                    break;
                case (byte) 0xe1:
                    BluetoothChannel.release();
                    // A module timeout arriving as 0xe1 is reported to the UI under code 0xe5, the
                    // same code used for the send failures; all other events are ignored.
                    uiCallback.reportUpdateState(0xe5, 0, "模块超时未响应");
                    break;
            }
        }
    }
}
