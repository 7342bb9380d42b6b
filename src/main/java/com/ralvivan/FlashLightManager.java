/*
 * Switches a flashlight on and off through BluetoothChannel.writeSync. init() installs a
 * FlashLightListener as the channel's data listener and builds a MatchCableProtocol around a
 * FlashLightHandler that ignores every event.
 */
package com.ralvivan;

import android.util.Log;

import java.io.IOException;

public class FlashLightManager implements PortControl {
    /**
     * Stays null until init() runs, so init() must come before any event is forwarded.
     */
    private DataChannel2 dispatcher = null;
    private static String TAG = "FlashLightManager";

    @Override
    public void init() {
        BluetoothChannel.setDataListener(new FlashLightListener());
        dispatcher = new MatchCableProtocol(new FlashLightHandler());
    }

    @Override
    public boolean powerOn() throws InterruptedException {
        byte[] powonOrder = CommandCode.FlashLightPowerOn.toBytes();
        try {
            // The 5 ms wait often lapses; the resulting SocketTimeoutException is an IOException,
            // which yields false. A matched reply yields true without its content being checked.
            BluetoothChannel.writeSync(powonOrder, 5);
            Log.e(TAG, "手电上电");
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean powerOff() throws InterruptedException {
        byte[] poffOrder = CommandCode.FlashLightPowerOff.toBytes();
        try {
            // Same pattern as powerOn: true only when a reply with the matching command byte
            // arrives within 5 ms.
            BluetoothChannel.writeSync(poffOrder, 5);
            Log.e(TAG, "手电断电");
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    private class FlashLightListener implements EventListener {
        @Override
        public void onEvent(int what, int arg1, int arg2, Object result) {
            dispatcher.onEvent(what, arg1, arg2, result);
        }
    }

    private class FlashLightHandler extends EventListener2 {

        @Override
        public void onEvent(int what, int arg1, int arg2, Object result) {
        }
    }
}
