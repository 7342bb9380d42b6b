package com.dalrevex.sdk.service.replys;

/**
 * 查看文件内容回复命令
 */
public class CatReply extends CMDReplyBase {
}
