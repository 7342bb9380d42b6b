/*
 * Sends a start command carrying the task info as JSON and a stop command over BluetoothChannel,
 * each as a synchronous write waiting up to timeoutMs (10 s), and turns bytes of the reply into a
 * status code. init creates the channel that BoceEventForwarder hands every event to, so it must
 * run before any event is forwarded.
 */
package com.ralvivan;

import android.util.Log;

import com.ralvivan.support.util.JsonUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;

public class BoceTestManager implements StatusProvider {

    public static final String TAG = "SuperBoceManager";
    private DataChannel2 channel = null;
    private final int timeoutMs = 10 * 1000;

    public class BoceEventForwarder implements EventListener {
        @Override
        public void onEvent(int order, int response, int errorCode, Object args) {
            channel.onEvent(order, response, errorCode, args);
        }
    }

    @Override
    public void init() {
        channel = new NetTestProtocol(new SuperFileOperateManager.FileEventHandler());
    }
    @Override
    public int readStatus(BoceNetTestManager.BoceTaskInfo boceInfo) {
        byte[] bytStrt = CommandCode.BoCeStart.buildWithArgs(JsonUtils.toJson2(boceInfo));
        int reslt = 0x11;
        try {
            byte[] resoponeData = BluetoothChannel.writeSync(bytStrt, timeoutMs);
            Log.e(TAG,"拨测启动指令下发");
            // A reply whose byte 7 is 80 yields byte 9 as the result; any other reply, or an
            // exception, leaves 0x11.
            if(resoponeData[7] == 80){
                reslt = resoponeData[9];
            }
        } catch (SocketTimeoutException ste) {
            ste.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return reslt;
    }

    @Override
    public int getStatusCode() {
        byte[] stop = CommandCode.BoCeStop.build();
        int result = 0x21;
        try {
            byte[] responseData = BluetoothChannel.writeSync(stop, timeoutMs);
            Log.e(TAG,"拨测停止指令下发");
            // Byte 7 of 80 with byte 9 of 0x20 or 0x21 returns that byte; any other reply returns
            // 0x00, while an exception keeps the initial 0x21.
            if(responseData[7] == 80 && responseData[9] == 0x20){
                result = 0x20;
            }else if( responseData[7] == 80 && responseData[9] == 0x21 ){
                result = 0x21;
            }else {
                result = 0x00;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }
}
