/*
 * Sends network-configuration and access-point commands to a module over BluetoothChannel and
 * turns the module's asynchronous replies into reportState calls on a UI callback. The constructor
 * routes TcpSocketClient events through ForwardingListener into the supplied DataChannel2, and
 * sets NetStateCallback as that channel's listener, so decoded events end up in NetStateCallback.
 * The UI callback is a static field shared by all instances and is replaced by setResultCallback,
 * addResultCallback and startNetTest. Only the 0xA6 branch checks it for null, so one of those
 * methods has to run before 0xB3, 0xB1 or 0xE1 events arrive.
 */
package com.ralvivan;

import android.util.Log;

import com.ralvivan.support.util.LogUtil2;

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

public class NetworkSetManager2 implements NetSetControl {
    private static String TAG = "SuperModuleNetworkSetManager";

    /**
     * Static, so the last callback stored by any instance receives every event that
     * NetStateCallback handles.
     */
    private static SuperModuleNetSetOpenApi.NetResultInfoUiCallback uiCallback;

    /**
     * Used only by startNetTest; the scan and state-query commands pass their own 40000 and 25000
     * ms timeouts.
     */
    private static final int TIMEOUT_MS = 40000;        // response timeout (ms)
    private DataChannel2 protocol = null;

    /*-**************************************************************-*
     *-    Constructor
     *-**************************************************************-*/
    public NetworkSetManager2(DataChannel2 channelInstance) {
        // ForwardingListener reads protocol only when an event is delivered, so registering it
        // before protocol is assigned works as long as no event arrives before the next line runs.
        init();
        this.protocol = channelInstance;
        // Sets the channel's listener, so the listener passed when the channel was built is
        // dropped and NetStateCallback receives its events.
        protocol.setListener(new NetworkSetManager2.NetStateCallback());

    }

    @Override
    public void init() {
        // Registers a listener on TcpSocketClient through a static setter, so the instance built
        // most recently receives the socket events.
        TcpSocketClient.setListener(new ForwardingListener());
    }

    public class ForwardingListener implements EventListener {
        @Override
        public void onEvent(int what, int arg1, int arg2, Object obj) {
            protocol.onEvent(what, arg1, arg2, obj);
        }
    }

