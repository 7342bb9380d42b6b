/*
 * Parses a WAN status reply into a WanInfo that holds one ConnectWanInfo per connection. initData
 * removes newlines, splits the text into segments on "|", and reads keyed values from each segment
 * with CommonUtil.getValue. wanInfo stays null when the reply is empty.
 */
package com.dalrevex.sdk.service.replys.cmd;

import android.text.TextUtils;

import com.dalrevex.sdk.pojo.onutest.ConnectWanInfo;
import com.dalrevex.sdk.pojo.onutest.WanInfo;
import com.dalrevex.sdk.service.replys.CMDReplyBase;
import com.dalrevex.sdk.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class GetWanStatusReply extends CMDReplyBase {
    public String data;
    public WanInfo wanInfo;

    @Override
    public void initData(String data) {
        super.initData(data);
        if (!TextUtils.isEmpty(data)) {
            this.data = data.replace("\n", "");
            // The pipe is escaped because split takes a regular expression, and a bare "|" would
            // split between every character.
            String[] infos = this.data.split("\\|");
            wanInfo = new WanInfo();
            List<ConnectWanInfo> connectWanInfos = new ArrayList<>();
            // The list is attached before it is filled, so wanInfo sees every entry added below.
            wanInfo.setConnectWanInfos(connectWanInfos);
            for (String info : infos) {
                // Only segments with a non-null WANNAME value become entries; all other segments
                // are skipped.
                if (CommonUtil.getValue("WANNAME", info) != null) {
                    ConnectWanInfo connectWanInfo = new ConnectWanInfo();
                    connectWanInfo.setConnStatus(CommonUtil.getValue("STATUS", info));
                    connectWanInfo.setDesc(CommonUtil.getValue("WANNAME", info));
                    connectWanInfo.setIpaddress(CommonUtil.getValue("IPADDRESS", info));
                    connectWanInfo.setDns(CommonUtil.getValue("DNS", info));
                    String mode = CommonUtil.getValue("ROUTEMODE", info);
                    String ipmode = CommonUtil.getValue("IPMODE", info);
                    // Only a ROUTEMODE of exactly "Bridge" gets the bridge label; any other mode,
                    // including a missing one, is shown as the routed label followed by the IPMODE
                    // value.
                    if ("Bridge".equals(mode)) {
                        connectWanInfo.setRouteModel("桥接(bridge)");
                    } else {
                        connectWanInfo.setRouteModel("路由" + CommonUtil.getValue("IPMODE", info));
                    }
                    connectWanInfo.setVlanId(CommonUtil.getValue("VLANID", info));
                    connectWanInfos.add(connectWanInfo);
                }
            }
        }

    }
}
