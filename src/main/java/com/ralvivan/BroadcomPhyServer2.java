/*
 * Polls a Broadcom DSL modem's command shell over a socket connection, parses each text reply into
 * rows of maps, copies the rows into Android Bundles and posts them to a Handler. initSocket
 * connects and starts two threads: a clock that reports elapsed time every second, and a commander
 * that, each cycle, runs the WAN, mode, condition, stats, error, vendor, PB-parameter, bit, SNR,
 * Hlog and QLN pollers in that order on its own thread. All modem traffic goes through
 * sendCommand. Pollers and the configuration methods reached from handleBundle all hold the shared
 * lock object. A configuration request sets busy, and most pollers then skip their work until a
 * WAN or mode poll succeeds and clears it. Row lists are static and bundle lists belong to the
 * instance; fetchBundles returns the latest bundles.
 */
package com.ralvivan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.ralvivan.support.util.SenterLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Besides Runnable, provides the listener hooks setHandler, prepare, handleBundle, fetchBundles
 * and release. run is the body of the init thread that prepare starts.
 */
public class BroadcomPhyServer2 implements ModemListener ,Runnable {

    /**
     * Runs on its own thread, independent of the commander. It reports the milliseconds since its
     * first tick as a Time report about once a second.
     */
    private class ClockPoller extends PollTask{
        /**
         * The boxed zero is unboxed, so the field simply starts at 0 and holds the last elapsed
         * value that was sent.
         */
        long elapsedTime = new Long(0); 
        long startTime;
        public ClockPoller(){
            // Overrides the base interval of 2000 so throttle spaces the ticks one second apart.
            interval = 1000;
            tag = "ThreadModemClock";
        }

        /**
         * startTime of 0 means the count has not started, so the first tick captures the monotonic
         * base. Trace: the first call finds lastRun 0, so it does not sleep and reports about 0
         * ms. The second call sleeps about 1000 ms and reports about 1000.
         */
        @Override
        public void runOnce() throws InterruptedException {
            if(startTime == 0){
                startTime = SystemClock.elapsedRealtime();
            }
            // Throttle runs between taking the base and measuring, so each report covers the wait
            // that came before it.
            throttle();
            elapsedTime = SystemClock.elapsedRealtime()-startTime;
            // The elapsed milliseconds travel as the message's arg2, which sendReport narrows to
            // int.
            sendReport(16843009, DslConstants.DataKind.Time.getValue(), elapsedTime, null);
        }

        /**
         * Only interrupts the thread; it does not wait for the thread to finish.
         */
        @Override
        public boolean stop(){
            return super.stop();
        }

        /**
         * Stops any earlier thread and zeroes startTime so a restarted clock counts from zero
         * again. super.startThread creates a new thread only when the old one is no longer alive.
         */
        @Override
        public Thread startThread(){
            stop();
            startTime = 0;
            return super.startThread();
        }
    }
    /**
     * 5*60*1000 = 300000 milliseconds, that is, five minutes.
     */
    public static final long RESET_INTERVAL_MS = 5*60*1000;
    private ClockPoller clockPoller = new ClockPoller();
    /**
     * Never started as a thread here; the commander calls runOnce once per cycle and gets the
     * stats rows, which are published as a Params report.
     */
    public class PhyStatsPoller extends PollTask{
        public PhyStatsPoller(){
            super();
        }
        /**
         * Holds the lock across the command and the parse, so a configuration method cannot slip a
         * command in between them.
         */
        public void runOnce() throws InterruptedException, IOException{
            String basecmd = "adsl info --stats";
            synchronized (lock) {
                // Skips the whole poll while a configuration request is in progress. busy is set
                // in handleBundle and cleared by a successful WAN or mode poll, or by an exception
                // in handleBundle.
                if(busy==true)
                    return;
                Log.e(tag, "adsl info --stats    获取到与斥变量　　　　----PHY");
                boolean retB;
                // Throttle sleeps while the lock is held, so a waiting configuration request can
                // be delayed by up to this poller's interval.
                throttle();
                // The command text doubles as the parser key. A timeout of 500 ms is above
                // sendCommand's floor of 100.
                retB = sendCommand(basecmd,basecmd,statsRows,500);
                // Clearing the rows on failure keeps stale values out of the rows. The bundles
                // keep their previous content because they are copied only on success.
                if(!retB){
                	SenterLog.logError(tag, basecmd+"    命令没有收到猫的返回数据！----PHY" );
                    statsRows.clear();
                }
                // sendCommand sets dataValid for any "adsl info --stats" reply. A reply longer
                // than 300 lines clears it and is not parsed, so nothing is published.
                if(dataValid == true) {
                    if(retB) {
                        // The report carries paramBundles itself, not a copy. The next successful
                        // poll clears and refills the same list that the handler received.
                        copyToBundles(statsRows, paramBundles);
                        sendReport(16843009, DslConstants.DataKind.Params.getValue(), 0, paramBundles);
                        SenterLog.logError(tag, "adsl info --stats    发送消息更新数据　　　　----PHY");
                    }
                }
            }
        }
        /**
         * Drops both the rows and the bundles, so fetchBundles returns null for Params until the
         * next successful poll.
         */
        @Override
        protected void onExit(){
            statsRows.clear();
            paramBundles.clear();
        }
    }
    /**
     * Sends the same stats command as PhyStatsPoller but parses it with the error-statistics key
     * into separate lists.
     */
    public class ErrorStatsPoller extends PollTask{
        public ErrorStatsPoller(){
            super();
        }
        /**
         * Same flow as PhyStatsPoller. Only the parser key, the row and bundle lists, and the
         * report kind differ.
         */
        public void runOnce() throws InterruptedException, IOException{
            synchronized (lock) {
                if(busy==true)
                    return;

                throttle();
                Log.e(tag, "adsl info --stats    获取到与斥变量　　　　----ERR");
                // The command string still matches the stats branch in sendCommand, so the
                // 300-line dataValid check applies here as well.
                boolean retB = sendCommand("adsl info --stats","BROADCOM_COMM_DSL_ERR" , errorRows,500);
                if(!retB){
                	SenterLog.logError(tag, "adsl info --stats    命令没有收到猫的返回数据！----误码");
                    errorRows.clear();
                }
                if(dataValid == true) {
                    if(retB){
                        copyToBundles(errorRows,errorBundles);
                        sendReport(16843009, DslConstants.DataKind.ErrorStatistics.getValue(), 0, errorBundles);
                    }
                }
            }
        }
        @Override
        protected void onExit(){
            errorRows.clear();
            errorBundles.clear();
        }
    }
    /**
     * Publishes the per-tone bit table while the line is in showtime. Outside showtime it sends
     * one empty ChannelBits report and then stays silent until showtime returns.
     */
    public class ChannelBitPoller extends PollTask{
        /**
         * Overwritten with the row count on every showtime poll; the starting value of 1 is never
         * published.
         */
        int channelCount=1;
        public ChannelBitPoller(){
            super();
        }
        /**
         * Set once the empty report has been sent outside showtime, which stops the report from
         * repeating. Each showtime poll resets it so that the next drop reports again.
         */
        boolean clearPending = false;
        public void runOnce() throws InterruptedException, IOException{
            synchronized (lock) {
                if (busy == true)
                    return;
                Log.e(tag, "adsl info --    获取到与斥变量　　　　----BIT");

                boolean retB;
                throttle();
                String basecmd = "adsl info --Bits";
                // 在showtime状态才轮询bits
                DslStatusReader s = (DslStatusReader) DslParserRegistry.getParser(DslParserRegistry.DslInfoType.idDslConfig);
                XdslLog.logVerbose(tag, "===============mresultChannelbit() = " + channelBitRows.size());
                if (s != null) {
                    if (s.isShowtime() == true) {
                        retB = sendCommand(basecmd, basecmd, channelBitRows, 500);
                        if (retB == true) {
                            XdslLog.logDebug(tag, "^^^^^^^^^^^^^^^^^^^^^^^^发送过要BIT图的命令\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026");
                        } else {
                            XdslLog.logDebug(tag, "^^^^^^^^^^^^^^^^^^^^^^^^要BIT图的命令没有发送成功\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026");
                            channelBitRows.clear();
                        }
                        // Only row counts in the listed set are published. Trace: 512 rows are
                        // copied and reported; 300 rows are ignored and the previous bundles stay.
                        // A failed send clears the rows, gives a count of 0 and publishes an empty
                        // table.
                        channelCount = channelBitRows.size();
                        if(channelCount == 256 || channelCount == 512||channelCount
                                ==4096||channelCount == 8192|| channelCount ==0||
                                channelCount ==4105 ||channelCount == 8201
                        ){
                            copyToBundles(channelBitRows, channelBitBundles);
                            sendReport(16843009, DslConstants.DataKind.ChannelBits.getValue(), 0, channelBitBundles);
                        }
                        clearPending = false;
                        Log.e(tag, "adsl info --    发送消息更新数据　　　　----Bit");
                    }else{
                        if(!clearPending) {
                            XdslLog.logDebug(tag, "^^^^^^^^^^^^^^^^^^^^^^^^要BIT图信息清空\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026");
                            channelBitRows.clear();
                            copyToBundles(channelBitRows, channelBitBundles);
                            clearPending = true;
                            sendReport(16843009, DslConstants.DataKind.ChannelBits.getValue(), 0, channelBitBundles);
                            Log.e(tag, "adsl info --    发送消息更新数据　　　　----Bit");
                        }
                    }
                }
            }
        }
        @Override
        protected void onExit(){
            channelBitRows.clear();
            channelBitBundles.clear();
        }
    }
    /**
     * Has no throttle of its own; the commander calls throttle just before calling this runOnce.
     */
    public class ConditionPoller extends PollTask {
        public ConditionPoller() {
            super();
        }

