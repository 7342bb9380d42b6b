/*
 * Builds a RemoteConfigInfo from a remote-control reply. The INFOREPORT, ITMSCONNECTTYPE and
 * SERVICECONFIGTYPE values are parsed as integers, and each is translated through the matching
 * OnuDict lookup.
 */
package com.dalrevex.sdk.service.replys.cmd;

import android.text.TextUtils;

import com.dalrevex.sdk.OnuDict;
import com.dalrevex.sdk.pojo.onutest.RemoteConfigInfo;
import com.dalrevex.sdk.service.replys.CMDReplyBase;
import com.dalrevex.sdk.util.CommonUtil;

/**
 * 主机发送远程控制参数信息
 * */
public class GetRemoteConfigInfoReply extends CMDReplyBase {
    private RemoteConfigInfo remoteConfigInfo;

    public RemoteConfigInfo getRemoteConfigInfo() {
        return remoteConfigInfo;
    }

    @Override
    public void initData(String data) {
        super.initData(data);
        if(!TextUtils.isEmpty(data)){
            data=data.replace("\n","");
            remoteConfigInfo=new RemoteConfigInfo();
            // A null or unparsable value reaches OnuDict as 1000 instead of throwing here. For
            // example, an INFOREPORT of "x" is looked up with 1000.
            int infoReport=getIntValue(CommonUtil.getValue("INFOREPORT",data));
            remoteConfigInfo.setInfoReport(OnuDict.getINFOREPORT(infoReport));
            int itmsConnectType=getIntValue(CommonUtil.getValue("ITMSCONNECTTYPE",data));
            remoteConfigInfo.setItmsConnectType(OnuDict.getITMSCONNECTTYPE(itmsConnectType));
            int serviceConfigType=getIntValue(CommonUtil.getValue("SERVICECONFIGTYPE",data));
            remoteConfigInfo.setServiceConfigType(OnuDict.getSERVICECONFIGTYPE(serviceConfigType));
        }
    }

    /**
     * Uses the same fallback as the DHCP reply parser: null, or any string Integer.valueOf
     * rejects, gives 1000.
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
