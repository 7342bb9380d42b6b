/*
 * Reads three numeric settings from the reply and maps each through an OnuDict lookup into a new
 * RemoteConfigInfo. Newlines are removed before the lookups. An empty reply leaves
 * remoteConfigInfo null. isSuccess is not set here.
 */
package com.dalrevex.sdk.service.replys.news;

import android.text.TextUtils;

import com.dalrevex.sdk.OnuDict;
import com.dalrevex.sdk.pojo.onutest.RemoteConfigInfo;
import com.dalrevex.sdk.util.CommonUtil;

/**
 * 获取onu远程配置信息
 */
public class NewGetRemoteConfigInfoReply extends NewReplyBase{

    public NewGetRemoteConfigInfoReply() {
    }

    private RemoteConfigInfo remoteConfigInfo;

    public RemoteConfigInfo getRemoteConfigInfo() {
        return remoteConfigInfo;
    }

    @Override
    public void initData(String data) {
        super.initData(data);
        if (!TextUtils.isEmpty(data)) {
            data = data.replace("\n", "");
            remoteConfigInfo = new RemoteConfigInfo();

            int infoReport = getIntValue(CommonUtil.getValue("INFOREPORT", data));
            remoteConfigInfo.setInfoReport(OnuDict.getINFOREPORT(infoReport));

            int itmsConnectType = getIntValue(CommonUtil.getValue("ITMSCONNECTTYPE", data));
            remoteConfigInfo.setItmsConnectType(OnuDict.getITMSCONNECTTYPE(itmsConnectType));

            int serviceConfigType = getIntValue(CommonUtil.getValue("SERVICECONFIGTYPE", data));
            remoteConfigInfo.setServiceConfigType(OnuDict.getSERVICECONFIGTYPE(serviceConfigType));
        }
    }

    /**
     * Turns a looked-up value into an int for the OnuDict lookups, using 1000 when the value is
     * missing or not a plain integer. For example, "2" gives 2, while null or "2a" gives 1000.
     */
    private static int getIntValue(String value) {
        if (value == null)
            return 1000;

        try {
            return Integer.valueOf(value);
        } catch (Exception e) {
            return 1000;
        }
    }
}
