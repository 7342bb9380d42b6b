/*
 * Bridges an app and a Bluetooth test device. Commands are encoded as a one-byte code plus a text
 * payload and sent through a ConnectionManager. Incoming bytes are buffered, cut into fixed-size
 * frames and reassembled into ResponseFrame results. Connection callbacks update the discovering,
 * connecting and connected flags and pass through notifyListener, which maps each event or result
 * command onto a DeviceListener callback. Each command sender and the device scan start a
 * repeating one-second timeout task; a final result, a test completion or the timeout itself
 * cancels it, and a timeout during discovery stops the scan instead of reporting a failure.
 */
package com.pelmerio.nt201.clientsdk;

import android.content.Context;
import android.support.annotation.NonNull;

import com.pelmerio.nt201.clientsdk.a.CommandCodes;
import com.pelmerio.nt201.clientsdk.a.DataUtils;
import com.pelmerio.nt201.clientsdk.a.FrameBean;
import com.pelmerio.nt201.clientsdk.protocol.FrameParser;
import com.pelmerio.nt201.clientsdk.a.ResponseFrame;
import com.pelmerio.nt201.clientsdk.connection.ConnectionListener;
import com.pelmerio.nt201.clientsdk.connection.ConnectionManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

class DeviceCommunicator{

    /**
     * Internal event kinds passed from the connection callback to notifyListener; each maps to one
     * DeviceListener method except ResultReceive, which is dispatched further by the result's
     * command.
     */
    private enum EventType{
        FindNewDevice,
        DiscoveryFinished,
        ConnectSuccess,
        Error,
        ConnectLoss,
        ResultReceive
    }

    /**
     * Volatile so the double-checked test in getInstance sees a fully built object; close resets
     * it to null.
     */
    private static volatile DeviceCommunicator instance = null;


    private final Context context;

    private final ConnectionManager bluetoothConnector;

    /**
     * 最后一次下载过程中的最低网速
     */
    private float minDownloadSpeed = 0;

    /**
     * 最后一次上传过程中的最低网速
     */
    private  float minUploadSpeed = 0;

    /**
     * 最后一次下载过程中的最高网速
     */
    private  float maxDownloadSpeed = 0;

    /**
     * 最后一次上传过程中的最高网速
     */
    private float maxUploadSpeed = 0;

    /**
     * 最后一次下载过程中的最终平均网速
     */
    private float finalDownloadSpeed = 0;

    /**
     * 最后一次上传过程中的最终平均网速
     */
    private float finalUploadSpeed = 0;

    /**
     * 是否正在搜索设备
     */
    private boolean discovering = false;

    /**
     * 是否正在与设备连接
     */
    private boolean connecting = false;

    /**
     * 是否与设备已经连接
     */
    private boolean connected = false;

    /**
     * 与设备的连接方式，默认为BLUETOOTHLE_40
     */
    private ConnectionManager.ConnectionType bluetoothType = ConnectionManager.ConnectionType.BLUETOOTHLE_40;

    /**
     * 从设备接收的数据缓冲
     */
    private ArrayList<Byte> receiveBuffer = new ArrayList<>();

    /**
     * 当前正在接收的结果
     */
    private ResponseFrame currentResult;


    /**
     * 超时计时器
     */
    private Timer timer = new Timer();

    /**
     * The currently scheduled timeout tick; it is replaced on every startTimeout and set to null
     * by cancelTimeout.
     */
    private TimerTask timeoutTask;

    /**
     * Ticks counted by the current timeout task, one per second, reset to zero whenever a new
     * timeout starts.
     */
    private long elapsedSeconds;

    /**
     * 搜寻到的设备集合。
     */
    private ArrayList<String> foundDevices = new ArrayList<>();

    /**
     * Seconds allowed before the timeout fires; each tick compares elapsedSeconds against it.
     */
    private long timeoutLimit = 0;

