/*
 * Returns the fixed command that queries USB status; it carries no parameters.
 */
package com.dalrevex.sdk.service.signal.cmd;

import com.dalrevex.sdk.constant.CmdMessage;

public class USBIsReadySignal extends BaseSignal {
    @Override
    public String getSignal() {
        return "CMD:" + CmdMessage.MSG_USB_STATUS.getValue();
    }
}
