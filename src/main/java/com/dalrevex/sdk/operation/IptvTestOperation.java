/*
 * Runs an IPTV stream quality test through ServiceEngine. startIptvTest sets isRun and sends a
 * start signal. When the start reply reaches the handler, a background thread sends a
 * GetIPTVSignal once per second while isRun holds. Each NewGetIPTVReply struct that is valid is
 * added into a CountPOJO created at start, then passed with those totals to the listener.
 * stopIptvTest only clears isRun and closes the socket; the poller or the next reply then sends
 * the stop signal, and close also unregisters the handler.
 */
package com.dalrevex.sdk.operation;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dalrevex.sdk.netty.NewSocketUtil;
import com.dalrevex.sdk.pojo.iptv.CountPOJO;
import com.dalrevex.sdk.pojo.iptv.JniNetModuleStruct;
import com.dalrevex.sdk.service.ServiceEngine;
import com.dalrevex.sdk.service.replys.cmd.GetIPTVReply;
import com.dalrevex.sdk.service.replys.cmd.StartIPTVReply;
import com.dalrevex.sdk.service.replys.cmd.StopNormalSpeedIPTVSpeedTestReply;
import com.dalrevex.sdk.service.replys.news.NewGetIPTVReply;
import com.dalrevex.sdk.service.signal.cmd.GetIPTVSignal;
import com.dalrevex.sdk.service.signal.cmd.StartIPTVSignal;
import com.dalrevex.sdk.service.signal.cmd.StopNormalSpeedIPTVSpeedTestSignal;
import com.dalrevex.sdk.util.CommonUtil;
import com.dalrevex.sdk.util.LogcatUtil;
import com.dalrevex.sdk.util.ToastUtil;

public class IptvTestOperation extends BaseOperation {
    private IptvTestListener iptvTestListener;
    private CountPOJO countPOJO;
    /**
     * Read by both the poller thread and the handler. The poller loop and the reply paths decide
     * between polling and stopping from it.
     */
    private boolean isRun = false;
    private int count = 0;
    /**
     * Registered with ServiceEngine in the constructor and dispatched by the type of msg.obj.
     * Created with the no-argument Handler constructor, so its callbacks run on the Looper of the
     * thread that built this operation.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj instanceof StartIPTVReply){
                // A start reply that arrives after stopIptvTest means the run was cancelled before
                // polling began, so the service is told to stop instead.
                if (!isRun){
                    ServiceEngine.getServiceEngine().sendDataToService(new StopNormalSpeedIPTVSpeedTestSignal());
                    return;
                }
                NewSocketUtil.getInstance();
                // Totals start from zero for each started run. Both doGetResult methods add into
                // this object.
                countPOJO =  new CountPOJO();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (isRun){
                            SystemClock.sleep(1000);
                            // isRun is checked again after the 1 s sleep. A stop during the sleep
                            // therefore sends the stop signal instead of one more poll, and the
                            // loop ends on its next test.
                            if (isRun){
                                ServiceEngine.getServiceEngine().newSendDataToService(new GetIPTVSignal());
                            }else{
                                ServiceEngine.getServiceEngine().sendDataToService(new StopNormalSpeedIPTVSpeedTestSignal());

                            }
                        }
                    }
                }).start();
            } else if (msg.obj instanceof GetIPTVReply){

                GetIPTVReply getIPTVReply = (GetIPTVReply) msg.obj;

            } else if (msg.obj instanceof StopNormalSpeedIPTVSpeedTestReply){
                StopNormalSpeedIPTVSpeedTestReply stopNormalSpeedIPTVSpeedTestReply = (StopNormalSpeedIPTVSpeedTestReply) msg.obj;
                boolean isSu = stopNormalSpeedIPTVSpeedTestReply.isSuccess;
            } else if (msg.obj instanceof NewGetIPTVReply){
                NewGetIPTVReply newGetIPTVReply = (NewGetIPTVReply) msg.obj;
                // Each polled sample is tallied first. If the test was stopped meanwhile, a stop
                // signal follows, so late replies also end the run on the service side.
                doGetResult(newGetIPTVReply.jniNetModuleStruct);
                if (!isRun){
                    ServiceEngine.getServiceEngine().sendDataToService(new StopNormalSpeedIPTVSpeedTestSignal());
                }
            }
        }
    };

    /**
     * close must be called later to unregister the handler; the field initializer has already
     * created it by the time this body runs.
     */
    public IptvTestOperation() {
        ServiceEngine.getServiceEngine().addHandler(handler);
        stringBuilder = new StringBuilder();
    }

