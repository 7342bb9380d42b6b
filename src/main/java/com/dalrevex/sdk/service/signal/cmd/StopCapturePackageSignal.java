/*
 * Returns the fixed command that stops packet capture; it carries no parameters.
 */
package com.dalrevex.sdk.service.signal.cmd;

import com.dalrevex.sdk.constant.CmdMessage;

public class StopCapturePackageSignal extends BaseSignal {
    @Override
    public String getSignal() {
        return "CMD:" + CmdMessage.MSG_STOP_TCPDUMP.getValue();
    }
}
