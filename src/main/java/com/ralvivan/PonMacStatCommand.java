/*
 * Queries PON MAC statistics and copies the sent, received and dropped packet values from the
 * "name=value" lines of the reply into a WanStatistics as text. Unlike the GEM parser, nothing is
 * converted or summed: each matching line overwrites its field, so the last line per counter wins.
 * execute hands the invoker a PonShellCommand for E_GET_PON_MAC_STAT that carries this handler.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.WanStatistics;
import com.ralvivan.support.util.SenterLog;

import java.text.ParseException;

/**
 * 获取pon端MAC统计信息
 */
class PonMacStatCommand implements OnuCommandHandler {
    //<editor-fold desc="private static">
    private final static String TAG = "ir";
    //</editor-fold>

    //<editor-fold desc="API">

    /**
     * 命令字：sendcmd 71 pondbg  getponmacstat
     */
    @Override
    public String buildCommand(Object... args) {
        return "sendcmd 71 pondbg  getponmacstat";
    }

    /**
     * 按行解析 "名称=值"，取出发送、接收和丢弃的包数
     */
    @Override
    public <V> V parseResponse(String resultFromDevice) throws ParseException {
        WanStatistics onuPonOnuStatus = new WanStatistics();

        if (TextUtils.isEmpty(resultFromDevice)) {
            throw new ParseException("命令没有返回", 0);
        }

        String[] lines = resultFromDevice.split("\r\n");
        SenterLog.logDebug(TAG, "总行数：" + lines.length);

        for (int i = 0; i < lines.length; i++) {
            // The value is only the text between the first and second '=' and is stored untrimmed,
            // so "PacketsSent = 12" stores " 12" with its leading space.
            String[] strs = lines[i].split("=");
            if (strs.length > 1) {
                // Names match by substring, in this order, so a name such as "TxPacketsSent" also
                // fills packetsSent.
                if (strs[0].contains("PacketsSent")) {
                    onuPonOnuStatus.packetsSent = strs[1];
                } else if (strs[0].contains("PacketsReceived")) {
                    onuPonOnuStatus.packetsReceived = strs[1];
                } else if (strs[0].contains("DropPackets")) {
                    onuPonOnuStatus.packetsDropped = strs[1];
                } else if (strs[0].contains("BytesSent")) {
                } else if (strs[0].contains("BytesReceived")) {
                } else if (strs[0].contains("FECErrors")) {
                } else if (strs[0].contains("FCSErrors")) {
                } else if (strs[0].contains("HECError")) {
                }
            }
        }

        return (V) onuPonOnuStatus;
    }
    //</editor-fold>

    @Override
    public void execute(CommandInvoker onuExecutor) {

        Command command = new PonShellCommand();
        command.portIndex = OnuCommand.E_GET_PON_MAC_STAT.ordinal();
        command.deviceName = OnuCommand.E_GET_PON_MAC_STAT.toString();
        command.lastErrorCode = 131072;
        command.onuInfo = this;

        onuExecutor.addRequest(command);

    }
}
