/*
 * Marks the delete-WAN reply successful if the trimmed text contains either "CMD:20" or "INFO:0".
 * Text with neither leaves isSuccess as the base parsing set it.
 */
package com.dalrevex.sdk.service.replys.news;

/**
 * 删除宽带
 */
public class NewDeleteWanConfigInfoReply extends NewReplyBase {
    @Override
    public void initData(String data) {
        super.initData(data);
        data=data.trim();
        this.timeOut=2000L;
        if(data.contains("CMD:20")||data.contains("INFO:0")){
            isSuccess=true;
        }
    }
}
