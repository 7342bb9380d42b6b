/*
 * Accepts a routing table reply once it holds both the "Kernel IP routing table" header and "END".
 * It stores the text with the "CMD:42," prefix removed. Partial text leaves data and isSuccess
 * unchanged.
 */
package com.dalrevex.sdk.service.replys.news;

/**
 * 路由表的接收
 */
public class NewGetRouteReply  extends NewReplyBase {
    private  String data;
    @Override
    public void initData(String data) {
        super.initData(data);
        if(data.contains("CMD:42")){
            // Every occurrence of "CMD:42," is removed, not only the leading one.
            data=data.replace("CMD:42,","");
        }
        if(data.contains("Kernel IP routing table") && data.contains("END")){
            isSuccess=true;
            this.data=data;
        }
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
