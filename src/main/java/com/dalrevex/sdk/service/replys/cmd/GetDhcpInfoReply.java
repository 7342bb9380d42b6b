/*
 * Builds a DhcpInfo from a DHCP-settings reply once newlines are removed. The enable flag comes
 * from the numeric DHCPENABLE value, and the address fields are copied as text.
 */
package com.dalrevex.sdk.service.replys.cmd;

import android.text.TextUtils;

import com.dalrevex.sdk.pojo.onutest.DhcpInfo;
import com.dalrevex.sdk.service.replys.CMDReplyBase;
import com.dalrevex.sdk.util.CommonUtil;

/***
 * 主机发送读取ONU
 * 的DHCP配置信息
 * */
public class GetDhcpInfoReply extends CMDReplyBase {
    private DhcpInfo dhcpInfo;

    public DhcpInfo getDhcpInfo() {
        return dhcpInfo;
    }

    @Override
    public void initData(String data) {
        super.initData(data);
        if(!TextUtils.isEmpty(data)){
            data=data.replace("\n","");
            dhcpInfo=new DhcpInfo();
            int dhcpEnable=getIntValue(CommonUtil.getValue("DHCPENABLE",data));
            // Only a value that parses to exactly 1 enables DHCP. "0", "2" and a null or
            // unparsable value, which becomes 1000, all give false.
            if(dhcpEnable==1){
                dhcpInfo.setDhcpEnable(true);
            }else{
                dhcpInfo.setDhcpEnable(false);
            }
            dhcpInfo.setDhcpEndIp(CommonUtil.getValue("DHCPENDIP",data));
            dhcpInfo.setDhcpMask("255.255.255.0");
            dhcpInfo.setDhcpStartIp(CommonUtil.getValue("DHCPSTARTIP",data));
            dhcpInfo.setIpAddress(CommonUtil.getValue("IPADDRESS",data));
            dhcpInfo.setMask(CommonUtil.getValue("MASK",data));
        }
    }


    /**
     * Returns 1000 for null, or for any text Integer.valueOf rejects, including a value with
     * surrounding spaces such as " 1".
     */
    private static int getIntValue(String obj) {
        if (null == obj) {
            return 1000;
        }else {
            try {
                return Integer.valueOf(obj);
            } catch (Exception e) {
                return 1000;
            }
        }
    }
}
