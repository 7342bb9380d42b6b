/*
 * Builds a WanInfo from a "CMD:29" status reply. The reply is split on "|", and each segment with
 * a WANNAME value becomes one ConnectWanInfo. The trimmed text is stored as soon as a BACKDNS
 * value is found, but parsing waits until the last segment also has one. A reply holding "INFO:0"
 * instead stores its INFO value and counts as success. Any other reply sets isSuccess to false.
 */
package com.dalrevex.sdk.service.replys.news;

import android.text.TextUtils;

import com.dalrevex.sdk.pojo.onutest.ConnectWanInfo;
import com.dalrevex.sdk.pojo.onutest.WanInfo;
import com.dalrevex.sdk.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取onu的ppoe拨号的上网状态信息
 */
public class NewGetWanStatusReply extends NewReplyBase {
    public WanInfo wanInfo;
    public String data;
    public String info;

    public NewGetWanStatusReply() {}

    @Override
    public void initData(String data) {
        super.initData(data);
        data = data.trim();
        this.signalType = "CMD:29";
        timeOut=2000L;
        if(data.contains(signalType)&& !TextUtils.isEmpty(CommonUtil.getValue("BACKDNS",data))) {
            this.data=data;
            String[] segments=data.split("\\|");
            // 最后一段没有BACKDNS说明数据还没接收完整
            String lastBackDns=CommonUtil.getValue("BACKDNS",segments[segments.length-1]);
            if(TextUtils.isEmpty(lastBackDns)) {
                // This early return leaves wanInfo unset and isSuccess as the base parsing set it,
                // while data already holds the partial text.
                return;
            }
            isSuccess=true;
            wanInfo = new WanInfo();
            List<ConnectWanInfo> connectWanInfos = new ArrayList<>();
            // The list is attached before it is filled, so the segments added below appear in
            // wanInfo.
            wanInfo.setConnectWanInfos(connectWanInfos);

            for (String str : segments) {
                // Segments whose WANNAME lookup returns null are skipped, so the list can be
                // shorter than the number of segments.
                if(CommonUtil.getValue("WANNAME",str)!=null){
                    ConnectWanInfo connectWanInfo = new ConnectWanInfo();
                    connectWanInfo.setConnStatus(CommonUtil.getValue("STATUS",str));
                    connectWanInfo.setDesc(CommonUtil.getValue("WANNAME",str));
                    connectWanInfo.setIpaddress(CommonUtil.getValue("IPADDRESS",str));
                    connectWanInfo.setDns(CommonUtil.getValue("DNS",str));
                    connectWanInfo.setRealRouteModel(CommonUtil.getValue("ROUTEMODE",str));
                    connectWanInfo.setIpModel(CommonUtil.getValue("IPMODE",str));
                    // The display label depends only on ROUTEMODE. "Bridge" gives the fixed bridge
                    // label. Any other value, including null, gives the route prefix joined with
                    // the IP mode. For example, an IPMODE of "IPv4" becomes "路由IPv4".
                    if("Bridge".equals(connectWanInfo.getRealRouteModel())){
                        connectWanInfo.setRouteModel("桥接(bridge)");
                    }else{
                        connectWanInfo.setRouteModel("路由"+connectWanInfo.getIpModel());
                    }
                    connectWanInfo.setVlanId(CommonUtil.getValue("VLANID",str));
                    connectWanInfos.add(connectWanInfo);
                }
            }
        }else if(data.contains("INFO:0")){
            info=CommonUtil.getValue("INFO",data);
            isSuccess=true;
        }else{
            this.isSuccess=false;
        }
    }
}
