/*
 * Reads the PON port TYPE value from a reply. Empty input stores "-1", which isGetPonType treats
 * as not obtained.
 */
package com.dalrevex.sdk.service.replys.cmd;

import android.text.TextUtils;

import com.dalrevex.sdk.service.replys.CMDReplyBase;
import com.dalrevex.sdk.util.CommonUtil;

/**
 * 获取PON口类型
 * */
public class GetPonTypeReply extends CMDReplyBase {
    private String type;
    @Override
    public void initData(String data) {
        super.initData(data);
        if(!TextUtils.isEmpty(data)){
            data=data.replace("\n","");
            type= CommonUtil.getValue("TYPE",data);
        }else{
            type ="-1";
        }
    }

    /**
     * 是否获取到值
     */
    public boolean isGetPonType(){
        return type != null && !type.equals("-1");
    }

    /**获取类型值，解析失败返回-1 */
    public int getPonType(){
        // A null or unparsable type, such as "EPON" or " 2" with a leading space, yields -1.
        try{
            return Integer.parseInt(type);
        }catch (Exception e){
            return -1;
        }
    }


}
