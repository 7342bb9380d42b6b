/*
 * Returns the fixed EXT-prefixed command formed from the EXT_TEST_GET_VERSION code, with no
 * parameters.
 */
package com.dalrevex.sdk.service.signal.ext;

import com.dalrevex.sdk.constant.ExtCmdMessage;
import com.dalrevex.sdk.service.signal.cmd.BaseSignal;

public class GetVersionSignal extends BaseSignal {
    @Override
    public String getSignal() {
        return "EXT:" + ExtCmdMessage.EXT_TEST_GET_VERSION.getValue();
    }
}
