/*
 * Classifies text read back from a shell-like connection into typed reply objects by searching
 * each message for known substrings, in a fixed order where the first match wins. parseString and
 * parse are two separate classifiers with overlapping but different rule sets: parseString returns
 * null for unrecognized text and appends it to a shared static buffer, while parse wraps
 * unrecognized text in a StringReply. format cuts a span bounded by "/ #" prompts out of such a
 * buffer and hands it to parse. count and isEmpty supply the prompt counting that both classifiers
 * rely on.
 */
package com.dalrevex.sdk.netty;

import android.text.TextUtils;

import com.dalrevex.sdk.service.replys.AddDefaultRouteReply;
import com.dalrevex.sdk.service.replys.CanNotConnectServerReply;
import com.dalrevex.sdk.service.replys.DatabaseExceptionReply;
import com.dalrevex.sdk.service.replys.DeleteFileReply;
import com.dalrevex.sdk.service.replys.GetIpReply;
import com.dalrevex.sdk.service.replys.GetMacReply;
import com.dalrevex.sdk.service.replys.HighSpeedFtpResultReply;
import com.dalrevex.sdk.service.replys.HighSpeedResultReply;
import com.dalrevex.sdk.service.replys.HighsSpeedResultEndReply;
import com.dalrevex.sdk.service.replys.IReply;
import com.dalrevex.sdk.service.replys.PPPoeConfigReply;
import com.dalrevex.sdk.service.replys.PPPoeSuccessReply;
import com.dalrevex.sdk.service.replys.PushDownResultReply;
import com.dalrevex.sdk.service.replys.SendingDiscoverReply;
import com.dalrevex.sdk.service.replys.SetHighSpeedDhcpReply;
import com.dalrevex.sdk.service.replys.StartPPPOEFailReply;
import com.dalrevex.sdk.service.replys.StopHighSpeedTestReply;
import com.dalrevex.sdk.service.replys.StopPPPoeReply;
import com.dalrevex.sdk.service.replys.cmd.FileByteArrayReply;
import com.dalrevex.sdk.service.replys.cmd.GetConnectWifiInfoReply;
import com.dalrevex.sdk.service.replys.cmd.GetIPTVReply;
import com.dalrevex.sdk.service.replys.cmd.GetNICStatusReply;
import com.dalrevex.sdk.service.replys.cmd.GetWifiConfigReply;
import com.dalrevex.sdk.service.replys.cmd.GetWifiInfoReply;
import com.dalrevex.sdk.service.replys.cmd.StringReply;
import com.dalrevex.sdk.service.replys.ext.IsHighSpeedCardOpenReply;
import com.dalrevex.sdk.util.LogcatUtil;
import com.dalrevex.sdk.util.SpeedLogUtil;
import com.dalrevex.sdk.util.ToastUtil;

/**
 * Holds one lazily created instance whose only effect is creating the static buffer; every parsing
 * method is static and does not use the instance.
 */
public class ResponseStringReply {

    private static ResponseStringReply responseStringReply;
    /**
     * Collects text that parseString could not classify; it is created in the constructor, so it
     * stays null until getResponseStringReply has run once.
     */
    private static StringBuilder stringBuilder;

    private ResponseStringReply(){
        stringBuilder=new StringBuilder();
    }

    /**
     * Synchronized and re-checked so that two threads that both saw a null instance still create
     * only one.
     */
    private static synchronized void syncInit(){
        if(responseStringReply==null){
            responseStringReply=new ResponseStringReply();
        }
    }

    /**
     * The unsynchronized null check skips locking once the instance exists; only early calls reach
     * syncInit.
     */
    public static ResponseStringReply getResponseStringReply(){
        if(responseStringReply==null){
            syncInit();
        }
        return responseStringReply;
    }

    /**
     * Counts non-overlapping matches by jumping past each one, e.g. count("/ #/ #x", "/ #") finds
     * index 0, then 3, then none, giving 2. s must be non-empty, because an empty s would not move
     * the index forward.
     */
    public static int count(String str, String s) {
        int count = 0, index = 0;
        while ((index = str.indexOf(s, index)) >= 0) {
            index = index + s.length();
            count++;
        }
        return count;
    }

