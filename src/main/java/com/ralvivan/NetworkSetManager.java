/*
 * Configures the module's network over BluetoothChannel. It opens or closes the module's AP with
 * blocking writes that check one reply byte. It asks the module to scan for APs or report AP
 * connection state and detail, and it sends DHCP, PPPoE, static-IP or AP settings as JSON.
 * Asynchronous replies flow from BluetoothChannel through NetSetForwarder into the DataChannel2
 * given to the constructor, which raises events on NetSetEventHandler. That handler reports them
 * through the static resultCallback and usually releases the channel. Each request method replaces
 * resultCallback, so only the latest caller gets events.
 */
package com.ralvivan;

import com.ralvivan.support.util.LogUtil2;

import android.util.Log;

import com.ralvivan.speedtestsdk.bean.netConfigTypeBean.ApConnectBean;
import com.ralvivan.speedtestsdk.bean.netConfigTypeBean.DHCPBean;
import com.ralvivan.speedtestsdk.bean.netConfigTypeBean.PPPoeBean;
import com.ralvivan.speedtestsdk.bean.netConfigTypeBean.StaticIpBean;
import com.ralvivan.support.openapi.SuperModuleConst;
import com.ralvivan.support.openapi.SuperModuleNetSetOpenApi;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkSetManager implements NetSetControl {
    /**
     * Supplied by the constructor; NetSetForwarder hands every incoming event to it.
     */
    private DataChannel2 protocol = null;
    private static String TAG = "SuperModuleNetworkSetManager";
    /**
     * Static so the static NetSetEventHandler can reach it; shared by all instances and
     * overwritten by each request method.
     */
    private static SuperModuleNetSetOpenApi.NetResultInfoUiCallback resultCallback;
    /**
     * 70000 ms, used only by startNetTest.
     */
    private static final int paramTimeout = 1000 * 70;

    public NetworkSetManager(DataChannel2 protocol) {
        // init installs the forwarder before protocol is assigned; the forwarder reads the field
        // only at event time, so an event arriving between these two lines would find it null.
        init();
        this.protocol = protocol;
        protocol.setListener(new NetSetEventHandler());
    }

    @Override
    public void init() {
        BluetoothChannel.setDataListener(new NetSetForwarder());
    }

    @Override
    public boolean isNetTestRunning() throws InterruptedException {
        byte[] command = CommandCode.OpenAp.build();
        boolean result = false;
        try {
            // Sends OpenAp and blocks up to 1000 ms for the reply. The result is true only when
            // byte 9 is 0x10; an IOException yields false, and a reply shorter than ten bytes
            // throws ArrayIndexOutOfBoundsException.
            byte[] receive = BluetoothChannel.writeSync(command, 1000);
            Log.e(TAG, "AP打开指令下发");
            if (receive[9] == 0x10) {
                result = true;
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        return result;
    }

    @Override
    public boolean stopNetTest() throws InterruptedException {
        byte[] command = CommandCode.CloseAp.build();
        boolean result = false;
        try {
            byte[] receive = BluetoothChannel.writeSync(command, 1000);
            Log.e(TAG, "AP打开指令下发");
            // Same exchange as isNetTestRunning but with CloseAp, and success here is 0x20 at byte
            // 9.
            if (receive[9] == 0x20) {
                result = true;
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        return result;
    }

    @Override
    public void setResultCallback(SuperModuleNetSetOpenApi.NetResultInfoUiCallback callback) {
        resultCallback = callback;
        // Sends ScanRemoteAp with one zero payload byte; scan results return as event -79 (0xB1),
        // possibly in several batches.
        byte[] command = CommandCode.ScanRemoteAp.buildWithPayload(new byte[]{0x00});
        try {
            // Waits up to 80 s. Only a timeout reports 0xE1 and releases the channel; an
            // IOException is just printed, unlike in addResultCallback and removeResultCallback.
            BluetoothChannel.writeWithTimeout(command, 80 * 1000);
            // Logs byte 7 of the built frame as the command code.
            LogUtil2.debug(TAG, "当前命令字--->" + command[7]);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
            resultCallback.reportState(0xE1, "通讯超时");
            BluetoothChannel.release();
        }
    }

    @Override
    public void addResultCallback(SuperModuleNetSetOpenApi.NetResultInfoUiCallback callback) {
        resultCallback = callback;
        // The answer returns as event -77 (0xB3) and is reported as ApConnected or ApDisConnected;
        // both failure kinds below report 0xE1 and release the channel.
        byte[] command = CommandCode.GetRemoteApConnectState.buildWithPayload(new byte[]{0x00});
        try {
            BluetoothChannel.writeWithTimeout(command, 40 * 1000);
            LogUtil2.debug(TAG, "当前命令字--->" + command[7]);
        } catch (IOException e) {
            e.printStackTrace();
            resultCallback.reportState(0xE1, "通讯异常");
            BluetoothChannel.release();
        } catch (TimeoutException e) {
            e.printStackTrace();
            resultCallback.reportState(0xE1, "通讯超时");
            BluetoothChannel.release();
        }
    }

    @Override
    public void removeResultCallback(SuperModuleNetSetOpenApi.NetResultInfoUiCallback callback) {
        resultCallback = callback;
        // The connected-AP detail returns as event 91 (0x5B) with a String argument; the 5 s wait
        // is the shortest of these requests.
        byte[] command = CommandCode.GetRemoteApConnectDetail.buildWithPayload(new byte[]{0x00});
        try {
            BluetoothChannel.writeWithTimeout(command, 5 * 1000);
            LogUtil2.debug(TAG, "当前命令字--->" + command[7]);
        } catch (IOException e) {
            e.printStackTrace();
            resultCallback.reportState(0xE1, "通讯异常");
            BluetoothChannel.release();
        } catch (TimeoutException e) {
            e.printStackTrace();
            resultCallback.reportState(0xE1, "通讯超时");
            BluetoothChannel.release();
        }
    }

    /**
     * Returns true only for DHCP, PPPoE, static IP and AP configs. An unrecognised type sends
     * the command without a networkMode.
     */
    @Override
    public boolean startNetTest(SuperModuleNetSetOpenApi.BaseNetconfigurate config, SuperModuleNetSetOpenApi.NetResultInfoUiCallback callback) {
        // Stored before sending so the -90 result event and the timeout report below reach this
        // caller.
        resultCallback = callback;
        boolean configured = false;
        JSONObject jsonObject = new JSONObject();
        try {


            // networkMode values are strings such as "0xC2", not numbers. A null config matches no
            // branch and is sent like an unrecognised type.
            if (config instanceof DHCPBean) {
                jsonObject.put("networkMode", "0xC2");
                configured = true;
            } else if (config instanceof PPPoeBean) {
                jsonObject.put("networkMode", "0xC3");
                jsonObject.put("pppoeName", ((PPPoeBean) config).userName);
                jsonObject.put("pppoePassword", ((PPPoeBean) config).passWord);
                configured = true;

            } else if (config instanceof StaticIpBean) {
                jsonObject.put("networkMode", "0xC1");
                jsonObject.put("staticIp", ((StaticIpBean) config).IP);
                jsonObject.put("staticMask", ((StaticIpBean) config).SubnetMask);
                jsonObject.put("staticGateway", ((StaticIpBean) config).Gateway);
                jsonObject.put("staticDns", ((StaticIpBean) config).DNS);
                configured = true;
            } else if (config instanceof ApConnectBean) {
                jsonObject.put("networkMode", "0xC4");
                jsonObject.put("apEssid", ((ApConnectBean) config).getApEssid());
                jsonObject.put("apPassword", ((ApConnectBean) config).getApPassword());
                jsonObject.put("apSecurityPolicy", ((ApConnectBean) config).getApSecurityPolicy());
                jsonObject.put("apFrequency", ((ApConnectBean) config).getApFrequency());
                jsonObject.put("apMac", ((ApConnectBean) config).getApMac());
                jsonObject.put("apChannel", ((ApConnectBean) config).getApChannel());
                configured = true;
            }
            // The process type comes from ProcessFactory.processType here, not
            // SuperModuleConst.currentProcess, and either Banan113 variant nests the body under
            // "param".
            if (ProcessFactory.processType == SuperModuleConst.ProcessEnum.Banan113BTProgress || ProcessFactory.processType == SuperModuleConst.ProcessEnum.Banan113BTONUProgress) {
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("param", jsonObject);
                jsonObject = jsonObject1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A JSONException only prints, so a partly built object is still sent.
        byte[] command = CommandCode.SetNetworkParamOrder.buildWithArgs(jsonObject.toString());
        try {

            // The outcome returns later as event -90 (0xA6). On timeout the caller gets 0xE1 but
            // the channel is not released; an IOException is only printed. The return value
            // reflects only whether the config type was recognised, not whether the send worked.
            BluetoothChannel.writeWithTimeout(command, paramTimeout);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
            resultCallback.reportState(0xE1, "通讯超时");
        }
        return configured;
    }

    @Override
    public void release() {
        try {
            // Sends Close5G without waiting for a reply.
            BluetoothChannel.writeOnly(CommandCode.Close5G.build());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Static, so it reaches only static state: resultCallback and TAG.
     */
    private static class NetSetEventHandler extends EventListener2 {
        @Override
        public void onEvent(int event, int argi1, int argi2, Object argo) {
            LogUtil2.warn(TAG, "Speed~~~~~~~~~~~~~~");
            // Events are compared as signed bytes: 91 is 0x5B, -90 is 0xA6 (166), -79 is 0xB1, -77
            // is 0xB3 and -31 is 0xE1. Only the -90 case checks resultCallback for null.
            switch ((byte) event) {
                case 91:
                    // The channel is released before the callback runs.
                    BluetoothChannel.release();
                    resultCallback.reportState(0x5B, (String) argo);
                    LogUtil2.info(TAG, "收到的已连接到的wifi的相关信息 :-------->" + argo);
                    break;
                case -90:
                    BluetoothChannel.release();
                    if (resultCallback != null) {
                        // argi1 carries the module's status. 0x01 reports success as 0x72 with no
                        // text; any other value reports 0x73 with a failure message, and values
                        // not listed get a generic configuration-failed text.
                        if (argi1 == 0x01) {
                            resultCallback.reportState(0x72, null);
                        } else if (argi1 == 0x13) {
                            resultCallback.reportState(0x73, "参数配置有误");
                        } else if (argi1 == 0x11) {
                            resultCallback.reportState(0x73, "用户名密码错误");
                        } else if (argi1 == 0x12) {
                            resultCallback.reportState(0x73, "网络不通");
                        } else if (argi1 == 0x10) {
                            resultCallback.reportState(0x73, "pppoe用户名不正确");
                        } else if (argi1 == 0x13) {
                            resultCallback.reportState(0x73, "未解析出配置参数");
                        } else if (argi1 == 0x14) {
                            resultCallback.reportState(0x73, "系统IO错误");
                        } else if (argi1 == 0x15) {
                            resultCallback.reportState(0x73, "pppoe登入被限制，请稍后再试");
                        } else if (argi1 == 0x16) {
                            resultCallback.reportState(0x73, "pppoe服务端无响应");
                        } else if (argi1 == 0x17) {
                            resultCallback.reportState(0x73, "ap身份认证错误");
                        } else if (argi1 == 0x18) {
                            resultCallback.reportState(0x73, "网络电缆被拔出");
                        } else {
                            resultCallback.reportState(0x73, "网络配置失败");
                        }
                    }
                    break;
                case -79:
                    // Scan results arrive in batches, each reported as 0xB1. argi1 == 1 marks the
                    // last batch, after which the channel is released.
                    if (argi1 == 1) {
                        BluetoothChannel.release();
                        LogUtil2.info(TAG, "收到的wifi线程停止");
                    }
                    resultCallback.reportState(0xB1, (String) argo);
                    LogUtil2.info(TAG, "收到的wifi :-------->" + argo);
                    break;
                case -77:
                    BluetoothChannel.release();
                    LogUtil2.info(TAG, "收到AP的状态为" + argi1);
                    // Any argi1 other than 1 reports ApDisConnected.
                    String state = "ApDisConnected";
                    if (argi1 == 1) {
                        state = "ApConnected";
                    }
                    resultCallback.reportState(0xB3, state);
                    break;
                case -31:
                    // A module-timeout event reports 0xE1 without releasing the channel.
                    resultCallback.reportState(0xE1, "模块超时未响应");
                    break;
            }
        }
    }


    /**
     * Inner class so it can reach this instance's protocol field.
     */
    private class NetSetForwarder implements EventListener {

        @Override
        public void onEvent(int event, int argi1, int argi2, Object argo) {
            protocol.onEvent(event, argi1, argi2, argo);
        }
    }
}
