package com.dalrevex.sdk.service.replys;

/**
 * 删除文件回复命令
 */
public class DeleteFileReply extends CMDReplyBase {
}
