/*
 * Registers the device with a LOID and a password by queueing a register command that carries both
 * values. buildCommand rejects control characters in either value before quoting them.
 * parseResponse hands the reply straight to ResultParser.parseDelimited.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.LoidAuthInfo;

class LoidRegisterCommand implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker == null) return;

        Command command = new CommandTemplate();
        command.portIndex = OnuCommand2.EG_SET_ACS_REGISTER.ordinal();
        command.deviceName = OnuCommand2.EG_SET_ACS_REGISTER.toString();
        command.lastErrorCode = 196608;
        command.onuInfo = this;
        command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
        invoker.addRequest(command);
    }

    @Override
    public String buildCommand(Object... args) {
        // With no arguments, or with only one, the bare word register is sent with no credentials.
        if (args == null || args.length < 2) return "register";
        // From here on exactly two arguments are required. Only the first is read, and it must be
        // a LoidAuthInfo or a ClassCastException follows.
        if (args.length != 2) throw new RuntimeException("参数为空或没有loid/pwd");
        LoidAuthInfo loidInfo = (LoidAuthInfo) args[0];
        String loid = requireSingleLine(loidInfo.getLoid());
        String password = requireSingleLine(loidInfo.getPassword());
        // Each value goes into the command line as one single-quoted shell word. A null value is
        // sent as the text null.
        return String.format("register '%s' '%s'", String.valueOf(loid).replace("'", "'\\''"),
                String.valueOf(password).replace("'", "'\\''"));
    }

    /**
     * Returns the value unchanged, or null for null. Throws RuntimeException on any ISO control
     * character, such as a carriage return, a line feed or a tab, so a value cannot add extra
     * lines to the command.
     */
    private static String requireSingleLine(String value) {
        if (value == null) return null;
        for (int i = 0; i < value.length(); i++) {
            if (Character.isISOControl(value.charAt(i))) {
                throw new RuntimeException("loid/pwd包含非法字符");
            }
        }
        return value;
    }

    @Override
    public <V> V parseResponse(String output) throws java.text.ParseException {
        return ResultParser.parseDelimited(output);
    }
}
