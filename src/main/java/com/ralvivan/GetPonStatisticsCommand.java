/*
 * Collects PON/WAN packet counters from the ctwan showstats output. Each counter is added up over
 * every line that reports it, and the totals are returned as strings in a WanStatistics; an empty
 * reply raises ParseException.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.WanStatistics;

import java.text.ParseException;

class GetPonStatisticsCommand implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker commandInvoker) {// 获取PON统计信息
        if (commandInvoker != null) {
            Command cmd = new PromptCommandRequest();
            cmd.portIndex = CommandId.EG_GET_PON_STAT.ordinal();
            cmd.deviceName = CommandId.EG_GET_PON_STAT.toString();
            cmd.lastErrorCode = 196608;
            cmd.onuInfo = this;
            commandInvoker.addRequest(cmd);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        return "ctwan showstats";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        if (TextUtils.isEmpty(response)) throw new ParseException("命令没有返回", 0);
        String[] lines = response.split("\r\n");
        // Running totals start at 0, so a counter that never appears is reported as 0.
        long sent = 0;
        long received = 0;
        long droppedRx = 0;
        long droppedTx = 0;
        long bytesReceived = 0;
        long bytesSent = 0;
        for (String line : lines) {
            if (TextUtils.isEmpty(line)) continue;
            // Each line feeds at most one counter; e.g. TxPackets: 10 on two lines yields sent =
            // 20. RxDropPackets does not contain RxPackets, so drop lines reach their own
            // branches.
            if (line.contains("TxPackets")) {
                sent = sumValue(sent, TextParser.splitValue(line, ":"));
            } else if (line.contains("RxPackets")) {
                received = sumValue(received, TextParser.splitValue(line, ":"));
            } else if (line.contains("RxDropPackets")) {
                droppedRx = sumValue(droppedRx, TextParser.splitValue(line, ":"));
            } else if (line.contains("TxDropPackets")) {
                droppedTx = sumValue(droppedTx, TextParser.splitValue(line, ":"));
            } else if (line.contains("RxBytes")) {
                bytesReceived = sumValue(bytesReceived, TextParser.splitValue(line, ":"));
            } else if (line.contains("TxBytes")) {
                bytesSent = sumValue(bytesSent, TextParser.splitValue(line, ":"));
            }
        }
        WanStatistics statistics = new WanStatistics();
        statistics.packetsSent = String.valueOf(sent);
        statistics.packetsReceived = String.valueOf(received);
        statistics.packetsDroppedRx = String.valueOf(droppedRx);
        statistics.packetsDroppedTx = String.valueOf(droppedTx);
        return (V) statistics;
    }

    /**
     * Adds value to num only when it is non-empty and CommandUtils.isNumeric accepts it, and
     * otherwise returns num unchanged. The value is parsed as a double and the += narrows back to
     * long, dropping any fraction, e.g. 5 plus 2.7 gives 7.
     */
    private long sumValue(long num, String value) {
        if (TextUtils.isEmpty(value) || !CommandUtils.isNumeric(value)) return num;
        num += Double.parseDouble(value);
        return num;
    }
}