        public void runOnce() throws InterruptedException, IOException {
            synchronized (lock) {
                if (busy == true)
                    return;
                Log.e(tag, "adsl info --stats    获取到与斥变量　　　　----CONDITION");
                boolean retB;
                // Sent with the condition parser key. The commander later reads the showtime state
                // from the parser for this same key.
                retB = sendCommand("adsl info --stats", "BROADCOM_COMM_DSL_MODEM_CONDITION", conditionRows, 500);
                if(retB == true)
                    XdslLog.logVerbose("打", "mresultModemConditon" + conditionRows.size());
                else{
                    conditionRows.clear();
                    SenterLog.logError(tag, "adsl info --stats    命令没有收到猫的返回数据！");
                }
                if (dataValid == true && retB == true) {
                    // Copies like the other pollers, then writes the activation count into the
                    // first bundle.
                    copyWithActiveTimes(conditionRows, conditionBundles);
                    notifyCondition();
                }
            }
        }

        /**
         * Public so that the current condition bundles can be sent again without a new modem
         * query.
         */
        public void notifyCondition() {
            sendReport(16843009, DslConstants.DataKind.Condtion.getValue(), 0, conditionBundles);
        }

        @Override
        protected void onExit() {
            conditionRows.clear();
            conditionBundles.clear();
        }
    }
    /**
     * Reads the modem profile once and then waits until resume re-arms it. changeMode,
     * restoreDefault and onExit re-arm it.
     */
    public class ModemModePoller extends PollTask{
        boolean ready = true;
        public ModemModePoller(){
            super();
        }
        /**
         * Does not check busy, so it still runs while a configuration request is pending. The
         * timeout of 0 is raised to 100 inside sendCommand.
         */
        public boolean pollMode() throws InterruptedException, IOException{
            String basecmd = "adsl profile --show";
            boolean retB=false;
            synchronized (lock) {
                Log.e(tag, "adsl info --    获取到与斥变量　　　　----mode");
                boolean sent = sendCommand(basecmd,basecmd,modeRows,0);
                if(!sent){
                    modeRows.clear();
                }else{
                    // Publishes only when the parse produced rows. An empty successful reply still
                    // returns false, and the poll is retried.
                    if(modeRows.size()!=0){
                        copyToBundles(modeRows,modeBundles);
                        sendReport(16843009, DslConstants.DataKind.ModemMode.getValue(), 0, modeBundles);
                        retB=true;
                    }
                }
                Log.e(tag, "adsl info --    发送消息更新数据　　　　----mode");
            }
            return retB;
        }
        public void resume(){
            ready = true;
        }
        /**
         * Clears ready before polling so the mode is fetched once. A failure re-arms it for the
         * next commander cycle. A success leaves it disarmed and clears busy, which lets the other
         * pollers run again after ChangeModemMode.
         */
        public void runOnce(){
            if(!ready){return;}
            ready = false;
            XdslLog.logDebug(tag,"************************开始show  ");
            boolean retB=false;
            try {
                retB = pollMode();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if(!retB){
                ready = true;
            }else{
                busy = false;
            }
            XdslLog.logDebug(tag,"************************完成 show");
        }
        @Override
        protected void onExit(){
            modeRows.clear();
            modeBundles.clear();
            ready = true;
        }
    }
    /**
     * Reads the vendor information until one clean reply has been published. The commander re-arms
     * it each time the line enters showtime.
     */
    public class DsLanPoller extends PollTask{
        boolean ready = true;
        public DsLanPoller(){
            super();
        }
        /**
         * Holds the lock so the vendor query cannot interleave with configuration commands.
         */
        public boolean pollDsLan() throws InterruptedException{
            boolean retB = false;
            synchronized (lock) {
                try {
                    String basecmd = "adsl info --vendor";
                    retB = sendCommand(basecmd, basecmd, dsLanRows, 500);
                    if(!retB){
                        dsLanRows.clear();
                    }else if(dsLanRows.size() != 0){
                        // 任一字段为"-"时视为数据无效
                        for(Map<String, Object> map :dsLanRows){
                            for(String key:map.keySet()){
                                if("-".equals(map.get(key))){
                                    retB = false;
                                }
                            }
                        }
                        // Only a reply with no "-" field is copied and reported. A rejected reply
                        // leaves retB false, so runOnce re-arms the poll.
                        if(retB) {
                            copyToBundles(dsLanRows, dsLanBundles);
                            sendReport(16843009, DslConstants.DataKind.DsLAN.getValue(), 0, dsLanBundles);
                            retB=true;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    dsLanRows.clear();
                    copyToBundles(dsLanRows,dsLanBundles);
                }
            }
            return retB;
        }
        /**
         * Checks busy before taking the lock, unlike the other pollers, which check it inside the
         * lock.
         */
        public void runOnce() throws InterruptedException, IOException{
            if(busy==true)
                return;
            if(!ready){return;}
            ready = false;
            if(!pollDsLan()){
                ready = true;
            }
        }
        @Override
        protected void onExit(){
            dsLanRows.clear();
            dsLanBundles.clear();
            ready = true;
        }
    }
    /**
     * Publishes the PB parameters on every successful reply. It does not check dataValid, showtime
     * or row counts, and it does not throttle.
     */
    public class PbParamPoller extends PollTask{
        public PbParamPoller(){
            super();
        }
        public void runOnce() throws InterruptedException, IOException{
            synchronized (lock) {
				if (busy == true)
					return;
				Log.e(tag, "adsl info --   获取到与斥变量　　　　----PBPARAM");
				boolean ret;
				// The timeout of 0 is raised to the 100 ms floor by sendCommand.
				ret = sendCommand("adsl info --pbParams", "adsl info --pbParams",
						pbParamRows, 0);
				if (!ret) {
					pbParamRows.clear();
				}
				if(ret == true){
					copyToBundles(pbParamRows, pbParamBundles);
					sendReport(16843009, DslConstants.DataKind.PbParam.getValue(), 0, pbParamBundles);
					Log.e(tag, "adsl info --    发送消息更新数据　　　　----PBPARAM");
				}
            }
        }
        @Override
        protected void onExit(){
            pbParamRows.clear();
            pbParamBundles.clear();
        }
    }
    /**
     * These pollers are not started as threads; the commander calls each one's runOnce in turn, so
     * they all run on its thread.
     */
    private PhyStatsPoller phyPoller = new PhyStatsPoller();
    private ErrorStatsPoller errorPoller = new ErrorStatsPoller();
    private ConditionPoller conditionPoller = new ConditionPoller();
    private ChannelBitPoller bitPoller = new ChannelBitPoller();
    private PbParamPoller pbParamPoller = new PbParamPoller();
    private DsLanPoller dsLanPoller = new DsLanPoller();
    private SnrPoller snrPoller = new SnrPoller();
    private HlogPoller hlogPoller = new HlogPoller();
    private QlnPoller qlnPoller = new QlnPoller();
    private ModemModePoller modePoller = new ModemModePoller();
    /**
     * Same showtime and clear-once pattern as ChannelBitPoller, applied to the SNR table. Its
     * accepted counts are 256, 512, 4096, 8192, 0 and 4105.
     */
    public class SnrPoller extends PollTask{
        boolean pending = false;
        public SnrPoller(){
            super();
        }
        /**
         * The timeout of 0 becomes 100 ms in sendCommand, a shorter wait than the 500 ms the bit,
         * Hlog and QLN polls use.
         */
        @Override
        public void runOnce() throws InterruptedException, IOException {
            synchronized (lock) {
                if (busy == true)
                    return;
                boolean retB;
                throttle();
                String basecmd = "adsl info --SNR";
                DslStatusReader s = (DslStatusReader) DslParserRegistry.getParser(DslParserRegistry.DslInfoType.idDslConfig);
                if (s!=null) {
                    if (s.isShowtime()) {
                        Log.e(tag, "adsl info --    获取到与斥变量　　　　----SNR");
                        retB = sendCommand(basecmd, basecmd, snrRows, 0);
                        if(retB != true)
                            snrRows.clear();
                        int snrCount = snrRows.size();
                        if(snrCount == 256 || snrCount == 512||snrCount ==4096||snrCount == 8192||snrCount ==0||snrCount ==4105 ){
                            copyToBundles(snrRows, snrBundles);
                            sendReport(16843009, DslConstants.DataKind.SNRinfo.getValue(), 0, snrBundles);
                        }
                        pending = false;
                        Log.e(tag, "adsl info --    发送消息更新数据　　　　----SNR");
                    }else{
                        if(!pending) {
                            XdslLog.logDebug(tag, "^^^^^^^^^^^^^^^^^^^^^^^^要SNR图信息清空\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026");
                            snrRows.clear();
                            copyToBundles(snrRows, snrBundles);
                            pending = true;
                            sendReport(16843009, DslConstants.DataKind.SNRinfo.getValue(), 0, snrBundles);
                            Log.e(tag, "adsl info --    发送消息更新数据　　　　----SNR");
                        }
                    }
                }
            }

        }
        @Override
        protected void onExit(){
            snrRows.clear();
            snrBundles.clear();
        }

    }
    /**
     * Same showtime and clear-once pattern for the Hlog table. Its accepted counts are 256, 512,
     * 4096, 8192, 0, 4105 and 8201.
     */
    public class HlogPoller extends PollTask{
        boolean pending = false;
        public HlogPoller(){
            super();
        }

        /**
         * pending plays the same role as clearPending in ChannelBitPoller: one empty report per
         * loss of showtime.
         */
        @Override
        public void runOnce() throws InterruptedException, IOException {
            synchronized (lock) {
                if (busy == true)
                    return;
                boolean retB;
                throttle();
                String basecmd = "adsl info --Hlog";
                DslStatusReader s = (DslStatusReader) DslParserRegistry.getParser(DslParserRegistry.DslInfoType.idDslConfig);
                if (s!=null) {
                    if (s.isShowtime()) {
                        Log.e(tag, "adsl info --    获取到与斥变量　　　　----HLOG");
                        retB = sendCommand(basecmd, basecmd, hlogRows, 500);
                        if(retB != true)
                            hlogRows.clear();
                        int detaCount = hlogRows.size();
                        if(detaCount == 256 || detaCount == 512||detaCount ==4096||detaCount == 8192||detaCount ==0||detaCount ==4105|| detaCount ==8201){
                            copyToBundles(hlogRows, hlogBundles);
                            sendReport(16843009, DslConstants.DataKind.HLOGinfo.getValue(), 0, hlogBundles);
                        }
                        pending = false;
                        Log.e(tag, "adsl info --    发送消息更新数据　　　　----HLOG");
                    }else{
                        if(!pending) {
                            XdslLog.logDebug(tag, "^^^^^^^^^^^^^^^^^^^^^^^^要HLOG图信息清空\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026");
                            hlogRows.clear();
                            copyToBundles(hlogRows, hlogBundles);
                            pending = true;
                            sendReport(16843009, DslConstants.DataKind.HLOGinfo.getValue(), 0, hlogBundles);
                            Log.e(tag, "adsl info --    发送消息更新数据　　　　----HLOG");
                        }
                    }
                }
            }

        }
        @Override
        protected void onExit(){
            hlogRows.clear();
            hlogBundles.clear();
        }

    }
    /**
     * Same showtime and clear-once pattern for the QLN table. Its accepted counts are 256, 512,
     * 4096, 8192, 0 and 4105.
     */
    public class QlnPoller extends PollTask{
        boolean pending = false;
        public QlnPoller(){
            super();
        }

        /**
         * Uses a 500 ms timeout and the QLN command; otherwise it follows SnrPoller step by step.
         */
        @Override
        public void runOnce() throws InterruptedException, IOException {
            synchronized (lock) {
                if (busy == true)
                    return;
                boolean retB;
                throttle();
                String basecmd = "adsl info --QLN";
                DslStatusReader s = (DslStatusReader) DslParserRegistry.getParser(DslParserRegistry.DslInfoType.idDslConfig);
                if (s!=null) {
                    if (s.isShowtime()== true) {
                        Log.e(tag, "adsl info --    获取到与斥变量　　　　----QLN");
                        retB = sendCommand(basecmd, basecmd, qlnRows, 500);
                        if(retB != true)
                            qlnRows.clear();
                        int quiteNoise = qlnRows.size();
                        if(quiteNoise == 256 || quiteNoise == 512||quiteNoise ==4096||quiteNoise == 8192||quiteNoise ==0||
                                quiteNoise ==4105){
                            copyToBundles(qlnRows, qlnBundles);
                            sendReport(16843009, DslConstants.DataKind.QLNinfo.getValue(), 0, qlnBundles);
                        }
                        pending = false;
                        Log.e(tag, "adsl info --    发送消息更新数据　　　　----QLN");
                    }else{
                        if(!pending) {
                            XdslLog.logDebug(tag, "^^^^^^^^^^^^^^^^^^^^^^^^要QLN图信息清空\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026");
                            qlnRows.clear();
                            copyToBundles(qlnRows, qlnBundles);
                            pending = true;
                            sendReport(16843009, DslConstants.DataKind.QLNinfo.getValue(), 0, qlnBundles);
                            Log.e(tag, "adsl info --    发送消息更新数据　　　　----QLN");
                        }
                    }
                }
            }

        }
        @Override
        protected void onExit(){
            qlnRows.clear();
            qlnBundles.clear();
        }

    }
    /**
     * The one thread that drives every poller except the clock. initSocket starts it, and release
     * stops it.
     */
    private ModemCommander commander = new ModemCommander();
    private WanShowPoller wanShowPoller = new WanShowPoller();
    public String tag = "BroadcomPhyServer_VD";
    // Synch lock for network commands
    private Object lock = new Object();
    // Holds handler for updating clients
    private Handler handler;
    // Holds connection to modem
    private ModemConnection modemSocket;
    /**
     * Thread that runs run() and so initSocket. prepare creates it only if no live one exists.
     */
    Thread initThread = null;
    private int zeroCounter = 0;
    /**
     * Holds the result of the last PVC or PTM change that handleBundle made.
     */
    boolean resultFlag = false;
    /**
     * Created lazily by getInstance. The public constructor can still create further instances
     * that share the static row lists.
     */
    private static BroadcomPhyServer2 instance = null;
    /**
     * The row lists are static and outlive any instance, so a new instance clears whatever rows an
     * earlier one left behind.
     */
    public BroadcomPhyServer2 (Handler handler) {
    	
    	XdslLog.logInfo(tag,"BroadcomPhyServer初始化");
        this.handler = handler;
        if(conditionRows!=null)
            conditionRows.clear();
        if(statsRows != null)
            statsRows.clear();
        if(errorRows !=null)
            errorRows.clear();
        if(channelBitRows!=null)
            channelBitRows.clear();
        if(pvcRows != null)
            pvcRows.clear();
        if(dsLanRows != null)
            dsLanRows.clear();
        if(pbParamRows != null)
            pbParamRows.clear();
        if(snrRows != null)
            snrRows.clear();
        if(modeRows!=null)
            modeRows.clear();

    }

    //---------------------------------------------------------------------------------------
    // Synchronous stuff:
    // 锁定所有获取信息线程，以便发送阻塞指令
    //---------------------------------------------------------------------------------------
    /**
     * 用sockets发送命令向猫要数据
     *
     * @param command
     *            命令行
     * @param dslInfoType
     *            命令类型
     * @param output
     *            解析结果
     * @param timeout
     *            发送到猫响应的延时
     * @return 发送成功或者失败的标志位
     * @throws InterruptedException
     *             中断异常
     * @throws IOException
     *             IO异常
     */
    private synchronized boolean sendCommand(String command,
                                             String dslInfoType, List<Map<String, Object>> output, int timeout) throws InterruptedException, IOException
    {
        // Synchronized on this, separate from lock, so every caller is serialized on the one
        // connection. Returns true only when a parser or the changepvc scan reports success.
        boolean ret = false;
        // Raises the timeout to a 100 ms floor; callers that pass 0 get 100.
        if (timeout < 100) {
            timeout = 100;
        }
        if(modemSocket == null)
            return false;
        // Thread.interrupted clears the interrupt flag, so it is set again before returning false.
        // The poller's run loop then sees it and exits.
        if(Thread.interrupted()) {
            Thread.currentThread().interrupt();
            return false;
        }
        List<String> receivedStringList = modemSocket.sendCommand(command,timeout);
        String tempStr = "";
        if(receivedStringList == null){
            XdslLog.logError("打", "收到的数不完整");
            return false;
        }
        int receiveSize = receivedStringList.size();
        XdslLog.logError("打", "收到的数据大小" + receiveSize);
        // The reply text is built and logged only when it has fewer than 60 lines. For longer
        // replies tempStr stays empty, and the wan show check below cannot match.
        if(receiveSize < 60){
            for (int i = 0; i < receiveSize; ++i) {
                tempStr += receivedStringList.get(i) + "\r\n";
            }
            Log.w("打",tempStr);
        }

        // @brief 从receivedStringList中，获得文本；分析之；返回功能键值键值
        XdslLog.logVerbose(tag, "handleInteractiveData:receivedStringList.size() = "
                + receivedStringList.size());
        // An empty reply, or one whose first line is blank, leaves ret false and the output
        // untouched.
        if ((receivedStringList.size() > 0) && (!"".equals(receivedStringList.get(0).trim()))) {

            // Matches on the command, not the parser key. The stats, error and condition polls all
            // send "adsl info --stats", so all three come through here.
            if (command.equals("BROADCOM_COMM_DSL_MODEM_CONDITION") ||
                    command.equals("BROADCOM_COMM_DSL_ERR")||command.equals("adsl info --stats")) {
                // Example: a 350-line reply clears dataValid and returns false without parsing. A
                // 120-line reply sets dataValid and is parsed.
                if (receivedStringList.size() > 300)
                    dataValid = false;
                else {
                    dataValid = true;
                    // 以上状态信息有效、由于现在该命令用的是同一个返回值，所以这里也统一作有效性判断
                    ret = DslParserRegistry.getParser(dslInfoType, output).parse(dslInfoType, receivedStringList);
                }
            } else if(dslInfoType.equals("changepvc")){
                for(int i=0;i<receivedStringList.size();i++) {
                    if(receivedStringList.get(i).contains("was configured successfully"))
                        return true;
                }
                return false;
            }else if(dslInfoType.equals("wan show")){
                // Treats a short reply as incomplete when it contains "assword", exactly one ">"
                // and the command echo. Example: "> wan show" followed by "Password:" splits on
                // ">" into two pieces, giving a count of 1, so it returns false.
                if(tempStr.contains("assword") && (tempStr.split(">").length-1 == 1 && tempStr.contains("wan show"))){
                    Log.d(tag,"handleInteractiveData: >个数"+(tempStr.split(">").length-1));
                    Log.e(tag,"handleInteractiveData: 出现了半截PVC");
                    return false;
                }
                ret = DslParserRegistry.getParser(dslInfoType, output).parse(dslInfoType, receivedStringList);
            } else {
                ret = DslParserRegistry.getParser(dslInfoType, output).parse(dslInfoType, receivedStringList);
            }
        }
        return ret;
    }

    /**
     * 轮询线程的基类
     */
    abstract class PollTask implements Runnable{
        /**
         * Base for every poller: a run loop that calls runOnce until the thread is interrupted,
         * pacing through throttle, and helpers that post to the outer handler.
         */
        protected String tag = "BroadcomModemAbstrace";
        /**
         * Default pacing of 2000 ms; the clock and commander set their own values in their
         * constructors.
         */
        protected long interval = 2000;
        /**
         * Wall-clock time of the last throttle. 0 makes the first throttle return without
         * sleeping.
         */
        long lastRun = 0;
        public abstract void runOnce() throws InterruptedException, IOException;
        protected void onExit(){}

        /**
         * An InterruptedException ends the loop after onExit. An IOException is logged and the
         * loop calls runOnce again straight away, with only throttle pacing it.
         */
        public void run() {
            XdslLog.logWarn(tag,tag + "is Startings now");
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    if(Thread.currentThread().isInterrupted()){
                        XdslLog.logDebug(tag,tag + "::run isInterrupted，退出");
                        onExit();
                        return;
                    }
                    XdslLog.logDebug(tag,tag + "::runOnce");
                    runOnce();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    XdslLog.logDebug(tag,tag + "::run 收到中止线程的信号，退出");
                    onExit();
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    XdslLog.logDebug(tag,tag + "::run 异常 " + e.getMessage());
                }
            }
            onExit();
            XdslLog.logDebug(tag,tag + "::run 执行完毕，退出");
        }

