package com.ralvivan;

import android.util.Patterns;

import java.text.ParseException;

class PullOmciCommand implements OnuCommandHandler {
    /**
     * 136 s is eight times the 17 s used by the other commands here, because this request carries
     * a TFTP transfer.
     */
    private static final int TIMEOUT = 136000;

    @Override
    public void execute(CommandInvoker receiver) {
        if (receiver != null) {
            Command request = new CommandTemplate();
            request.portIndex = OnuCommand2.G_SET_PULL_OMCI.ordinal();
            request.deviceName = OnuCommand2.G_SET_PULL_OMCI.toString();
            request.lastErrorCode = 65536;
            request.timeoutMs = TIMEOUT;
            request.onuInfo = this;
            receiver.addRequest(request);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        String host = (String) TextParser.checkArgs(1, args)[0];
        // Patterns.DOMAIN_NAME accepts host names and IP addresses. Anything else, including null,
        // throws before any command is built.
        if (host == null || !Patterns.DOMAIN_NAME.matcher(host).matches()) {
            throw new IllegalArgumentException("TFTP服务器地址不合法: " + host);
        }
        // Puts (-p) the local /var/omci.msg onto the server as omci.msg.
        return "tftp -p -r omci.msg -l  /var/omci.msg " + host;
    }

    @Override
    public <V> V parseResponse(String rawResponse) throws ParseException {
        return ResultParser.parseSuccess("SUCCESS");
    }

}
