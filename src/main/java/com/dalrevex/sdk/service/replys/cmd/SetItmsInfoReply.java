/*
 * Parses an ITMS settings reply into a RetObject with SocketUtil.parseLine after removing
 * newlines. retObject stays null for an empty reply, so callers of getRetObject must handle null.
 */
package com.dalrevex.sdk.service.replys.cmd;

import android.text.TextUtils;

import com.dalrevex.sdk.pojo.socket.RetObject;
import com.dalrevex.sdk.service.replys.CMDReplyBase;
import com.dalrevex.sdk.util.SocketUtil;

public class SetItmsInfoReply extends CMDReplyBase {

    private RetObject retObject;

    public RetObject getRetObject() {
        return retObject;
    }

    @Override
    public void initData(String data) {
        super.initData(data);
        if (!TextUtils.isEmpty(data)) {
            data = data.replace("\n", "");
            retObject = SocketUtil.parseLine(data);
        }
    }
}
