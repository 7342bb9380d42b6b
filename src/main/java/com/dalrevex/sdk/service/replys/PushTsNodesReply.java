package com.dalrevex.sdk.service.replys;

import android.text.TextUtils;

public class PushTsNodesReply extends CMDReplyBase {
    private String data;
    public int type = -1;//Parse state of the ts nodes, -1 by default

    @Override
    public void initData(String message) {
        super.initData(message);
        // Null or empty text leaves data unchanged, which is null on a new reply.
        if (!TextUtils.isEmpty(message)) {
            data = message;
        }
    }
}
