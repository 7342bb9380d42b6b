/*
 * Decides whether a USB device is ready from a reply that either carries an INFO value or lists
 * devices.
 */
package com.dalrevex.sdk.service.replys.cmd;

import android.text.TextUtils;

import com.dalrevex.sdk.service.replys.CMDReplyBase;
import com.dalrevex.sdk.util.CommonUtil;

public class USBIsReadyReply extends CMDReplyBase {

    public String data;
    public boolean isSuccess;

    @Override
    public void initData(String data) {
        super.initData(data);
        this.data = CommonUtil.getValue("INFO", data);
        // Without an INFO value, the text after the first comma is searched for "usb". With no
        // comma, indexOf gives -1, so the whole reply is searched. isSuccess is never set back to
        // false here.
        if (TextUtils.isEmpty(this.data)) {
            int i = data.indexOf(",");
            data = data.substring(i + 1);
            if (data.trim().contains("usb")) {
                isSuccess = true;
            }
        }
    }

}
