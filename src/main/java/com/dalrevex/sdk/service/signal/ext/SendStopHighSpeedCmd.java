/*
 * Returns the fixed EXT-prefixed command formed from the EXT_TEST_BOARD_STOP code, carrying no
 * parameters.
 */
package com.dalrevex.sdk.service.signal.ext;

import com.dalrevex.sdk.constant.ExtCmdMessage;
import com.dalrevex.sdk.service.signal.cmd.BaseSignal;

public class SendStopHighSpeedCmd extends BaseSignal {
    @Override
    public String getSignal() {
        return "EXT:" + ExtCmdMessage.EXT_TEST_BOARD_STOP.getValue();
    }
}
