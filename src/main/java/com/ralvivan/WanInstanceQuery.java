/*
 * Fetches the details of one WAN connection. buildCommand takes the instance identifier, stores it
 * and builds the shell command; parseResponse later reads that stored identifier while it fills a
 * Wan bean and its PPPoE and network sub-objects. The calls must come in that order on the same
 * handler, or the bean's name and index are null. The command carries a 34000 ms timeout.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.Wan;

import java.text.ParseException;

/**
 *
 * 获取WAN连接详细信息
 * 发送的命令：sendcmd 71 wancdbg showtestwan 13_INTERNET_R_VID_3003
 *
 * */
class WanInstanceQuery implements OnuCommandHandler{
    /**
     * Set by buildCommand and read by parseResponse, so a second buildCommand before parsing
     * replaces the identifier the earlier reply will be labelled with.
     */
    private String wanInstance;

    @Override
    public void execute(CommandInvoker invoker){
        Command command = new PonShellCommand();
        command.portIndex = OnuCommand.EG_GET_WAN_INSTANCE.ordinal();
        command.deviceName = OnuCommand.EG_GET_WAN_INSTANCE.toString();
        command.lastErrorCode = 196608;
        command.timeoutMs = 34000;
        command.onuInfo = this;
        invoker.addRequest(command);
    }

    @Override
    public String buildCommand(Object... params) {
        // The identifier is stored before it is checked, so an empty value still replaces the
        // previous one before the RuntimeException is thrown.
        String wanInstance = (String) TextParser.checkArgs(1, params)[0];
        this.wanInstance = wanInstance;
        if (TextUtils.isEmpty(wanInstance)) {
            throw new RuntimeException("参数错误！没有wan连接实例号！");
        }
        // Example: 13_INTERNET_R_VID_3003 yields sendcmd 71 wancdbg showtestwan
        // 13_INTERNET_R_VID_3003.
        return String.format("sendcmd 71 wancdbg showtestwan %s", wanInstance);
    }

    @Override
    public <V> V parseResponse(String text) throws ParseException {
        final Wan wan = new Wan();
        final Wan.PPPoE pppoe = new Wan.PPPoE();
        final Wan.NetInfo netInfo = new Wan.NetInfo();
        // Both name and index come from the stored identifier, not from the reply.
        wan.setInterfaceName(wanInstance);
        wan.setIndex(wanInstance);
        if(TextUtils.isEmpty(text)){
            throw new ParseException("命令没有返回", 0);
        }
        String[] response = text.split("\r\n");
        for(int i = 0, len = response.length; i < len; i++){
            String msg = response[i];
            // The DNS line holds several pairs, such as DNS1:a,DNS2:b,DNS3:c, so it is split at
            // commas first and then each pair at its colon; DNS3 is matched but not stored.
            if(msg.startsWith("DNS1")){
                String[] ss = msg.split(",");
                if(ss.length > 0){
                    for (int n = 0, l = ss.length; n < l; n++){
                        String s = ss[n];
                        String[] dns = s.split(":");
                        if(dns.length > 1){
                            if(dns[0].contains("DNS1")){
                                netInfo.setDns1(dns[1]);
                            }else if(dns[0].contains("DNS2")){
                                netInfo.setDns2(dns[1]);
                            }else if(dns[0].contains("DNS3")){

                            }
                        }
                    }
                }
            }else{
                // Other lines are label:value pairs; only the text between the first and second
                // colon is used, and lines without a colon are skipped.
                String[] ss = msg.split(":");
                if(ss.length < 2){
                    continue;
                }
                // mode must match exactly, while every other label is found with contains, so the
                // order of tests matters where labels overlap.
                if("mode".equals(ss[0])){
                    if(ss[1].contains("PPPoE")){
                        wan.setNetModel(Wan.NetModel.PPPOE);
                    }else if(ss[1].contains("Bridge")){
                        wan.setNetModel(Wan.NetModel.BRIDGE);
                    }else if(ss[1].contains("Static")){
                        wan.setNetModel(Wan.NetModel.STATIC);
                    }else if(ss[1].contains("DHCP")){
                        wan.setNetModel(Wan.NetModel.DHCP);
                    }
                }else if(ss[0].contains("WANC Name")){
                    wan.setName(ss[1]);
                }else if(ss[0].contains("NAT Enabled:")){

                }else if(ss[0].contains("Vlan mode")){
                    if(ss[1].contains("Tag")){
                        wan.setVlanModel(Wan.VlanModel.TAG);
                    }else if(ss[1].contains("Untag")){
                        wan.setVlanModel(Wan.VlanModel.UNTAG);
                    }else if(ss[1].contains("Transparent")){
                        wan.setVlanModel(Wan.VlanModel.TRANSPARENT);
                    }
                }else if(ss[0].contains("VLAN ID")){
                    // A value that is not a plain integer throws NumberFormatException, which
                    // escapes as an unchecked exception rather than as a ParseException.
                    wan.setVlanID(Integer.parseInt(ss[1]));
                }else if(ss[0].contains("IP Address")){
                    netInfo.setIp(ss[1]);
                }else if(ss[0].contains("conn_status")){
                    //Connected,Disconnected
                    String status = ss[1];
                    // The status is compared ignoring case, and any other status text counts as
                    // DisConnected.
                    if("Connected".equalsIgnoreCase(status)){
                        wan.setWanState(Wan.WanState.Connected);
                    }else if("Connecting".equalsIgnoreCase(status)){
                        wan.setWanState(Wan.WanState.Connecting);
                    }else{
                        wan.setWanState(Wan.WanState.DisConnected);
                    }
                }else if(ss[0].contains("SubnetMask")){
                    netInfo.setMask(ss[1]);
                }else if(ss[0].contains("GateWay")){
                    netInfo.setGateway(ss[1]);
                }else if(ss[0].contains("Username")){
                    pppoe.setUser(ss[1]);
                }else if(ss[0].contains("Pwd")){
                    pppoe.setPassword(ss[1]);
                }else if(ss[0].contains("Servlist")){
                    //INTERNET,VOIP
                    String[] servs = ss[1].split(",");
                    // Each service overwrites the previous one, so the last recognised entry wins:
                    // INTERNET,VOIP ends as VOIP.
                    if(servs.length > 0){
                        for (String serv : servs) {
                            if (serv.contains("INTERNET")) {
                                wan.setServiceModel(Wan.ServiceModel.INTERNET);
                            } else if (serv.contains("VOIP")) {
                                wan.setServiceModel(Wan.ServiceModel.VOIP);
                            } else if (serv.contains("TR069")) {
                                wan.setServiceModel(Wan.ServiceModel.TR069);
                            } else if (serv.contains("Other")) {
                                wan.setServiceModel(Wan.ServiceModel.OTHER);
                            }
                        }
                    }
                }
            }
        }
        // The PPPoE and network objects are attached even when none of their lines appeared.
        wan.setPppoe(pppoe);
        wan.setNetInfo(netInfo);
        return (V) wan;
    }

}
