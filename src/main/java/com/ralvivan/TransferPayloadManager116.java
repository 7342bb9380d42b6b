/*
 * Drives a module over BluetoothChannel with CommandCode frames, mostly carrying JSON, and handles
 * its replies as events. The constructor registers TransferEventForwarder as the Bluetooth data
 * listener, which passes each event to the given DataChannel2, whose listener is
 * TransferEventHandler. The handler switches on the order byte, reports to the static UI callback
 * and in many cases releases the channel. applyParams maps a JSON object onto TransferPayload and
 * sends it as TransparentTransfer frames. It splits url or postfields into 512-character packs
 * that go out one after another, and only the last pack is awaited.
 */
package com.ralvivan;

import com.ralvivan.support.util.LogUtil2;

import android.os.SystemClock;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.ralvivan.speedtestsdk.bean.SpeedTestResultBean;
import com.ralvivan.speedtestsdk.bean.netConfigTypeBean.DHCPBean;
import com.ralvivan.speedtestsdk.bean.netConfigTypeBean.PPPoeBean;
import com.ralvivan.speedtestsdk.bean.netConfigTypeBean.StaticIpBean;
import com.ralvivan.support.openapi.SpeedTestOpenApi;
import com.ralvivan.support.util.ByteUtils;
import com.ralvivan.support.util.JsonUtils;
import com.ralvivan.support.util.SenterLog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferPayloadManager116 implements SpeedTestControl {
    private static String TAG = "SpeedManager116";
    // 模块上报的区域号, -1 表示尚未收到
    static public int currentRegion = -1;
    /**
     * Static and overwritten by every constructor. The 0xA5, 0xE1, 0xE5 and 0xE6 cases call it
     * without a null check, so a callback must be set before those events arrive.
     */
    private static SpeedTestOpenApi.UICallback uiCallback;
    private static TransferPayloadManager116 instance;
    /**
     * Waits 90 s for runSpeedTest and the last transfer pack; CONNECT_TIMEOUT_MS serves
     * configureSpeedTest and stopSpeedTest, and STOP_TIMEOUT_MS only the write in isRunning.
     */
    private static final int TRANSFER_TIMEOUT_MS = 90 * 1000;
    private static final int CONNECT_TIMEOUT_MS = 60 * 1000;
    private static final int STOP_TIMEOUT_MS = 4000;


    /**
     * Registers the forwarder, then wires the given channel to TransferEventHandler and stores the
     * callback and this instance in static fields, so the last manager built serves every event.
     */
    public TransferPayloadManager116(DataChannel2 channel, SpeedTestOpenApi.UICallback callback) {
        init();
        this.channel = channel;
        this.channel.setListener(new TransferEventHandler());
        uiCallback = callback;
        instance = this;
    }

    private DataChannel2 channel = null;

    /**
     * Read and cleared only by the 0xA8 case; while true, the next 0xA8 is reported as power-off
     * instead of a speed result.
     */
    private static boolean powerOffPending = false;

    @Override
    public void init() {
        BluetoothChannel.setDataListener(new TransferEventForwarder());
    }

    /**
     * 蓝牙通道上抛的事件转发到datachannel2, 由其交给handler决定如何响应
     */
    private class TransferEventForwarder implements EventListener {
        @Override
        public void onEvent(int order, int response, int errorCode, Object args) {
            channel.onEvent(order, response, errorCode, args);
        }
    }

    /**
     * 模块上报事件处理器
     */
    private static class TransferEventHandler extends EventListener2 {
        @Override
        public void onEvent(int order, int response, int errorCode, Object args) {

            LogUtil2.logDebug(TAG, "Speed~~~~~~~~~~~~~~");

            // Only the low 8 bits of order are matched: order 0xE5 (229) casts to -27, equal to
            // (byte) 0xE5.
            switch ((byte) order) {
                // With no callback the event is logged and the channel released. Otherwise args
                // must be a SpeedTestResultBean, and its converted result is reported with
                // response as the code. Only a nonzero response releases the channel.
                case (byte) 0x0C:
                    if (null == uiCallback) {
                        Log.e(TAG, "mUiDataCallback == null");
                        BluetoothChannel.release();
                    } else {
                        SpeedTestOpenApi.SpeedTestResult speedTestResult = ((SpeedTestResultBean) args).translateToApiSpeedTestResult((SpeedTestResultBean) args);
                        LogUtil2.logDebug(TAG, "准备发到界面的数据--》" + speedTestResult.speedResult);
                        LogUtil2.logDebug(TAG, "准备发到界面的数据--》" + ((SpeedTestResultBean) args).getCurrentSpeed() + ";" + ((SpeedTestResultBean) args).getDownAvgSpeed());
                        uiCallback.speedTestResultReport(response, speedTestResult);

                        if (response != 0) {
                            BluetoothChannel.release();
                        }
                    }
                    break;
                // Releases first, even with no callback. A pending power-off is reported in place
                // of a result; otherwise the result goes out with the fixed code 168, which is
                // 0xA8.
                case (byte) 0xA8:
                    BluetoothChannel.release();
                    if (null != uiCallback) {
                        if (powerOffPending) {
                            powerOffPending = false;
                            uiCallback.powerOffReport();
                        } else {
                            SpeedTestOpenApi.SpeedTestResult speedTestResult = ((SpeedTestResultBean) args).translateToApiSpeedTestResult((SpeedTestResultBean) args);
                            uiCallback.speedTestResultReport(168, speedTestResult);
                        }
                    }
                    break;
                case (byte) 0xA7:
                    if (null != uiCallback) {
                        currentRegion = response;
                        uiCallback.speedModulePropertyReport((SpeedModuleConfig.ModuleProperty) args);
                        LogUtil2.logInfo(TAG, "收到区域号：" + currentRegion);
                    }
                    break;
                // Release and the 0x11 report happen only when a callback exists; response is sent
                // as a decimal string.
                case 0x2E:
                    if (null != uiCallback) {
                        BluetoothChannel.release();
                        uiCallback.ReportTest(0x11, response + "");
                    }
                    break;
                // Releases even without a callback, then reports 0xE3 with the hex text of
                // response's low byte, a dash and errorCode.
                case 0x3E:
                    BluetoothChannel.release();
                    if (null != uiCallback) {
                        uiCallback.ReportTest(0xE3, ByteUtils.toSpacedHexString((byte) response) + "-" + errorCode);
                    }
                    break;
                // Released before the callback check. Response 0x1 reports 0x72 with no text;
                // 0x13, 0x11 and 0x12 report 0x73 with distinct messages, and any other value
                // reports 0x73 with a generic failure text.
                case (byte) 0xA6:
                    BluetoothChannel.release();
                    if (null != uiCallback) {
                        if (response == 0x1) {
                            uiCallback.ReportTest(0x72, null);
                        } else if (response == 0x13) {
                            uiCallback.ReportTest(0x73, "参数配置有误");
                        } else if (response == 0x11) {
                            uiCallback.ReportTest(0x73, "用户名密码错误");
                        } else if (response == 0x12) {
                            uiCallback.ReportTest(0x73, "网络不通");
                        } else {
                            uiCallback.ReportTest(0x73, "网络配置失败");
                        }
                    }
                    break;
                // args must be a String, which is passed through as the 0x74 report text after
                // release.
                case (byte) 0xA5:
                    BluetoothChannel.release();
                    uiCallback.ReportTest(0x74, (String) args);
                    break;
                // Reports only and does not release the channel.
                case (byte) 0xe1:
                    uiCallback.ReportTest(0xe1, "模块超时未响应");
                    break;
                // Like 0xE6 below, releases and passes the String args through under the same code
                // it arrived with.
                case (byte) 0xE5:
                    BluetoothChannel.release();
                    uiCallback.ReportTest(0xE5, (String) args);
                    break;
                case (byte) 0xE6:
                    BluetoothChannel.release();
                    uiCallback.ReportTest(0xE6, (String) args);
                    break;
                // Releases first, then calls pauseSpeedTest on the last constructed manager, whose
                // write does not wait for a reply.
                case (byte) 0xC1:
                    BluetoothChannel.release();
                    instance.pauseSpeedTest();
                    break;
            }
        }
    }

    /**
     * Puts networkMode and the type-specific fields at the top level, with no "param" wrapper.
     * PPPoE adds the user name and password, static IP adds address, mask, gateway and DNS, and
     * DHCP adds nothing. An unknown type sends {} and returns false. An IOException is only
     * logged, a timeout also reports 0xE1, and isReady is returned either way.
     */
    @Override
    public boolean configureSpeedTest(SpeedTestOpenApi.Netconfigurate netconfigurate) {
        JSONObject mainObject = new JSONObject();
        String modeString = "0xC1";
        boolean isReady = false;
        try {
            if (netconfigurate instanceof DHCPBean) {
                modeString = "0xC2";
                mainObject.put("networkMode", modeString);
                isReady = true;
            } else if (netconfigurate instanceof PPPoeBean) {
                modeString = "0xC3";
                mainObject.put("networkMode", modeString);
                mainObject.put("pppoeName", ((PPPoeBean) netconfigurate).userName);
                mainObject.put("pppoePassword", ((PPPoeBean) netconfigurate).passWord);
                isReady = true;
            } else if (netconfigurate instanceof StaticIpBean) {
                modeString = "0xC1";
                mainObject.put("networkMode", modeString);
                mainObject.put("staticIp", ((StaticIpBean) netconfigurate).IP);
                mainObject.put("staticMask", ((StaticIpBean) netconfigurate).SubnetMask);
                mainObject.put("staticGateway", ((StaticIpBean) netconfigurate).Gateway);
                mainObject.put("staticDns", ((StaticIpBean) netconfigurate).DNS);
                isReady = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            BluetoothChannel.writeWithTimeout(CommandCode.SetNetworkParamOrder.buildWithArgs(mainObject.toString()), CONNECT_TIMEOUT_MS);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
            uiCallback.ReportTest(0xE1, "通讯超时");
        }
        return isReady;
    }

    /**
     * A timeout reports 0xE1 yet still returns true.
     */
    @Override
    public boolean runSpeedTest(SpeedTestOpenApi.NetSpeedTestConfigBean netSpeedTestConfigBean) {
        JSONObject mainObject = new JSONObject();
        try {
            // A JSON order is sent as-is. Text that does not parse is sent as {"zjparam": text}.
            // No "param" wrapper is added. Returns false when the write fails.
            mainObject = new JSONObject(netSpeedTestConfigBean.speedTestOrder);
        } catch (JSONException e) {
            e.printStackTrace();
            try {
                mainObject.put("zjparam", netSpeedTestConfigBean.speedTestOrder);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        try {
            BluetoothChannel.writeWithTimeout(CommandCode.StartSpeedTest.buildWithArgs(mainObject.toString()), TRANSFER_TIMEOUT_MS);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (TimeoutException e) {
            e.printStackTrace();
            uiCallback.ReportTest(0xE1, "通讯超时");
        }
        return true;
    }

    /**
     * With no region from a 0xA7 event, reports 0xE2 and returns false without writing. Otherwise
     * the StopSpeedTestOrder write waits only 4 s, and true is returned even if it fails.
     */
    @Override
    public boolean isRunning() {
        if (currentRegion == -1) {
            uiCallback.ReportTest(0xE2, "协议未获有效匹配");
            return false;
        }
        // 该区域号下不下发停止指令
        if (currentRegion == 310000) {
            return false;
        }
        byte[] cmdByte = CommandCode.StopSpeedTestOrder.build();
        try {
            BluetoothChannel.writeWithTimeout(cmdByte, STOP_TIMEOUT_MS);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
            uiCallback.ReportTest(0xE1, "通讯超时");
        }
        return true;
    }

    /**
     * Writes the SuperModulUpdateOrder frame waiting up to 60 s; a failure is only logged, plus a
     * 0xE1 report on timeout.
     */
    @Override
    public void stopSpeedTest() {

        byte[] cmdByte = CommandCode.SuperModulUpdateOrder.build();

        try {
            BluetoothChannel.writeWithTimeout(cmdByte, CONNECT_TIMEOUT_MS);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
            uiCallback.ReportTest(0xE1, "通讯超时");
        }
    }

    /**
     * Maps the JSON onto TransferPayload and sends it through sendChunk. Mode 0 requires a
     * non-null url and mode 1 a non-null postfields, since their length is read. Any incoming
     * packNo and packTotal are overwritten. The results of sendChunk are not checked and false is
     * always returned.
     */
    @Override
    public boolean applyParams(JSONObject jsonObject) {
        TransferEnvelope envelope = new TransferEnvelope();
        TransferPayload transferPayload = JsonUtils.fromJson2(jsonObject.toString(), TransferPayload.class);
        // url / postfields 超过 packSize 时分包依次发送
        if (0 == transferPayload.mode && transferPayload.url.length() > packSize) {
            SenterLog.logVerbose(TAG, String.format(Locale.ENGLISH, "准备发送数据[%d]-->%s", transferPayload.url.length(), transferPayload.url));
            int totalPackSize = transferPayload.url.length() / packSize;
            int lastPackSize = transferPayload.url.length() % packSize;
            // With no remainder, e.g. exactly 1024 characters, packTotal is 2 and the loop's last
            // pack is the one sendChunk waits on.
            if (lastPackSize > 0) {
                transferPayload.packTotal = totalPackSize + 1;
            } else {
                transferPayload.packTotal = totalPackSize;
            }
            String urlOriginal = transferPayload.url;
            // One payload and one envelope are reused, and each sendChunk serializes them at once,
            // so every frame carries the slice set just before it. A 400 ms sleep follows each
            // full pack.
            for (int i = 0; i < totalPackSize; i++) {
                transferPayload.packNo = i + 1;
                transferPayload.url = urlOriginal.substring(packSize * i, packSize * (i + 1));
                envelope.param = transferPayload;
                sendChunk(envelope);
                SystemClock.sleep(400);
                SenterLog.logInfo(TAG, String.format(Locale.ENGLISH, "发送第[%d]组数据大小[%d]内容%s", i + 1, transferPayload.url.length(), transferPayload.url));
            }
            // The remainder goes out as pack packTotal, which sendChunk sends with a wait.
            if (lastPackSize > 0) {
                SenterLog.logInfo(TAG, String.format(Locale.ENGLISH, "发送最后一组[%d]组数据大小[%d]内容%s", transferPayload.packTotal, transferPayload.url.length(), transferPayload.url));
                transferPayload.packNo = transferPayload.packTotal;
                transferPayload.url = urlOriginal.substring(packSize * totalPackSize);
                envelope.param = transferPayload;
                sendChunk(envelope);
            }
        } else if (1 == transferPayload.mode && transferPayload.postfields.length() > packSize) {
            SenterLog.logVerbose(TAG, String.format(Locale.ENGLISH, "准备发送数据[%d]-->%s", transferPayload.postfields.length(), transferPayload.postfields));
            int totalPackSize = transferPayload.postfields.length() / packSize;
            int lastPackSize = transferPayload.postfields.length() % packSize;
            if (lastPackSize > 0) {
                transferPayload.packTotal = totalPackSize + 1;
            } else {
                transferPayload.packTotal = totalPackSize;
            }
            String postfieldsOriginal = transferPayload.postfields;
            for (int i = 0; i < totalPackSize; i++) {
                transferPayload.packNo = i + 1;
                transferPayload.postfields = postfieldsOriginal.substring(packSize * i, packSize * (i + 1));
                envelope.param = transferPayload;
                sendChunk(envelope);
                SystemClock.sleep(400);
                SenterLog.logInfo(TAG, String.format(Locale.ENGLISH, "发送第[%d]组数据大小[%d]内容%s", i + 1, transferPayload.postfields.length(), transferPayload.postfields));
            }
            if (lastPackSize > 0) {
                transferPayload.packNo = transferPayload.packTotal;
                transferPayload.postfields = postfieldsOriginal.substring(packSize * totalPackSize);
                SenterLog.logInfo(TAG, String.format(Locale.ENGLISH, "发送第[%d]组数据大小[%d]内容%s", transferPayload.packTotal, transferPayload.postfields.length(), transferPayload.postfields));
                envelope.param = transferPayload;
                sendChunk(envelope);
            }
        } else {
            transferPayload.packTotal = 1;
            transferPayload.packNo = 1;
            envelope.param = transferPayload;
            sendChunk(envelope);
        }
        return false;
    }

    /**
     * Pack size in String characters as counted by length and substring, not in encoded bytes.
     */
    private final int packSize = 512;

    private final int delay = 400;

    /**
     * Packs numbered below packTotal go out with writeOnly and return true at once; the last is
     * written with a wait of up to 90 s. Returns false on an IOException or a timeout, and a
     * timeout also reports 0xE1.
     */
    private boolean sendChunk(TransferEnvelope envelope) {
        boolean writeWithOk = true;//假设最终也返回ok, 本函数最终返回本值
        /* 发送 */
        try {
            if (envelope.param.packNo < envelope.param.packTotal) {
                // Only the last pack is answered, so the packs before it add no receive-thread user.
                BluetoothChannel.writeOnly(CommandCode.TransparentTransfer.buildWithArgs(JsonUtils.toJson2(envelope)));
                return true;
            }
            BluetoothChannel.writeWithTimeout(
                    CommandCode.TransparentTransfer.buildWithArgs(JsonUtils.toJson2(envelope)),
                    TRANSFER_TIMEOUT_MS);
        } catch (IOException e) {
            writeWithOk = false;
            e.printStackTrace();
        } catch (TimeoutException e) {
            writeWithOk = false;
            e.printStackTrace();
            uiCallback.ReportTest(0xE1, "通讯超时");
        }
        return writeWithOk;
    }

    /**
     * Sends GetCurrentTimeOrder with {"time":...,"senter":"speed"} at the top level, the time
     * being 14 digits in yyyyMMddHHmmss form. writeOnly means no reply is awaited; the 0xC1 event
     * triggers this call.
     */
    @Override
    public void pauseSpeedTest() {
        JSONObject mainObject = new JSONObject();
        Date nowDate = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String date = simpleDateFormat.format(nowDate);
        try {
            mainObject.put("time", date);
            mainObject.put("senter", "speed");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        byte[] cmdByte = CommandCode.GetCurrentTimeOrder.buildWithArgs(mainObject.toString());
        try {
            BluetoothChannel.writeOnly(cmdByte);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void resetSpeedTest() {

    }

    /**
     * 透传报文外层, 序列化为 {"param": {...}}
     */
    public class TransferEnvelope {

        public TransferEnvelope() {
        }

        @SerializedName("param")
        public TransferPayloadManager116.TransferPayload param;


    }

    /**
     * Fields map to JSON keys of the same names. Mode 0 splits url and mode 1 splits postfields;
     * packNo runs from 1 to packTotal, both set by applyParams.
     */
    public class TransferPayload {
        public TransferPayload() {
        }

        @SerializedName("mode")
        public int mode;
        @SerializedName("url")
        public String url;
        @SerializedName("postfields")
        public String postfields;
        @SerializedName("packNo")
        public int packNo;
        @SerializedName("packTotal")
        public int packTotal;
        @SerializedName("contentType")
        public String contentType;
        @SerializedName("receiveParamToSave")
        public String receiveParamToSave;
        @SerializedName("other1")
        public String other1;
        @SerializedName("other2")
        public String other2;
        @SerializedName("other3")
        public int other3;
    }
}
