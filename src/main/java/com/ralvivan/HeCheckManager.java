/*
 * Runs a HeCheck session whose results arrive asynchronously. powerOn and startCheck send with
 * writeWithTimeout, which adds a receive-thread use, and reply frames reach HeCheckHandler through
 * HeCheckListener and a HeCheckProtocol. The handler maps state codes to numbered onRevState
 * messages, forwards result lists to onRevHeChececkState and acknowledges them with
 * ReplyHeCheckSuc. Around each event it releases the use it was waiting on and, where more frames
 * are expected, starts the receive thread again with a long timeout. powerOn has to come first,
 * because it stores the callback that startCheck and the handler report to.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.HeCheckApi;
import com.ralvivan.support.util.ByteUtils;
import com.ralvivan.support.util.LogUtil2;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeoutException;

/**
 * init() replaces BluetoothChannel's single data listener. resultCallback is static, so the last
 * powerOn caller receives every event.
 */
public class HeCheckManager implements HeCheckControl {
    public static HeCheckApi.HeCheckResultCallback resultCallback;
    private static String TAG = "HeCheckManager";
    private static DataChannel2 dispatcher;

    public HeCheckManager() {
        init();
    }

    @Override
    public void init() {
        BluetoothChannel.setDataListener(new HeCheckListener());
        dispatcher = new HeCheckProtocol(new HeCheckHandler());
    }

    @Override
    public boolean powerOn(HeCheckApi.HeCheckResultCallback result) throws InterruptedException {
        // A null callback is rejected before anything is sent.
        if (result == null) {
            throw new IllegalArgumentException();
        }
        resultCallback = result;
        byte[] data = CommandCode.HeCheckPowerOn.toBytes();
        LogUtil2.debug(TAG, "发出核查指令-->" + ByteUtils.toSpacedHexString(data));
        try {
            // With a 1000 ms idle limit, a silent device makes the receive thread emit what -31,
            // which the handler reports as Timeout. The method returns true even when the write
            // failed.
            BluetoothChannel.writeWithTimeout(data, 1000);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
            BluetoothChannel.release();
            resultCallback.onRevState(0xe1, "Timeout");
        }
        return true;
    }

    @Override
    public boolean powerOff() throws InterruptedException {
        byte[] data = CommandCode.HeCheckPowerOff.toBytes();
        boolean result = false;
        LogUtil2.debug(TAG, "核查断电-->" + ByteUtils.toSpacedHexString(data));
        try {
            // Writes without adding a thread use or waiting; the return only says the bytes were
            // written.
            BluetoothChannel.writeOnly(data);
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public boolean startCheck() throws InterruptedException {

        // Gives back the use left by the power-on success path before writeWithTimeout adds a new
        // one with a 300000 ms (5 minute) idle limit.
        BluetoothChannel.release();
        byte[] data = CommandCode.StartHeCheck.toBytes();

        LogUtil2.debug(TAG, "触发核查测试-->" + ByteUtils.toSpacedHexString(data));
        try {
            BluetoothChannel.writeWithTimeout(data, 300000);
        } catch (Exception e) {
            e.printStackTrace();
            BluetoothChannel.release();
            resultCallback.onRevState(0xe1, "Timeout");
            BluetoothChannel.release();
        }

        return true;
    }

    private class HeCheckHandler extends EventListener2 {

        @Override
        public void onEvent(int what, int arg1, int arg2, Object result) {
            byte realWhat = (byte) what;
            switch (realWhat) {
                // -31 is the fixed frame the receive thread emits on idle expiry; the other cases
                // are command bytes, such as -75 for 0xB5.
                case -31:
                    BluetoothChannel.release();
                    resultCallback.onRevState(0xe1, "Timeout");
                    break;
                case -75:
                    // For -75 the protocol's result is cast to a byte state code. Only 0x10, 0x11,
                    // 0x20 and 0x21 are reported, and any other code is ignored.
                    byte stateCode = (byte) result;
                    switch (stateCode) {
                        case 0x10:
                            BluetoothChannel.release();
                            resultCallback.onRevState(0xa1, "核查上电成功");
                            // 120 * 1000 * 1000 = 120,000,000 ms, about 33 hours, which keeps a
                            // thread alive until startCheck.
                            BluetoothChannel.startReceiveThread(120 * 1000 * 1000);
                            break;
                        case 0x11:
                            BluetoothChannel.release();
                            resultCallback.onRevState(0xa2, "核查上电失败");
                            break;
                        case 0x20:
                            BluetoothChannel.release();
                            resultCallback.onRevState(0xa3, "核查断电成功");
                            break;
                        case (byte) 0x21:
                            BluetoothChannel.release();
                            resultCallback.onRevState(0xa4, "核查断电失败");
                            break;
                    }

                    break;
                case -74:
                    // For -74 the result is a boolean, and only false is reported, as a timeout.
                    if (!((boolean) result)) {
                        BluetoothChannel.release();
                        resultCallback.onRevState(0xe1, "Timeout");
                    }
                    break;
                case -73:
                    BluetoothChannel.release();
                    // Release then restart keeps the shared thread alive with a fresh long idle
                    // window, so further result frames are still received.
                    BluetoothChannel.startReceiveThread(120 * 1000 * 1000);

                    resultCallback.onRevHeChececkState((List) result);
                    //发送回复命令字
                    byte[] replyBuffer = CommandCode.ReplyHeCheckSuc.toBytes();
                    try {
                        // Each received result list is acknowledged without waiting for a reply.
                        BluetoothChannel.writeOnly(replyBuffer);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    private class HeCheckListener implements EventListener {
        @Override
        public void onEvent(int what, int arg1, int arg2, Object result) {
            dispatcher.onEvent(what, arg1, arg2, result);
        }
    }


}
