/*
 * Queues a request that switches the device's active ROM configuration file to match the PON type.
 * execute builds a RestoreDefaultCommand2, whose field names are the "# " prompt and the
 * restore-default success text. It tags the command with the EG_ACTIVE_PARTITION id from
 * CommandId2 and links it back to this handler. buildCommand picks the GPON or EPON rom file, and
 * parseResponse judges the reply by a "#" mark.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.OnuConst;

import java.text.ParseException;

/**
 * 激活PON
 */
class ActivePartitionCommand4 implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker invoker) {
        // A null invoker queues nothing and raises no error.
        if (invoker != null) {
            Command command = new RestoreDefaultCommand2();
            command.portIndex = CommandId2.EG_ACTIVE_PARTITION.ordinal();
            command.deviceName = CommandId2.EG_ACTIVE_PARTITION.toString();
            command.lastErrorCode = 196608;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            invoker.addRequest(command);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        // The PON type must be passed as the first argument, unlike the LOID command, which reads
        // OnuSessionState. A null type throws NullPointerException at the switch.
        OnuConst.PonType ponType = (OnuConst.PonType) TextParser.checkArgs(1, args)[0];
        switch (ponType) {
            case GPON:
                return "prolinecmd romfileselect set ctromfile_gpon.cfg";
            case EPON:
                return "prolinecmd romfileselect set ctromfile_epon.cfg";
            // Any PonType other than GPON or EPON ends here with a RuntimeException instead of a
            // command string.
            default:
                throw new RuntimeException("不知道激活哪个PON");
        }
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        // This matches a bare "#", while ResponseParser.parseDefault looks for "# " with a
        // trailing space.
        return TextParser.parseBoolResult(response, "#");
    }
}
