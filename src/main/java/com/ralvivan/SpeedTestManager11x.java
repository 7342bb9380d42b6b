/*
 * Drives a speed-test module over BluetoothChannel. The command methods build a CommandCode frame,
 * mostly with a JSON argument, and write it with a 60-second timeout, while results arrive later
 * as events. The constructor registers ModuleEventForwarder as the Bluetooth data listener, and it
 * hands every event to the given DataChannel2. That channel's listener is SpeedEventHandler, which
 * switches on the order byte, reports to the UI callback and in many cases releases the channel.
 * uiCallback, instance, currentRegion and powerOffPending are static, so the most recently
 * constructed manager serves every handler, and isRunning depends on a 0xA7 event having set
 * currentRegion.
 */
package com.ralvivan;

import com.ralvivan.support.util.LogUtil2;

import com.ralvivan.speedtestsdk.bean.SpeedTestResultBean;
import com.ralvivan.speedtestsdk.bean.netConfigTypeBean.DHCPBean;
import com.ralvivan.speedtestsdk.bean.netConfigTypeBean.PPPoeBean;
import com.ralvivan.speedtestsdk.bean.netConfigTypeBean.StaticIpBean;
import com.ralvivan.support.openapi.SpeedTestOpenApi;
import com.ralvivan.support.util.ByteUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 11x 测速模块的命令下发与上报事件处理
 */

public class SpeedTestManager11x implements SpeedTestControl {
    private static String TAG = "SpeedManager11x";
    // 模块上报的区域号, -1 表示尚未收到
    static public int currentRegion = -1;
    private DataChannel2 channel = null;
    /**
     * Static and overwritten by every constructor; the static SpeedEventHandler reads it, and each
     * case that reports checks it for null first.
     */
    private static SpeedTestOpenApi.UICallback uiCallback;
    /**
     * Read by the 0xC1 case to call pauseSpeedTest, so a manager must have been constructed before
     * that event arrives.
     */
    private static SpeedTestManager11x instance;
    /**
     * Timeout for every writeWithTimeout call in this class.
     */
    private static final int TIMEOUT_MS = 60 * 1000;

    /**
     * Registers the forwarder, then wires the given channel to SpeedEventHandler and stores the
     * callback and this instance in the static fields the handler reads.
     */
    public SpeedTestManager11x(DataChannel2 channel, SpeedTestOpenApi.UICallback callback) {
        init();
        this.channel = channel;
        this.channel.setListener(new SpeedEventHandler());
        uiCallback = callback;
        instance = this;
    }

    /**
     * Read and cleared only by the 0xA8 case: while true, the next 0xA8 event is reported as
     * power-off instead of as a speed result.
     */
    private static boolean powerOffPending = false;


    @Override
    public void init() {
        BluetoothChannel.setDataListener(new ModuleEventForwarder());
    }

    /**
     * 蓝牙通道上抛的事件转发到datachannel2, 由其交给handler决定如何响应
     */
    private class ModuleEventForwarder implements EventListener {
        @Override
        public void onEvent(int order, int response, int errorCode, Object args) {
            channel.onEvent(order, response, errorCode, args);
        }
    }

