/*
 * Builds the comma-separated key:value command that starts an FTP speed test from the six strings
 * given to the constructor. getSignal re-joins them on each call.
 */
package com.dalrevex.sdk.service.signal.cmd;

import com.dalrevex.sdk.constant.CmdMessage;

public class StartFtpSpeedTestSignal extends BaseSignal {
    private String ipaddress;
    private String port;
    private String user;
    private String passwd;
    private String file;
    private String bufferSize;
    public StartFtpSpeedTestSignal(String ipaddress, String port, String user, String passwd, String file, String bufferSize) {
        this.ipaddress = ipaddress;
        this.port = port;
        this.user = user;
        this.passwd = passwd;
        this.file = file;
        this.bufferSize = bufferSize;
    }

    @Override
    public String getSignal() {
        // Fields follow a fixed order: ADDRESS, PORT, USERNAME, PASSWORD, FILEPATH, BUFFERSIZE.
        // Values go in exactly as given, so a null field appears as the text null.
        StringBuilder builder = new StringBuilder()
                .append("CMD:").append(CmdMessage.MSG_START_FTP_SPEEDTEST.getValue()).append(",")
                .append("ADDRESS:").append(ipaddress).append(",")
                .append("PORT:").append(port).append(",")
                .append("USERNAME:").append(user).append(",")
                .append("PASSWORD:").append(passwd).append(",")
                .append("FILEPATH:").append(file).append(",")
                .append("BUFFERSIZE:").append(bufferSize);

        return builder.toString();
    }
}
