/*
 * Reports the port as open when the reply text contains "/ #" anywhere. A null or empty reply
 * leaves isOpen unchanged, which is false on a fresh object.
 */
package com.dalrevex.sdk.service.replys.ext;

import android.text.TextUtils;

import com.dalrevex.sdk.service.replys.CMDReplyBase;

/**
 * 是否打开调试端口命令
 */
public class IsHighSpeedCardOpenReply extends CMDReplyBase {

    private boolean isOpen;

    @Override
    public void initData(String content) {
        super.initData(content);
        if(!TextUtils.isEmpty(content)){
            if(content.contains("/ #")){
                this.isOpen=true;
            }else{
                this.isOpen=false;
            }
        }
    }

    public boolean isOpen() {
        return isOpen;
    }
}
