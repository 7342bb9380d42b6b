/*
 * Starts and stops packet capture on the module over BluetoothChannel and keeps the capture alive
 * with heartbeats. startDump sends the capture type and begins receiving. Replies pass from
 * BluetoothChannel through ProtocolForwarder into a TcpDumpVer1Protocol, whose events reach
 * DumpEventHandler. A start acknowledgement schedules the first heartbeat, each heartbeat from the
 * module schedules the next, and a stop reply cancels pending heartbeats and stops receiving. All
 * state is static, so every instance shares one capture session.
 */
package com.ralvivan;

import com.ralvivan.support.util.LogUtil2;

import android.os.Handler;
import android.os.Message;

import com.ralvivan.support.openapi.GigaMTcpDumpApi;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public final class SuperDumpManager implements TcpDumpControl {

    public static final String TAG = "SuperDumpManager";
    /**
     * Emptied at the start of each capture.
     */
    private static BlockingQueue<byte[]> dataQueue = new LinkedBlockingQueue<>();
    private static int heartbeatWhat;
    private static boolean heartbeatReceived;
    private static DataChannel2 protocol;
    public static GigaMTcpDumpApi.TcpDumpCallBack tcpDumpCallback;
    /**
     * Built during class initialisation with Handler(Callback), so it binds to the Looper of the
     * thread that first loads this class, and that thread must have one. It sends a heartbeat only
     * for messages whose what equals heartbeatWhat.
     */
    static Handler heartbeatHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == heartbeatWhat) {
                sendHeartbeat(true);
            }
            return true;
        }
    });

    @Override
    public void init() {
        BluetoothChannel.setDataListener(new ProtocolForwarder());
        protocol = new TcpDumpVer1Protocol(new DumpEventHandler());
    }

    @Override
    public void startDump(final GigaMTcpDumpApi.DumpType type, GigaMTcpDumpApi.TcpDumpCallBack resultCallback) {
        dataQueue.clear();
        tcpDumpCallback = resultCallback;
        byte[] command = CommandCode.StartTcpDump.buildWithPayload(encodeDumpType(type));
        try {
            BluetoothChannel.writeOnly(command);
            // Receiving is limited to 30000 ms, and the stop reply ends it early. Only a failed
            // write is reported, as 0xE1, and only when a callback was given.
            BluetoothChannel.startReceiving(30000);
        } catch (IOException e) {
            e.printStackTrace();
            if (resultCallback != null) {
                resultCallback.resultRve(0xE1, 0, "启动命令发送失败");
            }
        }


    }


    @Override
    public void stopDump() {
        byte[] command = CommandCode.StopTcpDump.build();
        try {
            BluetoothChannel.writeOnly(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private byte[] encodeDumpType(GigaMTcpDumpApi.DumpType dumpType) {
        // monitor encodes as 1; disMonitor and any other value, including null, encode as 0.
        int type = dumpType == GigaMTcpDumpApi.DumpType.monitor ? 1 : (dumpType == GigaMTcpDumpApi.DumpType.disMonitor ? 0 : 0);
        return new byte[]{(byte) type};
    }

    private static void sendHeartbeat(boolean send) {
        if (send) {
            byte[] command = CommandCode.HeardBeat.build();
            try {
                BluetoothChannel.writeOnly(command);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static class DumpEventHandler extends EventListener2 {
        @Override
        public void onEvent(int event, int argi1, int argi2, Object argo) {
            // Signed-byte codes: -12 is 0xF4, -15 is 0xF1, -83 is 0xAD and -31 is 0xE1. Only the
            // -12 case checks tcpDumpCallback for null.
            switch ((byte) event) {
                case -12: {
                    if (tcpDumpCallback != null) {
                        tcpDumpCallback.resultRve(0x22, argi1, null);
                    }
                    heartbeatReceived = true;
                    // Cancels any scheduled heartbeat so none goes out after the capture stops.
                    heartbeatHandler.removeMessages(heartbeatWhat);
                    BluetoothChannel.stopReceiving();
                    break;
                }
                case -15: {
                    tcpDumpCallback.resultRve(0x11, 0, null);
                    // The first heartbeat is scheduled 2000 ms after the start acknowledgement
                    // with what 0, and handleMessage acts on it only if that equals heartbeatWhat.
                    heartbeatHandler.sendEmptyMessageDelayed(0, 2000);
                    break;
                }
                case -83: {
                    // Each heartbeat from the module schedules the next outgoing one 5000 ms
                    // later, so the loop continues only while the module keeps answering.
                    heartbeatHandler.sendEmptyMessageDelayed(heartbeatWhat, 5000);
                    heartbeatReceived = true;
                    LogUtil2.verbose(TAG, "收到心跳---------------》》");
                    break;
                }
                case -31: {
                    tcpDumpCallback.resultRve(0xE1, 0, "模块超时未响应");
                    BluetoothChannel.stopReceiving();
                    break;
                }
            }
        }
    }

    public class ProtocolForwarder implements EventListener {

        @Override
        public void onEvent(int event, int argi1, int argi2, Object argo) {
            protocol.onEvent(event, argi1, argi2, argo);
        }
    }


}