        /**
         * Sleeps for whatever part of the interval remains since the last call. Example: interval
         * 2000 and 1500 ms since lastRun gives a 500 ms sleep. It uses Date time, so moving the
         * clock back makes delta negative and lengthens the sleep.
         */
        protected void throttle() throws InterruptedException {
            if(Thread.currentThread().isInterrupted()){
                throw new InterruptedException();
            }
            long now = new Date().getTime();
            long delta = now - lastRun;
            if (delta < interval) {
                Thread.sleep(interval - delta);
            }
            lastRun = new Date().getTime();
            // The second check ends the poll when an interrupt arrives on a path that did not
            // sleep.
            if(Thread.currentThread().isInterrupted()){
                throw new InterruptedException();
            }
        }
        public Thread thread = null;
        /**
         * Printing a new Exception only logs the calling stack. If a thread is already alive, it
         * is returned and no new one starts.
         */
        public Thread startThread(){
            XdslLog.logDebug(tag,tag + "::runAsThread");
            new Exception().printStackTrace();
            if(!isRunning()){
                thread = new Thread(this,tag);
                thread.start();
            }
            return thread;
        }
        public boolean isRunning(){
            return thread != null && thread.isAlive();
        }
        /**
         * Only interrupts the thread; the thread still runs onExit itself before it ends. Always
         * returns true.
         */
        public boolean stop(){
            XdslLog.logDebug(tag,tag + "::StopThisThread as below");
            if(thread!=null && thread.isAlive()){
                thread.interrupt();
            }
            return true;
        }
        /**
         * Posts at once, unlike the outer sendReport, which adds a 500 ms delay.
         */
        protected void sendMessage(int msg){
            if(handler!=null){
                Message m = handler.obtainMessage(msg);
                handler.sendMessage(m);
            }
        }
        protected void sendMessageWithPayload(int msg, Object payload){
            if(handler!=null){
                Message m =  null;
                m = handler.obtainMessage(msg, payload);
                handler.sendMessage(m);
            }
        }
        protected void sendMessageWithArgs(int msg, int arg1, int arg2, Object payload){
            if(handler!=null){
                Message m =  null;
                m = handler.obtainMessage(msg, payload);
                handler.sendMessage(m);
            }
        }
        public ArrayList<Bundle> getBundles() {
            return bundles;
        }

