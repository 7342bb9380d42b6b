package com.ralvivan;

import java.text.ParseException;

class ConnectionRequestUsernameCommand implements OnuCommandHandler {

    public static final String tag = "lo";

    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command command = new CommandTemplate();
            command.portIndex = OnuCommand2.EG_SET_TR069ACS_CONNECTION_REQUEST_USERNAME
                    .ordinal();
            command.deviceName = OnuCommand2.EG_SET_TR069ACS_CONNECTION_REQUEST_USERNAME
                    .toString();
            command.lastErrorCode = 196608;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
			command.onuInfo = this;
            invoker.addRequest(command);
        }
    }

    @Override
    public String buildCommand(final Object... object) {
        String connectionRequestUsername = (String) TextParser.checkArgs(1, object)[0];
        return String.format(
                "mdm setpv InternetGatewayDevice.ManagementServer.ConnectionRequestUsername '%s'",
                String.valueOf(connectionRequestUsername).replace("'", "'\\''"));
    }

    @Override
    public <V> V parseResponse(String str) throws ParseException {
        return (V) ResultParser.parseDelimited(str);
    }

}
