package com.dalrevex.sdk.service.replys;

/**
 * 设置停止PPPOE回复
 */
public class StopPPPoeReply extends CMDReplyBase {
}
