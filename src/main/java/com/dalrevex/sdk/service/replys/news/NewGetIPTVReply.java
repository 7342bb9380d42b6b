/*
 * Parses an IPTV stream statistics reply into jniNetModuleStruct. The text is first reduced to a
 * single "CMD:49" record. It is then checked for at least 23 comma fields and a PtsError value.
 * After that, each of the 23 named keys is read through CommonUtil. isSuccess is true only if
 * every numeric value parses; otherwise the failure is logged with the data.
 */
package com.dalrevex.sdk.service.replys.news;

import android.text.TextUtils;

import com.dalrevex.sdk.pojo.iptv.JniNetModuleStruct;
import com.dalrevex.sdk.util.CommonUtil;
import com.dalrevex.sdk.util.LogcatUtil;

//IPTV 信息
public class NewGetIPTVReply extends NewReplyBase {
    /**
     * Filled in place and never recreated. After a failed parse it can hold values from the fields
     * read before the exception, or from an earlier call.
     */
    public JniNetModuleStruct jniNetModuleStruct=new JniNetModuleStruct();
    /**
     * Running total used by countStr. It is not reset inside initData or countStr.
     */
    private int counter=0;

    public NewGetIPTVReply() {
    }

    @Override
    public void initData(String data) {
        super.initData(data);
        this.timeOut=2000L;
        this.signalType= "CMD:49";
        data=data.trim();
        // When the reply carries a PtsError value, everything up to and including the first comma
        // is dropped. For example, "CMD:49,dataValid:1,..." becomes "dataValid:1,...".
        if(data.contains(signalType)&& !TextUtils.isEmpty(CommonUtil.getValue("PtsError",data))){
            data=data.substring(data.indexOf(",")+1);
            data=data.trim();
        }
        // If "CMD:49" still appears more than once, the text is cut to start at its first
        // remaining occurrence. This keeps only the later records.
        if(countStr(data,"CMD:49")>1){
            data=data.substring(data.indexOf("CMD:49"));
        }
        String[] fields=data.split(",");
        // Exactly 23 keys are read below: 13 as integers and 10 as strings. A record with fewer
        // comma fields is rejected before any parsing.
        if(fields.length>=23&& !TextUtils.isEmpty(CommonUtil.getValue2("PtsError",data))){
            // Any integer value that Integer.parseInt cannot read throws here. Control then goes
            // to the catch, which sets isSuccess to false.
            try{
                jniNetModuleStruct.dataValid=Integer.parseInt(CommonUtil.getValue("dataValid",data));
                jniNetModuleStruct.rtpPacketLost=Integer.parseInt(CommonUtil.getValue("rtpPacketLost",data));
                jniNetModuleStruct.rtpPacketJitter=Integer.parseInt(CommonUtil.getValue("rtpPacketJitter",data));
                jniNetModuleStruct.tsPacketLost=Integer.parseInt(CommonUtil.getValue("tsPacketLost",data));
                jniNetModuleStruct.mdidf=Integer.parseInt(CommonUtil.getValue("mdidf",data));
                jniNetModuleStruct.tsPacketPcrInterval=Integer.parseInt(CommonUtil.getValue("tsPacketPcrInterval",data));
                jniNetModuleStruct.tsPacketPcrJitter=Integer.parseInt(CommonUtil.getValue("tsPacketPcrJitter",data));
                jniNetModuleStruct.bps_perSecond=Integer.parseInt(CommonUtil.getValue("bps_perSecond",data));
                jniNetModuleStruct.destMac=CommonUtil.getValue("destMac",data);
                jniNetModuleStruct.sourceMac=CommonUtil.getValue("sourceMac",data);
                jniNetModuleStruct.IPTos=CommonUtil.getValue("IPTos",data);
                jniNetModuleStruct.IPTTl=CommonUtil.getValue("IPTTl",data);
                jniNetModuleStruct.sourceIP=CommonUtil.getValue("sourceIP",data);
                jniNetModuleStruct.destIP=CommonUtil.getValue("destIP",data);
                jniNetModuleStruct.sourcePort=CommonUtil.getValue("sourcePort",data);
                jniNetModuleStruct.destPort=CommonUtil.getValue("destPort",data);
                jniNetModuleStruct.rtp_pt=CommonUtil.getValue("rtp_pt",data);
                jniNetModuleStruct.packetFormat=CommonUtil.getValue("packetFormat",data);
                jniNetModuleStruct.tsPacketCount=Integer.parseInt(CommonUtil.getValue("tsPacketCount",data));
                jniNetModuleStruct.TsSyncLoss=Integer.parseInt(CommonUtil.getValue("TsSyncLoss",data));
                jniNetModuleStruct.SyncByteError=Integer.parseInt(CommonUtil.getValue("SyncByteError",data));
                jniNetModuleStruct.PatError=Integer.parseInt(CommonUtil.getValue("PatError",data));
                jniNetModuleStruct.PtsError=Integer.parseInt(CommonUtil.getValue("PtsError",data));
                isSuccess=true;
                LogcatUtil.d("解析成功："+data);
            }catch (Exception e){
                isSuccess=false;
                LogcatUtil.e("数据解析错误：\n"+e.getMessage()+"\n"+data);
            }
        }else{
            LogcatUtil.e("接收的数据不对\n"+data);
            isSuccess=false;
        }
    }

    /**
     * Counts occurrences of target by recursion. Each hit increments the counter field and
     * recurses on the text after that hit, and the field is what is returned. For example,
     * "CMD:49,a,CMD:49,b" adds 2 to counter. The result includes any total already held from
     * earlier calls.
     */
    public int countStr(String source,String target){
        if(source.indexOf(target)==-1){
            return 0;
        }
        if(source.indexOf(target)!=-1){
            counter++;
            countStr(source.substring(source.indexOf(target)+target.length()),target);
            return counter;
        }
        return 0;
    }
}
