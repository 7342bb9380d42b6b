/*
 * Connects the device to a WiFi network through the service and reports the outcome to a listener.
 * connect sends the connect signal, and the service's replies reach the shared handler as msg.obj.
 * A connect reply starts polling the connection state. Once the state is COMPLETED, success is
 * reported, the config is set, and a second later the address details are queried and reported.
 * Each query arms a one-second retry timer, so lost or incomplete replies are asked for again
 * until the retry limit is reached.
 */
package com.dalrevex.sdk.operation;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dalrevex.sdk.pojo.ConnectWifiDTO;
import com.dalrevex.sdk.pojo.WifiConfigDTO;
import com.dalrevex.sdk.service.ServiceEngine;
import com.dalrevex.sdk.service.replys.cmd.ConnectWifiReply;
import com.dalrevex.sdk.service.replys.cmd.GetConnectWifiInfoReply;
import com.dalrevex.sdk.service.replys.cmd.GetWifiConfigReply;
import com.dalrevex.sdk.service.replys.cmd.SetWifiConfigReply;
import com.dalrevex.sdk.service.signal.cmd.ConnectWifiSignal;
import com.dalrevex.sdk.service.signal.cmd.GetConnectWifiInfoSignal;
import com.dalrevex.sdk.service.signal.cmd.GetWifiConfigSignal;
import com.dalrevex.sdk.service.signal.cmd.SetWifiConfigSignal;
import com.dalrevex.sdk.util.LogcatUtil;

/**
 * 连接WiFi
 * 指令含义：
 * 66：获取Wifi配置信息
 * 62：获取连接wifi的信息
 */
public class ConnectWifiOperation extends BaseOperation{
    /**
     * Fail type codes passed to connectWifiFail, one for each query phase whose retries ran out.
     */
    public static final int FAIL_TYPE_GET_CONNECT_WIFI_INFO = 0x01;
    public static final int FAIL_TYPE_GET_WIFI_CONFIG = 0x02;

