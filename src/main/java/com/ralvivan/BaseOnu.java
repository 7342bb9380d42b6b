/*
 * Holds the state and listeners shared by every ONU helper, and picks the concrete helper for a
 * platform in create. Device queries go through getStatus, which reads the package-visible channel
 * and throws until a subclass has set it. isOnline and reboot combine a device flag with
 * destroy(), which only reports whether the channel is connected. The telnet listener can run
 * heartbeat probes on onResume, and both listeners report channel errors to the optional state
 * listener, using code 0 for telnet and 1 for Bluetooth.
 */
package com.ralvivan;

import android.content.Context;
import android.os.SystemClock;

import com.ralvivan.support.newonu.beans.OnuServerInfo;
import com.ralvivan.support.openapi.ApiInfo;
import com.ralvivan.support.openapi.onu.ONUHelper;
import com.ralvivan.support.util.SenterLog;

import java.io.IOException;

public abstract class BaseOnu implements OnuApi {
    private static final String TAG = "ONU";
    /**
     * Only onResume and onError do real work here: a failed heartbeat is passed on to onError,
     * which resets telnet and tells the state listener.
     */
    ConnectionListener telnetListener = new ConnectionListener() {
        @Override
        public void onStart() {
            SenterLog.logDebug(TAG, "sessionCreated: ");
        }

        @Override
        public void onStop() {
            SenterLog.logDebug(TAG, "sessionOpened: ");
        }

        @Override
        public void onPause() {
            SenterLog.logDebug(TAG, "sessionClosed: ");
        }

        @Override
        public void onResume() {
            if(! heartbeatEnabled)
                return ;
            SenterLog.logDebug(TAG, "telnet通道空闲了");
            // Up to three probes. For example, fail, fail, succeed leaves i at 1 and nothing is
            // reported, while three failures bring i to 0 and raise the error.
            int i = 3;
            while (i > 0) {
                if(sendHeartbeat()){
                    break;
                }else{
                    System.err.println("telnet 发送心跳异常！");
                    i--;
                }
            }

            if(i <= 0){
                System.err.println("telnet 心跳失败！");
                telnetListener.onError(new IOException("心跳失败"));
                // Set after the error is reported, so later onResume calls return at once until
                // heartbeatEnabled is set to true again.
                heartbeatEnabled = false;

            }
        }

        @Override
        public void onError(Exception cause) {
            SenterLog.logError2(TAG, "检测到telnet异常");
            resetTelnet();
            if (stateListener == null) {
                SenterLog.logWarn(TAG, "telnet异常，没有监听");
            } else {
                SenterLog.logInfo(TAG, "telnet异常，通知监听");
                // The result is discarded, and any exception is swallowed so that the listener
                // below is still notified.
                try {
                    isBtReady();
                } catch (Exception e) {
                }
                stateListener.onConnectionError(cause, 0);
            }

        }

        @Override
        public void onReceive(Object message) {
            SenterLog.logDebug(TAG, "messageReceived: " + message);
        }

        @Override
        public void onSend(Object message) {
        }
    };

    /**
     * volatile so that a listener set on one thread is seen by the threads that run the connection
     * callbacks.
     */
    private volatile ONUHelper.OnuStateListener stateListener;
    /**
     * Defaults to false, so the telnet onResume heartbeat does nothing until this is enabled.
     */
    boolean heartbeatEnabled = false;

    /**
     * The BT and Wi-Fi helpers receive args as given, while the PDA helper ignores them and first
     * needs the platform check to pass. Any other type throws IllegalStateException.
     */
    public static OnuApi create(Context context, ONUHelper.Platform type, String... args) {

        switch (type) {
            case BoxBt:
                return new BluetoothOnuHelper(context, args);
            case BoxWifi:
                return new WifiOnuHelper(context, args);
            case Pda:
                if(!ApiInfo.isPlatformCompatible()){
                    throw new RuntimeException("检查到非示例PDA平台运行");
                }
                return new PdaOnuHelper(context);
            default:
                throw new IllegalStateException("不支持的平台");
        }
    }

    @Override
    public void disconnect() {
        // Copied to a local so that the null check and reset() act on the same reference even if
        // the field is reassigned.
        OnuController2 channel = this.channel;
        if (channel != null) {
            channel.reset();
        }
    }

    @Override
    public boolean isOnline() {
        OnuDevice status = getStatus();
        if (status != null) {
            try {
                boolean started = status.isRegistered();
                // started is read first, and destroy() is still called whatever its value. The
                // result is true only if the device is registered and the channel reports
                // connected.
                return destroy() && started;
            } catch (IOException | InterruptedException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean reboot() {

        /*0、获取当前服务状态*/
        OnuDevice status = getStatus();
        if (status != null) {
            try {
                boolean started = status.isStarted();
                // destroy() is evaluated before the 10 s wait, and the wait happens whenever a
                // status exists and no exception is thrown, even when the result will be false.
                boolean b = destroy();
                /*延时等待10s*/
                SystemClock.sleep(10 * 1000);
                if (b && started) {
                    return true;
                } else {
                    return false;
                }
            } catch (IOException | InterruptedException e) {
                e.printStackTrace();
            }
        }
        return false;

    }

    @Override
    public boolean destroy() {
        SenterLog.logDebug(TAG, "销毁ONU");
        // Only logs and reports whether the channel is connected. Nothing is closed here.
        return channel.isConnected();
    }

    @Override
    public OnuDevice getStatus() {
        OnuController2 channel = this.channel;
        if (channel == null) {
            throw new IllegalStateException("状态不合法，请先初始化ONU");
        }
        return channel.getDevice();
    }

    @Override
    public void setStateListener(ONUHelper.OnuStateListener listener) {
        this.stateListener = listener;
    }


    /**
     * A heartbeat is just a status query. Any exception, including the IllegalStateException
     * thrown by getStatus before setup, counts as a failed probe.
     */
    private boolean sendHeartbeat() {
        try {
            return getStatus().isVoipEnabled();
        } catch (Exception e) {
            SenterLog.logError2(TAG, "发送心跳异常");
            return false;
        }
    }

    @Override
    public void setCallback(ONUHelper.Callback callback) {

    }

    /**
     * Empty hook, called first by btListener.onError.
     */
    void resetBluetooth() {

    }

    /**
     * Empty hook, called first by telnetListener.onError.
     */
    void resetTelnet() {

    }


    @Override
    public boolean sendCommand(OnuServerInfo cmd) {

        // Always reports success. The command is not used here.
        return true;
    }

    /**
     * Not assigned in this class. getStatus throws while it is null.
     */
    OnuController2 channel;

    /**
     * Only onError acts: it runs the Bluetooth reset hook, resets the channel if one is set, then
     * notifies the state listener with code 1.
     */
    ConnectionListener btListener = new ConnectionListener() {
        @Override
        public void onStart() {
        }
        @Override
        public void onStop() {

        }
        @Override
        public void onReceive(Object message) {

        }
        @Override
        public void onSend(Object message) {
        }
        @Override
        public void onPause() {

        }
        @Override
        public void onResume() {

        }
        @Override
        public void onError(Exception cause) {
            SenterLog.logError2(TAG, "BT通道异常断开！");
            resetBluetooth();
            if (channel != null) channel.reset();
            if (stateListener == null) {
                SenterLog.logWarn(TAG, "BT异常，没有监听");
            } else {
                SenterLog.logInfo(TAG, "BT异常，通知监听");
                stateListener.onConnectionError(cause, 1);
            }
        }
    };


}