        ArrayList<Map<String,Object>> pollResults = new ArrayList<Map<String,Object>>();
        ArrayList<Bundle> bundles = new ArrayList<Bundle>();
    }
    /**
     * Its runOnce is the poll cycle. interval 4000 sets a gap of at least four seconds between
     * cycles through the throttle in runAll.
     */
    private class ModemCommander extends PollTask{
        boolean lastConnected = false;
        public ModemCommander(){
            super();
            interval = 4000;
            tag = "ModemCommander";
        }
        @Override
        public void runOnce() throws InterruptedException{
            runAll();
        }
        /**
         * The WAN and mode polls run first so that a successful one clears busy before the
         * busy-gated pollers are reached. The inner pollers throttle with their own lastRun and a
         * 2000 ms interval, which have already passed by the next cycle, so they rarely sleep.
         */
        public void runAll() throws InterruptedException{
            try {

                wanShowPoller.runOnce();
                XdslLog.logDebug(tag,"Modem Dsl Pvc runonceall");
                modePoller.runOnce();
                XdslLog.logDebug(tag,"Modem Dsl mode runonceall");

                throttle();
                conditionPoller.runOnce();
                XdslLog.logDebug(tag,"Modem Dsl Config");
                // Reads the showtime state from the condition parser that was just filled. The
                // result decides whether the activation count changes.
                DslStatusReader s = (DslStatusReader) DslParserRegistry.getParser("BROADCOM_COMM_DSL_MODEM_CONDITION", conditionRows);
                boolean connected = s.isShowtime();
                // 打印一下猫当前的连接状态
                XdslLog.logDebug("打印一下猫当前的连接状态", (String) s.getOperStatus());
                // Counts only rising edges. Example: false to true raises activeTimes from 0 to 1
                // and re-arms the vendor poll; true to false only records the state.
                if(connected != lastConnected) {
                    if(true == connected) {
                        activeTimes++;
                        XdslLog.logDebug(tag, "激活次数加1");
                        dsLanPoller.ready = true;
                    }
                    lastConnected = connected;
                }
                phyPoller.runOnce();
                XdslLog.logDebug(tag,"Modem Dsl Param");
                errorPoller.runOnce();
                XdslLog.logDebug(tag,"Modem Dsl ErrorCode");

                dsLanPoller.runOnce();
                XdslLog.logDebug(tag,"Modem Dsl DSLAM");

                pbParamPoller.runOnce();
                XdslLog.logDebug(tag,"Modem Dsl PbParam");

                bitPoller.runOnce();
                XdslLog.logDebug(tag,"Modem Dsl ChannelBit");

                snrPoller.runOnce();
                XdslLog.logDebug(tag,"Modem Dsl SNR");

                hlogPoller.runOnce();
                XdslLog.logDebug(tag,"Modem Dsl Hlog");

                qlnPoller.runOnce();
            } catch (final IOException e) {
                e.printStackTrace();
                pvcRows.clear();
                modeRows.clear();
                if (!Thread.currentThread().isInterrupted()) {
                    sendReport(16843009, DslConstants.DataKind.Report.getValue(), DslConstants.ReportKind.RunningError.getValue(), new MultiException(
                            "Running Error detected",e).toBundles());
                }
                Thread.currentThread().interrupt();
                return;
            }
        }
        /**
         * Clears the data of the pollers it drives. The condition, SNR, Hlog and QLN lists are not
         * cleared here.
         */
        @Override
        protected void onExit(){
            phyPoller.onExit();
            errorPoller.onExit();
            bitPoller.onExit();

            wanShowPoller.onExit();
            bitPoller.onExit();
            dsLanPoller.onExit();
            modePoller.onExit();
            pbParamPoller.onExit();
        }
    }
    /**
     * Counts failed WAN polls in a row; a success or a reconnect resets it.
     */
    private int wanShowFailures = 0;
    /**
     * Reads the WAN or PVC table. After a success the poll stays disarmed until a configuration
     * method calls resume, except in IPoE mode.
     */
    private class WanShowPoller extends PollTask{
        boolean enabled = true;
        /**
         * Trace of failures: counts 0 to 4 each add one, re-arm the poll and raise
         * currentModemState. The failure at count 5 resets the count and calls initSocket without
         * re-arming, so the sixth failure in a row reconnects.
         */
        @Override
        public void runOnce() throws InterruptedException{
            if(enabled==false)
                return;
            enabled = false;
            XdslLog.logDebug(tag,"************************开始wan show");
            boolean retB = pollPvc();
            if(retB == false && wanShowFailures < 5) {
                wanShowFailures++;
                enabled = true;
                DslConstants.currentModemState++;
            } else if(wanShowFailures >= 5&&!retB) {
                wanShowFailures = 0;
                
                // Runs on the commander's thread. initSocket reconnects, but the commander is
                // still alive, so no second commander starts.
                initSocket();
                
                Log.d("XDSL", "************************出现猫不向上返数重新初始化Socket%%%%%%%%%%%%%%%%");
                
            }else if(retB == true){
                wanShowFailures = 0;
                // Success clears busy, which lets the busy-gated pollers run again after a PVC or
                // PTM change.
                busy = false;
            }
            // In IPoE mode the poll is re-armed every cycle, so the WAN table is refreshed
            // continuously.
            AtmVcParser paser = (AtmVcParser) DslParserRegistry.getParser(DslParserRegistry.DslInfoType.idGetAtmVcIntf);
            if (paser != null){
                if (paser.isIpoe()){
                    enabled = true;
                    SenterLog.logDebug(tag, "IPoE模式 需要实时监控wan show 状态");
                }
            }
            XdslLog.logDebug(tag,"********isChangePVCnow***********完成wan show"+ busy);
        }
        /**
         * Re-arms the poll and resets pvcRetry to 3.
         */
        @Override
        protected void onExit(){
            pvcRows.clear();
            pvcBundles.clear();
            enabled = true;
            pvcRetry = 3;
        }
        public void resume(){
            enabled = true;
        }
		/**
		 * Takes the lock and uses an 800 ms timeout. A successful reply is published as a Pvc
		 * report; an IOException empties the bundles but sends no report.
		 */
		public boolean pollPvc() throws InterruptedException {
            synchronized (lock) {
                Log.e(tag, "adsl info --    获取到与斥变量　　　　----PVC");
                boolean retB=false;
                try {
                    String basecmd = "wan show";
                    retB = sendCommand(basecmd, basecmd, pvcRows,800);
                    XdslLog.logDebug(tag, "mresultModemPvc.size()=="+pvcRows.size()+"retB="+retB);
                    if (retB == false) {
                        pvcRows.clear();
                    } else {
                        copyToBundles(pvcRows, pvcBundles);
                        XdslLog.logVerbose(tag, "mresultModemPvc" + String.valueOf(pvcRows));
                        sendReport(16843009, DslConstants.DataKind.Pvc.getValue(), 0, pvcBundles);
                        retB = true;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    pvcRows.clear();
                    copyToBundles(pvcRows, pvcBundles);
                }
                Log.e(tag, "adsl info --    发送消息更新数据　　　　----PVC");
                return retB;
            }
        }
    }
    /**
     * 将Map<String, Object>类型的rows数据复制到bundles数组中
     *
     * @param rows
     *            Map<String, Object>类型源数据
     * @param bundles
     *            复制后的数组
     */
    private void copyToBundles(List<Map<String,Object>> rows,List<Bundle> bundles) {
        // Replaces the bundle list's contents with one Bundle per row while holding the list's own
        // monitor. A null rows argument leaves the list empty. A value that is not a String throws
        // ClassCastException, which is caught, so only that key is left out.
        if(bundles!=null){
            synchronized(bundles){
                bundles.clear();
                if(null != rows)
                for(Map<String, Object> data: rows){
                    Bundle aBundle = new Bundle();
                    for(Map.Entry<String, Object> entry:data.entrySet()){
                        try{
                            aBundle.putString(entry.getKey(),(String)entry.getValue());
                        }catch(Exception ignore){
                            ignore.printStackTrace();
                        }
                    }
                    bundles.add(aBundle);
                }
            }
        }
    }
    /**
     * Example: with activeTimes 3, the first bundle gains the activation-count label set to "3".
     * Later bundles are left as they are, and an empty list is returned unchanged.
     */
    private void copyWithActiveTimes(List<Map<String,Object>> rows,List<Bundle> bundles){
        if(bundles==null)
            return;

        copyToBundles(rows,bundles);
        if(bundles.size()==0){
            Log.v(tag, "LB.SIZE  =   0((((((((((((((((");
            return;
        }

        if(bundles.get(0)!=null){
            String activeTimes = DslConstants.XdslKeys.ModemParamNames.ACTIVED_TIMES_LABELS[DslConstants.XdslKeys.ModemParamNames.ActivedTimeId.idActivedTimes.ordinal()];
            bundles.get(0).putString(activeTimes, String.valueOf(this.activeTimes));
        }
    }
    /**
     * 删除多余的PVC（保留pppo、ptm0和aal5-1）
     */
    public boolean deleteExtraPvcs() throws InterruptedException{
        // Acts only when the WAN table has more than two rows, and keeps pppo, ptm0 and aal5-1
        // entries. Handled without setting busy.
        synchronized (lock) {
            boolean found = false;
            if(null!=pvcRows&&pvcRows.size() > 2){
                Log.v(tag,"PVC值有多组需要删除");
                for (int i = 0; i < pvcRows.size(); i++) {
                    String pvcname = (String) pvcRows.get(i).get("name");
                    String pvcVpi = (String) pvcRows.get(i).get("VPI");
                    String pvcVci = (String) pvcRows.get(i).get("VCI");
                    Log.e(tag, "adsl info --    获取到与斥变量　　　　----doDelete6Pvc  pvc");
                    if (pvcname.contains("pppo")
                            || pvcname.contains("ptm0")
                            || pvcname.contains("aal5-1")
                            ) {
                        continue;
                    }
                    // The service index is the number after the first '-' minus one. Example:
                    // "aal5-3" gives "wan delete service atm2". A name without a numeric part
                    // after '-' throws, and handleBundle catches it.
                    int nameValue = Integer.parseInt(pvcname.split("-")[1]) - 1;
                    String basecmd ;
                    try {
                        // Rows showing "-" for VPI or VCI send no commands, but still wait the 500
                        // ms below.
                        if(!"-".equals(pvcVpi)&&!"-".equals(pvcVci)){
                            basecmd = "wan delete service atm" + nameValue;
                            XdslLog.logVerbose("doOperationChangePvc$$$$$$$$$", "cmdSend2Modem"+basecmd);
                            sendCommand(basecmd,"changepvc",null,1000);
                            basecmd = "wan delete interface atm 0." + pvcVpi + "."
                                    + pvcVci;
                            XdslLog.logVerbose("doOperationChangePvc$$$$$$$$$", "cmdSend2Modem"+basecmd);
                            sendCommand(basecmd,"changepvc",null,1000);
                        }
                        Thread.sleep(500) ;
                    }catch (IOException e){
                        e.printStackTrace();
                        found = false;
                        return found;
                    }
                }
                // Re-arms the WAN poll so the table is read again after the deletions.
                wanShowPoller.resume();
                Log.e(tag,"adsl info --   删除6组后 重新发送消息更新数据　　　　----change pvc");
                found = true;
            }
            return found;
        }
    }

