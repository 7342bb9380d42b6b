/*
 * Reply with no fields or overrides. It inherits the empty base parsing unchanged.
 */
package com.dalrevex.sdk.service.replys;

public class SendingDiscoverReply extends CMDReplyBase {
}
