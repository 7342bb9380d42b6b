/*
 * Switches the device between modes as a chain of replies arriving over ServiceEngine.
 * doSwitchModeType asks for the current WAN configuration. The handler saves that configuration to
 * a file for the current mode, deletes each WAN entry, and sends the mode change. Once the switch
 * succeeds, it adds the WAN entries for the target mode. Each step starts only when the previous
 * step's reply object reaches the handler registered with ServiceEngine, and the counters
 * addWanNum and wanConfigInfoNum decide when a step is complete. Failures and completion are
 * reported to the UI handler, the OnResultListener and the OnDoSwitchModeListener, and close
 * unregisters the handler.
 */
package com.dalrevex.sdk.operation;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dalrevex.sdk.constant.Const;
import com.dalrevex.sdk.pojo.onutest.WanConfigInfo;
import com.dalrevex.sdk.pojo.socket.RetObject;
import com.dalrevex.sdk.service.ServiceEngine;
import com.dalrevex.sdk.service.replys.cmd.DeleteWanConfigInfoReply;
import com.dalrevex.sdk.service.replys.cmd.GetWanConfigInfoReply;
import com.dalrevex.sdk.service.replys.cmd.SetSwitchModeReply;
import com.dalrevex.sdk.service.replys.news.NewAddWanConfigInfoReply;
import com.dalrevex.sdk.service.signal.cmd.AddWanConfigInfoSignal;
import com.dalrevex.sdk.service.signal.cmd.ClearSignal;
import com.dalrevex.sdk.service.signal.cmd.DeleteWanConfigInfoSignal;
import com.dalrevex.sdk.service.signal.cmd.GetWanConfigInfoSignal;
import com.dalrevex.sdk.service.signal.cmd.SetSwitchModeSignal;
import com.dalrevex.sdk.util.CommonUtil;
import com.dalrevex.sdk.util.FileUtil;
import com.dalrevex.sdk.util.LogcatUtil;
import com.dalrevex.sdk.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class DoSwitchModeOperation extends BaseOperation {
    /**
     * Mode the device is in when the switch starts; only used to name the file the current WAN
     * configuration is saved under.
     */
    private int currentMode;
    /**
     * Target mode: it chooses which WAN entries are added after the switch and appears in the
     * failure text sent to uiHandler.
     */
    private int destMode;
    private WanConfigInfo mWanConfigInfo;
    /**
     * Add replies still awaited. It is set before any add signal is sent, drops by one on every
     * NewAddWanConfigInfoReply whether the add worked or not, and listener.end runs when it
     * reaches 0.
     */
    private int addWanNum = 0;
    /**
     * Delete replies still awaited. Only successful delete replies decrease it, and the switch
     * command goes out when it reaches 0, so one failed delete leaves it above zero and the switch
     * is never sent.
     */
    private int wanConfigInfoNum = 0;
    private Handler handler;
    /**
     * Handler passed to doSwitchModeType. It gets a what=10000 message with text when the switch
     * fails, and Const.DO_SWITCH_END after each add reply.
     */
    private Handler uiHandler;

    /**
     * Message code queued 500 ms ahead of each delete signal; every delete reply removes all
     * pending copies of it.
     */
    private int TIMT_OUT_DELETE = 14;
    private OnResultListener listener;
    /**
     * Entries parsed from the configuration string; written by saveAndClearWanInfo and read by its
     * delete thread, then reused by addWanConfig for saved modes.
     */
    private List<WanConfigInfo> oldWanConfigInfos;

    /**
     * Builds the reply handler and registers it with ServiceEngine so replies are delivered to it;
     * this constructor stores no OnResultListener, so listener stays null and no end callback is
     * made.
     */
    public DoSwitchModeOperation() {
        // A plain new Handler() binds to the calling thread's Looper, so the object must be
        // created on a thread that has one.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Reply to step 1: empty data means there are no WAN entries to delete, so the
                // mode switch is sent at once.
                if(msg.obj instanceof GetWanConfigInfoReply){
                    GetWanConfigInfoReply getWanConfigInfoReply = (GetWanConfigInfoReply) msg.obj;
                    if(TextUtils.isEmpty(getWanConfigInfoReply.getData())){
                        switchModeType();//无需先删除
                        return;
                    }
                    saveAndClearWanInfo(getWanConfigInfoReply.getData());// 保存wan配置，并删除wan配置
                }else if(msg.obj instanceof DeleteWanConfigInfoReply){
                    // Any delete reply, success or failure, clears the queued timeout messages.
                    handler.removeMessages(TIMT_OUT_DELETE);
                    DeleteWanConfigInfoReply deleteWanConfigInfoReply = (DeleteWanConfigInfoReply) msg.obj;
                    RetObject retObject = deleteWanConfigInfoReply.getRetObject();
                    // A null RetObject counts as success. Example: with 3 saved entries the
                    // counter starts at 3, and the third successful reply brings it to 0 and sends
                    // the switch signal.
                    if(retObject == null || retObject.isSuccess()){
                        wanConfigInfoNum--;
                        if(wanConfigInfoNum == 0){//完全删完Wan
                            switchModeType();
                        }
                    }else{
                        ToastUtil.getInstance().toastShowS("刪除當前WAN配置失败！");
                    }
                }else if(msg.obj instanceof SetSwitchModeReply){
                    SetSwitchModeReply setSwitchModeReply = (SetSwitchModeReply) msg.obj;
                    // On failure the chain stops here: no WAN entries are added and the listener
                    // is not ended.
                    if(!setSwitchModeReply.isSuccess()){
                        ToastUtil.getInstance().toastShowL("切换模式失败，请退出重试！");
                        if(uiHandler != null){
                            uiHandler.obtainMessage(10000,"切换模式"+destMode+"失败！").sendToTarget();
                        }
                     }else{
                        // High-speed mode gets no WAN entries, so the operation ends right after a
                        // successful switch.
                        if(destMode == Const.HIGH_SPEED_MODE){
                            if(listener != null){
                                listener.end();
                            }
                        }else{
                            addWanConfig();//增加wan配置
                        }
                    }
                }else if(msg.obj instanceof NewAddWanConfigInfoReply){
                    NewAddWanConfigInfoReply addWanConfigInfoReply = (NewAddWanConfigInfoReply) msg.obj;
                    RetObject retObject = addWanConfigInfoReply.getRetObject();
                    // Every add reply counts down, failed ones included, so completion is still
                    // reached after a failure. DO_SWITCH_END goes to the UI per reply, so with 2
                    // entries the UI sees it twice while listener.end runs once.
                    addWanNum--;
                    if(!addWanConfigInfoReply.addSuccess){
                        if(onDoSwitchModeListener != null)
                            onDoSwitchModeListener.fail();
                    }

                    if(uiHandler != null){
                        uiHandler.sendEmptyMessage(Const.DO_SWITCH_END);
                    }
                    if(addWanNum == 0){
                        if(listener != null){
                            listener.end();
                        }
                    }
                    // Past this point destMode only chooses which failure toast is shown; a null
                    // RetObject is treated as success.
                    if(destMode == Const.WAN_MODE){//路由/桥接模式
                        if(retObject == null || retObject.isSuccess()){
                        }else{
                            ToastUtil.getInstance().toastShowS("创建wan模式dhcp失败！");
                        }
                    }else if(destMode == Const.ADSL_MODE){//ADSL模式：静态路由
                        if(retObject == null || retObject.isSuccess()){
                        }else{
                            ToastUtil.getInstance().toastShowS("创建ADSL模式 静态路由失败！");
                        }
                    }else{
                        if(retObject == null || retObject.isSuccess()){
                        }else{
                            ToastUtil.getInstance().toastShowS("重新创建路由失败！");
                        }
                    }
                }
            }
        };
        ServiceEngine.getServiceEngine().addHandler(handler);
    }

    /**
     * Same reply handling as the no-argument constructor, but it also keeps listener, which is
     * ended after a high-speed switch or after the last add reply.
     */
    public DoSwitchModeOperation(OnResultListener listener) {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.obj instanceof GetWanConfigInfoReply){
                    GetWanConfigInfoReply getWanConfigInfoReply = (GetWanConfigInfoReply) msg.obj;
                    if(TextUtils.isEmpty(getWanConfigInfoReply.getData())){
                        switchModeType();//无需先删除
                        return;
                    }
                    saveAndClearWanInfo(getWanConfigInfoReply.getData());// 保存wan配置，并删除wan配置
                }else if(msg.obj instanceof DeleteWanConfigInfoReply){
                    handler.removeMessages(TIMT_OUT_DELETE);
                    DeleteWanConfigInfoReply deleteWanConfigInfoReply = (DeleteWanConfigInfoReply) msg.obj;
                    RetObject retObject = deleteWanConfigInfoReply.getRetObject();
                    if(retObject == null || retObject.isSuccess()){
                        wanConfigInfoNum--;
                        if(wanConfigInfoNum == 0){//完全删完Wan
                            switchModeType();
                        }
                    }else{
                        ToastUtil.getInstance().toastShowS("刪除當前WAN配置失败！");
                    }
                }else if(msg.obj instanceof SetSwitchModeReply){
                    SetSwitchModeReply setSwitchModeReply = (SetSwitchModeReply) msg.obj;
                    if(!setSwitchModeReply.isSuccess()){
                        ToastUtil.getInstance().toastShowL("切换模式失败，请退出重试！");
                        if(uiHandler != null){
                            uiHandler.obtainMessage(10000,"切换模式"+destMode+"失败！").sendToTarget();
                        }
                        
                    }else{
                        if(destMode == Const.HIGH_SPEED_MODE){
                            if(listener != null){
                                listener.end();
                            }
                        }else{
                            addWanConfig();//增加wan配置
                        }
                    }
                }else if(msg.obj instanceof NewAddWanConfigInfoReply){
                    NewAddWanConfigInfoReply addWanConfigInfoReply = (NewAddWanConfigInfoReply) msg.obj;
                    RetObject retObject = addWanConfigInfoReply.getRetObject();
                    addWanNum--;
                    if(!addWanConfigInfoReply.addSuccess){
                        if(onDoSwitchModeListener != null)
                            onDoSwitchModeListener.fail();
                    }

                    if(uiHandler != null){
                        uiHandler.sendEmptyMessage(Const.DO_SWITCH_END);
                    }
                    if(addWanNum == 0){
                        if(listener != null){
                            listener.end();
                        }
                    }
                    if(destMode == Const.WAN_MODE){//路由/桥接模式
                        if(retObject == null || retObject.isSuccess()){
                        }else{
                            ToastUtil.getInstance().toastShowS("创建wan模式dhcp失败！");
                        }
                    }else if(destMode == Const.ADSL_MODE){//ADSL模式：静态路由
                        if(retObject == null || retObject.isSuccess()){
                        }else{
                            ToastUtil.getInstance().toastShowS("创建ADSL模式 静态路由失败！");
                        }
                    }else{
                        if(retObject == null || retObject.isSuccess()){
                         }else{
                            ToastUtil.getInstance().toastShowS("重新创建路由失败！");
                        }
                    }
                }
            }
        };
        ServiceEngine.getServiceEngine().addHandler(handler);
        this.listener = listener;
    }

    /**
     * Step 3: builds the WAN entries for destMode and sends one add signal for each. addWanNum is
     * set before sending so the reply countdown starts from the full total.
     */
    private void addWanConfig(){
        // Goes out through newSendDataToService, the same path the add signals use, ahead of them.
        ServiceEngine.getServiceEngine().newSendDataToService(new ClearSignal());
        // WAN and ADSL modes each get one fixed routed INTERNET entry with NAT on, VLAN off and no
        // bound ports: DHCP for WAN, static address settings for ADSL.
        if(destMode == Const.WAN_MODE){// 路由/桥接模式

            addWanNum = 1;

            WanConfigInfo wanConfigInfo = new WanConfigInfo();
            wanConfigInfo.setRouteModel("Route");
            wanConfigInfo.setIpMode("DHCP");
            wanConfigInfo.setVlanEnable(false);
            wanConfigInfo.setNat(true);
            wanConfigInfo.setVlanId("0");
            wanConfigInfo.setVlan8021p("-1");
            wanConfigInfo.setServiceType("INTERNET");
            wanConfigInfo.setBindPort1(false);
            wanConfigInfo.setBindPort2(false);
            wanConfigInfo.setBindPort3(false);
            wanConfigInfo.setBindPort4(false);
            LogcatUtil.d("Wan模式增加的");
            addWanConfigInfo(wanConfigInfo);
        }else if(destMode == Const.ADSL_MODE){// ADSL模式 静态路由

            addWanNum = 1;

            WanConfigInfo wanConfigInfo = new WanConfigInfo();
            wanConfigInfo.setRouteModel("Route");
            wanConfigInfo.setIpMode("Static");
            wanConfigInfo.setVlanEnable(false);
            wanConfigInfo.setNat(true);
            wanConfigInfo.setVlanId("0");
            wanConfigInfo.setVlan8021p("-1");
            wanConfigInfo.setServiceType("INTERNET");
            wanConfigInfo.setBindPort1(false);
            wanConfigInfo.setBindPort2(false);
            wanConfigInfo.setBindPort3(false);
            wanConfigInfo.setBindPort4(false);
            wanConfigInfo.setIpaddress("192.168.1.21");
            wanConfigInfo.setGate("192.168.1.1");
            wanConfigInfo.setMask("255.255.255.0");
            wanConfigInfo.setDns("192.168.1.1");//DNS配置
            LogcatUtil.d("Adsl模式增加的");
            addWanConfigInfo(wanConfigInfo);

        }else{// 读取上次存储的Wan配置，然后增加
            // Any other mode re-adds what was saved when the device last left that mode. Only the
            // first line is parsed, because saveAndClearWanInfo writes the whole reply as a single
            // string.
            String path = "/sdcard/zznew/config/devicemode/" + destMode + ".txt";
            List<String> data = FileUtil.readFileByLines(path);
            // If the file is missing or empty, or it parses to no entries, no add signals are
            // sent; listener.end is called directly, since no add reply would ever finish the
            // operation.
            if(data != null && data.size() > 0){
                // 目标模式的Wan配置：
                LogcatUtil.d("设置读取的链路" + data.get(0));
                oldWanConfigInfos = parseToWanConfigInfo(data.get(0));
                if(oldWanConfigInfos != null && oldWanConfigInfos.size() > 0){
                    addWanNum = oldWanConfigInfos.size();// 增加的数量
                    LogcatUtil.d("addWanNum：" + addWanNum);
                    for(WanConfigInfo wanConfigInfo : oldWanConfigInfos){
                        addWanConfigInfo(wanConfigInfo);
                    }
                }else{
                    if(listener != null){
                        listener.end();
                    }
                }
            }else{
                if(listener != null){
                    listener.end();
                }
            }
        }
    }

    /**
     * Step 2 command; its SetSwitchModeReply decides whether step 3 runs.
     */
    private void switchModeType() {// 需要修改模式
        ServiceEngine.getServiceEngine().sendDataToService(new SetSwitchModeSignal(destMode));
    }

    /** 保存目前配置后，清除目前Wan配置
     */
    private void saveAndClearWanInfo(String getWanInfo) {

        // Saved under currentMode so that a later switch back to this mode re-adds these entries
        // in addWanConfig; a null string is written as empty text.
        String path = "/sdcard/zznew/config/devicemode/" + currentMode + ".txt";
        FileUtil.writeFile(path,(getWanInfo != null)? getWanInfo : "");

        oldWanConfigInfos = parseToWanConfigInfo(getWanInfo);
        // The counter is set before any delete goes out, so the handler's countdown starts from
        // the full count.
        wanConfigInfoNum = oldWanConfigInfos.size();
        if(oldWanConfigInfos != null && oldWanConfigInfos.size() > 0){
            // Deletes run on a background thread, 500 ms apart, so the sleeps do not block the
            // handler's thread; their replies still arrive on the handler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (WanConfigInfo wanConfigInfo : oldWanConfigInfos) {
                        handler.sendEmptyMessageDelayed(TIMT_OUT_DELETE, 500);
                        ServiceEngine.getServiceEngine().sendDataToService(new DeleteWanConfigInfoSignal(wanConfigInfo));
                        SystemClock.sleep(500);
                    }
                }
            }).start();
        }else{//无需先删除
            switchModeType();
        }
    }

    /**
     * 发送增加Wan的配置
     * @param wanConfigInfo
     */
    public void addWanConfigInfo(WanConfigInfo wanConfigInfo) {
        // The reply to this signal arrives as NewAddWanConfigInfoReply and decreases addWanNum.
        AddWanConfigInfoSignal addWanConfigInfoSignal = new AddWanConfigInfoSignal(wanConfigInfo);
        ServiceEngine.getServiceEngine().newSendDataToService(addWanConfigInfoSignal);// 发送增加Wan的配置
    }

    /**
     * Turns one reply line into a RetObject. It succeeds only when the INFO value is "0". A
     * missing INFO fails with a fixed message, any other INFO fails with the MESSAGE value, and an
     * exception fails with the exception's message. Example: INFO "0" gives success with no
     * message set.
     */
    public static RetObject parseLine(String line){
        RetObject returnMessage = new RetObject();
        try{
            String info = CommonUtil.getValue("INFO",line);
            if(info == null){
                returnMessage.setSuccess(false);
                returnMessage.setMessage("无返回内容!");
            }else{
                if("0".equals(info)){
                    returnMessage.setSuccess(true);
                }else{
                    returnMessage.setSuccess(false);
                    returnMessage.setMessage(CommonUtil.getValue("MESSAGE",line));
                }
            }
        }catch(Exception e){
            returnMessage.setMessage(e.getMessage());
            returnMessage.setSuccess(false);
        }
        return returnMessage;
    }

    /**
     * Splits the data on '|' into records and skips any record without a WANNAME. Null input
     * returns null; input with no valid record returns an empty list.
     */
    public static List<WanConfigInfo> parseToWanConfigInfo(String data) {
        if(data == null){
            return null;
        }
        String[] liness = data.split("\\|");
        List<WanConfigInfo> wanConfigInfoList = new ArrayList<>();

        for(String line : liness){
            if(null == CommonUtil.getValue("WANNAME",line)){
                continue;
            }
            WanConfigInfo wanConfigInfo = new WanConfigInfo();
            wanConfigInfo.setWanIfName(CommonUtil.getValue("WANNAME",line));
            wanConfigInfo.setRouteModel(CommonUtil.getValue("ROUTEMODE",line));
            wanConfigInfo.setIpMode(CommonUtil.getValue("IPMODE",line));
            wanConfigInfo.setServiceType(CommonUtil.getValue("ROUTESERVICETYPE",line));
            wanConfigInfo.setNat(getBoolean(CommonUtil.getValue("ENABLENAT",line)));
            wanConfigInfo.setVlanEnable(getBoolean(CommonUtil.getValue("ENABLEVLAN",line)));
            wanConfigInfo.setVlanId(CommonUtil.getValue("VLANID",line));
            wanConfigInfo.setVlan8021p(CommonUtil.getValue("8021P",line));
            wanConfigInfo.setIpver(CommonUtil.getValue("IPVER",line));
            wanConfigInfo.setIpaddress(CommonUtil.getValue("IPADDRESS",line));
            wanConfigInfo.setMask(CommonUtil.getValue("MASK",line));
            wanConfigInfo.setGate(CommonUtil.getValue("NETGATE",line));
            wanConfigInfo.setDns(CommonUtil.getValue("DNS",line));
            wanConfigInfo.setBackDns(CommonUtil.getValue("BACKDNS",line));
            wanConfigInfo.setUserName(CommonUtil.getValue("USERNAME",line));
            wanConfigInfo.setPassword(CommonUtil.getValue("PASSWORD",line));
            wanConfigInfo.setServerName(CommonUtil.getValue("SERVERNAME",line));
            // PORTMAP is a bit mask read from the high bit down: 8 sets port 4, 4 sets port 3, 2
            // sets port 2 and 1 sets port 1. Example: 5 sets port 3, leaving 1, which sets port 1.
            // A missing or non-numeric value throws, and the catch leaves the ports unset.
            String portMap = CommonUtil.getValue("PORTMAP",line);
            try{
                int port = Integer.valueOf(portMap.toString());
                if(port >= 8){
                    wanConfigInfo.setBindPort4(true);
                    port = port - 8;
                }
                if(port >= 4){
                    wanConfigInfo.setBindPort3(true);
                    port = port - 4;
                }
                if(port >= 2){
                    wanConfigInfo.setBindPort2(true);
                    port = port - 2;
                }
                if(port >= 1){
                    wanConfigInfo.setBindPort1(true);
                }
            }catch (Exception e){
            }
            wanConfigInfoList.add(wanConfigInfo);
        }
        return wanConfigInfoList;
    }

    /**
     * Only "1" maps to true; anything else, null included, gives false.
     */
    private static boolean getBoolean(String str){
        if("1".equals(str)){
            return true;
        }else{
            return false;
        }
    }

    @Override
    public void close() {
        // Drops every queued message, pending timeouts included, before unregistering, so no reply
        // or delayed message reaches this operation afterwards.
        handler.removeCallbacksAndMessages(null);
        ServiceEngine.getServiceEngine().removeHandler(handler);
    }

    /**
     * 切换模式
     * 1.获取Wan配置，存储该配置
     * 2.删除Wan配置
     * 3.创建新的wan配置
     * @param currentMode
     * @param destMode
     */
    public void doSwitchModeType(int currentMode, int destMode,Handler handler) {
        this.currentMode = currentMode;
        this.destMode = destMode;
        this.uiHandler = handler;

        if(currentMode == destMode){
            return ;
        }
        LogcatUtil.d("切换到模式：" + destMode);

        //1.清除原先的配置
        //2.增加新的配置
        ServiceEngine.getServiceEngine().sendDataToService(new GetWanConfigInfoSignal());
    }

    // 监听器
    public interface OnDoSwitchModeListener {
        public void fail();
    }

    /**
     * Set through setListener; fail is called once for each add reply that reports failure.
     */
    private  OnDoSwitchModeListener onDoSwitchModeListener;

    public void setListener(OnDoSwitchModeListener onDoSwitchModeListener){
        this.onDoSwitchModeListener = onDoSwitchModeListener;
    }
}
