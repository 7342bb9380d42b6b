/*
 * Fetches PON traffic counters with ctwan showstats and folds them into a WanStatistics that holds
 * the sent, received and dropped packet counts as strings. Each CRLF line is matched by substring
 * to one counter, and TextParser.splitValue takes its text after the colon. parseCounter then adds
 * that value to the counter's running total, so repeated lines for one counter are summed. Missing
 * or non-numeric values leave a counter at 0.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.WanStatistics;

class PonStatisticsCommand implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker == null) {
            return;
        }
        Command command = new CommandTemplate();
        command.portIndex = OnuCommand2.EG_GET_PON_STAT.ordinal();
        command.deviceName = OnuCommand2.EG_GET_PON_STAT.toString();
        command.lastErrorCode = 196608;
        command.onuInfo = this;
        // timeoutMs is not set here, so the request keeps whatever value CommandTemplate gives it.
        invoker.addRequest(command);
    }

    @Override
    public <V> V parseResponse(String output) throws java.text.ParseException {
        if (TextUtils.isEmpty(output)) {
            throw new java.text.ParseException("命令没有返回", 0);
        }

        String[] items = output.split("\r\n");
        WanStatistics statistics = null;

        long txPackets = 0L, rxPackets = 0L, rxDropPackets = 0L, txDropPackets = 0L, rxBytes = 0L, txBytes = 0L;
        for (String str : items) {
            if (TextUtils.isEmpty(str)) {
                continue;
            }

            // The branches are tested in order and at most one fires per line. TxPackets and
            // RxPackets do not occur inside the Drop names, so drop lines reach their own
            // branches.
            if (str.contains("TxPackets")) {
                txPackets = parseCounter(txPackets, TextParser.splitValue(str, ":"));
            } else if (str.contains("RxPackets")) {
                rxPackets = parseCounter(rxPackets, TextParser.splitValue(str, ":"));
            } else if (str.contains("RxDropPackets")) {
                rxDropPackets = parseCounter(rxDropPackets, TextParser.splitValue(str, ":"));
            } else if (str.contains("TxDropPackets")) {
                txDropPackets = parseCounter(txDropPackets, TextParser.splitValue(str, ":"));
            } else if (str.contains("RxBytes")) {
                rxBytes = parseCounter(rxBytes, TextParser.splitValue(str, ":"));
            } else if (str.contains("TxBytes")) {
                txBytes = parseCounter(txBytes, TextParser.splitValue(str, ":"));
            }

        }

        // Built even when no line matched, in which case each of the four fields is the string 0.
        statistics = new WanStatistics();
        statistics.packetsSent = String.valueOf(txPackets);
        statistics.packetsReceived = String.valueOf(rxPackets);
        statistics.packetsDroppedRx = String.valueOf(rxDropPackets);
        statistics.packetsDroppedTx = String.valueOf(txDropPackets);
        return (V) statistics;
    }

    private long parseCounter(long base, String param) {
        long result = base;
        if (!TextUtils.isEmpty(param) && ResultParser.isNumeric(param)) {
            double temp = Double.parseDouble(param);
            // The value is parsed as a double and added with +=, which narrows the sum back to
            // long. So a base of 10 plus 2.7 gives 12, and the fraction is lost.
            result += temp;
        }

        return result;
    }

    @Override
    public String buildCommand(Object... args) {
        StringBuilder cmdBuilder = new StringBuilder();
        cmdBuilder.append("ctwan").append(" ").append("showstats");

        return cmdBuilder.toString();
    }

}