    private int num = 0;
    private StringBuilder stringBuilder;
    /**
     * Appends s to the buffer, then takes the buffer's text from one past the index of the first
     * comma in s. For example, if that comma is at index 3, the record starts at index 4 of the
     * accumulated text. Fields are then read from that record with CommonUtil.getValue.
     */
    private void doGetResult(String s) {
        if (TextUtils.isEmpty(s)) {
            return;
        }
        stringBuilder.append(s);
        String record = stringBuilder.toString().substring(s.indexOf(",") + 1);
        // Fewer than 23 comma-separated pieces is treated as an incomplete record. The buffer is
        // kept, so the next chunk is appended to it.
        if (record.split(",").length < 23) {
            LogcatUtil.e("接收的数据不对\n" + s + "\n" + stringBuilder.toString() + "\n" + record);
            ToastUtil.getInstance().toastShowS("接收的数据不对");
            return;
        }
        LogcatUtil.d(record);
        JniNetModuleStruct jni = new JniNetModuleStruct();
        jni.dataValid = Integer.parseInt(CommonUtil.getValue("dataValid", record)); //如果值等于1表示数据可用,否则不可用
        // The buffer is emptied once a full record has been read, even when dataValid then rejects
        // it.
        stringBuilder.delete(0, stringBuilder.length());

        if (jni.dataValid != 1) {
            LogcatUtil.d("dataValid ！=1");
            return;
        }

        // Each numeric field goes through Integer.parseInt, so a value that is not a decimal
        // integer throws NumberFormatException out of this method.
        jni.rtpPacketLost = Integer.parseInt(CommonUtil.getValue("rtpPacketLost", record)); //RTP丢包计数
        jni.rtpPacketJitter = Integer.parseInt(CommonUtil.getValue("rtpPacketJitter", record)); //RTP抖动
        jni.tsPacketLost = Integer.parseInt(CommonUtil.getValue("tsPacketLost", record));  	//TS丢包计数
        jni.mdidf = Integer.parseInt(CommonUtil.getValue("mdidf", record));                   //MDI/DF(ms)
        jni.tsPacketPcrInterval = Integer.parseInt(CommonUtil.getValue("tsPacketPcrInterval", record));            //PCR间隔(ms)
        jni.tsPacketPcrJitter = Integer.parseInt(CommonUtil.getValue("tsPacketPcrJitter", record));              //PCR抖动(ms)
        jni.bps_perSecond = Integer.parseInt(CommonUtil.getValue("bps_perSecond", record));             //速率
        jni.destMac = CommonUtil.getValue("destMac", record);               //目的MAC
        jni.sourceMac = CommonUtil.getValue("sourceMac", record);              //源MAC
        jni.IPTos = CommonUtil.getValue("IPTos", record);                //IPTos
        jni.IPTTl = CommonUtil.getValue("IPTTl", record);              //IPTTl
        jni.sourceIP = CommonUtil.getValue("sourceIP", record);             //源IP
        jni.destIP = CommonUtil.getValue("destIP", record);               //目的IP
        jni.sourcePort = CommonUtil.getValue("sourcePort", record);             //源端口
        jni.destPort = CommonUtil.getValue("destPort", record);             //目的端口
        jni.rtp_pt = CommonUtil.getValue("rtp_pt", record);                // 各种负载类型
        jni.packetFormat = CommonUtil.getValue("packetFormat", record);            // 典型值为: "IP" or "TCP" or "UDP" or "IGMP"等
        jni.tsPacketCount = Integer.parseInt(CommonUtil.getValue("tsPacketCount", record));            //TS总数包数(IPv4/UDP only)
        // Only logs; the lost count is still stored and tallied below.
        if (jni.tsPacketLost > 10){
            LogcatUtil.d("同步丢失：" + record);
        }
        jni.TsSyncLoss = Integer.parseInt(CommonUtil.getValue("TsSyncLoss", record));             //同步丢失 n为丢失了n个字节(错位)
        jni.SyncByteError = Integer.parseInt(CommonUtil.getValue("SyncByteError", record));            //同步字节出错
        jni.PatError = Integer.parseInt(CommonUtil.getValue("PatError", record));            //pat错误
        jni.PtsError = Integer.parseInt(CommonUtil.getValue("PtsError", record));            //pts错误

        // The two totals are summed directly, while the add* calls feed CountPOJO's own
        // aggregates. For example, samples with tsPacketLost 2 and then 3 leave tsTotalLost at 5.
        countPOJO.tsTotalLost += jni.tsPacketLost;
        countPOJO.tsTotalPackageCount += jni.tsPacketCount;
        countPOJO.addTSTotal(jni.tsPacketLost);
        countPOJO.addDF(jni.mdidf);
        countPOJO.addTS(jni.bps_perSecond);
        if (iptvTestListener != null){
            iptvTestListener.getData(jni,countPOJO);
        }else{
            LogcatUtil.e("没有设置监听器");
        }
    }

