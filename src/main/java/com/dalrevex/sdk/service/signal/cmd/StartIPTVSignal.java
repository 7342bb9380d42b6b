/*
 * Returns the fixed command that starts IPTV, written with a trailing comma after the code.
 */
package com.dalrevex.sdk.service.signal.cmd;

import com.dalrevex.sdk.constant.CmdMessage;

public class StartIPTVSignal extends BaseSignal {
    @Override
    public String getSignal() {
        return "CMD:" + CmdMessage.MSG_START_IPTV.getValue()+",";
    }
}
