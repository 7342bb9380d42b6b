/*
 * Collects PON WAN traffic counters. execute queues an EG_GET_PON_RTX_STATIC2 request referring to
 * this handler, buildCommand returns the ponmgr ponwanstats query, and parseResponse folds the
 * reply into a WanStatistics. The reply is split into lines and comma-separated fields. Each field
 * is matched by substring against the counter labels and parsed with the two private helpers.
 * Totals and byte counts are then stored as decimal strings.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.WanStatistics;

import java.text.ParseException;

class WanStatsCommand implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker onuEngine) {
        if (onuEngine != null) {
            Command request = new DefaultResultCommand();
            request.portIndex = OnuCommandId.EG_GET_PON_RTX_STATIC2.ordinal();
            request.deviceName = OnuCommandId.EG_GET_PON_RTX_STATIC2.toString();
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
        // Counters start at 0, so a label missing from the reply is reported as "0". A repeated
        // label keeps its last value.
        long rxDropCnt = 0;//pon Rx 丢包数
        long txDropCnt = 0;//pon Tx 丢包数
        long rxFrameCnt = 0;//pon Rx 帧数
        long txFrameLen = 0;//pon Tx 帧长
        long rxFrameLen = 0;//pon Rx 帧长
        long txFrameCnt = 0;//pon Tx 帧数
        long rxBroadcastCnt = 0;//pon Rx 广播包数
        long txBroadcastCnt = 0;//pon Tx 广播包数
        long rxMulticastCnt = 0;//pon Rx 多播包数
        long txMulticastCnt = 0;//pon Tx 多播包数
        for (String line : lines) {
            // Empty lines are not skipped here: an empty line splits into a single empty field,
            // which the check below drops.
            final String[] values = line.split(",");
            for (String v : values) {
                if (TextUtils.isEmpty(v)) {
                    continue;
                }
                if (v.contains("RxDropCnt")) {
                    // Packet counts go through parseCounter, which parses an int, while the frame
                    // lengths below use parseLongCounter.
                    rxDropCnt = parseCounter(v);
                } else if (v.contains("TxDropCnt")) {
                    txDropCnt = parseCounter(v);
                } else if (v.contains("RxFrameCnt")) {
                    rxFrameCnt = parseCounter(v);
                } else if (v.contains("TxFrameLen")) {
                    txFrameLen = parseLongCounter(v);
                } else if (v.contains("RxFrameLen")) {
                    rxFrameLen = parseLongCounter(v);
                } else if (v.contains("TxFrameCnt")) {
                    txFrameCnt = parseCounter(v);
                } else if (v.contains("RxBroadcastCnt")) {
                    rxBroadcastCnt = parseCounter(v);
                } else if (v.contains("TxBroadcastCnt")) {
                    txBroadcastCnt = parseCounter(v);
                } else if (v.contains("RxMulticastCnt")) {
                    rxMulticastCnt = parseCounter(v);
                } else if (v.contains("TxMulticastCnt")) {
                    txMulticastCnt = parseCounter(v);
                } else if (v.contains("RxCrcCnt")) {
                    parseCounter(v);
                }
            }
        }
        // Totals add frame, broadcast and multicast counts: TxFrameCnt 200, TxBroadcastCnt 3 and
        // TxMulticastCnt 7 give packetsSent "210". The frame counts are also reported as the
        // unicast figures further down.
        value.packetsSent = String.valueOf(txFrameCnt + txBroadcastCnt + txMulticastCnt);//发送包
        value.packetsReceived = String.valueOf(rxFrameCnt + rxBroadcastCnt + rxMulticastCnt);//接收包
        value.packetsDropped = String.valueOf(txDropCnt + rxDropCnt);//丢包
        // Byte totals come straight from the frame length counters, with no summing.
        value.byteTxTotalCount = String.valueOf(txFrameLen);//发送字节数
        value.byteRxTotalCount = String.valueOf(rxFrameLen);//接收字节数

        value.packetsDroppedRx = String.valueOf(rxDropCnt);//接收丢包
        value.packetsDroppedTx = String.valueOf(txDropCnt);//发送丢包

        value.packetMulticastSent = String.valueOf(txMulticastCnt);//发送多播包
        value.packetMulticastReceive = String.valueOf(rxMulticastCnt);//接受多播包

        value.packetBroadcastSent = String.valueOf(txBroadcastCnt);//发送广播包
        value.packetBroadcastReceive = String.valueOf(rxBroadcastCnt);//接受广播包

        value.packetUnicaseReceive = String.valueOf(rxFrameCnt);//接受单播包
        value.packetUnicaseSent = String.valueOf(txFrameCnt);//发送单播包

        return (V) value;
    }

    /**
     * Parses one field's value as an int, handing "0" to extractValueOrDefault as the default. A
     * non-integer value, or one beyond int range, makes parseInt throw NumberFormatException.
     */
    private int parseCounter(String v) {
        return Integer.parseInt(ResponseParser.extractValueOrDefault(v, "0"));
    }

    /**
     * Works like parseCounter but parses a long; it is used for the two frame length counters.
     */
    private long parseLongCounter(String v) {
        return Long.parseLong(ResponseParser.extractValueOrDefault(v, "0"));
    }

    @Override
    public String buildCommand(Object... objects) {
        return "ponmgr system get ponwanstats";
    }
}
