/*
 * Sends the GEM statistics shell command and turns the reply into a WanStatistics holding packet
 * counts. execute hands the invoker a PonShellCommand for G_GET_GEMSTAT_INFO with this handler in
 * onuInfo. parseResponse adds up every matching counter line, so several GEM entries in one reply
 * collapse into one total per counter.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.WanStatistics;
import com.ralvivan.support.util.SenterLog;

import java.text.ParseException;

/**
 * 获取GEM统计信息
 */
class GemStatCommand implements OnuCommandHandler {
    //<editor-fold desc="private static">
    private final static String TAG = "iu";
    //</editor-fold>

    //<editor-fold desc="API">

    /**
     * 命令字：sendcmd 71 pondbg  getgemstat
     */
    @Override
    public String buildCommand(Object... args) {
        return "sendcmd 71 pondbg  getgemstat";
    }

    /**
     * 按行解析 "名称=值"，累加发送、接收和丢弃的包数
     */
    @Override
    public <V> V parseResponse(String resultFromDevice) throws ParseException {
        WanStatistics wanStatistics = new WanStatistics();
        if (TextUtils.isEmpty(resultFromDevice)) {
            throw new ParseException("命令没有返回", 0);
        }

        // The packet counters are int. Integer.parseInt throws NumberFormatException on non-digits or
        // values above 2147483647, and the sums wrap past that limit.
        long BytesSent = 0, BytesReceived = 0;
        int packetsSent = 0, packetsReceived = 0, packetsDrop = 0;
        // Lines must end in CRLF; with bare LF the reply stays one entry, its first value runs
        // into the next line's name, and parseInt can throw NumberFormatException.
        String[] lines = resultFromDevice.split("\r\n");
        SenterLog.logDebug(TAG, "总行数：" + lines.length);

        for (int i = 0; i < lines.length; i++) {
            String[] strs = lines[i].split("=");
            if (strs.length > 1) {
                strs[1] = strs[1].trim();
                // Names match by substring, in this order, so "GemPacketsSent = 10" and
                // "TotalPacketsSent=5" both add to packetsSent: " 10" trims to 10, and the total
                // is 15.
                if (strs[0].contains("PacketsSent")) {
                    // A value of only spaces trims to empty and is skipped, so parseInt never sees
                    // it.
                    if (strs[1].length() > 0) {
                        packetsSent += Integer.parseInt(strs[1]);
                    }
                } else if (strs[0].contains("PacketsReceived")) {
                    if (strs[1].length() > 0) {
                        packetsReceived += Integer.parseInt(strs[1]);
                    }
                } else if (strs[0].contains("DropPackets")) {
                    if (strs[1].length() > 0) {
                        packetsDrop += Integer.parseInt(strs[1]);
                    }
                } else if (strs[0].contains("FECErrors")) {
                } else if (strs[0].contains("FCSErrors")) {
                } else if (strs[0].contains("HECError")) {
                } else if (strs[0].contains("BytesSent")) {
                    if (strs[1].length() > 0) {
                        BytesSent += Long.parseLong(strs[1]);
                    }
                } else if (strs[0].contains("BytesReceived")) {
                    if (strs[1].length() > 0) {
                        BytesReceived += Long.parseLong(strs[1]);
                    }
                }

            }
        }

        // Totals are stored as decimal text; with no matching lines each field becomes "0".
        wanStatistics.packetsSent = String.valueOf(packetsSent);
        wanStatistics.packetsReceived = String.valueOf(packetsReceived);
        wanStatistics.packetsDropped = String.valueOf(packetsDrop);
        return (V) wanStatistics;
    }
    //</editor-fold>

    @Override
    public void execute(CommandInvoker onuExecutor) {

        // Each call builds a fresh request: the enum's ordinal goes in portIndex, its name in
        // deviceName, and this handler in onuInfo.
        Command command = new PonShellCommand();
        command.portIndex = OnuCommand.G_GET_GEMSTAT_INFO.ordinal();
        command.deviceName = OnuCommand.G_GET_GEMSTAT_INFO.toString();
        command.lastErrorCode = 65536;
        command.onuInfo = this;

        onuExecutor.addRequest(command);
    }
}
