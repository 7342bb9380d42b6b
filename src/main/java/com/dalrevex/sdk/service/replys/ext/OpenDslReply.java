/*
 * Reads the INFO value of the reply after stripping every newline, so a key and value split across
 * lines are joined before lookup. isSuccess is true only when that value is exactly "0".
 */
package com.dalrevex.sdk.service.replys.ext;

import android.text.TextUtils;

import com.dalrevex.sdk.service.replys.EXTReplyBase;
import com.dalrevex.sdk.util.CommonUtil;

public class OpenDslReply extends EXTReplyBase {

    private String result;

    @Override
    public void initData(String content) {
        super.initData(content);
        if(!TextUtils.isEmpty(content)){
            // Removing "\n" first means an INFO value that ends a line is not returned with a
            // trailing newline.
            content=content.replace("\n","");
            this.result= CommonUtil.getValue("INFO",content);
        }
    }

    public boolean isSuccess(){
        try{
            // A null result, from an empty reply or no INFO key, compares unequal and gives false.
            return "0".equals(result);
        }catch (Exception e){
            return false;
        }
    }
}
