package com.dalrevex.sdk.service.replys;

/**
 * 数据库异常回复命令
 */
public class DatabaseExceptionReply extends CMDReplyBase {
}