    /**
     * Tests rules top to bottom and returns on the first match, so the order is the priority: text
     * with "Link encap" and "inet addr" becomes a PPPoeConfigReply even if it also mentions wlan1,
     * and the "Link encap:Ethernet" rule only sees text that no earlier rule took. message must be
     * non-null. Several recognized outputs yield null, so the caller gets nothing to act on.
     */
    public static IReply parseString(String message){
        // Command 27 is checked first, so any text carrying it goes to FileByteArrayReply whatever
        // else it contains.
        if(message.contains("CMD:27")){
            FileByteArrayReply fileByteArrayReply=new FileByteArrayReply();
            fileByteArrayReply.initData(message);
            return fileByteArrayReply;
        }else if(message.contains("cmd USER uftp")||message.contains("Opening BINARY mode data connection for")
                || message.contains("current speed")
                || message.contains("average payload speed")
                || (message.contains("total read")&&message.contains("total time"))){
            // FTP progress and summary lines; the "total read"/"total time" pair only counts when
            // both appear.
            HighSpeedFtpResultReply highSpeedFtpResultReply=new HighSpeedFtpResultReply();
            highSpeedFtpResultReply.initData(message);
            return highSpeedFtpResultReply;
        }else if(message.contains("CMD:49")||message.contains("PtsError")
                || message.contains("PatError")
                || message.contains("SyncByteError")
                || message.contains("tsPacketCount")){
            // Command 49 or any of the listed error and packet-count keywords.
            GetIPTVReply getIPTVReply=new GetIPTVReply();
            getIPTVReply.initData(message);
            return getIPTVReply;
        }else if(message.contains("route add default gw")){
            return new AddDefaultRouteReply();
        }else if((message.contains("inet addr")
                ||message.contains("UP LOOPBACK RUNNING  MTU")
                ||message.contains("RX bytes")
                ||message.contains("dropped"))&&message.contains("Link encap")){
            // Needs "Link encap" plus one interface statistic, so ifconfig-style blocks land here
            // before the wlan1 rules below.
            PPPoeConfigReply pPPoeConfigReply=new PPPoeConfigReply();
            pPPoeConfigReply.initData(message);
            return pPPoeConfigReply;
        }else if(message.contains("wlan1     Scan completed")
                ||message.contains("CMD:64")
                ||message.contains("Cell")
                ||message.contains("Signal level")
                ||message.contains("获取失败")||message.contains("获取超时")
                || message.contains("No scan results")){
            // Scan output, command 64, the two listed failure texts and the no-results line all
            // share this reply, which receives the raw message through its constructor.
            return new GetWifiInfoReply(message);
        }else if(message.contains("wlan1     Link encap")
                ||message.contains("Bcast")
                ||message.contains("inet6 addr")
                ||message.contains("Metric")
                ||message.contains("RX packets")
                ||message.contains("TX packets")
                ||message.contains("TX bytes")
                ||message.contains("nameserver")
                || message.contains(" UG        0 0          0 wlan1")
                || message.contains("CMD:66")){
            // Reached only when the combined Link encap rule above did not match, so these
            // interface, DNS and route keywords count as Wi-Fi configuration.
            return new GetWifiConfigReply(message);
        }else if(message.contains("Selected interface 'wlan1'")
                ||message.contains("bssid")
                ||message.contains("signal_level")
                ||message.contains("CMD:62")){
            return new GetConnectWifiInfoReply(message);
        }else if(message.contains("Link encap:Ethernet")){
            return new GetNICStatusReply();
        }else if(message.contains("wget: can't connect to remote host")||message.contains("wget: error getting response: Connection reset by peer")){
            return new CanNotConnectServerReply();
        }else if(message.contains("Connection terminated")){
            //成功断开拨号
            return new StopPPPoeReply();
        }else if(message.contains("route del default")||message.contains("route del default")){
            // Route deletion output produces no reply.
            return null;
        }else if((message.contains("remote IP address")&&message.contains("primary   DNS address"))
                ||message.contains("Plugin /etc/ppp/plugins/rp-pppoe.so loaded")
                ||message.contains("secondary DNS address")){
            // Any one of the three conditions counts as dialing success, so a partial log that
            // holds only the plugin line or the secondary DNS line already triggers it.
            PPPoeSuccessReply pPPoeSuccessReply=new PPPoeSuccessReply();
            pPPoeSuccessReply.initData(message);
            return pPPoeSuccessReply;
        }else if(message.contains("ifconfig | awk '{print $5}' | head -1")){
            // Matches the echoed MAC lookup command; the whole text is passed to initData.
            LogcatUtil.d("获取到mac地址");
            GetMacReply getMacReply=new GetMacReply();
            getMacReply.initData(message);
            return getMacReply;
        }
        else if(message.contains("测速结果记录获取失败")){//获取上传下载记录接口失败 未获取到测速结果
            // Surfaces the message through ToastUtil and returns no reply.
            ToastUtil.getInstance().toastShowS(message);
            return null;
        }else if(message.contains("CURRENTSPEED")&&message.contains("Mbps")){
            //获取当前的上传下载速率
            if(message.contains("ms")&&message.contains("total time")){
                // Speed lines that also report "ms" and "total time" are dropped; the
                // average-speed rule below never sees them because this branch has already
                // returned.
                return null;
            }else{
                HighSpeedResultReply highSpeedResultReply=new HighSpeedResultReply();
                highSpeedResultReply.initData(message);
                return highSpeedResultReply;
            }
        }else if(message.contains("average speed ")&&message.contains("total time")){
            // Final result line: needs "average speed " with its trailing space and "total time".
            HighsSpeedResultEndReply highsSpeedResultEndReply=new HighsSpeedResultEndReply();
            highsSpeedResultEndReply.initData(message);
            return highsSpeedResultEndReply;
        }else if(message.contains("killall: pppd: no process killed")){
            return new StopHighSpeedTestReply();
        }else if(message.contains("/udisk/http-bin.dat")){
            //启动下载
            return null;
        }else if(isEmpty(message)){
            // Text made only of two or more prompts and spaces becomes an
            // IsHighSpeedCardOpenReply; see isEmpty.
            IsHighSpeedCardOpenReply isHighSpeedCardOpenReply=new IsHighSpeedCardOpenReply();
            isHighSpeedCardOpenReply.initData(message);
            return isHighSpeedCardOpenReply;
        }else if(message.contains("Sending discover...")&&(message.indexOf("Sending discover")==0)&&(!message.contains("Sending select for"))){
            // Matches only when the text starts with "Sending discover" and holds no "Sending
            // select for"; otherwise it falls through to the remaining rules.
            return new SendingDiscoverReply();
        }else if(message.contains("Adding DNS")){
                //dhcp成功获得ip地址
                String IP_ADDR="";
                try {
                    int start_index=message.indexOf("Adding DNS ")+"Adding DNS ".length();
                    IP_ADDR=message.substring(start_index,start_index+15);
                    LogcatUtil.d("获得ip地址"+IP_ADDR);
                } catch (Exception e) {
                    LogcatUtil.d(message);
                }
                SpeedLogUtil.getSpeedLogUtil().write("设置dhcp成功"+message);
                // Returned whether or not extraction worked; the address is only logged.
                return new GetIpReply();
        }else{
            LogcatUtil.e("不是固定格式："+message);
            // Unmatched text is kept in the shared buffer for framing by format, and null is
            // returned.
            stringBuilder.append(message);
            return null;
        }


    }

