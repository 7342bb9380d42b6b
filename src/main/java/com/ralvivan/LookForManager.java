/*
 * Powers the tracking module on and off over BluetoothChannel. Each call sends a fixed command and
 * waits for the reply, which LookforProtocol decodes into the boolean result.
 */
package com.ralvivan;

import android.util.Log;

import java.io.IOException;

/**
 * 寻迹器控制服务<br>
 */
public class LookForManager implements LookForApi {
    private static String TAG = "LookForManager";
    /**
     * Static, so every instance shares the decoder built by the latest constructor.
     */
    private static DataChannel2 channel;

    public LookForManager() {
        init();
    }

    @Override
    public void init() {
        channel = new LookforProtocol();
    }

    @Override
    public boolean powerOn() throws InterruptedException {
        boolean support = false;
        byte[] bytes = CommandCode.LookforPowerOn.toBytes();
        try {
            // An IOException leaves the result false; InterruptedException propagates to the
            // caller.
            byte[] res = BluetoothChannel.writeSync(bytes, 1000);
            Log.e(TAG, "循迹上电");
            // decodeBytes should return a Boolean. Anything else, including null, counts as not
            // supported.
            support = Boolean.TRUE.equals(channel.decodeBytes(res));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return support;
    }

    @Override
    public boolean powerOff() throws InterruptedException {
        boolean support = false;
        byte[] bytes = CommandCode.LookforPowerOff.toBytes();
        try {
            byte[] res = BluetoothChannel.writeSync(bytes, 1000);
            Log.e(TAG, "寻迹断电");
            // Same rule as powerOn: only a decoded Boolean.TRUE counts as success.
            support = Boolean.TRUE.equals(channel.decodeBytes(res));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return support;
    }
}