    /**
     * Same tallying as the string path, but for a struct the service has already parsed. Samples
     * with dataValid other than 1 are dropped before countPOJO is touched.
     */
    private void doGetResult(JniNetModuleStruct jni) {
        if (jni.dataValid != 1) {
            LogcatUtil.d("dataValid ！=1");
            return;
        }
        countPOJO.tsTotalLost += jni.tsPacketLost;
        countPOJO.tsTotalPackageCount += jni.tsPacketCount;
        countPOJO.addTSTotal(jni.tsPacketLost);
        countPOJO.addDF(jni.mdidf);
        countPOJO.addTS(jni.bps_perSecond);
        if (iptvTestListener != null){
            iptvTestListener.getData(jni,countPOJO);
        }else{
            LogcatUtil.e("没有设置监听器");
        }
    }

    @Override
    public void close() {
        // Stopping first lets the stop signal go out: the poller thread does not use the handler
        // and still sends it after its sleep. Replies that arrive after the handler is removed are
        // no longer delivered here.
        if (isRun) {
            stopIptvTest();
        }
        handler.removeCallbacksAndMessages(null);
        ServiceEngine.getServiceEngine().removeHandler(handler);
    }

    /**
     * Calls made while a run is active are ignored. Polling begins only when the service answers
     * with StartIPTVReply.
     */
    public void startIptvTest(){
        if (isRun){
            LogcatUtil.d("正在测速");
            return;
        }
        isRun = true;
        ServiceEngine.getServiceEngine().sendDataToService(new StartIPTVSignal());
    }

    /**
     * Only clears the flag and closes the socket. The stop signal itself comes from the poller or
     * the reply handler when they next see isRun false.
     */
    public void stopIptvTest(){
        if (isRun) {
            NewSocketUtil.getInstance().close();
            isRun = false;
        }
    }

    public void setIptvTestListener(IptvTestListener iptvTestListener) {
        this.iptvTestListener = iptvTestListener;
    }

    public interface IptvTestListener{
        void getData(JniNetModuleStruct jniNetModuleStruct, CountPOJO countPOJO);
    }
}
