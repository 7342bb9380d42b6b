/*
 * Builds a WanStatistics object from the output of "ponmgr system get ponwanstats". execute queues
 * a request tagged EG_GET_PON_RTX_STATIC2 with this handler. parseResponse splits the reply into
 * CRLF lines and comma fields, matches each field against the labelled counters, and fills packet
 * totals, per-kind counts and byte totals as strings.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.WanStatistics;

import java.text.ParseException;

/**
 * 查询PON WAN统计信息命令
 * 获取PON接口的统计信息
 */
class PonWanStatsCmd implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker commandInvoker) {
        // A null invoker is ignored and no request is queued.
        if(commandInvoker != null) {
            Command l_request = new RestoreDefaultCommand2();
            l_request.portIndex = CommandId2.EG_GET_PON_RTX_STATIC2.ordinal();
            l_request.deviceName = CommandId2.EG_GET_PON_RTX_STATIC2.toString();
            l_request.lastErrorCode = 196608;
            l_request.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            l_request.onuInfo = this;
            commandInvoker.addRequest(l_request);
        }

    }

    @Override
    public <V> V parseResponse(String responseString) throws ParseException {
        WanStatistics l_wanStatistics = new WanStatistics();
        
        if(TextUtils.isEmpty(responseString)) {
            throw new ParseException("命令没有返回",0);
        } else {
            
            // 解析PON WAN统计信息
            String[] l_linesAtStrings = responseString.split("\r\n");
            final int l_linesNum = l_linesAtStrings.length;
            // All counters start at 0, so a missing label leaves "0" in the result; a label that
            // appears twice keeps the later value.
            long txDrop = 0, rxDrop = 0, rxFrame = 0, txFrame = 0,
                    rxBroadcastCnt = 0, txBroadcastCnt = 0, rxMulticastCnt = 0, txMulticastCnt = 0, rxByteCount = 0, txByteCount = 0;

            for (int i = 0; i < l_linesNum; i++) {
                // 按逗号分割行
                String[] an_lineAtString = l_linesAtStrings[i].split(",");
                for (int j = 0; j < an_lineAtString.length; j++) {
                    // Empty fields from adjacent commas are passed over before any label test.
                    if (TextUtils.isEmpty(an_lineAtString[j])) continue;
                    
                    // 检查是否包含RxDropCnt
                    if (an_lineAtString[j].contains("RxDropCnt")) {
                        // Each value is read as a number and stored as a long, with "0" passed
                        // as the fallback. The labels are distinct substrings, so the order of
                        // these branches does not change which counter is set.
                        rxDrop = Integer.parseInt(CommandResultParser.extractValueOrDefault(an_lineAtString[j], "0"));
                    } 
                    // 检查是否包含TxDropCnt
                    else if (an_lineAtString[j].contains("TxDropCnt")) {
                        // A value that is not a decimal number makes parseInt throw
                        // NumberFormatException, which is unchecked and is not turned into a
                        // ParseException here.
                        txDrop = Integer.parseInt(CommandResultParser.extractValueOrDefault(an_lineAtString[j], "0"));
                    } 
                    // 检查是否包含RxFrameCnt
                    else if (an_lineAtString[j].contains("RxFrameCnt")) {
                        rxFrame = Integer.parseInt(CommandResultParser.extractValueOrDefault(an_lineAtString[j], "0"));
                    } 
                    // 检查是否包含TxFrameLen
                    else if (an_lineAtString[j].contains("TxFrameLen")) {
                        // Byte counts go through Long.parseLong, so values across the full long
                        // range are accepted here, while the frame and drop branches read through
                        // Integer.parseInt.
                        txByteCount = Long.parseLong(CommandResultParser.extractValueOrDefault(an_lineAtString[j], "0"));
                    } 
                    // 检查是否包含RxFrameLen
                    else if (an_lineAtString[j].contains("RxFrameLen")) {
                        rxByteCount = Long.parseLong(CommandResultParser.extractValueOrDefault(an_lineAtString[j], "0"));
                    } 
                    // 检查是否包含TxFrameCnt
                    else if (an_lineAtString[j].contains("TxFrameCnt")) {
                        txFrame = Integer.parseInt(CommandResultParser.extractValueOrDefault(an_lineAtString[j], "0"));
                    } 
                    // 检查是否包含RxBroadcastCnt
                    else if (an_lineAtString[j].contains("RxBroadcastCnt")) {
                        rxBroadcastCnt = Integer.parseInt(CommandResultParser.extractValueOrDefault(an_lineAtString[j], "0"));
                    } 
                    // 检查是否包含TxBroadcastCnt
                    else if (an_lineAtString[j].contains("TxBroadcastCnt")) {
                        txBroadcastCnt = Integer.parseInt(CommandResultParser.extractValueOrDefault(an_lineAtString[j], "0"));
                    } 
                    // 检查是否包含RxMulticastCnt
                    else if (an_lineAtString[j].contains("RxMulticastCnt")) {
                        rxMulticastCnt = Integer.parseInt(CommandResultParser.extractValueOrDefault(an_lineAtString[j], "0"));
                    } 
                    // 检查是否包含TxMulticastCnt
                    else if (an_lineAtString[j].contains("TxMulticastCnt")) {
                        txMulticastCnt = Integer.parseInt(CommandResultParser.extractValueOrDefault(an_lineAtString[j], "0"));
                    } 
                    // 检查是否包含RxCrcCnt
                    else if (an_lineAtString[j].contains("RxCrcCnt")) {
                        Integer.parseInt(CommandResultParser.extractValueOrDefault(an_lineAtString[j], "0"));
                    }
                }
            }
            
            // 设置解析结果
            l_wanStatistics.packetsSent = String.valueOf(txFrame + txBroadcastCnt + txMulticastCnt);
            // The receive total adds frame, broadcast and multicast counts; for example RxFrameCnt
            // 500, RxBroadcastCnt 20 and RxMulticastCnt 5 give "525". packetsSent above is formed
            // the same way from the Tx fields.
            l_wanStatistics.packetsReceived = String.valueOf(rxFrame + rxBroadcastCnt + rxMulticastCnt);
            // Drops from both directions are added, so TxDropCnt 3 and RxDropCnt 4 give "7".
            l_wanStatistics.packetsDropped = String.valueOf(txDrop + rxDrop);

            // The byte totals come only from the TxFrameLen and RxFrameLen fields and are not part
            // of any packet sum.
            l_wanStatistics.byteTxTotalCount = String.valueOf(txByteCount);
            l_wanStatistics.byteRxTotalCount = String.valueOf(rxByteCount);

            l_wanStatistics.packetsDroppedRx=String.valueOf(rxDrop);
            l_wanStatistics.packetsDroppedTx=String.valueOf(txDrop);
            l_wanStatistics.packetMulticastSent=String.valueOf(txMulticastCnt);
            l_wanStatistics.packetMulticastReceive=String.valueOf(rxMulticastCnt);
            l_wanStatistics.packetBroadcastSent=String.valueOf(txBroadcastCnt);
            l_wanStatistics.packetBroadcastReceive=String.valueOf(rxBroadcastCnt);
            // The frame counts are used as the unicast figures, so packetUnicaseReceive always
            // equals the RxFrameCnt value.
            l_wanStatistics.packetUnicaseReceive=String.valueOf(rxFrame);
            l_wanStatistics.packetUnicaseSent=String.valueOf(txFrame);
        }
        // The unchecked cast means the caller must expect a WanStatistics, or a ClassCastException
        // appears where the value is used.
        return (V) l_wanStatistics;
    }

    @Override
    public String buildCommand(Object... i_objects) {
        // The arguments are not used; the command text is fixed.
        return "ponmgr system get ponwanstats";
    }
}