    /**
     * Only acts when the buffer holds at least two prompts. For "x/ # a/ #y", beginIndex is 1 and
     * endIndex is 6+3=9, so "/ # a/ #" is parsed and the buffer becomes "xy"; with fewer than two
     * prompts nothing is removed and null is returned.
     */
    private static IReply format( StringBuilder stringBuilder) {
        int count=count(stringBuilder.toString(),"/ #");
        String text=stringBuilder.toString();
        if(count>1){
        int beginIndex=  text.indexOf("/ #");
        int endIndex=text.lastIndexOf("/ #")+"/ #".length();
        text=text.substring(beginIndex,endIndex);
        LogcatUtil.d("截取的数据："+text);
        // Deleting the consumed span leaves the text before the first prompt and after the last
        // one for the next call.
        stringBuilder.delete(beginIndex,endIndex);//删除前面的已经处理的数据
        return parse(text);
        }
        return null;
    }

    /**
     * Separate classifier with its own rule order; unlike parseString it also recognizes file
     * deletion, the database error JSON, dial failure, pushed test results, session errors and
     * udhcp output, and it wraps unmatched text in a StringReply, so it returns null only for the
     * ignorable outputs listed below.
     */
    public static IReply parse(String message){

        if(message.contains("route add default gw")){
            //返回添加路由默认网关的回复
            return new AddDefaultRouteReply();

        }else if(message.contains("rm qhStep")){
            return new DeleteFileReply();
        }else if(message.contains(" {\"msg\":\"数据库访问异常\",\"status\":\"0\"}")){
            // The match includes the leading space before the JSON.
            return new DatabaseExceptionReply();
        }else if(message.contains("wget: can't connect to remote host")||message.contains("wget: error getting response: Connection reset by peer")){
            return new CanNotConnectServerReply();
        }if((message.contains("inet addr")
                ||message.contains("UP LOOPBACK RUNNING  MTU")
                ||message.contains("RX bytes")
                ||message.contains("dropped"))){
            // Unlike parseString, this rule does not require "Link encap", so any text containing
            // one of these statistics keywords is taken as PPPoE configuration before the later
            // rules run.
            LogcatUtil.d("PPPoe Config测试");
        PPPoeConfigReply pPPoeConfigReply=new PPPoeConfigReply();
        pPPoeConfigReply.initData(message);
        return pPPoeConfigReply;
    }else if(message.contains("Connection terminated")){
            //成功断开拨号
            return new StopPPPoeReply();
        }else if(message.contains("route del default")||message.contains("route del default")){
            return null;
        }else if(message.contains("PAP authentication failed")||message.contains("Unable to complete PPPoE Discovery")){
            //拨号失败
            return new StartPPPOEFailReply(message);
        }else if((message.contains("remote IP address")&&message.contains("primary   DNS address"))
                ||message.contains("Plugin /etc/ppp/plugins/rp-pppoe.so loaded")
                ||message.contains("secondary DNS address")){
            PPPoeSuccessReply pPPoeSuccessReply=new PPPoeSuccessReply();
            pPPoeSuccessReply.initData(message);
            return pPPoeSuccessReply;
        }else if((message.contains("cat qhStep4")&&message.contains("dbCode")&&message.contains("avgDownRate")&&message.contains("status")&&message.contains("\"}"))
        ||(message.contains("{\"data\":{\"dbCode")&&message.contains("avgDownRate")&& message.contains("status")&&message.contains("}"))){
        //推送下载测试结果
        PushDownResultReply pushDownResultReply=new PushDownResultReply();
        // Accepts either the echoed cat command with result JSON or a bare JSON object whose data
        // starts with dbCode; both forms need avgDownRate and status.
        pushDownResultReply.initData(message);
        return pushDownResultReply;

        }else if(message.contains("ifconfig | awk '{print $5}' | head -1")){
            LogcatUtil.d("获取到mac地址");
            GetMacReply getMacReply=new GetMacReply();
            getMacReply.initData(message);
            return getMacReply;
        }
        else if(message.contains("测速结果记录获取失败")){//获取上传下载记录接口失败 未获取到测速结果
            ToastUtil.getInstance().toastShowS(message);
            return null;
        }else if(message.contains("\"msg\":\"session为空\"")){
            //需要重新获取session
            LogcatUtil.d(message);
            // The session error JSON is only logged, and no reply is produced.
            return null;
        }else if(message.contains("CURRENTSPEED")&&message.contains("Mbps")){
            //获取当前的上传下载速率
            if(message.contains("ms")&&message.contains("total time")){
                return null;
            }else{
                HighSpeedResultReply highSpeedResultReply=new HighSpeedResultReply();
                highSpeedResultReply.initData(message);
                return highSpeedResultReply;
            }
        }else if(message.contains("killall: pppd: no process killed")){
            return new StopHighSpeedTestReply();
        }else if(message.contains("/udisk/http-bin.dat")){
            //启动下载
            return null;
        }else if(message.contains("/ # ifconfig")){
            // The echoed ifconfig command at a prompt is ignored; because it is checked before the
            // udhcp rule, such text never becomes a dhcp reply.
            return null;
        }else if(message.contains("/ #")&&message.contains("udhcp")){
            // Any prompt text that mentions udhcp counts as dhcp setup.
            return new SetHighSpeedDhcpReply();
        }else if(isEmpty(message)){
            IsHighSpeedCardOpenReply isHighSpeedCardOpenReply=new IsHighSpeedCardOpenReply();
            isHighSpeedCardOpenReply.initData(message);
            return isHighSpeedCardOpenReply;
        }else if(message.contains("Sending discover...")){
            LogcatUtil.e("请检查网络");
            // Unlike parseString, the discover text matches at any position here.
            return new SendingDiscoverReply();
        }else {
            LogcatUtil.e("未识别的格式："+message);
            // Unmatched text is never buffered here; it is returned as a StringReply holding the
            // raw message.
            return new StringReply(message);
        }
    }


    /**
     * True only when the text has two or more prompts and nothing else but spaces, e.g. "/ #\r\n/
     * # " is reduced to "\r\n", and trim then leaves it empty; a single prompt or any other text
     * gives false.
     */
    private static boolean isEmpty(String message){

        if(message.contains("/ #")){
           int count=count(message,"/ #");
           if(count==1){
               return false;
           }else{
               String rest=new String(message);
               rest=rest.replaceAll("/ #","");
               // replaceAll takes a regex, so this removes the four characters slash, r, slash, n
               // as written; real line breaks are removed only at the ends by trim.
               rest=rest.replaceAll("/r/n","");
               rest=rest.replaceAll(" ","").trim();
               if(TextUtils.isEmpty(rest)){
                   return true;
               }
           }
           return false;
        }

        return false;
    }

}