    /**
     * Codes for the one-second retry timers, checked on msg.what; service replies are told apart
     * by the type of msg.obj instead.
     */
    private static final int RETRY_GET_CONNECT_WIFI_INFO = 0x82;
    private static final int RETRY_GET_WIFI_CONFIG = 0x8C;
    /**
     * Static, so every instance shares it; it counts re-requests in the current phase and is reset
     * by connect and when the state reads COMPLETED.
     */
    private static int RETRY_COUNT;
    private OnConnectWifiListenter listener;
    /**
     * Holds the reply chunks of whichever query is running; each request clears it.
     */
    private StringBuilder connectWifiInfoSb;//连接Wifi的信息
    private int i = 0;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == RETRY_GET_CONNECT_WIFI_INFO){
                // The count starts at 0, so the timer re-sends up to 9 times (count 0 to 8); the
                // tenth timeout reports failure and arms no new timer.
                if(RETRY_COUNT == 9){
                    if(listener != null){
                        listener.connectWifiFail(FAIL_TYPE_GET_CONNECT_WIFI_INFO);
                    }
                }else{
                    getConnectWifiInfo();
                    RETRY_COUNT++;
                }
            }else if(msg.what == RETRY_GET_WIFI_CONFIG){
                if(RETRY_COUNT == 9){
                    if(listener != null){
                        listener.connectWifiFail(FAIL_TYPE_GET_WIFI_CONFIG);
                    }
                }else{
                    getWifiConfig();
                    RETRY_COUNT++;
                }
            }

            // A connect reply starts the polling of the connection state.
            if(msg.obj instanceof ConnectWifiReply){
                getConnectWifiInfo();
            }else if(msg.obj instanceof GetConnectWifiInfoReply){

                GetConnectWifiInfoReply getConnectWifiInfoReply = (GetConnectWifiInfoReply) msg.obj;
                connectWifiInfoSb.append(getConnectWifiInfoReply.data);
                // A reply may arrive in several pieces, so it is parsed only once the buffer holds
                // the end marker for command 62.
                if(connectWifiInfoSb.toString().contains("CMD:62,INFO:0")){
                    LogcatUtil.d("获取连接WiFi信息成功：\n" + connectWifiInfoSb);
                    ConnectWifiDTO connectWifiDTO = new ConnectWifiDTO(connectWifiInfoSb.toString());
                    // If the state is not COMPLETED, the pending retry timer stays armed, so the
                    // state is asked for again after a second.
                    if(!TextUtils.isEmpty(connectWifiDTO.wpa_state) && connectWifiDTO.wpa_state.equals("COMPLETED")){
                        RETRY_COUNT = 0;
                        handler.removeMessages(RETRY_GET_CONNECT_WIFI_INFO);
                        if(listener != null){
                            listener.connectWifiSuccess("当前连接的WiFi："+connectWifiDTO.ssid);
                        }
                        // 调别的操作，获取IP
                        ServiceEngine.getServiceEngine().sendDataToService(new SetWifiConfigSignal());
                        // Delays the address query by one second after the SetWifiConfigSignal is
                        // sent.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getWifiConfig();
                            }
                        },1000);
                    }
                }
            }else if(msg.obj instanceof SetWifiConfigReply){

            }else if(msg.obj instanceof GetWifiConfigReply){
                GetWifiConfigReply getWifiConfigReply = (GetWifiConfigReply) msg.obj;
                connectWifiInfoSb.append(getWifiConfigReply.data);
                // The reply is parsed only once the end marker for command 66 is present.
                if(connectWifiInfoSb.toString().contains("CMD:66,INFO:0")){
                    WifiConfigDTO wifiConfigDTO = new WifiConfigDTO(connectWifiInfoSb.toString());
                    // Without an address the retry timer stays armed and the config is queried
                    // again.
                    if(!TextUtils.isEmpty(wifiConfigDTO.inetAddr)){
                        handler.removeMessages(RETRY_GET_WIFI_CONFIG);
                        if(listener != null){
                            StringBuilder builder = new StringBuilder();
                            builder.append("MAC地址："+wifiConfigDTO.HWaddr);
                            builder.append("\nIP地址："+wifiConfigDTO.inetAddr);
                            builder.append(TextUtils.isEmpty(wifiConfigDTO.Bcast)?"":("\n网关："+wifiConfigDTO.Bcast));
                            builder.append("\n子网掩码："+wifiConfigDTO.Mask);
                            // n counts only non-empty name servers, so DNS numbering starts at 1
                            // with the first non-empty entry, and entries before it are not shown.
                            int n = 0;
                            if(wifiConfigDTO.nameservers != null){//处理dns
                                for(String nameserver : wifiConfigDTO.nameservers){
                                    if(!TextUtils.isEmpty(nameserver)){
                                        n++;
                                    }
                                    if(n > 0){
                                        builder.append("\nDNS" + n +"："+nameserver);
                                    }
                                }
                            }
                            listener.getConnectWifiConfig(builder.toString());
                        }
                    }
                }
            }
        }
    };


    public void setListener(OnConnectWifiListenter listener) {
        this.listener = listener;
    }

    @Override
    public void close() {
        // Drops the pending retry timers and the delayed config query, then unregisters, so no
        // further replies reach this handler.
        handler.removeCallbacksAndMessages(null);
        ServiceEngine.getServiceEngine().removeHandler(handler);
    };

    public ConnectWifiOperation() {
        // Replies reach the handler from construction until close is called.
        ServiceEngine.getServiceEngine().addHandler(handler);
        connectWifiInfoSb = new StringBuilder();
    }

    /**
     * 获取连接wifi的信息
     */
    private void getConnectWifiInfo(){
        // Clearing the buffer keeps chunks of an earlier reply out of the new one, and arming the
        // timer before sending means a lost reply is retried after 1000 ms.
        connectWifiInfoSb.delete(0,connectWifiInfoSb.length());
        handler.removeMessages(RETRY_GET_CONNECT_WIFI_INFO);
        handler.sendEmptyMessageDelayed(RETRY_GET_CONNECT_WIFI_INFO,1000);
        ServiceEngine.getServiceEngine().sendDataToService(new GetConnectWifiInfoSignal());
    }

    /**
     * 获取Wifi配置信息
     */
    private void getWifiConfig(){
        // Same clear-then-arm order as the connection-info query, here for the config timer.
        connectWifiInfoSb.delete(0,connectWifiInfoSb.length());
        handler.removeMessages(RETRY_GET_WIFI_CONFIG);
        handler.sendEmptyMessageDelayed(RETRY_GET_WIFI_CONFIG,1000);
        ServiceEngine.getServiceEngine().sendDataToService(new GetWifiConfigSignal());
    }

    /**
     * 连接WiFi
     * @param ssid
     * @param password
     * @param type
     */
    public void connect(String ssid, String password, String type){
        // Every new connect gets the full 9 re-requests.
        RETRY_COUNT = 0;//重置重试的次数
        ServiceEngine.getServiceEngine().sendDataToService(new ConnectWifiSignal(ssid,password,type));
    }

    public interface OnConnectWifiListenter {
        /**
         * 获取连接wifi的信息失败
         */
        void connectWifiFail(int failType);

        /**
         * 连接wifi成功
         * @param connectWifiSuccess
         */
        void connectWifiSuccess(String connectWifiSuccess);

        /**
         * 获取连接wifi的配置信息
         * @param message
         */
        void getConnectWifiConfig(String message);
    }
}
