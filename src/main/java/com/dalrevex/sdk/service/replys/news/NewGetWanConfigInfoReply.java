/*
 * Parses the list of WAN configurations from a "CMD:17" reply. Records are separated by "|", and
 * SocketUtil parses them once the last record also carries IPVER. A reply with "INFO:0" and no
 * IPVER gives success with an empty list. Other replies leave the list null and isSuccess
 * unchanged.
 */
package com.dalrevex.sdk.service.replys.news;

import android.text.TextUtils;

import com.dalrevex.sdk.pojo.onutest.WanConfigInfo;
import com.dalrevex.sdk.util.CommonUtil;
import com.dalrevex.sdk.util.SocketUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取所有连接的宽带名称信息
 */
public class NewGetWanConfigInfoReply extends NewReplyBase {
    private List<WanConfigInfo> wanConfigInfos;

    public NewGetWanConfigInfoReply() {
    }

    @Override
    public void initData(String data) {
        super.initData(data);
        this.timeOut=2000L;
        data=data.trim();
        if(data.contains("CMD:17")&& !TextUtils.isEmpty(CommonUtil.getValue("IPVER",data))){

            String[] segments=data.split("\\|");
            // 多条配置以"|"分隔，最后一段也要有IPVER才算接收完整
            String info=CommonUtil.getValue("IPVER",segments[segments.length-1]);
            // If the last segment has no IPVER yet, nothing is stored, so a later call with the
            // complete text can still succeed.
            if(!TextUtils.isEmpty(info)) {
                isSuccess = true;
                wanConfigInfos = SocketUtil.parseToWanConfigInfo(data);
            }
        }else if(data.contains("CMD:17") && data.contains("INFO:0")){
            isSuccess=true;
            wanConfigInfos=new ArrayList<>();
        }
    }


    public List<WanConfigInfo> getWanConfigInfos() {
        return wanConfigInfos;
    }
}
