/*
 * Queues an ACS register request and builds the shell "register" command line, with an optional
 * loid and password each kept as one single-quoted word. execute fills a PromptCommandRequest
 * tagged with EG_SET_ACS_REGISTER and this handler, then hands it to the invoker. parseResponse
 * leaves the reply to CommandUtils.parsePrompt.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.LoidAuthInfo;

import java.text.ParseException;

/**
 * 用于向ACS注册，可带loid和密码。
 */

class AcsRegisterCommand implements OnuCommandHandler {

    @Override
    public void execute(final CommandInvoker onuController) {
        if (onuController != null) {
            Command command = new PromptCommandRequest();
            // portIndex is the enum ordinal, so reordering CommandId changes the value sent with
            // the request.
            command.portIndex = CommandId.EG_SET_ACS_REGISTER.ordinal();
            command.deviceName = CommandId.EG_SET_ACS_REGISTER.toString();
            command.lastErrorCode = 196608;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            onuController.addRequest(command);
        }
    }

    @Override
    public String buildCommand(Object... params) {
        // With null or fewer than two arguments, the bare "register" command is used.
        if (params == null || params.length < 2){
            return "register";
        }
        String cmd;
        if (params.length==2) {
            LoidAuthInfo info = (LoidAuthInfo) params[0];
            // Both loid and password are read from the first argument, and each ' becomes '\''.
            // For example, loid ab'c is written as 'ab'\''c', and a null field is written as
            // 'null'.
            cmd = String.format("register '%s' '%s'", String.valueOf(info.getLoid()).replace("'", "'\\''"),
                    String.valueOf(info.getPassword()).replace("'", "'\\''"));
        } else {
            throw new RuntimeException("参数为空或没有loid/pwd");
        }
        return cmd;
    }

    @Override
    public <V> V parseResponse(String instructions) throws ParseException {
        return CommandUtils.parsePrompt(instructions);
    }
}
