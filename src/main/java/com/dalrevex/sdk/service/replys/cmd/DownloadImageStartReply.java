package com.dalrevex.sdk.service.replys.cmd;

import com.dalrevex.sdk.service.replys.CMDReplyBase;

/**
 * 开始启动ONU本地软件升级应答
 * */
public class DownloadImageStartReply extends CMDReplyBase  {

}
