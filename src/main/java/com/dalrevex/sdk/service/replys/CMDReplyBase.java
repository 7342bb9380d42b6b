/*
 * Default reply that is also an IServiceSendMsg. Its initData does nothing and its errMsg returns
 * null.
 */
package com.dalrevex.sdk.service.replys;

import com.dalrevex.sdk.service.servicesend.IServiceSendMsg;

public class CMDReplyBase  implements IReply,IServiceSendMsg{
    @Override
    public void initData(String message) {

    }

    @Override
    public String errMsg() {
        return null;
    }
}
