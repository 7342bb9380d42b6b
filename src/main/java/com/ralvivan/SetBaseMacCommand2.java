/*
 * Turns a colon-separated MAC into a "sys mac <hex> -n" command under EG_SET_BASE_MAC and judges
 * the reply by its prompt.
 */
package com.ralvivan;

import com.ralvivan.support.util.MacUtil;

import java.security.InvalidParameterException;
import java.text.ParseException;

class SetBaseMacCommand2 implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command rc = new RestoreDefaultCommand2();
            rc.portIndex = CommandId2.EG_SET_BASE_MAC.ordinal();
            rc.deviceName = CommandId2.EG_SET_BASE_MAC.toString();
            rc.lastErrorCode = 196608;
            rc.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            rc.onuInfo = this;
            invoker.addRequest(rc);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        String mac = (String) TextParser.checkArgs(1, args)[0];// "00:11:22:33:44:55"
        // An address that MacUtil rejects throws InvalidParameterException, carrying the address
        // in its message, instead of building a command.
        if (MacUtil.isValidMac(mac)) {
            String canonicalMac = mac.replace(":", "");
            // The last hex digit is forced to 0 unless it is already 0 or 8. For example,
            // "00:11:22:33:44:55" becomes "001122334455" and then "001122334450", while an address
            // ending ":48" stays as is. Only the final character is checked.
            if (!(canonicalMac.endsWith("0") || canonicalMac.endsWith("8"))) {
                StringBuilder sb = new StringBuilder(canonicalMac);
                sb.setCharAt(sb.length() - 1, '0');
                canonicalMac = sb.toString();
            }
            return String.format("sys mac %s -n", canonicalMac);
        } else {
            throw new InvalidParameterException("mac(" + mac + "),不合法");
        }
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandResultParser.parsePrompt(response);
    }

}
