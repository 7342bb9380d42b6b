/*
 * Runs a repeating Wi-Fi status loop against the module: list scan, then the connected network's
 * state, then its IP configuration, then a scan again, for as long as isRunning is true and
 * close() has not been called. Each request clears its buffer, arms a timeout message and sends a
 * signal. Replies arrive in chunks and are appended until the step's "CMD:xx,INFO:0" end marker
 * appears; then the timeout is cancelled, the text is parsed and the listener is called. A timeout
 * repeats the same step while running. The info and config steps share connectWifiInfoSb, so only
 * one of them may be in flight at a time.
 */
package com.dalrevex.sdk.operation;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dalrevex.sdk.pojo.ConnectWifiDTO;
import com.dalrevex.sdk.pojo.WifiConfigDTO;
import com.dalrevex.sdk.pojo.WifiDTO;
import com.dalrevex.sdk.service.ServiceEngine;
import com.dalrevex.sdk.service.replys.cmd.GetConnectWifiInfoReply;
import com.dalrevex.sdk.service.replys.cmd.GetWifiConfigReply;
import com.dalrevex.sdk.service.replys.cmd.GetWifiInfoReply;
import com.dalrevex.sdk.service.replys.cmd.SetWifiConfigReply;
import com.dalrevex.sdk.service.signal.cmd.GetConnectWifiInfoSignal;
import com.dalrevex.sdk.service.signal.cmd.GetWifiConfigSignal;
import com.dalrevex.sdk.service.signal.cmd.GetWifiInfoSignal;
import com.dalrevex.sdk.util.LogcatUtil;
import com.dalrevex.sdk.util.SpeedLogUtil;
import com.dalrevex.sdk.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Must be constructed on a thread with a Looper, since the constructor builds its Handler with new
 * Handler(); every callback below runs on that thread.
 */
public class ScanWifiOperation extends BaseOperation {
    /**
     * 结果监听类
     */
    private OnScanWifiListener listener;

    /**
     * Failure callbacks from the info and config steps receive an empty string; scanFail also
     * covers a scan that found nothing.
     */
    public interface OnScanWifiListener {

        /**
         * 扫描成功
         *
         * @param datas 扫描到的wifi集合
         */
        void scanSuccess(List<WifiDTO> datas);

        /**
         * 扫描失败
         *
         * @param msg 错误信息
         */
        void scanFail(String msg);

        /**
         * 获取当前连接成功
         *
         * @param ssid ssid
         */
        void getConnectWifiSuccess(String ssid);

        /**
         * 获取当前连接失败
         *
         * @param msg 错误信息
         */
        void getConnectWifiFail(String msg);

        /**
         * 获取当前连接WIFI配置成功
         *
         * @param result
         */
        void getConnectWifiConfigSuccess(String result);

        /**
         * 获取当前连接WIFI配置失败
         *
         * @param msg
         */
        void getConnectWifiConfigFail(String msg);


    }

    /**
     * 结果回调
     */
    private OnResultListener onResultListener;

    @Override
    public void setOnResultListener(OnResultListener onResultListener) {
        // The stored listener gets end() after each list, info or config result and after each
        // timeout.
        this.onResultListener = onResultListener;

    }

    /**
     * 设置结果监听类
     */
    public void setListener(OnScanWifiListener listener) {
        // May be null or replaced at any time; each callback site checks for null first.
        this.listener = listener;
    }

    /**
     * 是否是首次Wifi扫描
     */
    private boolean isStart = false;
    /**
     * 是否需要继续扫描
     */
    private boolean isRunning = false;

    /**
     * 获取wifi配置超时消息
     */
    private static final int TIME_OUT_GET_CONNECT_WIFI_CONFIG = 110;
    /**
     * 获取当前连接wifi信息超时消息
     */
    private static final int TIME_OUT_GET_CONNECT_WIFI_INFO = 119;
    /**
     * 获取wifi列表超时消息
     */
    private static final int TIME_OUT_GET_WIFI_INFO = 120;
    /**
     * TIME_OUT (8 s) covers the connection and config queries. TIME_OUT_WIFI_LIST (13 s) covers the list
     * and counts from the actual send, which is 2 s after scanWifi().
     */
    private static final int TIME_OUT = 1000 * 8;//等待超时时间
    /**
     * Measured from the scanWifi() call, the list step gives up after 2 + 13 = 15 s.
     */
    private static final int TIME_OUT_WIFI_LIST = 1000 * 13;//获取wifi列表等待超时时间
    /**
     * Set by close() and cleared by scanWifi(); the reply branches check it before chaining, but
     * the timeout branches check only isRunning.
     */
    private boolean isClose = false;

