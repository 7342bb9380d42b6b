/*
 * Returns the fixed command that stops IPTV; it carries no parameters.
 */
package com.dalrevex.sdk.service.signal.cmd;

import com.dalrevex.sdk.constant.CmdMessage;

public class StopNormalSpeedIPTVSpeedTestSignal extends BaseSignal {
    @Override
    public String getSignal() {
        return "CMD:" + CmdMessage.MSG_STOP_IPTV.getValue();
    }
}
