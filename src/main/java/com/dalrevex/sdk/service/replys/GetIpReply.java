package com.dalrevex.sdk.service.replys;

/**
 * 获取ip地址回复消息
 */
public class GetIpReply extends CMDReplyBase {
}
