/*
 * Converts a WAN configuration reply, with newlines removed, into a list of WanConfigInfo through
 * SocketUtil.parseToWanConfigInfo, and keeps the stripped text.
 */
package com.dalrevex.sdk.service.replys.cmd;

import android.text.TextUtils;

import com.dalrevex.sdk.pojo.onutest.WanConfigInfo;
import com.dalrevex.sdk.service.replys.CMDReplyBase;
import com.dalrevex.sdk.util.SocketUtil;

import java.util.ArrayList;
import java.util.List;

public class GetWanConfigInfoReply extends CMDReplyBase {
    private String data;
    private List<WanConfigInfo> wanConfigInfos;

    public List<WanConfigInfo> getWanConfigInfos() {
        return wanConfigInfos;
    }

    @Override
    public void initData(String data) {
        if(!TextUtils.isEmpty(data)) {
            data=data.replace("\n","");
            this.data=data;
            wanConfigInfos= SocketUtil.parseToWanConfigInfo(data);
        }else{
            // Null or empty input yields an empty list, so this branch never leaves the list null.
            // The data field keeps its earlier value.
            wanConfigInfos=new ArrayList<>();
        }
    }

    public String getData() {
        return data;
    }


}
