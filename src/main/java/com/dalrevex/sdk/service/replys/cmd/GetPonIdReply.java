/*
 * Parses a PON identifier reply into either a list of LLidInfo or a list of TCout. The choice
 * depends on the global OnuEverionment.ponType at the moment initData runs. The list is exposed as
 * a plain Object, so callers must cast it according to that same ponType.
 */
package com.dalrevex.sdk.service.replys.cmd;

import android.text.TextUtils;

import com.dalrevex.sdk.OnuEverionment;
import com.dalrevex.sdk.pojo.onutest.LLidInfo;
import com.dalrevex.sdk.pojo.onutest.TCout;
import com.dalrevex.sdk.service.replys.CMDReplyBase;

import java.util.ArrayList;
import java.util.List;

/***
 * 获取LLID或TCONT信息
 * */
public class GetPonIdReply extends CMDReplyBase {
    private Object object;
    @Override
    public void initData(String data) {
        super.initData(data);
        if(!TextUtils.isEmpty(data)){
            data=data.replace("\n","");
            // ponType为2时解析LLID，否则解析TCONT
            if(OnuEverionment.ponType==2){
                List<LLidInfo> llIds=new ArrayList<>();
                // Only the text after the last "LLID:" marker is used, split on commas, so
                // "...LLID:1,2" gives the two entries "1" and "2". With no marker, or with the
                // marker at the very end, split yields one part, and object stays as it was.
                String llis[]=data.split("LLID:");
                if(llis.length<2){
                    return;
                }
                String llids=llis[llis.length-1];
                if(!llids.isEmpty()){
                    String entries[]=llids.split(",");
                    for(String val:entries){
                        LLidInfo llidInfo=new LLidInfo();
                        llidInfo.setInfo(val);
                        llIds.add(llidInfo);
                    }
                }
                object=llIds;
            }else{
                List<TCout> TCouts=new ArrayList<>();
                // Each comma-separated piece after the last "TCONT," marker must be exactly
                // tcont:allocid. "1:100,2:200" gives two TCout entries, while a piece such as "3"
                // or "4:5:6" is skipped.
                String llis[]=data.split("TCONT,");
                if(llis.length<2){
                    return;
                }
                String llids=llis[llis.length-1];
                if(!llids.isEmpty()){
                    String entries[]=llids.split(",");
                    for(String val:entries){
                        if(!val.isEmpty()){
                            String tcout[]=val.split(":");
                            if(tcout.length==2){
                                TCout tCout=new TCout();
                                tCout.setTcont(tcout[0]);
                                tCout.setAllocid(tcout[1]);
                                TCouts.add(tCout);
                            }
                        }
                    }
                }
                object=TCouts;
            }
        }
    }

    public Object getObject() {
        return object;
    }
}
