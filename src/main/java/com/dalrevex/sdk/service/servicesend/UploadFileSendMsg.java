package com.dalrevex.sdk.service.servicesend;

/**
 * 上传文件
 */
public class UploadFileSendMsg implements IServiceSendMsg {
}