    /**
     * adsl configure --mod <> adsl profile --save
     *
     * @param ad
     * @throws InterruptedException
     */
    private Boolean changeMode(int ad) throws InterruptedException {
        // Builds a configure command from the bits of ad and saves the profile, then re-arms the
        // mode poll so the new mode is read back.
        synchronized (lock) {
            Log.e(tag,"adsl info --    获取到与斥变量　　　　----change mode");

            boolean found = false;
            // Values of 0, and values whose hex form is shorter than three digits (below 0x100),
            // are rejected. The mode poll is re-armed in that case too.
            if(ad==0) {
                modePoller.resume();
                return false;
            }
            String bc = Integer.toHexString(ad);
            if(bc.length()<3) {
                modePoller.resume();
                return false;
            }
            String basecmd = "adsl configure --mod ";
            // Drops the first two hex digits. Example: ad 0x8105 gives hex "8105" and profile
            // "0x05"; bit 15 adds "d" and bit 8 adds "v --profile 0x05", giving "adsl configure
            // --mod dv --profile 0x05".
            bc = "0x"+bc.substring(2);
            if((ad&(1<<15))!=0) basecmd+="d";
            if((ad&(1<<14))!=0) basecmd+="l";
            if((ad&(1<<13))!=0) basecmd+="t";
            if((ad&(1<<12))!=0) basecmd+="2";
            if((ad&(1<<11))!=0) basecmd+="p";
            if((ad&(1<<10))!=0) basecmd+="e";
            if((ad&(1<<9))!=0) basecmd+="mM3M5";
            if((ad&(1<<8))!=0){
                basecmd+="v --profile "+bc  ;
            }
            try {
                // Writes straight to the connection, without sendCommand's parsing. The configure
                // reply is ignored, and success means only that the save command returned a reply.
                modemSocket.sendCommand(basecmd,1000);
                basecmd = "adsl profile --save";
                if(null!=modemSocket.sendCommand(basecmd,1000)){
                    found = true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            Thread.sleep(1000);
            modePoller.resume();
            Log.e(tag,"adsl info --    发送消息更新数据　　　　----change mode");

            return found;
        }
    }
    /**
     * Deletes and rebuilds the PTM interface and bridge service. handleBundle passes the request's
     * Vpi field as pvcVlan, and "-" there means no VLAN.
     */
    private Boolean changePtm(String pvcname ,String oldpvcVpi
            , String pvcVlan) throws InterruptedException {
        synchronized (lock) {
            Log.e(tag, "adsl info --    获取到与斥变量　　　　----change PTM");

            if (pvcname==null || pvcVlan==null
                    || pvcname.length() == 0 || pvcVlan.length() == 0 ) {
                return false;
            }

            boolean found = false;
            String basecmd ;
            // oldpvcVpi is "-" or null when no matching row was found. "-" deletes "ptm0" and any
            // other value, null included, deletes "ptm0.0".
            if("-".equals(oldpvcVpi)){
                basecmd = "wan delete service ptm0";
            }else{
                basecmd = "wan delete service ptm0.0";
            }
            XdslLog.logVerbose("doOperationChangePvc$$$$$$$$$", "cmdSend2Modem"+basecmd);
            try {
                boolean response = sendCommand(basecmd,"changepvc",null,0);
                basecmd = "wan delete interface ptm 0 --priority both";
                XdslLog.logVerbose("doOperationChangePvc$$$$$$$$$", "cmdSend2Modem"+basecmd);
                response =  sendCommand(basecmd,"changepvc",null,0);
                if ("-".equals(pvcVlan)) {
                    basecmd = "wan add interface ptm 0 --priority normal";
                } else {
                    basecmd = "wan add interface ptm 0 --priority normal --vlanMux   enable";
                }
                XdslLog.logVerbose("doOperationChangePvc$$$$$$$$$", "cmdSend2Modem"+basecmd);
                response =  sendCommand(basecmd,"changepvc",null,0);

                if ("-".equals(pvcVlan)) {
                    basecmd = "wan add service ptm0/ --protocol bridge";

                } else {
                    basecmd = "wan add service ptm0/ --protocol bridge  --vlan "+pvcVlan;
                }
                XdslLog.logVerbose("doOperationChangePTM$$$$$$$$$", "cmdSend2Modem"+basecmd);
                response = sendCommand(basecmd,"changepvc",null,0);
                // Only the final add-service reply decides the result. If it lacks the
                // confirmation text, a "wan show" reply that contains it also counts as success.
                if(response){
                    XdslLog.logVerbose("doOperationChangePTM$$$$$$$$$", "PTM设置结果"+"PTM设置成功");
                    found = true;
                }else{
                    response =  sendCommand("wan show","changepvc",null,0);
                    if(response){
                        XdslLog.logVerbose("doOperationChangePTM$$$$$$$$$", "PTM设置结果"+"PTM设置成功");
                        found = true;
                    }else{
                        XdslLog.logVerbose("doOperationChangePTM$$$$$$$$$", "PTM设置结果"+"pTM设置失　败");
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Waits a second before re-arming the WAN poll so that the next read sees the new
            // configuration.
            Thread.sleep(1000);
            wanShowPoller.resume();
            XdslLog.logVerbose("doOperationChangePvc$$$$$$$$$", "cmdSend2Modem"+basecmd);
            Log.e(tag, "adsl info --    发送消息更新数据　　　　----change pvc");

            return found;
        }
    }
    /**
     * Moves a bridged ATM PVC to a new VPI/VCI. The empty-argument check runs before the name is
     * parsed.
     */
    private Boolean changePvc(String pvcname ,String oldpvcVpi ,
            String oldpvcVci ,String pvcVpi
            , String pvcVci) throws InterruptedException {
        synchronized (lock) {
            synchronized (lock) {

                Log.e(tag, "adsl info --    获取到与斥变量　　　　----change pvc");

                if (pvcname==null || pvcVpi==null || pvcVci==null
                        || pvcname.length() == 0 || pvcVpi.length() == 0 || pvcVci.length() == 0) {
                    return false;
                }
                boolean found = false;
                String basecmd ;
                int nameValue = Integer.parseInt(pvcname.split("-")[1]) - 1;
                // An old VPI of "-" means no existing PVC, so only the add commands are sent.
                // Example: "aal5-1" moving from 0/35 to 8/35 sends "wan delete service atm0", "wan
                // delete interface atm 0.0.35", "wan add interface atm 0.8.35 --linktype eoa" and
                // "wan add service atm0/0_8_35 --protocol bridge".
                if("-".equals(oldpvcVpi)||"-".equals(oldpvcVpi)){
                    basecmd = "wan add interface atm 0."+pvcVpi+"."+pvcVci + " --linktype eoa";
                }else{
                    basecmd = "wan delete service atm"+nameValue;
                }
                try {
                    if(!"-".equals(oldpvcVpi)&&!"-".equals(oldpvcVpi)){
                        XdslLog.logVerbose("doOperationChangePvc$$$$$$$$$", "cmdSend2Modem"+basecmd);
                        sendCommand(basecmd,"changepvc",null,0);
                        basecmd = "wan delete interface atm 0."+oldpvcVpi+"."+oldpvcVci;
                        XdslLog.logVerbose("doOperationChangePvc$$$$$$$$$", "cmdSend2Modem"+basecmd);
                        sendCommand(basecmd,"changepvc",null,0);
                        basecmd = "wan add interface atm 0."+pvcVpi+"."+pvcVci + " --linktype eoa";
                    }
                    XdslLog.logVerbose("doOperationChangePvc$$$$$$$$$", "cmdSend2Modem"+basecmd);
                    sendCommand(basecmd,"changepvc",null,0);
                    basecmd = "wan add service atm"+nameValue+"/0_"+pvcVpi+"_"+pvcVci + " --protocol bridge";
                    XdslLog.logVerbose("doOperationChangePvc$$$$$$$$$", "cmdSend2Modem"+basecmd);
                    boolean response = sendCommand(basecmd,"changepvc",null,0);
                    if(response){
                        XdslLog.logVerbose("doOperationChangePvc$$$$$$$$$", "PVC设置结果"+"PVC设置成功");
                        found = true;
                    }else{
                        response =  sendCommand("wan show","changepvc",null,0);
                        if(response){
                            XdslLog.logVerbose("doOperationChangePvc$$$$$$$$$", "PVC设置结果"+"PVC设置成功");
                            found = true;
                        }else{
                            XdslLog.logVerbose("doOperationChangePvc$$$$$$$$$", "PVC设置结果"+"PVC设置失　败");
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The one-second pause comes before re-arming the WAN poll; busy stays set until
                // that poll succeeds.
                Thread.sleep(1000);
                wanShowPoller.resume();
                XdslLog.logVerbose("doOperationChangePvc$$$$$$$$$", "cmdSend2Modem"+basecmd);
                Log.e(tag, "adsl info --    发送消息更新数据　　　　----change pvc");

                return found;
            }
        }
    }

    /**
     * eoWan 1 builds the interface delete and 2 the service delete. Example: "pppoa-1" with eoWan
     * 2 gives "wan delete service pppoa0". A name containing none of aal, pppoa or ipoe, or any
     * other eoWan, returns null.
     */
    private String buildDeleteCommand(int eoWan,String pvcname, String pvcVpi , String pvcVci ) {
        String basecmd = null;
        SenterLog.logDebug(tag, "Oldname = "+pvcname + ";OldVpi = "+pvcVpi+" OldVci = "+pvcVci);
        // The name is parsed before the switch, so a name without a numeric part after '-' throws
        // even when the switch would match nothing.
        int nameValue = Integer.parseInt(pvcname.split("-")[1]) - 1;
        switch(eoWan){
            case 1:
                if(pvcname.contains("aal")){
                    basecmd = "wan delete interface atm 0."+pvcVpi+"."+pvcVci;
                }else if(pvcname.contains("pppoa")){
                    basecmd = "wan delete interface atm 0."+pvcVpi+"."+pvcVci;
                }else if(pvcname.contains("ipoe")){
                    basecmd = "wan delete interface atm 0."+pvcVpi+"."+pvcVci;
                }
                break;
            case 2:
                if(pvcname.contains("aal")){
                    basecmd = "wan delete service atm"+nameValue;
                }else if(pvcname.contains("pppoa")){
                    basecmd = "wan delete service pppoa"+nameValue;
                }else if(pvcname.contains("ipoe")){
                    basecmd = "wan delete service atm"+nameValue;
                }
                break;
        }
        SenterLog.logDebug(tag, "组装的指令--->" + basecmd);

        return basecmd;
    }
    /**
     * Same numbering as buildDeleteCommand. Example: "ipoe-1" at 0/35 with eoWan 2 gives an ipoe
     * service named atm0/0_0_35. Only pppoa names put the username and password into the command.
     */
    private String buildAddCommand(int eoWan, String pvcname, String pvcVpi, String pvcVci, String username, String password) {
        String basecmd = null;
        SenterLog.logDebug(tag, "name = "+pvcname + ";Vpi = "+pvcVpi+" Vci = "+pvcVci);
        int nameValue = Integer.parseInt(pvcname.split("-")[1]) - 1;
        switch(eoWan){
            case 1:
                if(pvcname.contains("aal")){
                    basecmd = "wan add interface atm 0."+pvcVpi+"."+pvcVci + " --linktype eoa";
                }else if(pvcname.contains("pppoa")){
                    basecmd = "wan add interface atm 0."+pvcVpi+"."+pvcVci + " --linktype PPPoA  --encap llc";
                }else if(pvcname.contains("ipoe")){
                    basecmd = "wan add interface atm 0."+pvcVpi+"."+pvcVci + " --linktype EoA --encap llc";
                }
                break;
            case 2:
                if(pvcname.contains("aal")){
                    basecmd = "wan add service atm"+nameValue+"/0_"+pvcVpi+"_"+pvcVci + " --protocol bridge";
                }else if(pvcname.contains("pppoa")){
                    basecmd = "wan add service atm"+nameValue+"/0_"+pvcVpi+"_"+pvcVci + " --protocol pppoa --username " + username + " --password " + password + " --firewall enable --nat enable --connid 0";
                }else if(pvcname.contains("ipoe")){
                    basecmd = "wan add service atm"+nameValue+"/0_"+pvcVpi+"_"+pvcVci + " --protocol ipoe --nat enable --connid 0 --gatewayifname atm0 --dnsifname atm0";
                }
                break;
        }
        SenterLog.logDebug(tag, "组装的指令--->" + basecmd);
        return basecmd;
    }
    /**
     * 先删除旧的PVC，再按接口和服务两步建立新的PVC
     *
     * @throws InterruptedException
     * */
    private Boolean changePvcWithRoute(String oldpvcname ,String oldpvcVpi ,
                                       String oldpvcVci ,String pvcname,String pvcVpi
            , String pvcVci, String username, String password) throws InterruptedException {
        // Deletes the old PVC only when both old VPI and VCI are known. handleBundle sets those
        // only together with a real old name, so the name parse in buildDeleteCommand sees a
        // numbered name. The timeouts are 1000 ms for deletes and 1500 ms for adds.
        synchronized (lock) {
            synchronized (lock) {

                Log.e(tag, "adsl info --    获取到与斥变量带路由切换　　　　----change pvc");
                Log.e(tag,"oldname="+oldpvcname+"Oldvpi="+oldpvcVpi+"Oldvci="+oldpvcVci+"Name="+pvcname
                +"NewVpi="+pvcVpi+"NewVci="+pvcVci+"user="+username+"Pass="+"******");
                if (pvcname==null || pvcVpi==null || pvcVci==null
                        || pvcname.length() == 0 || pvcVpi.length() == 0 || pvcVci.length() == 0) {
                    return false;
                }
                boolean found = false;
                String cmdPhase1;
                String cmdPhase2;
                try {
                    if(!"-".equals(oldpvcVpi)&&!"-".equals(oldpvcVci)){
                        // 先删除旧PVC的服务，再删除其接口
                        cmdPhase1 = buildDeleteCommand(2, oldpvcname, oldpvcVpi, oldpvcVci);
                        XdslLog.logVerbose("doOperationChangePvc$$$$$$$$$", "cmdSend2Modem"+cmdPhase1);
                        sendCommand(cmdPhase1,"changepvc",null,1000);
                        cmdPhase1 = buildDeleteCommand(1, oldpvcname, oldpvcVpi,oldpvcVci);
                        XdslLog.logVerbose("doOperationChangePvc$$$$$$$$$", "cmdSend2Modem"+cmdPhase1);
                        sendCommand(cmdPhase1,"changepvc",null,1000);
                    }

                    // 先建立新PVC的接口，再建立其服务
                    cmdPhase2 = buildAddCommand(1, pvcname, pvcVpi, pvcVci, username, password);
                    XdslLog.logVerbose("doOperationChangePvc$$$$$$$$$", "cmdSend2Modem"+cmdPhase2);
                    sendCommand(cmdPhase2,"changepvc",null,1500);
                    cmdPhase2 = buildAddCommand(2, pvcname, pvcVpi, pvcVci, username, password);
                    XdslLog.logVerbose("doOperationChangePvc$$$$$$$$$", "cmdSend2Modem"+cmdPhase2);
                    // As in changePvc, only the add-service reply decides the result, with a
                    // confirming "wan show" reply as the fallback.
                    boolean response = sendCommand(cmdPhase2,"changepvc",null,1500);
                    if(response){
                        XdslLog.logVerbose("doOperationChangePvc$$$$$$$$$", "PVC设置结果"+"PVC设置成功");
                        found = true;
                    }else{
                        response = sendCommand("wan show","changepvc",null,1000);
                        if(response){
                            XdslLog.logVerbose("doOperationChangePvc$$$$$$$$$", "PVC设置结果"+"PVC设置成功");
                            found = true;
                        }else{
                            XdslLog.logVerbose("doOperationChangePvc$$$$$$$$$", "PVC设置结果"+"PVC设置失　败");
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Thread.sleep(1000);
                wanShowPoller.resume();
                Log.e(tag, "adsl info --    发送消息更新数据　　　　----change pvc");

                return found;
            }
        }
    }
    private static List<String> logTags;
    private static boolean sendingFlag = false;
    /**
     * Static, so the rows are shared by every instance and survive a new instance; the constructor
     * clears most of them.
     */
    private static List<Map<String,Object>> conditionRows = new ArrayList<Map<String,Object>>();
    private static List<Map<String,Object>> statsRows = new ArrayList<Map<String,Object>>();
    private static List<Map<String,Object>> errorRows = new ArrayList<Map<String,Object>>();
    private static List<Map<String,Object>> channelBitRows = new ArrayList<Map<String,Object>>();
    private static List<Map<String, Object>> pvcRows = new ArrayList<Map<String, Object>>();
    private static List<Map<String,Object>> pbParamRows = new ArrayList<Map<String,Object>>();
    private static List<Map<String, Object>> modeRows = new ArrayList<Map<String, Object>>();
    private static List<Map<String, Object>> dsLanRows = new ArrayList<Map<String, Object>>();
    private static List<Map<String, Object>> snrRows = new ArrayList<Map<String, Object>>();
    private static List<Map<String, Object>> hlogRows = new ArrayList<Map<String, Object>>();
    private static List<Map<String, Object>> qlnRows = new ArrayList<Map<String, Object>>();
    /**
     * Bundles belong to the instance. These same list objects are sent as the obj of reports and
     * returned by fetchBundles.
     */
    private ArrayList<Bundle> paramBundles = new ArrayList<Bundle>();
    private ArrayList<Bundle> errorBundles = new ArrayList<Bundle>();
    private ArrayList<Bundle> channelBitBundles = new ArrayList<Bundle>();
    private ArrayList<Bundle> conditionBundles = new ArrayList<Bundle>();
    private ArrayList<Bundle> pvcBundles = new ArrayList<Bundle>();
    private ArrayList<Bundle> pbParamBundles = new ArrayList<Bundle>();
    private ArrayList<Bundle> modeBundles = new ArrayList<Bundle>();
    private ArrayList<Bundle> dsLanBundles = new ArrayList<Bundle>();
    private ArrayList<Bundle> snrBundles = new ArrayList<>();
    private ArrayList<Bundle> hlogBundles = new ArrayList<>();
    private ArrayList<Bundle> qlnBundles = new ArrayList<>();

    public static final int CACHE_COLOR_HINT_ATTR = android.R.attr.cacheColorHint;
    public final int MODE_ONE = 1;
    public final int MODE_TWO = 2;
    /**
     * 标志位 信息是否有效 如果不正确 那么丢弃本次接收到的数据
     */
    static boolean dataValid = true;
    public static final int FLAG_SECOND = 2;
    public static final int FLAG_THIRD = 4;
    /**
     * Reset to 3 by WanShowPoller.onExit.
     */
    static int pvcRetry = 3;
    static int sendCount = 0;
    /**
     * Runs on the init thread. It clears the parser cache, re-arms the one-shot polls, zeroes the
     * activation count and clears the WAN, condition, bit and stats data. It does all this before
     * connecting, so the first commander cycle starts from a clean state.
     */
    @Override
    public void run() {
        DslParserRegistry.clearCache();
        commander.lastConnected = false;
        wanShowPoller.enabled = true;
        dsLanPoller.ready = true;
        activeTimes = 0;
        modePoller.ready = true;

        wanShowPoller.onExit();
        conditionPoller.onExit();
        bitPoller.onExit();
        phyPoller.onExit();
        Log.d("XDSL", "run initSocket------------->");
        initSocket();
    }
    /**
     * Later reports go to the new handler. If the singleton was never made through getInstance,
     * this call creates a separate instance; otherwise it only clears the parser cache.
     */
    @Override
    public void setHandler(Handler handler){
        this.handler = handler;
        BroadcomPhyServer2.getInstance(handler, modemSocket);
    }
    /**
     * Creates the single instance on first use and clears the parser cache on every call.
     */
    public static BroadcomPhyServer2 getInstance(Handler handler, ModemConnection mdmPrivSocket) {
        if (instance == null) {
            instance = new BroadcomPhyServer2(handler);
        }
        DslParserRegistry.clearCache();
        return instance;
    }
    /**
     * Starts the init thread only when none is alive, so repeated calls while connecting are
     * ignored.
     */
    @Override
    public void prepare() {
        if (this.initThread == null || !this.initThread.isAlive()) {
            this.initThread = new Thread(this,
                    "BroadcomPhyServer.initSocket");
            Log.d("XDSL", "startPhyServer run ------------->");
            this.initThread.start();
        }
    }
    /**
     * Counts transitions into showtime since the last run(); copyWithActiveTimes places it in the
     * first condition bundle.
     */
    private int activeTimes = 0;
    /**
     * Runs on the caller's thread and blocks until it gets the lock. An unknown or missing
     * operation name makes valueOf throw; the exception is caught, busy is cleared and false is
     * returned. Otherwise busy stays set until the WAN or mode poll succeeds.
     */
    @Override
    public Boolean handleBundle(Bundle ocpRsp) {
        try {
            resultFlag = false;
            DslConstants.DslOperation type = DslConstants.DslOperation
                    .valueOf(ocpRsp.getString("EnumXdslOperations"));
            int adNew;
            Boolean retB;
            switch (type) {
                case ChangeModemPvc: {
                    busy = true;
                    DslConstants.currentModemState = 0;

                    String pvcName=ocpRsp.getString(DslConstants.PvcField.Name.name()).trim();
                    String vpi=ocpRsp.getString(DslConstants.PvcField.Vpi.name());
                    String vci=ocpRsp.getString(DslConstants.PvcField.Vci.name());
                    String oldVpi="-";
                    String oldVci="-";
                    // Looks up the old VPI/VCI for the same name in the last published WAN table;
                    // the last match wins. "-" remains when no row matches, and then changePvc
                    // only adds.
                    for(int i=0;i<pvcBundles.size();i++){
                        if(pvcName.equals((String) pvcBundles.get(i).get("name"))){
                            oldVci = (String) pvcBundles.get(i).get("VCI");
                            oldVpi = (String) pvcBundles.get(i).get("VPI");
                        }
                    }
                    XdslLog.logVerbose("changeValue～～～～～～～～", "PVC设置"+oldVpi+"  /"+oldVci+"改为："+vpi+"/"+vci);
                    resultFlag=changePvc(pvcName ,oldVpi,oldVci,vpi,vci);
                    return resultFlag;
                }
                case ChangeModemPvcHaveRouteModeSwitch:{
                    busy = true;
                    DslConstants.currentModemState = 0;
                    String username = null;
                    String password = null;
                    String oldname = "-";
                    String oldVpi = "-";
                    String oldVci = "-";
                    String pvcName=ocpRsp.getString(DslConstants.PvcField.Name.name()).trim();
                    String vpi=ocpRsp.getString(DslConstants.PvcField.Vpi.name());
                    String vci=ocpRsp.getString(DslConstants.PvcField.Vci.name());
                    username = ocpRsp.getString(DslConstants.PvcField.Username.name());
                    password = ocpRsp.getString(DslConstants.PvcField.Password.name());
                    // For a route switch, the old entry is whichever of aal5-1, pppoa-1 or ipoe-1
                    // appears in the table, whatever name was requested. If several appear, the
                    // last one wins.
                    for(int i=0;i<pvcBundles.size();i++){
                    	String name = (String) pvcBundles.get(i).get("name");
                        if(("aal5-1".equals(name)) || ("pppoa-1".equals(name))
                        		|| ("ipoe-1".equals(name))){
                            oldVci = (String) pvcBundles.get(i).get("VCI");
                            oldVpi = (String) pvcBundles.get(i).get("VPI");
                            oldname = name;
                        }
                    }
                    XdslLog.logVerbose(tag, "changeValue～～～～～～～～"+"PVC设置oldName"+oldname+oldVpi+"  /"+oldVci+"改为："+"new name="+pvcName+vpi+"/"+vci);
                    resultFlag = changePvcWithRoute(oldname, oldVpi, oldVci, pvcName, vpi, vci, username, password);
                    return resultFlag;
                }
                case ChangeModemMode: {
                    busy = true;
                    // "order" carries the mode bitmask that changeMode turns into configure flags.
                    adNew = ocpRsp.getInt("order");
                    retB = changeMode(adNew);
                    return retB;
                }
                // The only change request here that does not set busy, so the pollers keep running
                // while the extra PVCs are deleted.
                case Delete6Pvc: {
                    retB = deleteExtraPvcs();
                    return retB;
                }
                case Restorede: {
                    busy = true;
                    retB = restoreDefault();
                    return retB;
                }
                case ChangeModemPtm: {
                    busy = true;
                    DslConstants.currentModemState = 0;
                    String pvcName=ocpRsp.getString(DslConstants.PvcField.Name.name()).trim();
                    String oldVpi=null;
                    // oldVpi stays null when no row matches, which makes changePtm delete
                    // "ptm0.0".
                    for(int i=0;i<pvcBundles.size();i++){
                        if(pvcName.equals((String) pvcBundles.get(i).get("name")))
                            oldVpi = (String) pvcBundles.get(i).get("VPI");
                    }
                    String vpi=ocpRsp.getString(DslConstants.PvcField.Vpi.name());
                    XdslLog.logVerbose("changeValue～～～～～～～～", "Ptm设置"+pvcName+"~"+vpi);
                    resultFlag=changePtm(pvcName ,oldVpi,vpi);
                    return resultFlag;
                }
                default: {
                    break;
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
            busy = false;
            return false;
        }
        return false;
    }
    /** 轮询flag */
    private boolean busy = false;
    /** Interface method - return all of the modem information collected so far */
    @Override
    public ArrayList<Bundle> fetchBundles(DslConstants.DataKind type) {
        // Returns the live lists, not copies. Empty lists give null, except Pvc and ModemMode,
        // which can return an empty list. Hlog and QLN go to the default branch and return null.
        if (type == null) {
            return null;
        }
        switch (type) {
            case Params:
                return paramBundles.isEmpty() ? null : paramBundles;
            case Condtion:
                return conditionBundles.isEmpty() ? null : conditionBundles;
            case ChannelBits:
                return channelBitBundles.isEmpty() ? null : channelBitBundles;
            case ErrorStatistics:
                return errorBundles.isEmpty() ? null : errorBundles;
            case Pvc:
                return pvcBundles;
            case PbParam:
                return pbParamBundles.isEmpty() ? null : pbParamBundles;
            case ModemMode:
                return modeBundles;
            case SNRinfo:
                return snrBundles.isEmpty() ? null : snrBundles;
            case DsLAN:
                return dsLanBundles.isEmpty() ? null : dsLanBundles;
            default:
                break;
        }
        return null;
    }
    /**
     * 向handler发送延迟500毫秒的消息
     *
     * @param msg
     * @param arg1
     * @param arg2
     * @param obj
     */
    private void sendReport(long msg, long arg1, long arg2, Object obj) {
        // Every report uses the same what code. The kind goes in arg1 and a value in arg2, both
        // narrowed to int. Delivery is delayed by 500 ms, so the handler reads the bundle list as
        // it is when the message arrives.
        if (handler != null) {
            Message m = handler.obtainMessage((int) msg, (int) arg1, (int) arg2, obj);
            handler.sendMessageDelayed(m, 500);
        }
    }

    @Override
    public void release() {
        XdslLog.logWarn(tag, "closeServer");
        if (this.initThread != null && !this.initThread.isInterrupted()) {
            this.initThread.interrupt();
            this.initThread = null;
        }
        if (clockPoller != null) {
            clockPoller.stop();
        }
        if (commander != null) {
            commander.stop();
        }

        if (modemSocket != null) {
            try {
                modemSocket.sendCommand("quit", 500);
            } catch (final InterruptedException e1) {
                e1.printStackTrace();
            } catch (final IOException e1) {
                e1.printStackTrace();
            }
            modemSocket.disconnect();
        }
    }
    /**
     * 恢复猫的出厂设置，并重新初始化连接
     *
     * @throws InterruptedException
     */
    private Boolean restoreDefault() throws InterruptedException {
        // Holds the lock for the whole reset, including the one-minute sleep, so every poller
        // blocks for over a minute. It then reconnects and re-arms the WAN and mode polls.
        synchronized (lock) {
            boolean ReturnBoolean = false;
            try {
                modemSocket.sendCommand("restoredefault",10000);
                ReturnBoolean = true;
                Thread.sleep(60000);
                initSocket();
                wanShowPoller.resume();
                modePoller.resume();
            } catch (IOException e) {
                e.printStackTrace();  
                ReturnBoolean = false;
            }
            return ReturnBoolean;
        }
    }
    /** Startup step one - make connection to Broadcom modem command server */
    public boolean initSocket(){
    	// Reports InitJustStart, disconnects first so that the connect starts clean, then reports
    	// InitSuccess or InitError. The clock and commander start only if they are not already
    	// running. It is called from the init thread, from the commander after repeated WAN
    	// failures, and from restoreDefault.
    	SenterLog.logDebug("XDSL", "initSocket------------->1");
        sendReport(16843009, DslConstants.DataKind.Report.getValue(),
                DslConstants.ReportKind.InitJustStart.getValue(), null);
        modemSocket = ModemConnection.getInstance("Broadcom_VD");
        modemSocket.disconnect();
        boolean communicationEstablish = false;
        try {
            communicationEstablish = modemSocket.connect();
            SenterLog.logDebug("XDSL", "initSocket------------->communicationEstablish");
            // A connect that returns false is reported as a login fault. An interrupt returns
            // false without any report.
            if (communicationEstablish == false)
            {
                sendReport(16843009, DslConstants.DataKind.Report.getValue(),
                        DslConstants.ReportKind.InitError.getValue(),
                        new MultiException("Login fault", "").toBundles());
                modemSocket.disconnect();
                SenterLog.logDebug("XDSL", "initSocket------------->communicationEstablish false");
                return false;
            }
        } catch (final InterruptedException e) {
            e.printStackTrace();
            SenterLog.logDebug("XDSL", "initSocket------------->communicationEstablish InterruptedException");
            XdslLog.logInfo(tag, "initSocket:PhyServer初始化线程检测到Interrupt，退出");
            return false;
        }catch (Exception e) {
        	SenterLog.logDebug("XDSL", "initSocket------------->communicationEstablish Exception");
            e.printStackTrace();
            sendReport(16843009, DslConstants.DataKind.Report.getValue(), DslConstants.ReportKind.InitError.getValue(),
                new MultiException("Xdsl init fault,reason unknown", "").toBundles());
            return false;
		}

        if (modemSocket == null)
        {
            sendReport(16843009, DslConstants.DataKind.Report.getValue(), DslConstants.ReportKind.InitError.getValue(), 
                new MultiException("Xdsl init fault,reason unknown", "").toBundles());
            Log.d("XDSL", "initSocket------------->mModemSocket null");
            return false;
        }else{
        	sendReport(16843009, DslConstants.DataKind.Report.getValue(), DslConstants.ReportKind.InitSuccess.getValue(), null);
            // 开始设备实时监控线程
            if(!clockPoller.isRunning()){
                clockPoller.startThread();
            }
            if(!commander.isRunning()){
                commander.startThread();
            }
            SenterLog.logDebug("XDSL", "initSocket------------->mModemSocket communicationEstablish success");
            return true;
        }
    }
}