    /**
     * Holds the scan reply text for the current list request; scanWifi() empties it.
     */
    public StringBuilder sb;

    /**
     * 构造方法
     */
    public ScanWifiOperation() {
        sb = new StringBuilder();
        isStart = true;
        connectWifiInfoSb = new StringBuilder();
        handler = new Handler() {

            @Override
            public void handleMessage(final Message msg) {
                super.handleMessage(msg);

                // Branches are tested in order: "获取失败", "INFO:4", "No scan results", otherwise the
                // chunk is treated as list data.
                if (msg.obj instanceof GetWifiInfoReply) {

                    GetWifiInfoReply reply = (GetWifiInfoReply) msg.obj;

                    //判断获取结果
                    if (reply.data.contains("获取失败")) {
                        // The list timeout is left armed on this path, so while running, the loop
                        // resumes through the timeout branch.
                        LogcatUtil.d("获取WiFi列表");
                        LogcatUtil.d("CMD:64.....................");

                        if (listener != null) {
                            listener.scanFail("获取失败");
                        }
                        if (onResultListener != null) {
                            onResultListener.end();
                        }
                    } else if (reply.data.contains("INFO:4")) {
                        ToastUtil.getInstance().toastShowL("WiFi模块没插好！");
                        if (listener != null) {
                            listener.scanFail("WiFi模块没插好！");
                        }
                        if (onResultListener != null) {
                            onResultListener.end();
                        }
                    } else if (reply.data.contains("No scan results")) {
                        ToastUtil.getInstance().toastShowS("没有扫描到WiFi");
                        LogcatUtil.d("获取WiFi列表");
                        LogcatUtil.d("CMD:64.....................");

                        if (listener != null) {
                            listener.scanFail("没有扫描到WiFi");
                        }

                        if (onResultListener != null) {
                            onResultListener.end();
                        }
                        // With no networks found, the loop moves on to the connected-network query
                        // after 3 s.
                        if (!isClose && isRunning) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getConnectWifiInfo();
                                }
                            }, 3000);
                        }


                    } else {
                        // Chunks that match none of the error texts are kept until the end marker
                        // shows the list is complete.
                        sb.append(reply.data);

                        //判断WIFI列表数据是否完整
                        if (sb.toString().contains("CMD:64,INFO:0")) {
                            if (onResultListener != null) {
                                onResultListener.end();
                            }
                            // Only the second half of the buffer is logged, to show whether the
                            // tail with the end marker arrived.
                            LogcatUtil.d("查看接收的WiFi列表是否完整：\n" + sb.substring(sb.length() / 2).toString());

                            SpeedLogUtil.getSpeedLogUtil().write("数据是否完整" + sb.toString());

                            handler.removeMessages(TIME_OUT_GET_WIFI_INFO);//关闭超时命令
                            SpeedLogUtil.getSpeedLogUtil().write(sb.toString());
                            try {
                                // Takes the text between the "wlan1     Scan completed :" header
                                // and the first "CMD:64"; if the indexes are out of order,
                                // substring throws and the catch below only logs, with no
                                // scanFail.
                                String info = sb.toString().substring(sb.toString().indexOf("wlan1     Scan completed :") + "wlan1     Scan completed :".length(), sb.toString().indexOf("CMD:64")).trim();
                                // One network per line, fields separated by commas; blank lines
                                // are dropped before WifiDTO.getWifis builds the objects.
                                String[] wifisArray = info.split("\n");


                                List<String[]> wifiListTemp = new ArrayList<>();

                                for (String array : wifisArray) {
                                    if (!TextUtils.isEmpty(array)) {
                                        wifiListTemp.add(array.split(","));
                                    }
                                }

                                List<WifiDTO> wifiList = WifiDTO.getWifis(wifiListTemp);
                                // A null result gives no callback at all; otherwise the list is
                                // ordered by WifiDTO's own compareTo before it is delivered.
                                if (wifiList != null) {
                                    //排序并返回
                                    Collections.sort(wifiList);

                                    if (listener != null) {
                                        listener.scanSuccess(wifiList);
                                    }
                                }
                            } catch (Exception e) {
                                //解析异常
                                LogcatUtil.d("解析错误：" + e.getMessage() + "\n " + sb.toString());
                            }

                            // The next step, the connected-network query, starts 1.5 s after a
                            // complete list.
                            if (!isClose && isRunning) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        getConnectWifiInfo();
                                    }
                                }, 1500);
                            }
                        }
                    }
                } else if (msg.obj instanceof GetConnectWifiInfoReply) {
                    //当前连接WIFI信息
                    GetConnectWifiInfoReply reply = (GetConnectWifiInfoReply) msg.obj;
                    // getConnectWifiInfo() has emptied this shared buffer, so it holds only this
                    // step's chunks.
                    connectWifiInfoSb.append(reply.data);

                    //判断连接的WIFI数据是否完整
                    if (connectWifiInfoSb.toString().contains("CMD:62,INFO:0")) {

                        handler.removeMessages(TIME_OUT_GET_CONNECT_WIFI_INFO);

                        if (onResultListener != null) {
                            onResultListener.end();
                        }
                        LogcatUtil.d("ConnectWifiDTO");
                        ConnectWifiDTO connectWifiDTO = new ConnectWifiDTO(connectWifiInfoSb.toString());
                        // Counts as connected only when wpa_state is exactly "COMPLETED"; any
                        // other or empty state reports failure.
                        if (!TextUtils.isEmpty(connectWifiDTO.wpa_state) && connectWifiDTO.wpa_state.equals("COMPLETED")) {
                            LogcatUtil.d("获取成功");
                            if (listener != null) {
                                listener.getConnectWifiSuccess(connectWifiDTO.ssid);
                            }
                        } else {
                            LogcatUtil.d("获取失败");
                            if (listener != null) {
                                listener.getConnectWifiFail("");
                            }
                        }
                        if (!isClose && isRunning) {
                            // The config query follows at once; it clears the same buffer before
                            // use.
                            getConnectWifiConfig();
                        }

                    }

                } else if (msg.obj instanceof SetWifiConfigReply) {

                    // A reply to a set command sent elsewhere; it starts a config query whether or
                    // not the loop is running or closed.
                    isStart = false;
                    getConnectWifiConfig();

                } else if (msg.obj instanceof GetWifiConfigReply) {
                    //当前连接的WIFI配置信息

                    GetWifiConfigReply reply = (GetWifiConfigReply) msg.obj;
                    connectWifiInfoSb.append(reply.data);

                    //判断连接WIFI配置数据是否完整
                    if (connectWifiInfoSb.toString().contains("CMD:66,INFO:0")) {
                        if (onResultListener != null) {
                            onResultListener.end();
                        }
                        handler.removeMessages(TIME_OUT_GET_CONNECT_WIFI_CONFIG);

                        //WIFI配置数据解析

                        WifiConfigDTO wifiConfigDTO = new WifiConfigDTO(connectWifiInfoSb.toString());

                        //判断当前配置是否获取成功
                        if (TextUtils.isEmpty(wifiConfigDTO.inetAddr)) {
                            if (listener != null) {
                                listener.getConnectWifiConfigFail("");
                            }
                        } else {
                            if (listener != null) {

                                // This local sb hides the field sb; it only builds the display
                                // text passed to the listener.
                                StringBuilder sb = new StringBuilder();
                                sb.append("MAC地址：" + wifiConfigDTO.HWaddr);
                                sb.append("\nIP地址：" + wifiConfigDTO.inetAddr);

                                if (!TextUtils.isEmpty(wifiConfigDTO.Bcast)) {
                                    sb.append("\n网关：" + wifiConfigDTO.Bcast);
                                }
                                sb.append("\n子网掩码：" + wifiConfigDTO.Mask);

                                if (wifiConfigDTO.nameservers != null) {
                                    int i = 0;
                                    for (String nameServer : wifiConfigDTO.nameservers) {
                                        if (!TextUtils.isEmpty(nameServer)) {
                                            i++;
                                        }
                                        if (i > 0) {
                                            sb.append("\nDNS" + i + "：" + nameServer);
                                        }
                                    }
                                }

                                listener.getConnectWifiConfigSuccess(sb.toString());
                            }
                        }
                        if (!isClose && isRunning) {
                            // Closes the loop back to a fresh scan.
                            scanWifi();
                        }
                    }


                }

                // The what checks run for every message, apart from the obj branches; timeout
                // messages carry no obj.
                if (msg.what == TIME_OUT_GET_WIFI_INFO) {  //获取Wifi列表时超时回来的命令

                    if (onResultListener != null) {
                        onResultListener.end();
                    }
                    // close() clears the queue, so a timeout reaching here was armed after the
                    // last close(); setRunning(false) alone ends the loop at this point.
                    if (isRunning) {
                        scanWifi();
                    }

                } else if (msg.what == TIME_OUT_GET_CONNECT_WIFI_INFO) {
                    if (onResultListener != null) {
                        onResultListener.end();
                    }
                    if (isRunning) {
                        getConnectWifiInfo();
                    }
                } else if (msg.what == TIME_OUT_GET_CONNECT_WIFI_CONFIG) {
                    handler.removeMessages(TIME_OUT_GET_CONNECT_WIFI_CONFIG);
                    if (onResultListener != null) {
                        onResultListener.end();
                    }
                    if (isRunning) {
                        getConnectWifiConfig();
                    }
                }

            }
        };
        ServiceEngine.getServiceEngine().addHandler(handler);
    }

    public StringBuilder connectWifiInfoSb;

    /**
     * false stops chaining at the next step boundary; a request already in flight still finishes
     * and reports to the listener.
     */
    public void setRunning(boolean isRunning) {
        this.isRunning = isRunning;
    }

    /**
     * 获取是否还在进行中
     *
     * @return
     */
    public boolean getIsRunning() {
        return isRunning;
    }

    /**
     * 关闭时清除handler
     */
    @Override
    public void close() {
        // Removes pending timeouts and delayed steps and unregisters; a later scanWifi() clears
        // isClose and registers the handler again, so the object can restart.
        isClose = true;
        handler.removeCallbacksAndMessages(null);
        ServiceEngine.getServiceEngine().removeHandler(handler);
    }

    /**
     * Wifi扫描
     */
    public void scanWifi() {
        isRunning = true;
        isClose = false;
        sb.delete(0, sb.length());//清空数据
        LogcatUtil.d("CMD:64");
        // Registers again because close() may have removed the handler.
        ServiceEngine.getServiceEngine().addHandler(handler);
        handler.removeMessages(TIME_OUT_GET_WIFI_INFO);//关闭超时命令
        // The signal goes out 2 s later, and the 13 s timeout is armed only at that moment.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessageDelayed(TIME_OUT_GET_WIFI_INFO, TIME_OUT_WIFI_LIST);//超时命令
                ServiceEngine.getServiceEngine().sendDataToService(new GetWifiInfoSignal());//触发
            }
        }, 2000);
    }

    /**
     * 获取当前是否连接到wifi
     */
    public void getConnectWifiInfo() {
        // connectWifiInfoSb is shared with the config step, so it is emptied before each request.
        connectWifiInfoSb.delete(0, connectWifiInfoSb.length());//数据清空
        //记录测试命令
        LogcatUtil.d("CMD:62");
        handler.removeMessages(TIME_OUT_GET_CONNECT_WIFI_INFO);//关闭超时命令
        // 8 s; on expiry the same query is sent again while running.
        handler.sendEmptyMessageDelayed(TIME_OUT_GET_CONNECT_WIFI_INFO, TIME_OUT);//超时命令
        ServiceEngine.getServiceEngine().sendDataToService(new GetConnectWifiInfoSignal());//触发
    }

    /**
     * 获取当前是否连接WIFI配置信息
     */
    public void getConnectWifiConfig() {
        // Empties the buffer shared with the info step so only config chunks gather for the
        // "CMD:66,INFO:0" check.
        connectWifiInfoSb.delete(0, connectWifiInfoSb.length());//数据清空
        //记录测试命令
        LogcatUtil.d("CMD:66");
        handler.removeMessages(TIME_OUT_GET_CONNECT_WIFI_CONFIG);//关闭超时命令
        // 8 s; on expiry the config query is repeated while running.
        handler.sendEmptyMessageDelayed(TIME_OUT_GET_CONNECT_WIFI_CONFIG, TIME_OUT);//超时命令
        ServiceEngine.getServiceEngine().sendDataToService(new GetWifiConfigSignal());//触发

    }

    /**
     * 接收扫描结果及超时消息,在构造方法中创建
     */
    private Handler handler;


}