    @Override
    public boolean isNetTestRunning() throws InterruptedException {
        // Sends the OpenAp command and blocks for up to 1000 ms. The result is true only when byte
        // 9 of the reply is 0x10. An IOException is printed and leaves the result false, while an
        // InterruptedException propagates to the caller.
        byte[] open5G = CommandCode.OpenAp.buildWithArgs();
        boolean flag = false;
        try {
            byte[] apType = BluetoothChannel.writeSync(open5G, 1000);
            Log.e(TAG, "AP打开指令下发");
            if (apType[9] == 0x10) {
                flag = true;
            } else {
                flag = false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return flag;
    }

    @Override
    public boolean stopNetTest() throws InterruptedException {
        // Sends CloseAp and waits up to 1000 ms for the reply; the result is true only when byte 9
        // of the reply is 0x20, and an IOException yields false.
        byte[] open5G = CommandCode.CloseAp.buildWithArgs();
        boolean flag = false;
        try {
            byte[] apType = BluetoothChannel.writeSync(open5G, 1000);
            Log.e(TAG, "AP打开指令下发");
            if (apType[9] == 0x20) {
                flag = true;
            } else {
                flag = false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 开启ap扫描附近的AP
     */

    @Override
    public void setResultCallback(SuperModuleNetSetOpenApi.NetResultInfoUiCallback netCallback) {
        uiCallback = netCallback;
        // Sends ScanRemoteAp with a single zero payload byte and waits up to 40 s. On a timeout it
        // reports 0xe1 to the callback just stored and releases the channel; an IOException is
        // only printed.
        byte[] scanWifi = CommandCode.ScanRemoteAp.buildWithPayload(new byte[]{0});
        try {
            BluetoothChannel.writeWithTimeout(scanWifi, 40000);
            // Logs byte 7 of the built frame.
            LogUtil2.d(TAG, "当前命令字--->" + scanWifi[7]);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
            uiCallback.reportState(0xe1, "通讯超时");
            BluetoothChannel.release();
        }
    }

    /**
     * 查询远端AP连接状态
     */
    @Override
    public void addResultCallback(SuperModuleNetSetOpenApi.NetResultInfoUiCallback netCallback) {
        uiCallback = netCallback;
        // The same send pattern with GetRemoteApConnectState and a 25 s limit; a timeout is
        // reported as 0xe1 and the channel is released.
        byte[] getWifi = CommandCode.GetRemoteApConnectState.buildWithPayload(new byte[]{0});
        try {
            BluetoothChannel.writeWithTimeout(getWifi, 25000);
            LogUtil2.d(TAG, "当前命令字--->" + getWifi[7]);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
            uiCallback.reportState(0xe1, "通讯超时");
            BluetoothChannel.release();
        }
    }

    @Override
    public void removeResultCallback(SuperModuleNetSetOpenApi.NetResultInfoUiCallback speedTestCallback) {

    }

    /**
     * 开启网络配置
     */
    @Override
    public boolean startNetTest(SuperModuleNetSetOpenApi.BaseNetconfigurate netConfigurate, SuperModuleNetSetOpenApi.NetResultInfoUiCallback netResultInfoUiCallback) {
        uiCallback = netResultInfoUiCallback;
        // True only when the configuration is one of the four recognised bean types; it does not
        // reflect whether the command was delivered.
        boolean flag = false;
        JSONObject ap = new JSONObject();
        try {
            // Each bean type selects a networkMode string and adds its own fields. An unrecognised
            // type leaves the object empty, yet the command is still sent with "{}".
            if (netConfigurate instanceof DHCPBean) {
                ap.put("networkMode", "0xC2");
                flag = true;
            } else if (netConfigurate instanceof PPPoeBean) {
                ap.put("networkMode", "0xC3");
                ap.put("pppoeName", ((PPPoeBean) netConfigurate).userName);
                ap.put("pppoePassword", ((PPPoeBean) netConfigurate).passWord);
                flag = true;
            } else if (netConfigurate instanceof StaticIpBean) {
                ap.put("networkMode", "0xC1");
                ap.put("staticIp", ((StaticIpBean) netConfigurate).IP);
                ap.put("staticMask", ((StaticIpBean) netConfigurate).SubnetMask);
                ap.put("staticGateway", ((StaticIpBean) netConfigurate).Gateway);
                ap.put("staticDns", ((StaticIpBean) netConfigurate).DNS);
                flag = true;
            } else if (netConfigurate instanceof ApConnectBean) {
                ap.put("networkMode", "0xC4");
                ap.put("apEssid", ((ApConnectBean) netConfigurate).getApEssid());
                ap.put("apPassword", ((ApConnectBean) netConfigurate).getApPassword());
                ap.put("apSecurityPolicy", ((ApConnectBean) netConfigurate).getApSecurityPolicy());
                ap.put("apFrequency", ((ApConnectBean) netConfigurate).getApFrequency());
                ap.put("apMac", ((ApConnectBean) netConfigurate).getApMac());
                ap.put("apChannel", ((ApConnectBean) netConfigurate).getApChannel());
                flag = true;
            } else {
                flag = false;
            }
            // For the two Banan113 process types, the parameters are nested under a "param" key.
            // For example, DHCP becomes {"param":{"networkMode":"0xC2"}} instead of
            // {"networkMode":"0xC2"}.
            if (ProcessFactory.processType == SuperModuleConst.ProcessEnum.Banan113BTProgress || ProcessFactory.processType == SuperModuleConst.ProcessEnum.Banan113BTONUProgress) {
                JSONObject object = new JSONObject();
                object.put("param", ap);
                ap = object;
            }
        } catch (JSONException e) {
            // After a JSONException the keys put so far are still sent below.
            e.printStackTrace();
        }

        try {
            // The JSON text becomes the payload of SetNetworkParamOrder. The configuration result
            // arrives later as event 0xA6.
            byte[] startTask = CommandCode.SetNetworkParamOrder.buildWithArgs(ap.toString());
            BluetoothChannel.writeWithTimeout(startTask, TIMEOUT_MS);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
            // Unlike the scan and state-query methods, a timeout here does not release the
            // channel.
            uiCallback.reportState(0xe1, "通讯超时");
        }
        return flag;
    }

    @Override
    public void release() {
        try {
            // writeOnly sends Close5G without waiting for a reply; an IOException is only printed.
            BluetoothChannel.writeOnly(CommandCode.Close5G.buildWithArgs());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static nested class, so it has no instance link and reports through the static uiCallback.
     */
    private static class NetStateCallback extends EventListener2 {
        @Override
        public void onEvent(int what, int arg1, int arg2, Object obj) {
            LogUtil2.verbose(TAG, "Speed~~~~~~~~~~~~~~");
            // Casting to byte compares only the low 8 bits. For example, what = 166 becomes (byte)
            // 0xA6 and matches the first case.
            switch ((byte) what) {
                case (byte) 0xA6:
                    //网络配置结果
                    if (uiCallback != null) {
                        // arg1 1 reports state 114 with no message. Each known failure code
                        // reports 115 with a matching message, and any other value reports 115
                        // with a generic configuration failure.
                        if (arg1 == 1) {
                            uiCallback.reportState(114, null);
                        } else if (arg1 == 0x13) {
                            uiCallback.reportState(115, "参数配置有误");
                        } else if (arg1 == 0x11) {
                            uiCallback.reportState(115, "用户名密码错误");
                        } else if (arg1 == 0x12) {
                            uiCallback.reportState(115, "网络不通");
                        } else if (arg1 == 0x10) {
                            uiCallback.reportState(115, "pppoe用户名不正确");
                        } else if (arg1 == 0x13) {
                            uiCallback.reportState(115, "未解析出配置参数");
                        } else if (arg1 == 0x14) {
                            uiCallback.reportState(115, "系统IO错误");
                        } else if (arg1 == 0x15) {
                            uiCallback.reportState(115, "pppoe登入被限制，请稍后再试");
                        } else if (arg1 == 0x16) {
                            uiCallback.reportState(115, "pppoe服务端无响应");
                        } else if (arg1 == 0x17) {
                            uiCallback.reportState(115, "ap身份认证错误");
                        } else {
                            uiCallback.reportState(115, "网络配置失败");
                        }
                        // The channel is released only when a callback was present, because this
                        // call sits inside the null check.
                        BluetoothChannel.release();
                    }
                    break;
                case (byte) 0xB3: //反馈AP连接状态
                    // The channel is released before reporting. State 179 is 0xB3 in decimal, and
                    // arg1 1 maps to "ApConnected" while any other value maps to "ApDisConnected".
                    BluetoothChannel.release();
                    LogUtil2.info(TAG, "收到AP的状态为" + arg1);
                    String state = "ApDisConnected";
                    if(arg1 == 1){
                        state = "ApConnected";
                    }
                    uiCallback.reportState(179, state);
                    break;
                case (byte) 0xB1: //反馈wifi线程状态
                    // State 177 is 0xB1 in decimal. obj is cast to String, and the channel is
                    // released only when arg1 is 1.
                    uiCallback.reportState(177, (String) obj);
                    if (arg1 == 1) {
                        BluetoothChannel.release();
                        LogUtil2.info(TAG, "收到的wifi线程停止");
                    }
                    LogUtil2.info(TAG, "收到的wifi :-------->" + obj);
                    break;
                case (byte) 0xE1: //提示模块超时未响应
                    // State 225 is 0xE1 in decimal; the channel is not released here.
                    uiCallback.reportState(225, "模块超时未响应");
                    break;
                default:
                    break;
            }
        }
    }
}