    private static class SpeedEventHandler extends EventListener2 {
        @Override
        public void onEvent(int order, int response, int errorCode, Object args) {
            LogUtil2.logDebug(TAG, "Speed~~~~~~~~~~~~~~");

            // Casting to byte makes the match use only the low 8 bits: order 0xA8 (168) becomes
            // -88, which equals (byte) 0xA8, and so would 0x1A8.
            switch ((byte) order) {
                // With no callback the channel is just released. Otherwise args must be a
                // SpeedTestResultBean, and the converted result is reported with response as its
                // code. Only a nonzero response releases the channel, so a 0 leaves it unreleased.
                case (byte) 0x0C:
                    if (null == uiCallback) {
                        BluetoothChannel.release();
                    } else {
                        SpeedTestOpenApi.SpeedTestResult _speedTestResult = ((SpeedTestResultBean) args).translateToApiSpeedTestResult(
                                (SpeedTestResultBean) args);
                        uiCallback.speedTestResultReport(response, _speedTestResult);
                        LogUtil2.logDebug(TAG, "准备发到界面的数据--》" + _speedTestResult.speedResult);
                        LogUtil2.logDebug(TAG, "准备发到界面的数据--》" + ((SpeedTestResultBean) args).getCurrentSpeed() + ";" + ((SpeedTestResultBean) args).getDownAvgSpeed());
                        if (response != 0)
                            BluetoothChannel.release();
                    }
                    break;
                // Without a callback nothing happens here, not even a release. With one, a pending
                // power-off is reported instead of the result; otherwise the result is reported
                // with the fixed code 168, which is 0xA8. The channel is released either way.
                case (byte) 0xA8:
                    if (null == uiCallback) {
                        ;
                    } else {
                        if (powerOffPending) {
                            powerOffPending = false;
                            uiCallback.powerOffReport();
                        } else {
                            SpeedTestOpenApi.SpeedTestResult _speedTestResult = ((SpeedTestResultBean) args).translateToApiSpeedTestResult(
                                    (SpeedTestResultBean) args);
                            uiCallback.speedTestResultReport(168, _speedTestResult);
                        }
                        BluetoothChannel.release();
                    }
                    break;
                // Records response as currentRegion only when a callback exists, and args must be
                // a ModuleProperty; isRunning relies on this value.
                case (byte) 0xA7:
                    if (null != uiCallback) {
                        currentRegion = response;
                        uiCallback.speedModulePropertyReport((SpeedModuleConfig.ModuleProperty) args);
                        LogUtil2.logInfo(TAG, "收到区域号：" + currentRegion);
                    }
                    break;
                // Releases the channel, then reports 0x11 with response as a decimal string, e.g.
                // response 5 gives "5".
                case 0x2E:
                    if (null != uiCallback) {
                        BluetoothChannel.release();
                        uiCallback.ReportTest(0x11, response + "");
                    }

                    break;
                // Reports 0xE3 with the hex text of response's low byte joined by a dash to
                // errorCode, e.g. response 0x1F and errorCode 2 give that hex text followed by -2.
                case 0x3E:
                    if (null != uiCallback) {
                        BluetoothChannel.release();
                        uiCallback.ReportTest(0xE3, ByteUtils.toSpacedHexString((byte) response) + "-" + errorCode);
                    }

                    break;
                // Response 0x1 reports 0x72 with no text; 0x13, 0x11 and 0x12 report 0x73 with
                // distinct messages, and any other value reports 0x73 with a generic failure text.
                // The channel is released after reporting.
                case (byte) 0xA6:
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
                        BluetoothChannel.release();
                    }


                    break;
                // Reports only; unlike most cases it does not release the channel.
                case (byte) 0xe1:
                    if (null != uiCallback) {
                        uiCallback.ReportTest(0xe1, "模块超时未响应");
                    }
                    break;
                // Runs without a callback check: pauseSpeedTest writes without waiting for a
                // reply, then the channel is released.
                case (byte) 0xC1:
                    instance.pauseSpeedTest();
                    BluetoothChannel.release();
                    break;
            }
        }
    }


    /**
     * Builds {"param":{"networkMode":...}} with the fields of the concrete config type. DHCP adds
     * nothing, PPPoE adds the user name and password, and static IP adds address, mask, gateway
     * and DNS. Any other type still sends {"param":{}} and returns false.
     */
    @Override
    public boolean configureSpeedTest(SpeedTestOpenApi.Netconfigurate netconfigurate) {
        JSONObject mainObject = new JSONObject();
        JSONObject subObject = new JSONObject();
        boolean isReady = false;
        String modeString = "0xC1";
        try {
            if (netconfigurate instanceof DHCPBean) {
                modeString = "0xC2";
                subObject.put("networkMode", modeString);
                isReady = true;
            } else if (netconfigurate instanceof PPPoeBean) {
                modeString = "0xC3";
                subObject.put("networkMode", modeString);
                subObject.put("pppoeName", ((PPPoeBean) netconfigurate).userName);
                subObject.put("pppoePassword", ((PPPoeBean) netconfigurate).passWord);
                isReady = true;
            } else if (netconfigurate instanceof StaticIpBean) {
                modeString = "0xC1";
                subObject.put("networkMode", modeString);
                subObject.put("staticIp", ((StaticIpBean) netconfigurate).IP);
                subObject.put("staticMask", ((StaticIpBean) netconfigurate).SubnetMask);
                subObject.put("staticGateway", ((StaticIpBean) netconfigurate).Gateway);
                subObject.put("staticDns", ((StaticIpBean) netconfigurate).DNS);
                isReady = true;
            }
            mainObject.put("param", subObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            BluetoothChannel.writeWithTimeout(
                    CommandCode.SetNetworkParamOrder.buildWithArgs(mainObject.toString()),
                    TIMEOUT_MS);
        } catch (IOException e) {
            e.printStackTrace();
            if (null != uiCallback) {
                uiCallback.ReportTest(0x73, "网络配置失败");
            }
        } catch (TimeoutException e) {
            e.printStackTrace();
            // Both a timeout and an IO error reach the UI, and isReady is still
            // returned.
            uiCallback.ReportTest(0xE1, "通讯超时");
        }
        return isReady;
    }

    /**
     * A timeout reports 0xE1 and still returns true; only an IOException returns false.
     */
    @Override
    public boolean runSpeedTest(SpeedTestOpenApi.NetSpeedTestConfigBean netSpeedTestConfigBean) {
        JSONObject mainObject = new JSONObject();
        JSONObject subObject = new JSONObject();
        try {
            try {
                // A JSON order is sent as {"param": parsed}. Text that does not parse is sent as
                // {"param":{"zjparam": text}}. Returns false when the write fails.
                mainObject = new JSONObject(netSpeedTestConfigBean.speedTestOrder);
            } catch (JSONException e) {
                e.printStackTrace();
                mainObject.put("zjparam", netSpeedTestConfigBean.speedTestOrder);
            }
            // Here subObject is the outer object and mainObject the inner one, the reverse of
            // configureSpeedTest.
            subObject.put("param", mainObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            BluetoothChannel.writeWithTimeout(
                    CommandCode.StartSpeedTest.buildWithArgs(subObject.toString()),
                    TIMEOUT_MS
            );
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
     * Without a region from a 0xA7 event, reports 0xE2 and returns false without writing.
     * Otherwise writes the StopSpeedTestOrder frame and returns true even when the write fails or
     * times out.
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
            BluetoothChannel.writeWithTimeout(cmdByte, TIMEOUT_MS);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
            uiCallback.ReportTest(0xE1, "通讯超时");
        }

        return true;
    }

    /**
     * Writes the SuperModulUpdateOrder frame and waits up to 60 s; a failure is only logged, plus
     * a 0xE1 report on timeout.
     */
    @Override
    public void stopSpeedTest() {
        byte[] cmdByte = CommandCode.SuperModulUpdateOrder.build();

        try {
            BluetoothChannel.writeWithTimeout(cmdByte, TIMEOUT_MS);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
            uiCallback.ReportTest(0xE1, "通讯超时");
        }
    }

    /**
     * Sends GetCurrentTimeOrder with {"param":{"time":...}}, the current local time as 14 digits
     * in yyyyMMddHHmmss form. It uses writeOnly, so it does not wait for a reply; the 0xC1 event
     * triggers this call.
     */
    @Override
    public void pauseSpeedTest() {
        JSONObject mainObject = new JSONObject();
        JSONObject subObject = new JSONObject();
        Date nowDate = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String date = simpleDateFormat.format(nowDate);
        try {
            mainObject.put("time", date);
            subObject.put("param", mainObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        byte[] cmdByte = CommandCode.GetCurrentTimeOrder.buildWithArgs(subObject.toString());

        try {
            BluetoothChannel.writeOnly(cmdByte);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void resetSpeedTest() {

    }

    @Override
    public boolean applyParams(JSONObject jsonObject) {
        return false;
    }
}
