/*
 * Powers the cable matcher on and off by writing fixed commands to BluetoothChannel. Success means
 * only that the write threw no IOException, because the reply bytes are discarded. init installs a
 * listener that routes incoming data through MatchCableProtocol to a receiver that ignores every
 * event.
 */
package com.ralvivan;

import android.util.Log;

import java.io.IOException;

/**
 * 对线器控制服务<br>
 */
public class MatchCableManager implements CableMatchApi {
    private static String TAG = "MatchCableManager";
    private DataChannel2 channel = null;

    /**
     * Does not call init, so no data listener or decoder is installed until a caller runs it.
     */
    public MatchCableManager() {
    }

    @Override
    public void init() {
        BluetoothChannel.setDataListener(new ChannelListener());
        channel = new MatchCableProtocol(new EmptyReceiver());
    }

    @Override
    public boolean powerOn() throws InterruptedException {
        boolean support = false;
        byte[] bytes = CommandCode.CablePowerOn.toBytes();
        try {
            // The value returned by writeSync is not read, so the device's answer has no effect on
            // the result.
            BluetoothChannel.writeSync(bytes, 5);
            Log.e(TAG, "对线上电");
            support = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return support;
    }

    @Override
    public boolean powerOff() throws InterruptedException {
        boolean support = false;
        byte[] bytes = CommandCode.CablePowerOff.toBytes();
        try {
            BluetoothChannel.writeSync(bytes, 5);
            Log.e(TAG, "对线断电");
            support = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return support;
    }

    /**
     * 默认的空监听器<br>
     */
    private class EmptyReceiver extends EventListener2 {
        @Override
        public void onEvent(int opCode, int intArg1, int intArg2, Object obj) {

        }
    }

    private class ChannelListener implements EventListener {
        @Override
        public void onEvent(int opCode, int intArg1, int intArg2, Object arrayArg) {
            channel.onEvent(opCode, intArg1, intArg2, arrayArg);
        }
    }
}
