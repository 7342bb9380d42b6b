/*
 * Turns the text of /proc/tc3162/gsw_mib6 into a WanStatistics object. execute queues a request
 * tagged with the EG_GET_PON_RTX_STATIC id and carrying this handler, and buildCommand gives the
 * fixed shell command. parseResponse splits the reply into CRLF lines and then comma-separated
 * fields, and keeps the last value seen for each labelled counter. It then writes direction totals
 * and per-kind counts into the result as strings.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.WanStatistics;

import java.text.ParseException;

/**
 * 查询GSW MIB统计信息命令
 * 获取GSW的各种统计指标
 */
class GswMibStatsCmd implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker commandInvoker) {
        // With a null invoker nothing is queued and no error is raised.
        if(commandInvoker != null) {
            Command l_request = new RestoreDefaultCommand2();
            l_request.portIndex = CommandId2.EG_GET_PON_RTX_STATIC.ordinal();
            l_request.deviceName = CommandId2.EG_GET_PON_RTX_STATIC.toString();
            l_request.lastErrorCode = 196608;
            l_request.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            l_request.onuInfo = this;
            commandInvoker.addRequest(l_request);
        }
    }

    @Override
    public <V> V parseResponse(String responseString) throws ParseException {
        // The result is created before the empty check, but an empty reply still throws, so
        // callers get either a filled object or a ParseException.
        WanStatistics l_wanStatistics = new WanStatistics();

        if(TextUtils.isEmpty(responseString)) {
            throw new ParseException("命令没有返回",0);
        } else {
            
            // 解析GSW MIB统计信息
            String[] l_linesAtStrings = responseString.split("\r\n");
            final int l_linesNum = l_linesAtStrings.length;
            // Every counter starts at 0, so a label missing from the reply shows as "0" in the
            // result instead of failing the parse.
            long l_rxPktsDroped = 0, l_txPktsDroped = 0;
            long l_rxMacPktsCount = 0, l_txMacPktsCount = 0, l_rxBroastCount = 0, l_txBroastCount = 0, l_rxMultiCount = 0,
                    l_txMultiCount = 0;

            for (int i = 0; i < l_linesNum; i++) {
                // 按逗号分割行
                String[] an_lineAtString = l_linesAtStrings[i].split(",");
                for (int j = 0; j < an_lineAtString.length; j++) {
                    // Empty fields, such as the one between two adjacent commas, are skipped.
                    if (TextUtils.isEmpty(an_lineAtString[j])) continue;
                    
                    // 检查是否包含Rx Drop Pkts
                    if (an_lineAtString[j].contains("Rx Drop Pkts")) {
                        // The branches form an else-if chain, so a field is used for the first
                        // label it contains; a later field with the same label overwrites the
                        // earlier value.
                        l_rxPktsDroped = CommandResultParser.parseLongValue(an_lineAtString[j]);
                    } 
                    // 检查是否包含Tx Drop Pkts
                    else if (an_lineAtString[j].contains("Tx Drop Pkts")) {
                        l_txPktsDroped = CommandResultParser.parseLongValue(an_lineAtString[j]);
                    } 
                    // 检查是否包含Rx Unicase Pkts
                    else if (an_lineAtString[j].contains("Rx Unicase Pkts")) {
                        l_rxMacPktsCount = CommandResultParser.parseLongValue(an_lineAtString[j]);
                    } 
                    // 检查是否包含Tx Unicase Pkts
                    else if (an_lineAtString[j].contains("Tx Unicase Pkts")) {
                        l_txMacPktsCount = CommandResultParser.parseLongValue(an_lineAtString[j]);
                    } 
                    // 检查是否包含Rx Broadcast Pkts
                    else if (an_lineAtString[j].contains("Rx Broadcast Pkts")) {
                        l_rxBroastCount = CommandResultParser.parseLongValue(an_lineAtString[j]);
                    } 
                    // 检查是否包含Tx Broadcast Pkts
                    else if (an_lineAtString[j].contains("Tx Broadcast Pkts")) {
                        l_txBroastCount = CommandResultParser.parseLongValue(an_lineAtString[j]);
                    } 
                    // 检查是否包含Rx Multicast Pkts
                    else if (an_lineAtString[j].contains("Rx Multicast Pkts")) {
                        l_rxMultiCount = CommandResultParser.parseLongValue(an_lineAtString[j]);
                    } 
                    // 检查是否包含Tx Multicast Pkts
                    else if (an_lineAtString[j].contains("Tx Multicast Pkts")) {
                        l_txMultiCount = CommandResultParser.parseLongValue(an_lineAtString[j]);
                    } 
                    // 检查是否包含Rx CRC Error
                    else if (an_lineAtString[j].contains("Rx CRC Error")) {
                        CommandResultParser.parseLongValue(an_lineAtString[j]);
                    }
                }
            }
            
            // 设置解析结果
            l_wanStatistics.packetsSent = String.valueOf(l_txMacPktsCount+l_txBroastCount+l_txMultiCount);
            // Like packetsSent above, the received total adds unicast, broadcast and multicast
            // counts; for example Rx fields of 200, 7 and 1 give "208".
            l_wanStatistics.packetsReceived = String.valueOf(l_rxMacPktsCount+l_rxBroastCount+l_rxMultiCount);
            // Drops in both directions are summed, so 4 Rx and 2 Tx drops give "6", while the two
            // fields below keep each direction apart.
            l_wanStatistics.packetsDropped = String.valueOf(l_txPktsDroped+l_rxPktsDroped);
            l_wanStatistics.packetsDroppedRx=String.valueOf(l_rxPktsDroped);
            l_wanStatistics.packetsDroppedTx=String.valueOf(l_txPktsDroped);
            // The per-kind fields repeat the raw counters, so callers can see each part that makes
            // up the totals above.
            l_wanStatistics.packetMulticastSent=String.valueOf(l_txMultiCount);
            l_wanStatistics.packetMulticastReceive=String.valueOf(l_rxMultiCount);
            l_wanStatistics.packetBroadcastSent=String.valueOf(l_txBroastCount);
            l_wanStatistics.packetBroadcastReceive=String.valueOf(l_rxBroastCount);
            l_wanStatistics.packetUnicaseReceive=String.valueOf(l_rxMacPktsCount);
            l_wanStatistics.packetUnicaseSent=String.valueOf(l_txMacPktsCount);
        }
        // The unchecked cast means the caller must expect a WanStatistics; any other target type
        // fails with a ClassCastException where the value is used.
        return (V) l_wanStatistics;
    }

    @Override
    public String buildCommand(Object... i_objects) {
        // The arguments are not used; the command text is always the same.
        return "cat /proc/tc3162/gsw_mib6";
    }
}
