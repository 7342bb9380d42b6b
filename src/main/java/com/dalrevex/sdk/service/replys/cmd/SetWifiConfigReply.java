/*
 * Reply type for setting the Wi-Fi configuration; it adds nothing to CMDReplyBase.
 */
package com.dalrevex.sdk.service.replys.cmd;

import com.dalrevex.sdk.service.replys.CMDReplyBase;

public class SetWifiConfigReply extends CMDReplyBase {
}
