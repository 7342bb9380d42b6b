/*
 * Marks a file-transfer reply as successful when its raw text contains both CMD:27 and
 * curWinSize:132. It also flags a completed upgrade when the text contains INFO:0 as well.
 */
package com.dalrevex.sdk.service.replys.cmd;

import com.dalrevex.sdk.service.replys.news.NewReplyBase;

/**
 * 主机传输文件字节流
 * 应答命令curWinSize:132,CMD:27
 * 应答是否成功，根据INFO:x定义提取信息
 * */
public class FileByteArrayReply extends NewReplyBase {
    public String data;
    public boolean upgradeSuccess=false; //是否升级成功，INFO:0 表示升级成功
    @Override
    public void initData(String data) {
        super.initData(data);
        this.data=data;
        // These are plain substring checks, so the markers may appear in any order. Text holding
        // CMD:27, curWinSize:132 and INFO:0 sets both flags, while text missing either of the
        // first two sets neither.
        if(data.contains("CMD:27") && data.contains("curWinSize:132")){
            isSuccess=true;
            if(data.contains("INFO:0")){
                upgradeSuccess=true;
            }
        }

    }



}