    /**
     * 用于处理蓝牙连接事件的接口实现。
     */
    private final ConnectionListener bluetoothCallback = new ConnectionListener() {

        @Override
        public    void onDeviceFound(String deviceName) {
            AppLog.log("FindDevices：" + deviceName);
            notifyListener(EventType.FindNewDevice, deviceName);
        }

        @Override
        public void onDiscoveryFinished() {
            notifyListener(EventType.DiscoveryFinished, null);
            AppLog.logDebug("DiscoveryFinished");
        }

        @Override
        public void onConnectSuccess() {
            AppLog.log("ConnectSuccess");
            connecting = false;
            connected = true;
            notifyListener(EventType.ConnectSuccess, null);
        }

        @Override
        public void onConnectError(String error) {
            AppLog.log("ConnectError:"+error);
            connecting = false;
            connected = false;
            notifyListener(EventType.Error, error);
        }

        @Override
        public void onConnectLost() {
            AppLog.log("ConnectLoss");
            connected = false;
            notifyListener(EventType.ConnectLoss, null);
        }

        // Appends the new bytes to receiveBuffer, then consumes as many whole frames as the buffer
        // holds; bytes of a partial frame stay buffered for the next call, so frames split across
        // Bluetooth packets are still joined.
        @Override
        public void onDataReceived(byte[] data) {
            for (int i =0; i< data.length; i++) {
                receiveBuffer.add(data[i]);
            }

            // The loop ends when the buffer is empty or when FrameParser.parse reports an
            // incomplete frame by returning null.
            boolean complete = true;
            while (complete) {
                if (receiveBuffer.size() > 0) {
                    // The first byte decides how the buffer is read: a start header opens a new
                    // result, a continuation header extends the current one, and any other byte is
                    // dropped on its own until a header lines up.
                    byte flag = receiveBuffer.get(0);
                    switch (flag) {
                        case FrameParser.HEAD_FIRST:
                            // On success exactly PACKET_SIZE bytes are consumed from the front, so
                            // every frame occupies a fixed-length slot whatever its payload
                            // length.
                            FrameBean frameBean = FrameParser.parse(receiveBuffer);
                            if (frameBean != null) {
                                for (int i = 0; i < FrameParser.PACKET_SIZE; i++) {
                                    receiveBuffer.remove(0);
                                }

                                // A start frame always replaces currentResult, so a multi-frame
                                // result that never received its last frame is discarded.
                                currentResult = new ResponseFrame();
                                currentResult.setCode(DataUtils.toCode(frameBean.getRaw()));

                                // A payload is attached only when this start frame's status is at
                                // least 2, whereas continuation frames below need at least 1; a
                                // failing setPayload is logged and the frame is still processed.
                                if (frameBean.getStatus() >= 2){
                                    try {
                                        if (frameBean.getPayload() != null)
                                            currentResult.setPayload(frameBean.getPayload());
                                    } catch (Exception ex) {
                                        AppLog.log("RESULTHEAD_FIRST frameBean.getData error：" + ex.getMessage());
                                        ex.printStackTrace();
                                    }
                                }

                                // Only a frame carrying FLAG_LAST delivers the result; earlier
                                // frames just build up currentResult.
                                if (frameBean.getFlag() == FrameParser.FLAG_LAST) {
                                    AppLog.log("Recv：" + currentResult.getCommand().toString() + "   " + currentResult.getValue());
                                    DeviceLog.write("DeviceCommunicate", "Recv：" + currentResult.getCommand().toString() + "   " + currentResult.getValue());
                                    notifyListener(EventType.ResultReceive, currentResult);
                                }
                            } else {
                                // 数据不完整，等待更多数据
                                complete = false;
                            }

                            break;
                        case FrameParser.HEAD_CONTINUE:
                            // A continuation with no preceding start frame has nothing to attach
                            // to, so only its header byte is dropped and scanning restarts at the
                            // next byte.
                            if (currentResult != null) {
                                FrameBean continuationFrame = FrameParser.parse(receiveBuffer);
                                if (continuationFrame != null) {
                                    for (int i = 0; i < FrameParser.PACKET_SIZE; i++) {
                                        receiveBuffer.remove(0);
                                    }

                                    if (continuationFrame.getStatus() >= 1) {
                                        try {
                                            if (continuationFrame.getPayload() != null)
                                                currentResult.setPayload(continuationFrame.getPayload());
                                        } catch (Exception ex) {
                                            AppLog.log("RESULTHEAD_CONTINUE frameBean.getData error：" + ex.getMessage());
                                            ex.printStackTrace();
                                        }
                                    }

                                    if (continuationFrame.getFlag() == FrameParser.FLAG_LAST) {
                                        AppLog.log("Recv：" + currentResult.getCommand().toString() + "   " + currentResult.getValue());
                                        DeviceLog.write("DeviceCommunicate", "Recv：" + currentResult.getCommand().toString() + "   " + currentResult.getValue());
                                        notifyListener(EventType.ResultReceive, currentResult);
                                    }
                                } else {
                                    // 数据不完整，等待更多数据
                                    complete = false;
                                }
                            } else {
                                // 尚未收到首帧，丢弃该包头
                                receiveBuffer.remove(0);
                            }
                            break;
                        // Removing one byte rather than a whole packet lets the loop resynchronize
                        // on the next header even when stray bytes shift the frame boundary.
                        default:
                            // 不是正确的包头，从队列中移除
                            receiveBuffer.remove(0);
                            break;
                    }
                }

                else{
                    complete = false;
                }
            }
        }
    };

