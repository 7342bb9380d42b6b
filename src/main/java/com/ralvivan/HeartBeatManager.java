/*
 * Keeps a Bluetooth heartbeat going. setRunning(true) schedules a first beat after 2 seconds, and
 * the handler then writes the heartbeat command. Each heartbeat reply seen by HeartBeatReceiver
 * schedules the next beat 60 seconds later. Incoming data flows from BluetoothChannel through
 * ChannelListener into the TcpDumpVer1Protocol decoder, which reports decoded opcodes to
 * HeartBeatReceiver. Only a reply reschedules, so a failed or unanswered write ends the cycle
 * until setRunning(true) is called again.
 */
package com.ralvivan;

import com.ralvivan.support.util.LogUtil2;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

/**
 * 心跳管理器<br>
 */
public class HeartBeatManager implements HeartBeatApi {
    public final static String TAG = "HeartBeatManager";
    private DataChannel2 channel = null;

    public HeartBeatManager() {
        init();
    }

    @Override
    public void init() {
        BluetoothChannel.setDataListener(new ChannelListener());
        channel = new TcpDumpVer1Protocol(new HeartBeatReceiver());
    }

    /**
     * Message id used for every scheduled beat, so removeMessages in setRunning(false) cancels
     * whichever beat is pending, whether it was queued by setRunning or by a reply.
     */
    private static int BEAT_WHAT;
    /**
     * Static, so every instance shares this handler, and it is bound to the Looper of the thread
     * that first loads this class.
     */
    static Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == BEAT_WHAT) {
                sendHeartBeat(true);
            }
            return true;
        }
    });

    /**
     * 执行心跳
     *
     * @param opened 是否发送心跳
     */
    private static void sendHeartBeat(boolean opened) {
        if (opened) {
            byte[] bytesSend = CommandCode.HeardBeat.toBytes();
            try {
                BluetoothChannel.writeWithTimeout(bytesSend,2000);
                LogUtil2.info(TAG, "心跳---------------》》");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (TimeoutException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 开始定时
     *
     * @param running 标志
     */
    @Override
    public void setRunning(boolean running) {
        if (running) {
            handler.sendEmptyMessageDelayed(BEAT_WHAT, 2 * 1000);
        } else {
            handler.removeMessages(BEAT_WHAT);
        }
    }

    public static class HeartBeatReceiver extends EventListener2 {
        @Override
        public void onEvent(int opCode, int intArg1, int intArg2, Object obj) {
            switch ((byte) opCode) {
                case -0x53:
                    handler.sendEmptyMessageDelayed(BEAT_WHAT, 60 * 1000);
                    BluetoothChannel.release();
                    LogUtil2.info(TAG, "收到心跳--------------->>");
                    break;
            }

        }

    }

    public class ChannelListener implements EventListener {
        @Override
        public void onEvent(int opCode, int intArg1, int intArg2, Object arrayArg) {
            channel.onEvent(opCode, intArg1, intArg2, arrayArg);
        }
    }

}
