/*
 * Builds a DeviceInfo from a device-information reply once newlines are removed. It copies the
 * product class, manufacturer OUI, hardware version, software version and CEF version values as
 * text.
 */
package com.dalrevex.sdk.service.replys.cmd;

import android.text.TextUtils;

import com.dalrevex.sdk.pojo.onutest.DeviceInfo;
import com.dalrevex.sdk.service.replys.CMDReplyBase;
import com.dalrevex.sdk.util.CommonUtil;

public class GetDeviceInfoReply extends CMDReplyBase {
    private DeviceInfo deviceInfo;

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    @Override
    public void initData(String data) {
        super.initData(data);
        // For null or empty input no DeviceInfo is created, and getDeviceInfo keeps returning
        // null.
        if(!TextUtils.isEmpty(data)) {
            data=data.replace("\n","");
            deviceInfo =new DeviceInfo();
            deviceInfo.setProductClass(CommonUtil.getValue("PRODUCTCLASS",data));
            deviceInfo.setManufacturerOUI(CommonUtil.getValue("MANUFACTUREROUI",data));
            deviceInfo.setHardwareVersion(CommonUtil.getValue("HARDWAREVERSION",data));
            deviceInfo.setSoftwareVersion(CommonUtil.getValue("SOFTWAREVERSION",data));
            // The CEFVERSION value is stored as the additional software version.
            deviceInfo.setAdditionalsoftwareVersion(CommonUtil.getValue("CEFVERSION",data));

        }
    }
}
