/*
 * Drives the check device over BluetoothChannel. startCheck registers the callback and sends
 * power-on, while sendStartCheck and powerOff write their commands without waiting. Every reply is
 * decoded by QingCheckProtocol and handled in QingReceiver. The receiver turns each reply into a
 * state code on the shared callback, releases the channel, and restarts the receive thread
 * wherever further reports are expected. Each state report is acknowledged with a reply command.
 */
package com.ralvivan;

import com.ralvivan.support.util.LogUtil2;
import com.ralvivan.support.openapi.QingCheckApi;
import com.ralvivan.support.util.ByteUtils;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

/**
 * 清查控制器服务<br>
 */
public class QingCheckManager implements QingCheckControl {
    private static String TAG = "QingCheckManager";
    /**
     * Static, as is callback, so all instances share the decoder and callback that were built or
     * registered last.
     */
    private static DataChannel2 channel;
    public static QingCheckApi.QingCheckResultCallback callback;

    public QingCheckManager() {
        init();
    }

    @Override
    public void init() {
        BluetoothChannel.setDataListener(new ChannelListener());
        channel = new QingCheckProtocol(new QingReceiver());
    }

    /**
     * 启动清查
     */
    @Override
    public boolean startCheck(QingCheckApi.QingCheckResultCallback callback) throws InterruptedException {
        if (callback == null) {
            throw new IllegalArgumentException();
        }
        //0.注册清查回调
        this.callback = callback;
        //1.发出上电命令
        byte[] bytes = CommandCode.QingCheckPowerOn.toBytes();
        LogUtil2.debug(TAG, "清查上电-->" + ByteUtils.toSpacedHexString(bytes));
        try {
            BluetoothChannel.writeWithTimeout(bytes, 1000);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (TimeoutException e) {
            e.printStackTrace();
            BluetoothChannel.release();
            callback.onRevState(0xE1, "Timeout");
            BluetoothChannel.release();
        }
        // False if the write fails with an IOException. A timeout is reported as 0xE1 through the callback.
        return true;
    }


    /**
     * 清查-断电<br>
     *
     * @return true-成功，false-失败
     * @throws InterruptedException
     */
    @Override
    public boolean powerOff() throws InterruptedException {
        boolean support = false;
        byte[] bytes = CommandCode.QingCheckPowerOff.toBytes();
        LogUtil2.debug(TAG, "清查断电-->" + ByteUtils.toSpacedHexString(bytes));
        try {
            // writeOnly does not wait; the power-off outcome arrives later as a -0x4C reply
            // carrying 0x20 or 0x21.
            BluetoothChannel.writeOnly(bytes);
            support = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return support;
    }

    /**
     * 手动发送开启清查检测<br>
     *
     * @return true-成功，false-失败
     * @throws InterruptedException
     */
    @Override
    public boolean sendStartCheck() throws InterruptedException {
        boolean support = false;
        byte[] bytes = CommandCode.StartQingCheck.toBytes();
        LogUtil2.debug(TAG, "发出清查指令-->" + ByteUtils.toSpacedHexString(bytes));
        try {
            // The outcome arrives later as a -0x4E reply handled in QingReceiver.
            BluetoothChannel.writeOnly(bytes);
            support = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return support;
    }

    private class QingReceiver extends EventListener2 {
        @Override
        public void onEvent(int opCode, int intArg1, int intArg2, Object obj) {
            switch ((byte) opCode) {
                case -0x1F://超时信息
                    callback.onRevState(0XE1, "Timeout");
                    break;
                case -0x4E://启动清查结果回复
                    // obj must be a non-null Boolean here; unboxing anything else throws.
                    if ((boolean) obj) {
                        BluetoothChannel.release();
                        // After success, the receive thread is restarted with 300 * 1000 (300000)
                        // so the state reports that follow can be read; a failure neither releases
                        // nor restarts it.
                        BluetoothChannel.startReceiveThread(300 * 1000);
                        callback.onRevState(0xA5, "清查测试成功");
                    } else {
                        callback.onRevState(0xA6, "清查测试失败");
                    }
                    break;
                case -0x48://清查状态上报
                    // Reception is re-armed before the callback and the acknowledgement run, so
                    // the next report can be read.
                    BluetoothChannel.release();
                    BluetoothChannel.startReceiveThread(600000000L);
                    callback.onRevQingChececkState((int) obj);

                    //回复清查成功
                    byte[] bytes = CommandCode.ReplyQingCheckSuc.toBytes();
                    try {
                        BluetoothChannel.writeOnly(bytes);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case -0x4C://回复清查上电结果
                    // Byte codes 0x10/0x11 answer power-on and 0x20/0x21 answer power-off; any
                    // other value is ignored and leaves the channel unreleased.
                    switch ((byte) obj) {
                        case 0x10:
                            BluetoothChannel.release();
                            callback.onRevState(0xA1, "清查上电成功");
                            // Only a successful power-on keeps reception open for the reports that
                            // follow.
                            BluetoothChannel.startReceiveThread(600000000L);
                            break;
                        case 0x11:
                            BluetoothChannel.release();
                            callback.onRevState(0xA2, "清查上电失败");
                            break;
                        case 0x20:
                            BluetoothChannel.release();
                            callback.onRevState(0xA3, "清查断电成功");
                            break;
                        case 0x21:
                            BluetoothChannel.release();
                            callback.onRevState(0xA4, "清查断电失败");
                            break;
                    }
                    break;
            }
        }
    }


    private class ChannelListener implements EventListener {
        @Override
        public void onEvent(int opCode, int intArg1, int intArg2, Object
                arrayArg) {
            channel.onEvent(opCode, intArg1, intArg2, arrayArg);
        }
    }
}
