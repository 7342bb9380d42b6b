/*
 * Collects switch packet counters. execute queues an EG_GET_PON_RTX_STATIC request that refers
 * back to this handler, buildCommand returns the /proc read, and parseResponse folds the reply
 * into a WanStatistics. The reply is split into lines, and each line into comma-separated fields.
 * Each field is matched by substring against the known counter labels. Per-direction totals are
 * then derived from the unicast, broadcast and multicast counters, and every value is stored as a
 * decimal string.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.WanStatistics;

import java.text.ParseException;

class GswMibCommand implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker onuEngine) {
        if (onuEngine != null) {
            Command request = new DefaultResultCommand();
            request.portIndex = OnuCommandId.EG_GET_PON_RTX_STATIC.ordinal();
            request.deviceName = OnuCommandId.EG_GET_PON_RTX_STATIC.toString();
            request.lastErrorCode = 196608;
            request.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            request.onuInfo = this;
            onuEngine.addRequest(request);
        }
    }

    @Override
    public <V> V parseResponse(String message) throws ParseException {
        WanStatistics value = new WanStatistics();
        if (TextUtils.isEmpty(message)) {
            throw new ParseException("命令没有返回", 0);
        }
        final String[] lines = message.split("\r\n");
        // Counters start at 0, so a label missing from the reply is reported as "0". If a label
        // appears more than once, the last occurrence wins.
        long rxDropPkts = 0;//丢包数
        long txBroadcastPkts = 0;//广播包数
        long txUnicastPkts = 0;//单播包数
        long txMulticastPkts = 0;//多播包数
        long txDropPkts = 0;//丢包数
        long rxMulticastPkts = 0;//多播包数
        long rxUnicastPkts = 0;//单播包数
        long rxBroadcastPkts = 0;//广播包数
        for (String line : lines) {
            // Empty lines are not skipped here: an empty line splits into a single empty field,
            // which the check below drops.
            final String[] values = line.split(",");
            for (String v : values) {
                if (TextUtils.isEmpty(v)) {
                    continue;
                }
                if (v.contains("Rx Drop Pkts")) {
                    rxDropPkts = ResponseParser.parseLongValue(v);
                } else if (v.contains("Tx Drop Pkts")) {
                    txDropPkts = ResponseParser.parseLongValue(v);
                } else if (v.contains("Rx Unicase Pkts")) {
                    rxUnicastPkts = ResponseParser.parseLongValue(v);
                } else if (v.contains("Tx Unicase Pkts")) {
                    txUnicastPkts = ResponseParser.parseLongValue(v);
                } else if (v.contains("Rx Broadcast Pkts")) {
                    rxBroadcastPkts = ResponseParser.parseLongValue(v);
                } else if (v.contains("Tx Broadcast Pkts")) {
                    txBroadcastPkts = ResponseParser.parseLongValue(v);
                } else if (v.contains("Rx Multicast Pkts")) {
                    rxMulticastPkts = ResponseParser.parseLongValue(v);
                } else if (v.contains("Tx Multicast Pkts")) {
                    txMulticastPkts = ResponseParser.parseLongValue(v);
                } else if (v.contains("Rx CRC Error")) {
                    ResponseParser.parseLongValue(v);
                }
            }
        }
        // Totals add the three traffic kinds: Tx unicast 100, broadcast 5 and multicast 2 give
        // packetsSent "107". Dropped packets are summed over both directions.
        value.packetsSent = String.valueOf(txUnicastPkts + txBroadcastPkts + txMulticastPkts);//发送包
        value.packetsReceived = String.valueOf(rxUnicastPkts + rxBroadcastPkts + rxMulticastPkts);//接收包
        value.packetsDropped = String.valueOf(txDropPkts + rxDropPkts);//丢包
        value.packetsDroppedRx = String.valueOf(rxDropPkts);//接收丢包
        value.packetsDroppedTx = String.valueOf(txDropPkts);//发送丢包

        value.packetMulticastSent = String.valueOf(txMulticastPkts);//发送多播包
        value.packetMulticastReceive = String.valueOf(rxMulticastPkts);//接受多播包

        value.packetBroadcastSent = String.valueOf(txBroadcastPkts);//发送广播包
        value.packetBroadcastReceive = String.valueOf(rxBroadcastPkts);//接受广播包

        value.packetUnicaseReceive = String.valueOf(rxUnicastPkts);//接受单播包
        value.packetUnicaseSent = String.valueOf(txUnicastPkts);//发送单播包

        return (V) value;
    }

    @Override
    public String buildCommand(Object... objects) {
        return "cat /proc/tc3162/gsw_mib6";
    }
}
