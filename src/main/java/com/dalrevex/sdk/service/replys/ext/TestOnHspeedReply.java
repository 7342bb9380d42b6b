package com.dalrevex.sdk.service.replys.ext;

import com.dalrevex.sdk.service.replys.EXTReplyBase;

/**
 * 测试测速链接
 */
public class TestOnHspeedReply extends EXTReplyBase {
}