    /**
     * 与应用交互的事件接口实现
     */
    private DeviceListener deviceListener = null;

    /**
     * Private so instances come only from getInstance; the connector is built with the same
     * connection type and receives the callback object above, and the log directory is created if
     * absent.
     */
    private DeviceCommunicator(@NonNull Context context, ConnectionManager.ConnectionType bluetoothType, @NonNull DeviceListener deviceListener) {

        this.context = context;
        this.bluetoothType = bluetoothType;
        this.deviceListener = deviceListener;

        // 用于蓝牙设备交互的类
        bluetoothConnector = new ConnectionManager(context, bluetoothCallback,  bluetoothType);

        File logdir = new File(AppLog.logDir);
        if (!logdir.exists()) logdir.mkdirs();
        AppLog.log("DeviceCommunicate_" + "Init");
    }

    /**
     * Double-checked locking: the arguments are used only when no instance exists, so later calls
     * with another device type or listener get the existing object until close clears it.
     * NT201L_V1 selects Bluetooth 3.0, NT201LRMI_V1 BLE 4.2, and NT201L_V2 or any other type BLE
     * 4.0.
     */
    static DeviceCommunicator getInstance(Context context, DevicetypeEnum deviceType, DeviceListener deviceListener) {
        if (instance == null) {
            synchronized (DeviceCommunicator.class) {
                if (instance == null) {
                    switch (deviceType) {
                        case NT201L_V1:
                            instance = new DeviceCommunicator(context, ConnectionManager.ConnectionType.BLUETOOTH30, deviceListener);
                            break;
                        case NT201L_V2:
                            instance = new DeviceCommunicator(context, ConnectionManager.ConnectionType.BLUETOOTHLE_40, deviceListener);
                            break;
                        case NT201LRMI_V1:
                            instance = new DeviceCommunicator(context, ConnectionManager.ConnectionType.BLUETOOTHLE_42, deviceListener);
                            break;
                        default:
                            instance = new DeviceCommunicator(context, ConnectionManager.ConnectionType.BLUETOOTHLE_40, deviceListener);
                            break;
                    }
                }
            }
        }
        return instance;
    }

    private void notifyDownloadProgress(float speed) {

        if (deviceListener != null) {
            deviceListener.onDownloadProgress(speed);
        }
    }

    /**
     * Marks discovery active before scanning so a timeout tick stops the scan instead of reporting
     * a command timeout.
     */
    private void startDiscovery(int timeout) {
        AppLog.log("startDiscovery");
        discovering = true;
        bluetoothConnector.startDiscovery();
        startTimeout(timeout);
    }

    /**
     * Schedules a repeating one-second tick with no initial delay. Because the first tick runs at
     * once and counts 1, a limit of 45 fires on the 46th tick, about 45 seconds after the call.
     */
    private void startTimeout(long timeout) {
        if (timer != null) {
            // Only one timeout runs at a time: any previous task is cancelled before the counters
            // are reset.
            if (timeoutTask != null) timeoutTask.cancel();

            elapsedSeconds = 0;
            timeoutLimit = timeout;
            timeoutTask = new TimerTask() {
                @Override
                public void run() {
                    elapsedSeconds++;
                    // This check keeps passing on later ticks, so the branch relies on
                    // stopDiscovery or notifyResult cancelling the task; both call cancelTimeout.
                    if (elapsedSeconds > timeoutLimit) {
                        // 超时
                        if (discovering) {
                            stopDiscovery();
                            if (deviceListener != null) deviceListener.onDiscoveryFinished();
                        } else {
                            notifyResult(false, "命令执行超时");
                        }
                    }
                }
            };

            timer.schedule(timeoutTask, 0, 1000);
        }
    }

