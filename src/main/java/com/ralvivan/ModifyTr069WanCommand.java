/*
 * Changes the IP type of a WAN interface: buildCommand reads the single Wan argument and, based on
 * its net model, emits a DHCP or PPPoE "prolinecmd waniptypechange" line, quoting the index and
 * any credentials; parseResponse maps the default parser's Boolean to Wan.ErrorNO.SUCCESS or FAIL.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.Wan;

import java.text.ParseException;

class ModifyTr069WanCommand implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command command = new DefaultResultCommand();
            command.portIndex = OnuCommandId.EG_MODIFY_TR069_WAN.ordinal();
            command.lastErrorCode = 196608;
            command.deviceName = OnuCommandId.EG_MODIFY_TR069_WAN.toString();
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            invoker.addRequest(command);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        Object[] checkedArgs = TextParser.checkArgs(1, args);
        String cmd = "\n";
        Wan wan = (Wan) checkedArgs[0];
        if (wan != null) {
            String index = wan.getIndex();
            switch (wan.getNetModel()) {
                case DHCP:
                    // The literal type names dhcp and pppoe are passed unquoted; only
                    // caller-supplied values go through quote.
                    return String.format("prolinecmd waniptypechange ifindex %s waniptype %s", new Object[]{quote(index), "dhcp"});
                case PPPOE:
                    Wan.PPPoE info = wan.getPppoe();
                    // Example: index 1, user u and password p yield "prolinecmd waniptypechange
                    // ifindex '1' waniptype pppoe username 'u' password 'p'".
                    return String.format("prolinecmd waniptypechange ifindex %s waniptype %s username %s password %s", new Object[]{quote(index), "pppoe", quote(info.getUser()), quote(info.getPassword())});
                default:
                    // Any net model other than DHCP or PPPOE returns the initial cmd value, a lone
                    // newline.
                    return cmd;
            }
        }
        throw new IllegalStateException();
    }

    private static String quote(Object value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return ((Boolean) ResponseParser.parseDefault(response)).booleanValue() ? (V) Wan.ErrorNO.SUCCESS : (V) Wan.ErrorNO.FAIL;
    }
}
