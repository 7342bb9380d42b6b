package com.ralvivan;

import java.text.ParseException;

class ConnectionRequestPasswordCommand implements OnuCommandHandler {

    public static final String tag = "ln";

    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command command = new CommandTemplate();
            command.portIndex = OnuCommand2.EG_SET_TR069ACS_CONNECTION_REQUEST_PASSWORD
                    .ordinal();
            command.deviceName = OnuCommand2.EG_SET_TR069ACS_CONNECTION_REQUEST_PASSWORD
                    .toString();
            command.lastErrorCode = 196608;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
			command.onuInfo = this;
            invoker.addRequest(command);
        }
    }

    @Override
    public String buildCommand(final Object... object) {
        String connectionRequestPassword = (String) (TextParser.checkArgs(1, object)[0]);
        if (connectionRequestPassword.contains("itms")) {
            connectionRequestPassword = "itms";
        } else if (connectionRequestPassword.contains("rms")) {
            connectionRequestPassword = "rms";
        }
        return String.format(
                "mdm setpv InternetGatewayDevice.ManagementServer.ConnectionRequestPassword '%s'", connectionRequestPassword.replace("'", "'\\''"));
    }

    @Override
    public <V> V parseResponse(String str) throws ParseException {
        return (V) ResultParser.parseDelimited(str);
    }

}