    /**
     * Translates an internal event into listener calls; every branch checks deviceListener first
     * because close sets it to null, so events raised afterwards reach no one.
     */
    private void notifyListener(EventType event, Object data) {
        switch (event) {
            case FindNewDevice:
                if (deviceListener != null) deviceListener.onFindNewDevice("" + data);
                break;

            case DiscoveryFinished:
                if (deviceListener != null) deviceListener.onDiscoveryFinished();
                break;

            case ConnectSuccess:
                if (deviceListener != null) deviceListener.onConnectSuccess();
                break;

            case Error:
                if (deviceListener != null) deviceListener.onConnectError("" + data);
                break;

            case ConnectLoss:
                if (deviceListener != null) deviceListener.onConnectLoss();
                break;

            case ResultReceive:
                ResponseFrame responseFrame = (ResponseFrame) data;
                if (deviceListener != null) {
                    boolean result = false;

                    // Progress commands return early without touching the timeout, and so do
                    // SPEEDTEST_SPEED_DOWNLOADED and SPEEDTEST_SPEED_UPLOADED.
                    // GUANGXI10000_COMPLETE and the final success or failure commands cancel it.
                    // Any command not listed produces no callback.
                    switch (responseFrame.getCommand()) {
                        case GUANGXI10000_MESSAGE:
                            // currentResult is the same object passed in as data; a null value is
                            // reported as an empty string.
                            notifyTestingProgress((currentResult != null && currentResult.getValue() != null ? currentResult.getValue() : ""));
                            return;

                        case GUANGXI10000_COMPLETE:
                            notifyTestComplete();
                            return;

                        case SPEEDTEST_SPEED_DOWNLOADING:
                            // The value must parse as a float, otherwise Float.valueOf throws out
                            // of the receive loop. Example: after startHttpDownload sets min to
                            // Float.MAX_VALUE and max to 0, samples 3.5 then 2.0 leave min 2.0 and
                            // max 3.5.
                            float downloadspeed = Float.valueOf(currentResult.getValue());
                            if (downloadspeed > maxDownloadSpeed) maxDownloadSpeed = downloadspeed;
                            if (downloadspeed < minDownloadSpeed) minDownloadSpeed = downloadspeed;
                            notifyDownloadProgress(downloadspeed);
                            return;

                        case SPEEDTEST_SPEED_UPLOADING:
                            float uploadspeed = Float.valueOf(currentResult.getValue());
                            if (uploadspeed > maxUploadSpeed) maxUploadSpeed = uploadspeed;
                            if (uploadspeed < minUploadSpeed) minUploadSpeed = uploadspeed;
                            notifyUploadProgress(uploadspeed);
                            return;

                        // Stores the final average and reports it with the min and max collected
                        // from the same run's progress samples.
                        case SPEEDTEST_SPEED_DOWNLOADED:
                            finalDownloadSpeed = Float.valueOf(currentResult.getValue());
                            notifyDownloadComplete();
                            return;
                        case SPEEDTEST_SPEED_UPLOADED:
                            finalUploadSpeed = Float.valueOf(currentResult.getValue());
                            notifyUploadComplete();
                            return;

                        case SETACCESS_SUCCESS:
                        case SPEEDTEST_SUCCESS:
                        case NETTOOLS_COMPLETE:
                        case IPERF_COMPLETE:
                        case TCPDUMP_STARTED:
                        case TCPDUMP_STOPED:

                            // Intentional fall-through: success codes set result to true and share
                            // the notifyResult call below with the failure codes, which leave it
                            // false.
                            result = true;
                        case SETACCESS_FAIL:
                        case SPEEDTEST_FAIL:
                        case NETTOOLS_FAIL:
                        case IPERF_ERROR:
                        case TCPDUMP_ERROR:
                            notifyResult(result, currentResult.getValue());
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Cancels the pending timeout before reporting, so a later tick does not also report a timeout
     * for the same command.
     */
    private void notifyResult(boolean result, String message) {
        cancelTimeout();
        if (deviceListener != null) deviceListener.onResult(result, message);
    }

    private void sendBytes(byte[] data) {
        bluetoothConnector.sendData(data);
    }

    private void notifyUploadProgress(float speed) {
        if (deviceListener != null) {
            deviceListener.onUploadProgress(speed);
        }
    }


    /**
     * Builds the wire form: one command byte from CommandCodes followed by the value's bytes in
     * the platform default charset. For example, value "u|p" yields four bytes (code, 'u', '|',
     * 'p') and an empty value yields only the code byte; value must not be null.
     */
    private byte[] buildCommand(String command, String value) {
        // 构造要发送的命令字符集
        byte[] bytes = null;
        byte[] payload = null;
        if (value.length() > 0) {
            payload = value.getBytes();
            bytes = new byte[payload.length + 1];
        } else {
            bytes = new byte[1];
        }

        bytes[0] = CommandCodes.getCode(command);
        if (payload != null) {
            // 复制动态负载
            int i = 0;
            while (i < payload.length) {
                bytes[i + 1] = payload[i];
                i++;
            }
        }

        return bytes;
    }

    private void notifyTestingProgress(String progress) {
        if (deviceListener != null) {
            deviceListener.onTestingProgress(progress);
        }
    }

    /**
     * Sending does not wait for an answer; callers start their own timeout right after, and the
     * reply arrives later through onDataReceived.
     */
    private void sendCommand(String command, String value) {
        byte[] bytes = buildCommand(command, value);
        sendBytes(bytes);
    }

    /**
     * Cancels the timeout first so the discovery tick cannot fire again while the scan is being
     * stopped.
     */
    private void stopDiscovery() {
        cancelTimeout();
        bluetoothConnector.stopDiscovery();
        discovering = false;
        AppLog.log("stopDiscovery");
    }

    /**
     * Leaves the Timer itself alive, so later startTimeout calls can keep scheduling on it.
     */
    private void cancelTimeout() {
        if (timer != null) {
            if (timeoutTask != null)
                timeoutTask.cancel();

            timeoutTask = null;
        }
    }

    private void notifyDownloadComplete() {
        if (deviceListener != null)
            deviceListener.onDownloadComplete(minDownloadSpeed, maxDownloadSpeed, finalDownloadSpeed);
    }

    private void notifyUploadComplete() {
        if (deviceListener != null)
            deviceListener.onUploadComplete(minUploadSpeed, maxUploadSpeed, finalUploadSpeed);
    }



    /**
     * Ends a GUANGXI10000 test by cancelling its 120-second timeout before telling the listener.
     */
    private  void notifyTestComplete() {
        cancelTimeout();
        if (deviceListener != null) {
            deviceListener.onTestComplete();
        }
    }

    // API:

    void close() {
        DeviceLog.log("DeviceCommunicate","close");
        // Clearing the listener first makes any event raised during shutdown fall through the null
        // checks; clearing instance below lets the next getInstance build a new communicator with
        // new arguments.
        deviceListener = null;
        cancelTimeout();
        bluetoothConnector.close();
        instance = null;

        AppLog.log("DeviceCommunicate_" + "Close");
    }

    /**
     * 连接指定地址的设备
     * @param mac 设备地址
     */
    void connect(String mac) {
        // An existing link is dropped and given 100 ms before reconnecting, and a running scan is
        // stopped so the connector is not scanning when connect is called.
        if (connected) disconnect();

        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // connecting stays true until the connector reports success or error through the callback.
        connecting = true;
        connected = false;
        if (discovering) {
            stopDiscovery();
        }
        bluetoothConnector.connect(mac);
    }

    void disconnect() {
        bluetoothConnector.disconnect();
    }

    /**
     * Asks the connector directly rather than the connected flag, which only reflects callbacks
     * received so far.
     */
    boolean isConnected(){

        return bluetoothConnector.isConnected();
    }

    /**
     * 设置成DHCP模式
     */
    void setDhcp() {
        AppLog.log("setDhcp");

        sendCommand("SETACCESS_DHCP", "");
        // The device has 45 seconds to answer with SETACCESS_SUCCESS or SETACCESS_FAIL before a
        // timeout failure is reported.
        startTimeout(45);
    }

    /**
     * 设置成PPPOE模式
     * @param username PPPOE用户名
     * @param password PPPOE密码
     */
    void setPPPoe(String username, String password) {
        // Username and password travel as one pipe-separated value, for example "user|secret".
        StringBuilder sb = new StringBuilder();
        sb.append(username);
        sb.append("|");
        sb.append(password);

        String value = sb.toString();
        AppLog.log("setPPPoe:" + username);
        sendCommand("SETACCESS_PPPOE", value);
        startTimeout(45);
    }

    /**
     * 设置成静态IP模式
     * @param ip IP地址
     * @param mask 子网掩码
     * @param gateway 默认网关
     * @param dns DNS地址
     */
    void setStaticIp(String ip, String mask, String gateway, String dns) {
        // Four fields are joined in the fixed order ip, mask, gateway, dns, so three pipes always
        // separate four positions even when a field is empty.
        StringBuilder sb = new StringBuilder();
        sb.append(ip);
        sb.append("|");
        sb.append(mask);
        sb.append("|");
        sb.append(gateway);
        sb.append("|");
        sb.append(dns);

        String value = sb.toString();
        AppLog.log("setStatic:" + value);
        sendCommand("SETACCESS_STATIC", value);
        startTimeout(45);
    }

    /**
     * 开始GUANGXI10000测速
     * @param serverurl 服务器地址
     */
    void startGxffTest(String serverurl) {
        AppLog.log("startTest_GXFF:" + serverurl);
        sendCommand("GUANGXI10000_SPEEDTEST", serverurl);

        // The test gets 120 seconds in total; GUANGXI10000_MESSAGE progress does not restart the
        // count, and GUANGXI10000_COMPLETE cancels it.
        startTimeout(120);
    }

    /**
     * 开始HTTP测速服务器端下载测速
     * @param paramsets HTTP地址集合。
     */
    void startHttpDownload(@NonNull String[] paramsets) {
        // Joins the entries with pipes, for example {"a","b","c"} becomes "a|b|c"; an empty array
        // leaves value empty, so only the command byte is sent.
        String value = "";
        for (String params : paramsets) {
            if (value.length() == 0) {
                value = params;
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append(value);
                sb.append("|");
                sb.append(params);
                value = sb.toString();
            }
        }

        // Setting the minimum to Float.MAX_VALUE lets the first progress sample become the
        // minimum; the maximum starts at 0 for the same reason.
        minDownloadSpeed = Float.MAX_VALUE;
        maxDownloadSpeed = 0;
        finalDownloadSpeed = 0;

        AppLog.log("startHttpDownload:" + value);
        sendCommand("SPEEDTEST_HTTPDOWNLOAD", value);
        startTimeout(40);
    }

    /**
     * 开始HTTP测速服务器端上传测速
     * @param paramsets HTTP地址集合。
     */
    void startHttpUpload(@NonNull String[] paramsets) {
        String value = "";
        for (String params : paramsets) {
            if (value.length() == 0) {
                value = params;
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append(value);
                sb.append("|");
                sb.append(params);
                value = sb.toString();
            }
        }

        // Same reset as for download, applied to the upload statistics reported by
        // notifyUploadComplete.
        minUploadSpeed = Float.MAX_VALUE;
        maxUploadSpeed = 0;
        finalUploadSpeed = 0;

        AppLog.log("startHttpUpload:" + value);
        sendCommand("SPEEDTEST_HTTPUPLOAD", value);
        startTimeout(40);
    }

    /**
     * 扫描附近设备。
     */
    void scanDevices() {
        // Clears earlier results, drops any connection and any running scan with 100 ms pauses
        // between steps, then starts a 15-second discovery that ends through the connector's
        // onDiscoveryFinished or through the timeout.
        foundDevices.clear();

        if (connected) disconnect();

        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (discovering) {
            stopDiscovery();
        }

        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        startDiscovery(15);
    }

}
