/*
 * Drives a bar-code reader over the shared BluetoothChannel. The constructor stores the value
 * callback, and init() installs a BarCodeListener as the channel's single data listener, which
 * forwards every frame to a BarCodeProtocol wrapping a BarCodeHandler. powerOn, powerOnAndVerify,
 * powerOff and readBarCode send a CommandCode frame with writeSync and check fixed byte positions
 * of the reply, while trigger only writes. Receive-thread uses are counted in BluetoothChannel:
 * powerOn keeps the shared thread running on success, and the other paths give uses back with
 * release().
 */
package com.ralvivan;

import android.util.Log;

import com.ralvivan.support.openapi.BarCodeScanApi;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class BarCodeScanManager implements ReaderControl {
    /**
     * Receives the power-state and decoded bar-code events that BarCodeHandler raises.
     */
    private BarCodeScanApi.BarCodeVarlueCallback valueCallback;
    private static String TAG = "BarCodeScanManager";
    /**
     * Static and shared by every instance, so the instance whose init() ran last receives all
     * events.
     */
    private static DataChannel2 dispatcher;

    public BarCodeScanManager(BarCodeScanApi.BarCodeVarlueCallback valueCallback) {
        this.valueCallback = valueCallback;
        init();
    }

    @Override
    public void init() {
        // The dispatcher is assigned before the listener is installed, so the new BarCodeListener
        // never forwards to an unset dispatcher.
        dispatcher = new BarCodeProtocol(new BarCodeHandler());
        BluetoothChannel.setDataListener(new BarCodeListener());
    }

    @Override
    public boolean powerOn() throws InterruptedException {
        byte[] powonOrder = CommandCode.BarCodePowerOn.toBytes();
        byte[] redo = null;
        try {
            // writeSync waits up to 1000 ms for a reply whose byte 7 matches the command byte. A
            // timeout surfaces as SocketTimeoutException, which is an IOException, so it ends in
            // the catch below and returns false.
            redo = BluetoothChannel.writeSync(powonOrder, 1000);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        // On success the thread is started with timeout -1, which has no idle limit, and its use
        // is not released, so later frames keep reaching BarCodeHandler.
        if (null != redo && redo[9] == 0x10 && redo[7] == ((byte) 0xEB)) {
            //上电成功开启消息接收线程
            BluetoothChannel.startReceiveThread(-1);
            Log.e(TAG,"条码上电");
            return true;
        } else {
            // On a failed power-on the use is given back.
            BluetoothChannel.release();
            return false;
        }

    }

    /**
     * 条码机上电，判定是否上电
     * <p>只做电路上电 判断返回即可</p>
     */
    @Override
    public boolean powerOnAndVerify() throws InterruptedException {

        byte[] powonOrder = CommandCode.BarCodePowerOn.toBytes();
        byte[] redo = null;
        try {
            redo = BluetoothChannel.writeSync(powonOrder, 1000);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // Uses the same reply check as powerOn, but releases in both branches and starts no
        // thread, so it only reports whether the reader answered.
        if (null != redo && redo[9] == 0x10 && redo[7] == ((byte) 0xEB)) {
            Log.e(TAG,"条码上电");
            BluetoothChannel.release();
            return true;
        } else {
            BluetoothChannel.release();
            return false;
        }

    }

    @Override
    public boolean powerOff() throws InterruptedException {
        // Giving a use back first stops the receive thread started by powerOn when that was the
        // last use, before writeSync reads the reply itself.
        BluetoothChannel.release();
        byte[] poffOrder = CommandCode.BarCodePowerOff.toBytes();
        byte[] redo = null;
        try {
            redo = BluetoothChannel.writeSync(poffOrder, 1000);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // Only byte 9 is checked here, because writeSync has already matched byte 7 against the
        // command byte.
        if (null != redo && redo[9] == 0x20) {
            Log.e(TAG,"条码断电");
            BluetoothChannel.release();
            return true;
        } else {
            BluetoothChannel.release();
            return false;
        }
    }

    @Override
    public void trigger() {
        // Fire and forget: any reply arrives only through the receive thread and BarCodeHandler,
        // and a write error is only logged.
        byte[] poffOrderr = CommandCode.BarCodeTrigger.toBytes();
        try {
            BluetoothChannel.writeOnly(poffOrderr);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String readBarCode() throws InterruptedException {
        String result = "";
        byte[] troggerOrder = CommandCode.BarCodeTrigger.toBytes();

        byte[] redo = null;
        try {
            redo = BluetoothChannel.writeSync(troggerOrder, 3000);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        // Example: a 20-byte reply gives useableLength 12, and 12 - 5 = 7 bytes are copied from
        // index 9, which leaves the last 4 bytes out. Replies of 14 bytes or fewer, or with
        // another byte 7, yield "".
        if (null != redo && redo[7] == ((byte) 0xEC)) {
            int useableLength ;
            byte[] tmp = null;
            if (redo.length > 14) {
                useableLength = redo.length - 8;
                // 数据从第9字节开始
                tmp = new byte[useableLength - 4 - 1];
                System.arraycopy(redo, 9, tmp, 0, useableLength - 4 - 1);
            }

            if (null != tmp) {
                try {
                    result = new String(tmp, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Passes every raw channel event to the static dispatcher unchanged.
     */
    private class BarCodeListener implements EventListener {
        @Override
        public void onEvent(int what, int arg1, int arg2, Object result) {
            dispatcher.onEvent(what, arg1, arg2, result);
        }
    }

    private class BarCodeHandler extends EventListener2 {

        @Override
        public void onEvent(int what, int arg1, int arg2, Object result) {
            byte realWhat = (byte) what;
            switch (realWhat) {
                // what is the frame's byte 7 narrowed back to a byte, so -21 is 0xEB. When arg1 is
                // 32 (0x20), the handler gives back a use and reports power state 1 as true.
                case -21:
                    if (arg1 == 32) {
                        BluetoothChannel.release();
                        valueCallback.onRevBarCodePowerState(1, true);
                    }
                    break;
                // -20 is 0xEC, the same byte readBarCode accepts, and the result arrives here as a
                // String.
                case -20:
                    // The receive-thread user taken for a value event is given back at once, so
                    // only powerOn's user keeps the thread running.
                    BluetoothChannel.startReceiveThread(-1);
                    BluetoothChannel.release();
                    valueCallback.onRevBarCodeValue((String) result);
                    break;
            }
        }
    }
}
