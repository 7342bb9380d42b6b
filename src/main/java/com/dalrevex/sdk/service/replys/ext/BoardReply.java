/*
 * Keeps the raw reply text as the board data, but only when the text is non-empty. Otherwise data
 * stays at its previous value, which is null on a fresh object.
 */
package com.dalrevex.sdk.service.replys.ext;

import android.text.TextUtils;

import com.dalrevex.sdk.service.replys.CMDReplyBase;

public class BoardReply extends CMDReplyBase{
    public String data;
    public BoardReply(){
    }
    @Override
    public void initData(String content) {
        super.initData(content);
        if(!TextUtils.isEmpty(content)){
            data=content;
        }
    }
}
